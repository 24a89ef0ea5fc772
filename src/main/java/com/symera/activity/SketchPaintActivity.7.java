package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.ImageView;

import app.brush.BrushSettings;
import app.paint.dialog.ColorPickerDialog;
import app.paint.settings.PaintSettingsPanel;
import app.ui.task.BaseActivity;
import app.paint.ui.TouchRefreshRunnable;
import butterknife.BindView;
import com.symera.App;
import com.symera.view.ThumbView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener
{
    // --- Finished picture and its strokes ---
    public static Bitmap sketchBitmap;
    /**
     * Static, so it is shared by every instance of this activity. handleAction appends one record
     * per finished stroke.
     */
    public static ArrayList<BrushSettings> strokes = new ArrayList<>();

    // --- View Offset ---
    public float offsetX;
    public float offsetY;
    /**
     * resetTransform restores the live offsets and the gesture-start pan from these.
     */
    public float initialOffsetX;
    public float initialOffsetY;
    public float lastSpacing;
    public boolean isGesturing;
    public int toolIndex;

    // --- UI Components ---
    @BindView
    public ImageView imageview;
    @BindView
    public ImageView imageviewTemp;
    public Canvas previewCanvas;
    @BindView
    public ThumbView thumbView;
    public ColorPickerDialog colorPicker;

    // --- Image Path and Dimensions ---
    public String savePath = "";
    public String fileName = "";
    /**
     * The merge rectangles and the pen bounds check both use these dimensions.
     */
    public int canvasWidth = 800;
    public int canvasHeight = 800;
    public int brushType = 0;
    public String postPrompt = "";

    // --- Bitmaps ---
    public Bitmap backgroundBitmap = null;
    public Bitmap backupBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap colorBitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap layerBitmap = null;
    public Bitmap snapshotBitmap = null;
    public Bitmap sourceBitmap = null;

    // --- Brush Settings ---
    public long touchTime = 0L;
    public int penColor = -13583123;
    /**
     * The range is 0 to 255. It is applied as the eraser-paint alpha when textured strokes are
     * merged and is stored in each record as a short.
     */
    public int penAlpha = 255;
    /**
     * This is the pen width in canvas units and the stamp edge for textured brushes. It is also
     * the divisor in every stamp count.
     */
    public float brushSize = 10.0F;
    /**
     * This is the half side of the square box used when the eraser unmarks selection points.
     */
    public float hitRadius = 10.0F;
    public float brushSize2 = 10.0F;
    public float brushSize3 = 10.0F;
    public float brushSize4 = 10.0F;
    public float brushSize5 = 10.0F;
    public int sizePercent = 100;
    public int opacityPercent = 100;
    public int hardnessPercent = 100;

    // --- Draw Mode ---
    public int actionMode = 32;

    // --- Drawing Canvases and Paints ---
    public Canvas baseCanvas = null;
    public Canvas overlayCanvas = null;
    public Paint basePaint = null;
    public Paint overlayPaint = null;
    /**
     * This is cleared whenever a new stroke is recorded.
     */
    public ArrayList<BrushSettings> redoHistory = new ArrayList<>();
    /**
     * This is 8 dp in screen pixels. handleAction divides it by zoom * baseScale to get canvas
     * units.
     */
    public float maxStrokeWidth = App.getInstance().dpToPx(null, 8.0F);

    // --- Brush Textures ---
    public Bitmap pencilTexture = null;
    public Bitmap sprayTexture = null;
    public Bitmap chalkTexture = null;
    public Bitmap crayonTexture = null;
    public Bitmap featherTexture = null;
    public Bitmap airbrushTexture = null;

    public List<BrushSettings> strokeList = new ArrayList<>();

    // --- Selection Points ---
    public ArrayList<Integer> pendingXs = new ArrayList<>();
    /**
     * These lists are indexed together and must keep equal lengths.
     */
    public ArrayList<Integer> pendingYs = new ArrayList<>();
    /**
     * Only entries whose flag is true take part in the eraser hit test.
     */
    public ArrayList<Boolean> pendingFlags = new ArrayList<>();

    // --- Flags ---
    public boolean isSaved = false;
    public boolean isModified = false;

    // --- Viewing and Navigation ---
    public float baseScale = 0.2F;
    /**
     * Screen-to-canvas mapping uses zoom * baseScale as one combined scale.
     */
    public float zoom = 1.0F;
    public float rotation = 0.0F;
    public Matrix baseMatrix = new Matrix();

    // --- Toolbar Buttons ---
    public ImageButton[] quickToolButtons = new ImageButton[20];

    // --- Hit Test ---
    public int hitCount = 0;
    public int lastHitIndex = -1;

    public boolean ready = false;
    public Handler handler = new Handler();
    public Paint previewPaint = null;
    public Bitmap colorPreviewBitmap = null;

    public final class PaintTouchListener implements View.OnTouchListener
    {
        public float startDistance;
        public PointF startMidPoint;
        public int touchMode = 0;
        /**
         * resetTransform resets this to baseMatrix.
         */
        public Matrix savedMatrix = new Matrix();
        public float lastScale = 0.0F;

        // --- Gesture start pan, scale and rotation ---
        public float panX;
        public float panY;
        public float startScale;
        /**
         * Textured stamps turn by minus this angle, and records store it for replay.
         */
        public float rotationAngle;

        /**
         * This is reused for every segment and reset before each build.
         */
        public Path strokePath;

        // --- Last three touch points and the stroke start ---
        public int lastX;
        public int lastY;
        /**
         * The order along the stroke is prevPrev, prev, last, then the point being handled. Each
         * finish draws from prev through last to that point.
         */
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public int startX;
        public int startY;

        /**
         * This is the pencil stamp's starting size. The stamps grow from it to brushSize.
         */
        public float startStampSize;
        public long downTime;
        /**
         * This is the full pen width at the thick end of a taper.
         */
        public float taperWidth;
        public int pointerCount;

        // --- Stroke Arrays ---
        public ArrayList<Short> xDeltas;
        public ArrayList<Short> yDeltas;
        public ArrayList<Short> angleList;
        /**
         * This is cleared at the end of each stroke by the shared tail and by modes 21, 23 and 24.
         */
        public ArrayList<Byte> flagList;
        /**
         * Zero means no move points were recorded. Pen and eraser then treat the stroke as a tap,
         * and chalk and crayon darken the single dab. It is reset to 0 after every recorded
         * stroke.
         */
        public int pointCount;
        /**
         * These hold the canvas points of the current stroke. Textured modes add the final point,
         * and all recorded modes clear them at the end.
         */
        public ArrayList<Integer> pathX;
        public ArrayList<Integer> pathY;

        // Finishes the current stroke: draws its last segment, records it and refreshes the views.
        public void handleAction(MotionEvent event, int action)
        {
            // Each mode maps the up position to canvas space, draws the last segment into the
            // overlay, merges the overlay into the base canvas, clears the overlay and appends one
            // BrushSettings whose type byte equals the mode. Modes 1 and 21 return early and run
            // their own tail. The other modes fall through to the shared tail at the end.
            SketchPaintActivity activity = SketchPaintActivity.this;
            // Set before the switch, so an unknown mode or a pen stroke lying wholly off the
            // canvas still marks the picture modified, although nothing is recorded.
            isModified = true;
            switch (actionMode)
            {
                case 0:
                {
                    // --- Pen ---
                    float sx = event.getX();
                    float sy = event.getY();
                    // The view rotation, the combined scale zoom * baseScale and the pan offsets
                    // turn the screen point into picture coordinates. The int cast truncates
                    // toward zero, so -0.7 becomes 0, not -1.
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    float strokeWidth = brushSize;
                    // A count of zero means no move points were recorded for this stroke. The tap
                    // or single segment is drawn straight onto the base canvas, with no curve and
                    // no overlay.
                    if (pointCount == 0)
                    {
                        // SRC_OVER blends the dot or line over the existing picture instead of
                        // replacing the pixels under it.
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        // The tap is drawn only if the current point or the stroke start lies
                        // inside the 0..canvasWidth by 0..canvasHeight area.
                        if ((x >= 0 && x < canvasWidth && y >= 0 && y < canvasHeight) || (startX >= 0 && startX < canvasWidth && startY >= 0 && startY < canvasHeight))
                        {
                            // Identical start and end would give a zero-length line, so a single
                            // point of the brush width is drawn instead.
                            if (x == startX && y == startY)
                            {
                                getStrokePaint(activity).setStrokeWidth(strokeWidth);
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                                baseCanvas.drawPoint(x, y, getStrokePaint(activity));
                            }
                            else
                            {
                                getStrokePaint(activity).setStrokeWidth(strokeWidth);
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                                baseCanvas.drawLine(lastX, lastY, x, y, getStrokePaint(activity));
                            }
                            // Every tap branch leaves this paint in SRC mode once it has drawn.
                            getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        }
                        else
                        {
                            // Returning here skips the record and the shared tail, so the redo
                            // history is kept and no step is advanced.
                            return;
                        }
                    }
                    else
                    {
                        // --- Record Point ---
                        pathX.add(x);
                        pathY.add(y);
                        // --- Bezier Control Points ---
                        float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                        // The three distances are dist0 = |last - prev|, lastDist0 = |prev -
                        // prevPrev| and dist = |new - last|. They weight how far each control
                        // point reaches, in proportion to the neighbouring segment lengths.
                        float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                        float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                        // The tangent at prev is parallel to the chord from prevPrev to last, so
                        // the previous segment joins smoothly. For points at x = 0, 10, 20, 30 on
                        // one line, ctrlX1 = 10 + 20 * 10 / 20 / 2.5 = 14.
                        float ctrlX1 = prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F;
                        float ctrlY1 = prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F;
                        // The tangent at last is parallel to the chord from prev to the new point.
                        // With the same points, ctrlX3 = 20 + 20 * 10 / 20 / 2.5 = 24.
                        float ctrlX3 = lastX + (x - prevX) * dist / (dist + dist0) / 2.5F;
                        float ctrlY3 = lastY + (y - prevY) * dist / (dist + dist0) / 2.5F;
                        float endX = x;
                        float endY = y;
                        // No later point is known, so the end control lies on the chord back
                        // toward last, 1 / 2.5 of its length. For last 20 and new 30 this gives 30
                        // - 10 / 2.5 = 26.
                        float ctrlX4 = endX - (x - lastX) / 2.5F;
                        float ctrlY4 = endY - (y - lastY) / 2.5F;
                        strokePath.reset();
                        strokePath.moveTo(prevX, prevY);
                        // The mirror of ctrlX3 on the incoming side. With the same points it is 20
                        // - 4 = 16, which makes the controls 14, 16, 24 and 26 and keeps the
                        // spacing even.
                        strokePath.cubicTo(ctrlX1, ctrlY1, lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                                lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                        // maxStrokeWidth is in screen pixels, and dividing by zoom * baseScale
                        // gives canvas units. The taper is drawn only while that is at least 6.
                        // For 24 px at baseScale 0.2 the limit is crossed above zoom 20.
                        if (maxStrokeWidth / zoom / baseScale >= 6.0F)
                        {
                            // --- Tapered stroke end ---
                            strokePath.cubicTo(ctrlX3, ctrlY3, ctrlX4, ctrlY4, endX, endY);
                            PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                            float v0 = pathMeasure.getLength();
                            // The cast applies to the length before the integer division. A length
                            // of 41.7 gives 41 / 2 = 20 pieces, and the cap keeps the count at or
                            // below 50. A curve shorter than 2 gives 0 pieces, so the loop draws
                            // nothing.
                            int num = (int) v0 / 2;
                            if (num > 50)
                            {
                                num = 50;
                            }
                            float[] tangent = new float[2];
                            for (int i = 0; i < num; i++)
                            {
                                float[] startPoint = new float[2];
                                float[] endPoint = new float[2];
                                pathMeasure.getPosTan(i * v0 / num, startPoint, tangent);
                                pathMeasure.getPosTan((i + 1) * v0 / num, endPoint, tangent);
                                float scale;
                                // This compares the two segment lengths, converted to screen
                                // pixels, with maxStrokeWidth. Short, slow motion tapers linearly
                                // along the whole curve.
                                if ((dist + dist0) * baseScale * zoom < maxStrokeWidth)
                                {
                                    // This falls from 1 at the first piece to 1/num at the last.
                                    // With 20 pieces, piece 19 is drawn at 5% of taperWidth.
                                    scale = (num - i) * 1.0F / num;
                                }
                                else
                                {
                                    // Fast motion stretches the ramp by the factor distance /
                                    // maxStrokeWidth. With a factor of 2 and 20 pieces, pieces 0
                                    // to 10 clamp to full width and piece 15 is drawn at 0.5.
                                    scale = (num - i) * (dist + dist0) * 1.0F * zoom * baseScale / num / maxStrokeWidth;
                                }
                                // The clamp keeps the drawn width between 0 and taperWidth.
                                if (scale > 1.0F)
                                {
                                    scale = 1.0F;
                                }
                                else if (scale < 0.0F)
                                {
                                    scale = 0.0F;
                                }
                                getStrokePaint(activity).setStrokeWidth(taperWidth * scale);
                                // The corner radius follows the shrinking width at half its size,
                                // the same ratio as in the tap branch.
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(taperWidth * scale / 2.0F));
                                overlayCanvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], getStrokePaint(activity));
                            }
                        }
                        else
                        {
                            // Narrow strokes draw the whole curve in one call with the current
                            // paint width.
                            strokePath.cubicTo(ctrlX3, ctrlY3, ctrlX4, ctrlY4, endX, endY);
                            overlayCanvas.drawPath(strokePath, getStrokePaint(activity));
                        }
                        Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                        Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                        // The overlay holds only this segment and is merged over the full canvas
                        // area. The eraser paint's transfer mode is then cleared, so the next user
                        // starts without one.
                        baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                        getEraserPaint(activity).setXfermode(null);
                    }
                    checkHitSegment(lastX, lastY, x, y);
                    // --- Refresh View ---
                    imageview.setImageBitmap(sketchBitmap);
                    // The clear must come after the merge, or the segment would be lost. The temp
                    // view then shows the empty overlay.
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    thumbView.setSecondImage(sketchBitmap);
                    // The stroke duration is in milliseconds since downTime, narrowed to int.
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    // Coordinates and penAlpha are cast to short, so values outside -32768..32767
                    // wrap. The pen record stores the maximum width in canvas units, which the
                    // eraser record sets to 0.
                    BrushSettings newMaterial = new BrushSettings((byte) 0,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor,
                            xDeltas, yDeltas, duration, (byte) 0,
                            maxStrokeWidth / zoom / baseScale, 0.0F);
                    // These lists are cleared right after being handed to the record and are
                    // reused for the next stroke. pointCount = 0 marks the next stroke as fresh.
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    break;
                }
                case 1:
                {
                    // --- Erase ---
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    if (pointCount == 0)
                    {
                        // DST_OUT removes base pixels wherever the brush is opaque. Unlike the
                        // pen, this branch has no bounds check.
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        if (x == startX && y == startY)
                        {
                            baseCanvas.drawPoint(x, y, getStrokePaint(activity));
                        }
                        else
                        {
                            baseCanvas.drawLine(lastX, lastY, x, y, getStrokePaint(activity));
                        }
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    else
                    {
                        float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                        float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                        float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                        float endX = x;
                        float endY = y;
                        strokePath.reset();
                        strokePath.moveTo(prevX, prevY);
                        // This is the same two-cubic curve as the pen, rebuilt inline. It starts
                        // at prev, passes last and ends at the new point.
                        strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                                prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                                lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                                lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                        strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                                lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                                endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                        overlayCanvas.drawPath(strokePath, getStrokePaint(activity));
                        Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                        Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                        // --- Cut the erased shape out of the picture ---
                        getEraserPaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                        getEraserPaint(activity).setXfermode(null);
                    }
                    // --- Unmark selection points touched by the eraser ---
                    boolean touchHit = false;
                    // pendingXs, pendingYs and pendingFlags are indexed together. Only entries
                    // still flagged are tested.
                    for (int j = 0; j < pendingXs.size(); j++)
                    {
                        if (!pendingFlags.get(j))
                        {
                            continue;
                        }
                        // This is a square box test on the two segment ends only, not the points
                        // between them. With hitRadius 10, an offset of (9, 9) hits although its
                        // distance is about 12.7.
                        if ((Math.abs(lastX - pendingXs.get(j)) < hitRadius && Math.abs(lastY - pendingYs.get(j)) < hitRadius)
                                || (Math.abs(x - pendingXs.get(j)) < hitRadius && Math.abs(y - pendingYs.get(j)) < hitRadius))
                        {
                            pendingFlags.set(j, false);
                            // hitCount drops by one for each point unmarked here, so it tracks the
                            // flagged entries.
                            hitCount--;
                            touchHit = true;
                        }
                    }
                    if (touchHit)
                    {
                        // Redrawing and clearing the selection run once per stroke, however many
                        // points were hit.
                        replayStrokes(pendingXs, pendingYs, pendingFlags);
                        clearSelection();
                    }
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setVisibility(View.VISIBLE);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 1,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor,
                            xDeltas, yDeltas, duration, (byte) 0,
                            0.0F, 0.0F);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    // This case does its own redo clearing and button update and then returns.
                    // flagList is not cleared and advanceStep is not called for erase strokes.
                    redoHistory.clear();
                    updateUndoRedoButtons();
                    return;
                }
                case 21:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    // --- Stamp the texture along the path ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // Stamps are spaced about brushSize / 16 apart, and there is never more than
                    // one per unit of length. A length of 30 with brush 10 gives 48, capped to 30.
                    // With brush 40 it gives 12. A zero brushSize makes the ratio infinite, which
                    // the cast turns into Integer.MAX_VALUE before the cap.
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    // At most one piece gets a single stamp at prev, the start of the curve.
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (airbrushTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, airbrushTexture.getWidth(), airbrushTexture.getHeight());
                            // The canvas is translated to the stamp point first, so this square is
                            // centred on it. The int cast truncates odd half sizes.
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            // Stamps turn against rotationAngle, and the record stores the same
                            // angle.
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(airbrushTexture, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        // The loop is inclusive, so num pieces get num + 1 stamps covering both
                        // ends of the curve.
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (airbrushTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, airbrushTexture.getWidth(), airbrushTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(airbrushTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    // penAlpha is applied once, when the overlay is merged. Overlapping stamps
                    // therefore never go beyond the pen opacity.
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    // This restores full alpha for the other users of the eraser paint.
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh View ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 21,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    pointCount = 0;
                    strokes.add(newStroke);
                    redoHistory.clear();
                    flagList.clear();
                    updateUndoRedoButtons();
                    // The listed steps repeat the shared tail, because this case returns before
                    // reaching it.
                    advanceStep();
                    onStrokeEnd(x, y);
                    // The sleep runs off the UI thread. The refresh is then posted to the UI
                    // thread about 50 ms after this method has returned.
                    new Thread(() -> {
                        App.getInstance().sleep(50);
                        // Inside the lambda, this is the PaintTouchListener, not the thread.
                        SketchPaintActivity.this.runOnUiThread(new TouchRefreshRunnable(this));
                    }).start();
                    return;
                }
                case 22:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    // --- Draw thin rotated rectangles along the path ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float v0 = pathMeasure.getLength();
                    // The factor 48 spaces rectangles about brushSize / 48 apart. A length of 30
                    // with brush 12 gives 120, capped to 30.
                    int num = (int) (48.0F * v0 / brushSize);
                    if (num > v0)
                    {
                        num = (int) v0;
                    }
                    if (num <= 1)
                    {
                        float centerX = prevX;
                        float width = brushSize;
                        float centerY = prevY;
                        overlayCanvas.save();
                        overlayCanvas.translate(prevX, prevY);
                        overlayCanvas.rotate(-rotationAngle);
                        // The rectangle is brushSize wide and brushSize / 6 tall, centred on prev.
                        // Brush 12 gives 12 by 2.
                        overlayCanvas.drawRect(centerX - width / 2.0F - prevX, centerY - width / 12.0F - prevY,
                                centerX + width / 2.0F - prevX, centerY + width / 12.0F - prevY, getFillPaint(activity));
                        overlayCanvas.restore();
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int j = 0; j <= num; j++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(j * v0 / num, currentPoint, tangentPoint);
                            float left = currentPoint[0];
                            float width = brushSize;
                            // left - width / 2 and right, taken relative to the stamp point, span
                            // -width / 2 to +width / 2. This is the same centred rectangle as the
                            // single-stamp case.
                            float right = currentPoint[0] + width / 2.0F;
                            float top = currentPoint[1] - width / 12.0F;
                            float bottom = currentPoint[1] + width / 12.0F;
                            overlayCanvas.save();
                            overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawRect(left - width / 2.0F - currentPoint[0], top - currentPoint[1],
                                    right - currentPoint[0], bottom - currentPoint[1], getFillPaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 22,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    break;
                }
                case 23:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    float strokeWidth = brushSize;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    // --- Stamp size grows from the start size to the brush size ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // Dividing by the sum of both sizes means 32 / (a + b) = 16 / average. Spacing
                    // therefore follows the mean stamp size.
                    int num = (int) (32.0F * totalLength / (startStampSize + strokeWidth));
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        // A single stamp uses the starting size, not brushSize.
                        float size = startStampSize;
                        float wStart = -size / 2.0F;
                        float wEnd = size / 2.0F;
                        // The stamp height is two thirds of its width.
                        float hStart = -size / 3.0F;
                        float hEnd = size / 3.0F;
                        if (pencilTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, pencilTexture.getWidth(), pencilTexture.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(pencilTexture, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(totalLength * i / num, currentPoint, tangentPoint);
                            // The size grows linearly from startStampSize at the first stamp to
                            // brushSize at the last. Start 4, brush 10 and num 6 give 4, 5, 6, 7,
                            // 8, 9, 10.
                            float size = startStampSize + (strokeWidth - startStampSize) * i / num;
                            float wStart = -size / 2.0F;
                            float wEnd = size / 2.0F;
                            float hStart = -size / 3.0F;
                            float hEnd = size / 3.0F;
                            if (pencilTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, pencilTexture.getWidth(), pencilTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(pencilTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh Image ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 23,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    flagList.clear();
                    pointCount = 0;
                    strokes.add(newStroke);
                    break;
                }
                case 31:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (featherTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, featherTexture.getWidth(), featherTexture.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(featherTexture, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (featherTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, featherTexture.getWidth(), featherTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(featherTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh the image view ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    // --- Record stroke ---
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 31,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    break;
                }
                case 32:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    // --- Random rotation of the stamps of this segment ---
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (chalkTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, chalkTexture.getWidth(), chalkTexture.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(chalkTexture, srcRect, destRect, getStrokePaint(activity));
                            // A tap draws the same stamp four times in all, so a lone dab reaches
                            // the density of overlapping stamps along a line.
                            if (pointCount == 0)
                            {
                                // --- Make a single dab darker ---
                                overlayCanvas.drawBitmap(chalkTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(chalkTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(chalkTexture, srcRect, destRect, getStrokePaint(activity));
                            }
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (chalkTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, chalkTexture.getWidth(), chalkTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(chalkTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh the Image ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 32,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            angleList, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    angleList.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    break;
                }
                case 24:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // The factor 8 gives half the stamp density of the other textured brushes. A
                    // length of 30 with brush 10 gives 24 stamps.
                    int num = (int) (8.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (sprayTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, sprayTexture.getWidth(), sprayTexture.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(sprayTexture, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int j = 0; j <= num; j++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(j * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (sprayTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, sprayTexture.getWidth(), sprayTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(sprayTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh Image ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 24,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            angleList, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    angleList.clear();
                    flagList.clear();
                    pointCount = 0;
                    strokes.add(newStroke);
                    break;
                }
                case 34:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .screenToCanvas(rotation, zoom * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((lastX - prevX) * (lastX - prevX) + (lastY - prevY) * (lastY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (lastX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (lastY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            lastX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            lastY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, lastX, lastY);
                    strokePath.cubicTo(lastX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            lastY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - lastX) / 2.5F, endY - (y - lastY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        // --- Texture keeps its 356:250 aspect ratio ---
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        // The height follows a 250/356 ratio of the width. Brush 20 gives a half
                        // height of 7.02, truncated to 7, so the stamp is 20 by 14.
                        float hStart = -brushSize * 250.0F / 2.0F / 356.0F;
                        float hEnd = brushSize * 250.0F / 2.0F / 356.0F;
                        if (crayonTexture != null)
                        {
                            Rect srcRect = new Rect(0, 0, crayonTexture.getWidth(), crayonTexture.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                            // A tap draws this stamp five times in all.
                            if (pointCount == 0)
                            {
                                // --- Make a single dab darker ---
                                overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                            }
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize * 250.0F / 2.0F / 356.0F;
                            float hEnd = brushSize * 250.0F / 2.0F / 356.0F;
                            if (crayonTexture != null)
                            {
                                Rect srcRect = new Rect(0, 0, crayonTexture.getWidth(), crayonTexture.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(crayonTexture, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(lastX, lastY, endX, endY);
                    // --- Refresh the Image ---
                    imageview.setImageBitmap(sketchBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(sketchBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 34,
                            (short) startX, (short) startY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, xDeltas, yDeltas,
                            angleList, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    xDeltas.clear();
                    yDeltas.clear();
                    angleList.clear();
                    pointCount = 0;
                    strokes.add(newMaterial);
                    break;
                }
                // Unknown modes return without a record or the shared tail.
                default:
                    return;
            }
            // A new stroke invalidates redo, so the redo list is cleared before the buttons are
            // refreshed.
            redoHistory.clear();
            flagList.clear();
            updateUndoRedoButtons();
            advanceStep();
        }

        /**
         * Index 1 is read unconditionally, so at least two pointers must be down.
         */
        public final PointF midPoint(MotionEvent event)
        {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }

        /**
         * Both the gesture start and the live offsets go back to the initial pan, and zoom and
         * rotation return to neutral. Screen-to-canvas mapping is left at baseScale alone.
         */
        public void resetTransform()
        {
            savedMatrix.set(baseMatrix);
            panX = offsetX = initialOffsetX;
            panY = offsetY = initialOffsetY;
            zoom = 1.0F;
            startScale = 1.0F;
            rotation = 0.0F;
            rotationAngle = 0.0F;
        }
    }
}
