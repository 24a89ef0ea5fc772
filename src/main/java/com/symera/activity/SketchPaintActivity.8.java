package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.lib.core.history.undo.UndoManager;
import app.ui.task.BaseActivity;
import app.brush.BrushSettings;
import app.paint.dialog.ColorPickerDialog;
import app.paint.settings.PaintSettingsPanel;
import butterknife.BindView;
import com.symera.App;
import com.symera.view.ThumbView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {
    /**
     * offsetX and offsetY are the translation applied last in the view matrix, so they are in
     * screen pixels.
     */
    public float offsetX;
    public float offsetY;
    public boolean dirty;
    public UndoManager undoManager;
    public PaintSettingsPanel brushController;
    public int selectedIndex;
    @BindView
    public ImageView imageview;
    @BindView
    public ImageView imageview0;
    @BindView
    public FrameLayout imageviewBoth0;
    @BindView
    public ImageView imageviewTemp;
    @BindView
    public ImageView imageviewTemp0;
    @BindView
    public ImageView imgBackGround;
    public Canvas previewCanvas;
    @BindView
    public RelativeLayout quseGuide;
    @BindView
    public ThumbView thumbView;
    public ColorPickerDialog colorPickerDialog;
    public String sketchName = "";
    public String sketchPath = "";
    /**
     * Bitmap size in pixels; picked points outside 0..bitmapWidth - 1 and 0..bitmapHeight - 1 are
     * ignored.
     */
    public int bitmapWidth = 800;
    public int bitmapHeight = 800;
    public int pageIndex = 0;
    public String imagePath = "";
    public Bitmap backgroundBitmap = null;
    public Bitmap sketchBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap layerBitmap = null;
    public Bitmap colorBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap undoBitmap = null;
    public Bitmap redoBitmap = null;
    public Bitmap thumbBitmap = null;
    public Bitmap cacheBitmap = null;
    public long strokeStartTime = 0L;
    public int penColor = -13583123;
    public int penAlpha = 255;
    public float brushSize = 10.0F;
    public float hitRadius = 10.0F;
    public float penSize = 10.0F;
    public float eraserSize = 10.0F;
    public float pencilSize = 10.0F;
    public float markerSize = 10.0F;
    public float crayonSize = 10.0F;
    public float sprayPenSize = 10.0F;
    public float inkPenSize = 10.0F;
    public float chalkSize = 10.0F;
    public float charcoalSize = 10.0F;
    public int penOpacity = 100;
    public int pencilOpacity = 100;
    public int markerOpacity = 100;
    public int crayonOpacity = 100;
    public int sprayOpacity = 100;
    /**
     * Selects the brush behaviour in the touch handler. Modes 0, 1, 21, 22, 23, 24, 31, 32 and 34
     * draw; any other value draws nothing.
     */
    public int actionMode = 32;
    public boolean colorModeOn = false;
    public Canvas overlayCanvas = null;
    public Canvas circleCanvas = null;
    public Paint bitmapPaint = null;
    public boolean hasDrawn = false;
    /**
     * Both values are screen pixels, computed when the activity is constructed, so the App
     * instance must exist first. minBrushSize is the smallest on-screen move that keeps a sample.
     * maxStrokeWidth is the on-screen length over which a mode 0 stroke tapers in.
     */
    public int minBrushSize = App.getInstance().dpToPx2(null, 5.0F);
    public float maxStrokeWidth = App.getInstance().dpToPx2(null, 8.0F);
    public Bitmap flatStamp = null;
    public Bitmap scatterStamp = null;
    public Bitmap spinStamp = null;
    public Bitmap wideStamp = null;
    public Bitmap squareStamp = null;
    public Bitmap roundStamp = null;
    public List<BrushSettings> strokeList = new ArrayList<>();
    /**
     * pendingXs, pendingYs and pendingFlags are parallel lists read by the same index; a true flag
     * marks a target still pending.
     */
    public ArrayList<Integer> pendingXs = new ArrayList<>();
    public ArrayList<Integer> pendingYs = new ArrayList<>();
    public ArrayList<Boolean> pendingFlags = new ArrayList<>();
    public boolean autoSaveEnabled = false;
    public boolean guideShown = false;
    /**
     * The bitmap is shown at baseScale * zoomScale screen pixels per bitmap pixel. zoomScale is
     * capped at 30 during a pinch and reset when a gesture ends below 0.5.
     */
    public float baseScale = 0.2F;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    public ImageButton[] toolButtons = new ImageButton[20];
    /**
     * Drops by one each time a pending flag is cleared during a stroke.
     */
    public int remainingCount = 0;
    public int lastSelectedIndex = -1;
    public boolean animating = false;
    public long lastSaveTime = 0L;
    public boolean paused = false;
    /**
     * Created on the thread that constructs the activity, so its callbacks run on that thread's
     * looper.
     */
    public Handler uiHandler = new Handler();
    public Paint eraserPaint = null;
    public Bitmap brushPreviewBitmap = null;
    /**
     * While false, touch events are consumed without effect.
     */
    public boolean idle = true;
    public boolean isVisible = true;

    /**
     * Turns touches into strokes, colour picks, or pinch zoom and rotation. The transform fields
     * hold a pinch preview that is committed on lift. The point fields keep the last three curve
     * points in bitmap pixels.
     */
    public final class PaintTouchListener implements View.OnTouchListener {
        public float strokeLength;
        public float prevStrokeLength;
        public float startSpacing;
        public PointF midPoint;
        public int pointerCount = 0;
        public PointF startPointF = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix matrix2 = new Matrix();
        public float startAngle = 0.0F;
        public float panX;
        public float panY;
        public float newScale;
        public float rotationAngle;
        public Path strokePath;
        public int curX;
        public int curY;
        /**
         * curX is the end of the curve drawn next, prevX its start, and prevPrevX the point before
         * that, used for the start tangent.
         */
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public int downX;
        public int downY;
        /**
         * Sizes at the end and the start of the current curve; stamps are interpolated between
         * them.
         */
        public float stampSize;
        public float prevStampSize;
        public int stampAlpha;
        public long downTime;
        public float baseStrokeWidth;
        public int strokeAlpha;
        /**
         * recordedXs, recordedYs and recordedPressures get one entry per kept sample;
         * recordedAngles only in the random-angle modes.
         */
        public ArrayList<Short> recordedXs;
        public ArrayList<Short> recordedYs;
        public ArrayList<Short> recordedAngles;
        public ArrayList<Byte> recordedPressures;
        public int pointCount;
        public float lastSampleX;
        public float lastSampleY;
        /**
         * Every raw sample of the stroke, including those below the movement threshold; cleared on
         * touch-down and on pointer lift.
         */
        public ArrayList<Integer> pathX;
        public ArrayList<Integer> pathY;
        /**
         * True from ACTION_DOWN until the lift; every later event is ignored while it is false.
         */
        public boolean isTracking;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While not idle, every event is consumed and tracking stops. Tracking is only set
            // again on ACTION_DOWN, so the rest of that gesture is ignored even if idle turns true
            // mid-gesture.
            if (!idle) {
                isTracking = false;
                return true;
            }
            // Any touch stops the periodic thumb animation that AnimationThread runs.
            animating = false;
            try {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The thumbnail is hidden while the touch lies in the band from 150 dp left of
                // thumbLimitX up to it, between 10 and 113 dp from the top. It is shown again for
                // touches elsewhere. A failure here is swallowed so it never stops the touch
                // handling.
                if (x < thumbLimitX
                        && x >= thumbLimitX - App.getInstance().dpToPx2(SketchPaintActivity.this, 150.0F)
                        && y >= App.getInstance().dpToPx2(SketchPaintActivity.this, 10.0F)
                        && y <= App.getInstance().dpToPx2(SketchPaintActivity.this, 113.0F)) {
                    thumbView.setVisibility(View.GONE);
                } else {
                    thumbView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable ignored) {
            }

            int action = motionEvent.getAction();
            // The low byte is the action without the pointer index: 0 down, 1 up, 2 move, 5
            // another pointer down, 6 a pointer up.
            switch (action & 255) {
                case 0: {
                    isTracking = true;
                    pointerCount = 1;
                    matrix2 = new Matrix();
                    // The order matches the view matrix: scale, then rotate, then translate, so
                    // offsetX and offsetY are screen pixels and are not scaled. This snapshot is
                    // the base that every pinch move starts from.
                    matrix2.postScale(baseScale * zoomScale, baseScale * zoomScale);
                    matrix2.postRotate(rotation);
                    matrix2.postTranslate(offsetX, offsetY);
                    startPointF.set(motionEvent.getX(), motionEvent.getY());
                    matrix.set(matrix2);
                    // The preview values start equal to the committed ones, so a gesture without a
                    // pinch commits them back unchanged on lift.
                    panX = offsetX;
                    panY = offsetY;
                    newScale = zoomScale;
                    rotationAngle = rotation;
                    setAdLoading(SketchPaintActivity.this, false);
                    Paint layerPaint = new Paint();
                    layerPaint.setXfermode(null);
                    // Type 2 is a hardware layer. The plain paint clears the DST_OUT blending that
                    // mode 1 may have left from the previous stroke; mode 1 sets it again below.
                    imageviewTemp.setLayerType(2, layerPaint);
                    // While hasDrawn is true, no stroke state is set up and one-finger moves are
                    // skipped; two-finger pinching still works.
                    if (!hasDrawn) {
                        if (colorModeOn) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                            downX = (int) point.x;
                            downY = (int) point.y;
                        } else {
                            switch (actionMode) {
                                case 0:
                                case 21:
                                case 23:
                                case 24:
                                case 31:
                                case 32:
                                case 34: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    // Mode 0 draws with SRC at the pen alpha, so where the stroke
                                    // crosses itself the pixels are replaced rather than darkened.
                                    // The other modes draw opaque and fade the whole overlay view
                                    // to penAlpha instead, so overlapping stamps within one stroke
                                    // keep one even opacity. Example: penAlpha 128 gives a view
                                    // alpha of about 0.5.
                                    if (actionMode == 0) {
                                        getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                        getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    } else {
                                        getStrokePaint(SketchPaintActivity.this).setAlpha(255);
                                        imageviewTemp.setAlpha(penAlpha / 255.0F);
                                        getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                        applyColor(penColor);
                                    }
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    // The touch is converted with the same rotation, scale and
                                    // offset as the view matrix. The result is compared with
                                    // bitmapWidth and bitmapHeight elsewhere, so it is in bitmap
                                    // pixels.
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    // All three curve points start at the touch, so the first kept
                                    // move draws no curve and only shifts them.
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    downTime = System.currentTimeMillis();
                                    pathX.clear();
                                    pathY.clear();
                                    pathX.add(pointX);
                                    pathY.add(pointY);
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    strokeLength = 0.0F;
                                    prevStrokeLength = 0.0F;
                                    recordedPressures.clear();
                                    // Both stamp sizes start at brushSize, so the first curve is
                                    // stamped at an even size.
                                    prevStampSize = stampSize = brushSize;
                                    checkHitPoint(lastSampleX, lastSampleY);
                                    break;
                                }
                                case 22: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                    imageviewTemp.setAlpha(penAlpha / 255.0F);
                                    getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                    // The fill paint draws this mode's bars; its corner radius of
                                    // brushSize / 12 is half the bar height.
                                    getFillPaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 12.0F));
                                    getFillPaint(SketchPaintActivity.this).setColor(penColor);
                                    getFillPaint(SketchPaintActivity.this).setAlpha(255);
                                    getFillPaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    downTime = System.currentTimeMillis();
                                    pathX.clear();
                                    pathY.clear();
                                    pathX.add(pointX);
                                    pathY.add(pointY);
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    recordedPressures.clear();
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    strokeLength = 0.0F;
                                    prevStrokeLength = 0.0F;
                                    stampAlpha = 255;
                                    checkHitPoint(lastSampleX, lastSampleY);
                                    break;
                                }
                                case 1: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                    PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                    getStrokePaint(SketchPaintActivity.this).setXfermode(porterDuffXfermode);
                                    Paint erasePaint = new Paint();
                                    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                    // For mode 1 the overlay view is composited with DST_OUT. What
                                    // is drawn on it removes pixels of the views beneath it on
                                    // screen instead of adding paint.
                                    imageviewTemp.setLayerType(2, erasePaint);
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    downTime = System.currentTimeMillis();
                                    // Mode 1 resets only the points and recorded coordinates.
                                    // pathX, pathY, pressures and stamp sizes keep their old
                                    // values.
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    motionEvent.getX();
                    motionEvent.getY();
                    break;
                }
                case 1: {
                    if (!isTracking) {
                        return true;
                    }

                    // While autoSaveEnabled is set, every pending callback on uiHandler is dropped
                    // on each lift.
                    if (autoSaveEnabled) {
                        uiHandler.removeCallbacksAndMessages(null);
                    }

                    // The preview transform is committed first, because the matrix below is
                    // rebuilt from these fields.
                    offsetY = panY;
                    offsetX = panX;
                    zoomScale = newScale;
                    rotation = rotationAngle;
                    // A zoom below 0.5 is not kept; the view is reset instead.
                    if (zoomScale < 0.5F) {
                        resetTransform();
                    } else {
                        matrix = new Matrix();
                        matrix.postScale(baseScale * zoomScale, baseScale * zoomScale);
                        matrix.postRotate(rotation);
                        matrix.postTranslate(offsetX, offsetY);
                    }

                    if (!hasDrawn) {
                        if (colorModeOn) {
                            // Only a plain one-finger gesture acts on lift. After a pinch or a
                            // pointer lift, pointerCount is 0 and nothing is committed or drawn.
                            if (pointerCount == 1) {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                quseGuide.setVisibility(View.GONE);
                                // The picker sits above the finger, so sample the point under the guide
                                float adjustedY = y - (quseGuide.getHeight() / 2 + App.getInstance().dpToPx2(null, 30.0F));
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, adjustedY);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                // Samples outside the bitmap are ignored, so commitPoint only gets
                                // x in 0..bitmapWidth - 1 and y in 0..bitmapHeight - 1.
                                if (pointX >= 0 && pointX < bitmapWidth && pointY >= 0 && pointY < bitmapHeight) {
                                    commitPoint(pointX, pointY);
                                }
                            }
                        } else if (pointerCount == 1) {
                            // handleAction gets 0 on lift; the pointer-down path below passes 1.
                            handleAction(motionEvent, 0);
                        }
                    }

                    thumbView.setVisibility(View.VISIBLE);
                    isTracking = false;
                    // The circle canvas is cleared at the end of every tracked gesture.
                    circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    break;
                }
                case 2: {
                    if (!isTracking) {
                        return true;
                    }

                    // pointerCount 1 draws and 2 pinches. 0, set after a pointer lift or a second
                    // finger too close, ignores moves until the next touch-down.
                    if (pointerCount == 1) {
                        if (hasDrawn) {
                            break;
                        }
                        if (colorModeOn) {
                            int touchX = (int) motionEvent.getX();
                            int touchY = (int) motionEvent.getY();
                            PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, touchX,
                                    touchY - quseGuide.getWidth() / 2 - App.getInstance().dpToPx2(null, 30.0F));
                            int pointX = (int) point.x;
                            int pointY = (int) point.y;
                            // The guide moves and the sample updates only while the sampled point
                            // is inside the bitmap; outside, both stay as they were.
                            if (pointX >= 0 && pointX < bitmapWidth && pointY >= 0 && pointY < bitmapHeight) {
                                // This flag is set true while sampling and cleared on touch-down.
                                // While it is set, the pinch and pointer handlers below skip their
                                // work.
                                setAdLoading(SketchPaintActivity.this, true);
                                quseGuide.layout(touchX - quseGuide.getWidth() / 2,
                                        touchY - quseGuide.getHeight() - App.getInstance().dpToPx2(null, 30.0F),
                                        touchX + quseGuide.getWidth() / 2,
                                        touchY - App.getInstance().dpToPx2(null, 30.0F));
                                updateCanvasSizeOf(SketchPaintActivity.this, pointX, pointY);
                            }
                            break;
                        }
                        switch (actionMode) {
                            case 0: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                // Every raw sample goes into pathX and pathY, including those the
                                // movement threshold below drops.
                                pathX.add(pointX);
                                pathY.add(pointY);
                                // Skip samples that moved less than the minimum on screen
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                // Movement is measured in bitmap pixels and multiplied by
                                // baseScale * zoomScale to compare it in screen pixels. Example:
                                // with a 10-pixel minimum at scale 0.2, a sample must move 50
                                // bitmap pixels; at zoom 5 the scale is 1 and 10 pixels is enough.
                                // A skipped sample leaves lastSampleX and lastSampleY in place, so
                                // slow motion still adds up to a kept sample.
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // segment is the span from prevX to curX, which is the curve drawn
                                // this time. previousSegment and nextSegment are its neighbours
                                // and weight the two control points.
                                float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                                float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                float startWeight = previousSegment + segment;
                                float endWeight = nextSegment + segment;
                                prevStrokeLength = strokeLength;
                                strokeLength = prevStrokeLength + segment;
                                // Smooth the segment between the last two points with a cubic curve
                                strokePath.reset();
                                strokePath.moveTo(prevX, prevY);
                                // Each control point lies along the chord through the neighbouring
                                // points. Its distance is the chord scaled by this segment's share
                                // of the two spans, divided by 2.5. Example: equal spans give a
                                // share of 0.5, so the control point lies a fifth of the chord
                                // away from its end. The curve ends at curX, not at the new
                                // sample, so drawing trails the finger by one sample: the next
                                // point is needed for the end tangent.
                                strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                        prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                        curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                        curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                // The taper runs only while two things hold: maxStrokeWidth is at
                                // least 6 bitmap pixels, and the stroke's on-screen length so far
                                // is below maxStrokeWidth. Example: maxStrokeWidth 16 at an
                                // on-screen scale of 0.2 is 80 bitmap pixels. A stroke 40 bitmap
                                // pixels long is 8 screen pixels, so it is drawn at half of
                                // baseStrokeWidth.
                                if (maxStrokeWidth / zoomScale / baseScale >= 6.0F
                                        && prevStrokeLength * zoomScale * baseScale < maxStrokeWidth) {
                                    // Taper the start of the stroke until it reaches maxStrokeWidth on screen
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // There is one line piece per 2 units of curve length, at most
                                    // 25. A curve shorter than 2 gives zero steps and draws
                                    // nothing in this branch.
                                    int steps = (int) length / 2;
                                    if (steps > 25) {
                                        steps = 25;
                                    }
                                    float[] tangent = new float[2];
                                    int step = 0;
                                    while (step < steps) {
                                        float[] from = new float[2];
                                        float[] to = new float[2];
                                        measure.getPosTan(step * length / (float) steps, from, tangent);
                                        step++;
                                        measure.getPosTan(length * step / (float) steps, to, tangent);
                                        // The taper grows linearly across this segment, from the
                                        // stroke length before it to the length after it. It is
                                        // clamped to 1 so the width never exceeds baseStrokeWidth.
                                        float taper = (prevStrokeLength + (strokeLength - prevStrokeLength) * step / (float) steps)
                                                * zoomScale * baseScale / maxStrokeWidth;
                                        if (taper > 1.0F) {
                                            taper = 1.0F;
                                        }
                                        getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth * taper);
                                        getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(baseStrokeWidth * taper / 2.0F));
                                        overlayCanvas.drawLine(from[0], from[1], to[0], to[1], getStrokePaint(SketchPaintActivity.this));
                                    }
                                } else {
                                    overlayCanvas.drawPath(strokePath, getStrokePaint(SketchPaintActivity.this));
                                }
                                // The full width is restored because the taper loop leaves the
                                // shared stroke paint at its last tapered width.
                                getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                applyBrushPoint(curX, curY);
                                // The snapped point, not the raw sample, becomes the next curve
                                // end and is what gets recorded.
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                // Coordinates are stored as short, which holds only -32768 to
                                // 32767; larger values wrap.
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                // The points shift only after drawing and recording, because the
                                // curve above uses the old three points.
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                // Pressure is recorded as a fixed 100, one entry per recorded
                                // point.
                                recordedPressures.add((byte) 100);
                                checkHitPoint(curX, curY);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 1: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                // This mode neither snaps nor adds to pathX and pathY; the raw
                                // sample becomes the next curve end.
                                float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                                float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                float startWeight = previousSegment + segment;
                                float endWeight = nextSegment + segment;
                                strokePath.reset();
                                strokePath.moveTo(prevX, prevY);
                                strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                        (curY - prevPrevY) * segment / startWeight / 2.5F + prevY,
                                        curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                        curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                overlayCanvas.drawPath(strokePath, getStrokePaint(SketchPaintActivity.this));
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                recordedXs.add((short) pointX);
                                recordedYs.add((short) pointY);
                                pointCount++;
                                boolean hit = false;

                                // Clear every pending target within hitRadius of the current point
                                for (int index = 0; index < pendingXs.size(); index++) {
                                    if (pendingFlags.get(index)) {
                                        float distanceX = Math.abs(curX - pendingXs.get(index));
                                        if (distanceX < hitRadius) {
                                            float distanceY = Math.abs(curY - pendingYs.get(index));
                                            if (distanceY < hitRadius) {
                                                pendingFlags.set(index, false);
                                                remainingCount--;
                                                hit = true;
                                            }
                                        }
                                    }
                                }

                                // Replay and selection clearing happen at most once per move, and
                                // only when at least one target was cleared.
                                if (hit) {
                                    replayStrokes(pendingXs, pendingYs, pendingFlags);
                                    clearSelection();
                                }

                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = pointX;
                                curY = pointY;
                                break;
                            }
                            case 21: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // Drawing only when the last two points differ keeps segment above
                                // zero, so startWeight and endWeight are never zero in the
                                // divisions below. Right after touch-down all three points are
                                // equal, so the first kept move draws nothing and only shifts the
                                // points.
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // 32 * length / (stampSize + prevStampSize) gives 16 stamps
                                    // per average brush width, capped at one per unit of length.
                                    // Example: size 10 over a 50-unit curve asks for 80 stamps and
                                    // is capped at 50.
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    // With one step or less, a single stamp of the older size is
                                    // drawn at prevX, prevY, the start of the curve.
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (roundStamp != null) {
                                            Rect source = new Rect(0, 0, roundStamp.getWidth(), roundStamp.getHeight());
                                            // The int casts truncate toward zero, so a size below
                                            // 2 gives an empty target that draws nothing.
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            // The canvas is turned back by the current view
                                            // rotation, so the stamp keeps the same orientation on
                                            // screen whatever the canvas angle.
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(roundStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            // The stamp size moves linearly from prevStampSize to
                                            // stampSize along the curve, so a size change between
                                            // samples does not jump.
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (roundStamp != null) {
                                                Rect source = new Rect(0, 0, roundStamp.getWidth(), roundStamp.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(roundStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 22: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // Steps are 48 per brush width, capped at one per unit of
                                    // length. Example: brushSize 12 over a 30-unit curve asks for
                                    // 120 and is capped at 30.
                                    int steps = (int) (48.0F * length / brushSize);
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        int centerX = prevX;
                                        float size = brushSize;
                                        int centerY = prevY;
                                        overlayCanvas.save();
                                        overlayCanvas.translate(prevX, prevY);
                                        overlayCanvas.rotate(-rotationAngle);
                                        // Translating by prevX, prevY and subtracting it again
                                        // centres a rectangle of brushSize by brushSize / 6 on the
                                        // curve start, turned to stay upright on screen. Example:
                                        // size 12 gives a 12 by 2 bar.
                                        overlayCanvas.drawRect(centerX - size / 2.0F - prevX, centerY - size / 12.0F - prevY,
                                                centerX + size / 2.0F - prevX, centerY + size / 12.0F - prevY,
                                                getFillPaint(SketchPaintActivity.this));
                                        overlayCanvas.restore();
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(step * length / steps, position, tangent);
                                            float left = position[0];
                                            float size = brushSize;
                                            float right = position[0] + size / 2.0F;
                                            float top = position[1] - size / 12.0F;
                                            float bottom = position[1] + size / 12.0F;
                                            overlayCanvas.save();
                                            overlayCanvas.translate(position[0], position[1]);
                                            overlayCanvas.rotate(-rotationAngle);
                                            // Each step draws the same centred bar: left ends at
                                            // -size / 2 and right at +size / 2 around the curve
                                            // point.
                                            overlayCanvas.drawRect(left - size / 2.0F - position[0], top - position[1],
                                                    right - position[0], bottom - position[1],
                                                    getFillPaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                // This mode leaves stampSize and prevStampSize as they were.
                                stampAlpha = 255;
                                break;
                            }
                            case 23: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        // This stamp is drawn two thirds as tall as it is wide.
                                        // Example: size 12 gives a target from -6, -4 to 6, 4.
                                        float top = -size / 3.0F;
                                        float bottom = size / 3.0F;
                                        if (flatStamp != null) {
                                            Rect source = new Rect(0, 0, flatStamp.getWidth(), flatStamp.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(flatStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float negative = -size;
                                            float left = negative / 2.0F;
                                            float right = size / 2.0F;
                                            float top = negative / 3.0F;
                                            float bottom = size / 3.0F;
                                            if (flatStamp != null) {
                                                Rect source = new Rect(0, 0, flatStamp.getWidth(), flatStamp.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(flatStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedPressures.add((byte) 100);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 31: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (squareStamp != null) {
                                            Rect source = new Rect(0, 0, squareStamp.getWidth(), squareStamp.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(squareStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (squareStamp != null) {
                                                Rect source = new Rect(0, 0, squareStamp.getWidth(), squareStamp.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(squareStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 24: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // One random angle per kept sample is shared by every stamp of
                                // this curve. It is kept in recordedAngles so the stroke can be
                                // rebuilt the same way. Only this mode and the other random-angle
                                // modes add to recordedAngles, so its length matches the point
                                // lists only in those modes.
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // 16 instead of 32 gives half the density, 8 stamps per
                                    // average width.
                                    int steps = (int) (16.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (scatterStamp != null) {
                                            Rect source = new Rect(0, 0, scatterStamp.getWidth(), scatterStamp.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(scatterStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (scatterStamp != null) {
                                                Rect source = new Rect(0, 0, scatterStamp.getWidth(), scatterStamp.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(scatterStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 34: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    // This is the same rule as the other stamp modes with the
                                    // branches swapped. More than one step walks the curve;
                                    // otherwise one stamp is drawn at the curve start.
                                    if (steps > 1) {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float negative = -size;
                                            float left = negative / 2.0F;
                                            float right = size / 2.0F;
                                            // The stamp image is 356 x 250
                                            float top = negative * 250.0F / 2.0F / 356.0F;
                                            // Example: size 10 gives a half-height of about 3.5,
                                            // truncated to a target from -5, -3 to 5, 3.
                                            float bottom = size * 250.0F / 2.0F / 356.0F;
                                            if (wideStamp != null) {
                                                Rect source = new Rect(0, 0, wideStamp.getWidth(), wideStamp.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(wideStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    } else {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size * 250.0F / 2.0F / 356.0F;
                                        float bottom = size * 250.0F / 2.0F / 356.0F;
                                        if (wideStamp != null) {
                                            Rect source = new Rect(0, 0, wideStamp.getWidth(), wideStamp.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(wideStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 32: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps > 1) {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (spinStamp != null) {
                                                Rect source = new Rect(0, 0, spinStamp.getWidth(), spinStamp.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(spinStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    } else {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (spinStamp != null) {
                                            Rect source = new Rect(0, 0, spinStamp.getWidth(), spinStamp.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(spinStamp, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (pointerCount == 2 && !isAdLoading(SketchPaintActivity.this)) {
                        try {
                            float spacing = distanceBetweenFingers(motionEvent);
                            float angle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                            // Moves with the fingers 10 pixels or less apart are ignored.
                            if (spacing > 10.0F) {
                                float scale = spacing / startSpacing;
                                newScale = zoomScale * scale;
                                // The zoom factor is capped at 30, and scale is recomputed so the
                                // matrix matches the capped value. Example: zoomScale 20 and a
                                // pinch to twice the spacing asks for 40, which becomes 30 with
                                // scale 1.5.
                                if (newScale > 30.0F) {
                                    newScale = 30.0F;
                                    scale = 30.0F / zoomScale;
                                }

                                // The matrix is rebuilt from the touch-down snapshot on every
                                // move. Scale, rotation and pan are therefore always relative to
                                // the gesture start and never compound across move events.
                                matrix.set(matrix2);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                // Rotation follows the fingers only while gridEnabled is set.
                                // Otherwise rotationAngle keeps the value copied at touch-down,
                                // and the pinch only scales and pans.
                                if (App.getInstance().gridEnabled) {
                                    matrix.postRotate(angle - startAngle, midPoint.x, midPoint.y);
                                    rotationAngle = rotation + (angle - startAngle);
                                }

                                PointF currentMid = midPoint(motionEvent);
                                float moveX = currentMid.x - midPoint.x;
                                float moveY = currentMid.y - midPoint.y;
                                matrix.postTranslate(moveX, moveY);
                                // Recompute the offset so the pinch center stays under the fingers after scaling and rotating
                                double sin = Math.sin(rotation * 3.141592653589793 / 180.0);
                                double cos = Math.cos(rotation * 3.141592653589793 / 180.0);
                                double newSin = Math.sin(rotationAngle * 3.141592653589793 / 180.0);
                                double newCos = Math.cos(rotationAngle * 3.141592653589793 / 180.0);
                                // along and across are the old pinch center's offset from the
                                // canvas origin, expressed in the canvas's own axes using the
                                // rotation at touch-down. The code scales them, turns them by the
                                // new angle and subtracts them from the current center. The
                                // resulting offset keeps the same canvas point under the fingers.
                                // Example with no rotation, scale 2, old and new center (100, 100)
                                // and offset (0, 0): along = across = 100, so panX = panY = 100 -
                                // 200 = -100. The point that sat at 100 is then drawn at 2 * 100 -
                                // 100 = 100 again.
                                double across = midPoint.y * cos - midPoint.x * sin + offsetX * sin - offsetY * cos;
                                double along = midPoint.x * cos + midPoint.y * sin - offsetX * cos - offsetY * sin;
                                double scaledAcross = across * scale;
                                double scaledAlong = (double) scale * along;
                                panX = (float) (currentMid.x + scaledAcross * newSin - scaledAlong * newCos);
                                panY = (float) (currentMid.y - scaledAlong * newSin - scaledAcross * newCos);
                                // The preview pan, angle and scale are passed here because
                                // offsetX, rotation and zoomScale are not updated until the finger
                                // lifts.
                                drawBrushStamps(pendingXs, pendingYs, pendingFlags, panX, panY, rotationAngle, newScale);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    break;
                }
                case 5: {
                    if (!isTracking) {
                        return true;
                    }

                    if (!isAdLoading(SketchPaintActivity.this)) {
                        // A stroke that already has recorded points is handed to handleAction with
                        // 1 before the gesture turns into a pinch.
                        if (pointCount > 0) {
                            handleAction(motionEvent, 1);
                        }

                        startSpacing = distanceBetweenFingers(motionEvent);
                        // A second finger 10 pixels or less from the first does not start a pinch.
                        // pointerCount 0 then ignores moves for the rest of the gesture.
                        if (startSpacing > 10.0F) {
                            pointerCount = 2;
                            midPoint = midPoint(motionEvent);
                            // midPoint and startAngle are the references against which each pinch
                            // move measures scale, rotation and pan.
                            startAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                        } else {
                            pointerCount = 0;
                        }
                    }
                    break;
                }
                case 6: {
                    if (!isTracking) {
                        return true;
                    }

                    if (!isAdLoading(SketchPaintActivity.this)) {
                        // Lifting any finger ends both drawing and pinching; the remaining finger
                        // does nothing until a new touch-down.
                        pointerCount = 0;
                        pathX.clear();
                        pathY.clear();
                    }
                    break;
                }
                default:
                    break;
            }

            // All five views take the same matrix so background, layers and overlays stay aligned.
            // The early returns above skip this and leave the matrices as they were.
            imgBackGround.setImageMatrix(matrix);
            imageview0.setImageMatrix(matrix);
            imageviewTemp0.setImageMatrix(matrix);
            imageview.setImageMatrix(matrix);
            imageviewTemp.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Worker thread that starts the action animation after a delay. It then polls every 200 ms
     * while isReady and runs the thumb animation at most once every 2 seconds while animating is
     * set.
     */
    public class AnimationThread extends Thread {
        @Override
        public void run() {
            // With something to show, the view changes go through runOnUiThread; in the other
            // branch animateCurrentAction is called directly on this thread.
            if (isVisible && colorBitmap != null) {
                // 等待1000毫秒
                App.getInstance().sleepMillis(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageview0.setImageBitmap(backgroundBitmap);
                        // 设置融合两层图的透明度
                        imageviewBoth0.setAlpha(0.3F);
                        animateCurrentAction();
                    }
                });
            } else {
                // 等待300毫秒
                App.getInstance().sleepMillis(300);
                animateCurrentAction();
            }

            while (isReady) {
                // Any touch clears animating, so the thumb animation stops as soon as the canvas
                // is touched.
                if (animating) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // lastSaveTime holds the time of the last thumb animation run here. With a 200
                    // ms poll, the actual gap is between 2000 and about 2200 ms.
                    if (currentTimeMillis - lastSaveTime >= 2000L) {
                        animateThumbAlongPath();
                        lastSaveTime = System.currentTimeMillis();
                    }
                }
                // 休眠等待200毫秒
                App.getInstance().sleepMillis(200);
            }
        }
    }
}
