package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symera.App;

import lib.paint.model.StrokeRecord;
import lib.paint.ui.BaseActivity;
import lib.paint.widget.ColorDialog;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

    public static boolean activeFlag;
    public static Bitmap mainBitmap;
    public static Bitmap auxBitmap;
    /**
     * The undo, redo and history lists are static, so they outlive a single activity instance.
     */
    public static ArrayList<StrokeRecord> undoStack = new ArrayList<>();
    public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<>();
    public static ArrayList<StrokeRecord> strokeHistory = new ArrayList<>();
    public ImageButton thirdButton;
    public ImageButton fourthButton;
    public int patchX;
    public ImageButton fifthButton;
    public ImageButton sixthButton;
    public int patchY;
    public ImageButton seventhButton;
    public ImageButton eighthButton;
    public float savedEndWidth;
    public ImageButton ninthButton;
    public ImageButton tenthButton;
    public float savedStartWidth;
    public SeekBar firstSeekBar;
    public SeekBar secondSeekBar;
    public int savedAlpha;
    public SeekBar thirdSeekBar;
    public int toolIndex;
    public ImageView firstImageView;
    public int savedPrevAlpha;
    public ImageView secondImageView;
    public ImageView thirdImageView;
    public int savedRed;
    public TextView statusText;
    public int savedPrevRed;
    public int savedBlue;
    public float canvasOffsetX;
    public int savedPrevBlue;
    public float canvasOffsetY;
    public float initialOffsetX;
    public int savedGreen;
    public float initialOffsetY;
    public float bitmapDensity;
    public int savedPrevGreen;
    public ImageView fourthImageView;
    public ImageView fifthImageView;
    public ImageView sixthImageView;
    public ImageView seventhImageView;
    public ImageView eighthImageView;
    public int counter;
    public int savedPrevPrevX;
    public int savedPrevPrevY;
    public int savedPrevX;
    public ColorDialog colorDialog;
    public int savedPrevY;
    public int savedX;
    public ImageButton firstButton;
    public ImageButton secondButton;
    public int savedY;
    public long timestamp = 0L;
    public Bitmap backgroundBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap bitmap = null;
    public Bitmap maskBitmap = null;
    public Bitmap baseSourceBitmap = null;
    public Bitmap auxBackupBitmap = null;
    public Bitmap overlayBitmap = null;
    public Canvas baseCanvas = null;
    public Canvas tempCanvas = null;
    public Canvas colorCanvas = null;
    public Canvas lineLayerCopyCanvas = null;
    public Canvas auxBackupCanvas = null;
    public int activeLayer = 1;
    public int colorLayerDensity = 1;
    public int lastLayer = 1;
    public float minScale = 0.2F;
    public float canvasScale = 1.0F;
    public Matrix imageMatrix = new Matrix();
    public Paint linePaint = null;
    public Paint colorPaint = null;
    public Paint overlayPaint = null;
    public int brushSize2 = 9;
    public int opacityValue = 100;
    public boolean blurActive = false;
    /**
     * maxDotRadius caps the radius of the tap-mode point markers.
     */
    public float maxDotRadius = 10.0F;
    /**
     * featherValue / 50 is the curve smoothing factor in tap mode.
     */
    public int featherValue = 10;
    public float strokeWidth = 1.0F;
    public String dataDir = "";
    public boolean colorPickerActive = false;
    public boolean blurEnabled = false;
    public boolean hasPendingStroke = false;
    public boolean drawNormal = true;
    public boolean isColorVisible = false;
    public boolean isOverlayVisible = true;
    public boolean isColorLayerVisible = true;
    public boolean historyDirty = false;
    public int brushMode = 0;
    public boolean idleTriggered = false;
    public long lastActionTime = 0L;
    public long endTime = 0L;
    public int currentLayerIndex = 0;
    /**
     * brushColor is packed ARGB. The default -16777216 is 0xFF000000, opaque black.
     */
    public int brushColor = -16777216;

    /**
     * Posts message 25 every 200 ms while running. Once idleTriggered is set and more than 3 s
     * have passed since lastActionTime, it also posts 16.
     */
    public class RefreshThread extends Thread {
        @Override
        public void run() {
            while (Jianbi.this.running) {
                long currentTime = System.currentTimeMillis();
                if (idleTriggered && currentTime - lastActionTime > 3000L) {
                    // Clearing the flag first means 16 is posted once per trigger, not on every
                    // cycle.
                    idleTriggered = false;
                    Message message = new Message();
                    message.what = 16;
                    Jianbi.this.uiHandler.sendMessage(message);
                }
                Message message = new Message();
                message.what = 25;
                Jianbi.this.uiHandler.sendMessage(message);
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * Handles every touch on the canvas: drawing with the selected tool on the line layer (1) or
     * the color layer (6), single-finger panning, and two-finger zooming.
     */
    public final class CanvasTouchListener implements View.OnTouchListener {
        public int prevBlue;
        public float startWidth;
        public float endWidth;
        public Canvas drawCanvas;
        public float startDistance;
        public PointF pinchCenter;
        public long downTime;
        public long lastMoveTime;
        public int currentAlpha;
        public int prevAlpha;
        public int currentRed;
        public int prevRed;
        public int currentGreen;
        public int prevGreen;
        public int currentBlue;
        public int touchMode = 0;
        public PointF downPoint = new PointF();
        public Matrix currentMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();
        public float offsetX;
        public float offsetY;
        public int downX;
        public int downY;
        public float currentScale;
        public int activeX;
        public int activeY;
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public Path strokePath;
        public Path erasePath;
        public Paint lassoPaint;
        public boolean hasMoved;
        // Recorded points of the current stroke, at most 10000
        public short[] pointXs = new short[10000];
        public short[] pointYs = new short[10000];
        public int pointCount;
        public byte brushType;
        public boolean strokeMoved;
        public boolean blocked;
        public long strokeStartTime;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While historyDirty is set, every touch is consumed without drawing, panning or
            // updating view matrices.
            if (historyDirty) {
                return true;
            }
            // Masking with 0xff drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // for any finger.
            switch (event.getAction() & 0xff) {
                case MotionEvent.ACTION_DOWN:
                    this.strokeStartTime = System.currentTimeMillis();
                    this.touchMode = 1;
                    // Starting from the displayed matrix lets a drag or pinch continue from the
                    // current view.
                    this.startMatrix.set(Jianbi.getBaseView(Jianbi.this).getImageMatrix());
                    this.downPoint.set(event.getX(), event.getY());
                    this.currentMatrix.set(this.startMatrix);
                    this.offsetX = canvasOffsetX;
                    this.offsetY = canvasOffsetY;
                    this.currentScale = canvasScale;
                    this.downTime = System.currentTimeMillis();
                    // opacityValue is a percentage: 100 gives alpha 255 and 50 gives 127.
                    linePaint.setAlpha(opacityValue * 255 / 100);
                    this.strokeMoved = false;
                    // Type 2 remains only if ACTION_UP assigns no other type.
                    this.brushType = 2;

                    // Drawing on a hidden layer is refused. With blocked set, MOVE pans instead of
                    // drawing unless the fill tool is on, and UP records nothing.
                    if (activeLayer == 6 && !isColorLayerVisible) {
                        App.getInstance().showToast(Jianbi.this,
                                "\u4e0a\u8272\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                        this.blocked = true;
                    } else if (activeLayer == 1 && !isOverlayVisible) {
                        App.getInstance().showToast(Jianbi.this,
                                "\u7ebf\u7a3f\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                        this.blocked = true;
                    } else {
                        this.blocked = false;
                    }

                    if (!this.blocked) {
                        // The first set flag wins, in this order: fill, eraser, lasso, tap,
                        // freehand.
                        if (blurEnabled) {
                            this.pointCount = 0;
                            // -100 marks unused slots.
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                        } else if (blurActive) {
                            this.downTime = System.currentTimeMillis();
                            // The eraser draws with CLEAR at four times the brush width, so it
                            // removes pixels instead of painting.
                            linePaint.setStrokeWidth(strokeWidth * 4.0F);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            colorPaint.setStyle(Paint.Style.STROKE);
                            // colorPaint becomes the eraser's preview line. ACTION_UP sets it back
                            // to the opaque red fill used for the tap-mode dots.
                            colorPaint.setColor(-1118482);
                            colorPaint.setAlpha(200);
                            colorPaint.setStrokeWidth(strokeWidth * 4.0F);
                            // This maps screen to bitmap pixels by removing the pan offset, then
                            // the zoom, then the bitmap density. Example: x 500, offset 100, scale
                            // 2, density 2 gives pixel 100. The int cast truncates toward zero, so
                            // a point up to one pixel left of the bitmap maps to column 0.
                            int x = this.activeX = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = this.activeY = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            this.prevX = x;
                            this.prevY = y;
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            // The (short) cast keeps the low 16 bits, so pixels outside
                            // -32768..32767 would wrap.
                            this.pointXs[count] = (short) this.activeX;
                            this.pointYs[count] = (short) this.activeY;
                            this.pointCount = count + 1;
                        } else if (isColorVisible) {
                            this.lassoPaint = new Paint();
                            this.lassoPaint.setStyle(Paint.Style.FILL);
                            this.lassoPaint.setColor(brushColor);
                            this.lassoPaint.setAlpha(opacityValue * 255 / 100);
                            this.erasePath = new Path();
                            // EVEN_ODD fill leaves areas where the lasso loops over itself
                            // unfilled.
                            this.erasePath.setFillType(Path.FillType.EVEN_ODD);
                            this.erasePath.reset();
                            // The lasso preview is drawn into overlayBitmap, which is cleared on
                            // every down.
                            this.drawCanvas = new Canvas(overlayBitmap);
                            this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            // downX and downY then track the last accepted lasso point, not only
                            // the down point.
                            int x = this.downX = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = this.downY = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            this.erasePath.moveTo(x, y);
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            this.pointXs[count] = (short) this.downX;
                            this.pointYs[count] = (short) this.downY;
                            this.pointCount = count + 1;
                        } else if (hasPendingStroke) {
                            // Switching layers finishes the stroke pending on the other layer
                            if (activeLayer == 1 && lastLayer == 6) {
                                // wcxt(null) runs only when the newest undo entry is a tap record
                                // (type 6 on the color layer, 0 on the line layer) of the layer
                                // just left.
                                if (undoStack != null && undoStack.size() > 0
                                        && undoStack.get(undoStack.size() - 1).type == 6) {
                                    wcxt(null);
                                }
                                lastLayer = activeLayer;
                            } else if (activeLayer == 6 && lastLayer == 1) {
                                if (undoStack != null && undoStack.size() > 0
                                        && undoStack.get(undoStack.size() - 1).type == 0) {
                                    wcxt(null);
                                }
                                lastLayer = activeLayer;
                            }
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setColor(brushColor);
                            linePaint.setAlpha(opacityValue * 255 / 100);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            colorPaint.setStyle(Paint.Style.FILL);
                            colorPaint.setStrokeWidth(0.0F);
                            colorPaint.setAlpha(255);
                            colorPaint.setColor(-65536);
                            // The tap chain is reloaded from the activity fields written by the
                            // tap-mode ACTION_UP.
                            this.prevPrevX = savedPrevPrevX;
                            this.prevPrevY = savedPrevPrevY;
                            this.prevX = savedPrevX;
                            this.prevY = savedPrevY;
                            this.activeX = savedX;
                            this.activeY = savedY;
                            this.endWidth = savedEndWidth;
                            this.startWidth = savedStartWidth;
                            this.currentAlpha = savedAlpha;
                            this.prevAlpha = savedPrevAlpha;
                            this.currentRed = savedRed;
                            this.prevRed = savedPrevRed;
                            this.currentBlue = savedBlue;
                            this.prevBlue = savedPrevBlue;
                            this.currentGreen = savedGreen;
                            this.prevGreen = savedPrevGreen;
                        } else if (drawNormal) {
                            this.downTime = System.currentTimeMillis();
                            linePaint.setStrokeWidth(strokeWidth);
                            linePaint.setColor(brushColor);
                            linePaint.setAlpha(opacityValue * 255 / 100);
                            Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            linePaint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            this.activeX = x;
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            this.activeY = y;
                            this.prevX = x;
                            this.prevY = y;
                            this.prevPrevX = x;
                            this.prevPrevY = y;
                            this.strokePath = new Path();
                            this.strokePath.reset();
                            this.strokePath.moveTo(this.activeX, this.activeY);
                            this.pointCount = 0;
                            for (int index = 0; index < 10000; index++) {
                                this.pointXs[index] = -100;
                                this.pointYs[index] = -100;
                            }
                            int count = this.pointCount;
                            this.pointXs[count] = (short) this.activeX;
                            this.pointYs[count] = (short) this.activeY;
                            this.pointCount = count + 1;
                        }
                    }

                    this.hasMoved = false;
                    // lastLayer is updated on every down, including blocked ones. The layer-switch
                    // check therefore compares against the previous touch.
                    lastLayer = activeLayer;
                    break;
                case MotionEvent.ACTION_UP:
                    this.lastMoveTime = System.currentTimeMillis();
                    // Pan and zoom from the gesture are committed to the activity only here and
                    // when a second finger goes down.
                    canvasOffsetY = this.offsetY;
                    canvasOffsetX = this.offsetX;
                    // Zoomed out too far: reset to the initial view
                    if ((canvasScale = this.currentScale) < 0.2F) {
                        this.currentMatrix.set(imageMatrix);
                        canvasOffsetX = initialOffsetX;
                        canvasOffsetY = initialOffsetY;
                        canvasScale = 1.0F;
                        this.currentScale = 1.0F;
                    } else {
                        // Otherwise the matrix is rebuilt from the committed values, with minScale
                        // as the base factor. Example: canvasScale 2 shows the image at 0.4.
                        Matrix matrix = this.currentMatrix = new Matrix();
                        matrix.postScale(minScale * canvasScale, minScale * canvasScale);
                        this.currentMatrix.postTranslate(canvasOffsetX, canvasOffsetY);
                    }

                    // touchMode is 1 only for a one-finger touch. After a pinch it is 0 or 2, so a
                    // stroke is recorded only if it already drew (strokeMoved).
                    if (!this.blocked && (this.touchMode == 1 || this.strokeMoved)) {
                        if (colorPickerActive) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                pickColor(x, y);
                            }
                        } else if (blurEnabled) {
                            // Fill acts only on a tap shorter than 300 ms. A longer press does
                            // nothing.
                            if (System.currentTimeMillis() - this.downTime < 300L) {
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                                if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                    // opacityValue / 10 turns 0..100 into 0..10. A false result
                                    // returns at once, before touchMode is reset and the view
                                    // matrices are reapplied.
                                    if (!floodFill(x, y, activeLayer, strokeWidth, opacityValue / 10, true)) {
                                        return true;
                                    }
                                    int count = this.pointCount;
                                    if (count < 10000) {
                                        this.pointXs[count] = (short) x;
                                        this.pointYs[count] = (short) y;
                                        this.pointCount = count + 1;
                                    }
                                    this.hasMoved = true;
                                    int layer = activeLayer;
                                    if (layer == 1) {
                                        this.brushType = 16;
                                    } else if (layer == 6) {
                                        this.brushType = 17;
                                    }
                                }
                            }
                        } else if (blurActive) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            this.hasMoved = true;
                            // The closing eraser segment is drawn only for a single-finger stroke.
                            if (this.touchMode == 1) {
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                this.activeX = x;
                                this.activeY = y;
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                            }
                            // Clearing tempCanvas removes the eraser preview line.
                            tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            colorPaint.setStyle(Paint.Style.FILL);
                            colorPaint.setStrokeWidth(0.0F);
                            colorPaint.setAlpha(255);
                            colorPaint.setColor(-65536);
                        } else if (isColorVisible) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            // close() joins the lift point back to the first point, so the lasso
                            // fills as a closed shape.
                            this.erasePath.lineTo(x, y);
                            this.erasePath.close();
                            this.hasMoved = true;
                            int layer = activeLayer;
                            if (layer == 1) {
                                baseCanvas.drawPath(this.erasePath, this.lassoPaint);
                                Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                // Once the lasso is filled into the layer, the preview is cleared
                                // and its view hidden (8 is View.GONE, 0 is View.VISIBLE).
                                this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getLineLassoView(Jianbi.this).setVisibility(8);
                            } else if (layer == 6) {
                                colorCanvas.drawPath(this.erasePath, this.lassoPaint);
                                Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getColorLassoView(Jianbi.this).setVisibility(8);
                            }
                            int count = this.pointCount;
                            if (count < 10000) {
                                this.pointXs[count] = (short) x;
                                this.pointYs[count] = (short) y;
                                this.pointCount = count + 1;
                            }
                        } else if (this.lastMoveTime - this.downTime < 300L && hasPendingStroke) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            if (x >= 0 && x < mainBitmap.getWidth() && y >= 0 && y < mainBitmap.getHeight()) {
                                this.hasMoved = true;
                                int color = brushColor;
                                int blue = color & 0xff;
                                int green = (0xff00 & color) >> 8;
                                int red = (color & 0xff0000) >> 16;
                                // A negative coordinate anywhere in the chain starts a new chain
                                // at this tap. Width, opacity and color come from the current
                                // brush, so every interpolation below starts flat.
                                if (this.activeX < 0 || this.activeY < 0 || this.prevX < 0 || this.prevY < 0
                                        || this.prevPrevX < 0 || this.prevPrevY < 0) {
                                    this.activeX = x;
                                    this.activeY = y;
                                    this.prevX = x;
                                    this.prevY = y;
                                    this.prevPrevX = x;
                                    this.prevPrevY = y;
                                    this.prevRed = red;
                                    this.prevGreen = green;
                                    this.prevBlue = blue;
                                    this.currentRed = red;
                                    this.currentGreen = green;
                                    this.currentBlue = blue;
                                    this.startWidth = this.endWidth = strokeWidth;
                                    this.prevAlpha = this.currentAlpha = opacityValue;
                                }
                                // featherValue / 50 is the handle length factor. The default 10
                                // gives 0.2, so each handle is a fifth of the neighbouring chord.
                                float smoothIn = featherValue / 50.0F;
                                float smoothOut = featherValue / 50.0F;

                                // Restore the area saved before the previous tail segment was drawn
                                if (tempBitmap != null) {
                                    Rect source = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
                                    int left = patchX;
                                    int top = patchY;
                                    if (left >= 0 && top >= 0) {
                                        Rect target = new Rect(left, top, tempBitmap.getWidth() + left,
                                                tempBitmap.getHeight() + top);
                                        Paint paint = new Paint();
                                        paint.setAlpha(255);
                                        Jianbi.setBlendMode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                        paint.setXfermode(Jianbi.getBlendMode(Jianbi.this));
                                        if (activeLayer == 1) {
                                            baseCanvas.drawBitmap(tempBitmap, source, target, paint);
                                        } else {
                                            colorCanvas.drawBitmap(tempBitmap, source, target, paint);
                                        }
                                    }
                                }

                                // Equal points mean the chain has no earlier segment, so only a
                                // zero-length line in the end width is drawn.
                                if (this.prevX == this.activeX && this.prevY == this.activeY) {
                                    linePaint.setStrokeWidth(this.endWidth);
                                    // -16777216 is 0xFF000000 as an int, so subtracting it from
                                    // the packed RGB sets the alpha byte to 255. Example: red 255,
                                    // green 0, blue 0 gives 0x00FF0000 - 0x01000000 = 0xFFFF0000.
                                    // The real alpha is applied separately by setAlpha.
                                    int segmentColor = (this.prevRed << 16) + (this.prevGreen << 8) + this.prevBlue - 16777216;
                                    linePaint.setColor(segmentColor);
                                    linePaint.setAlpha(this.currentAlpha * 255 / 100);
                                    if (activeLayer == 1) {
                                        baseCanvas.drawLine(this.prevX, this.prevY, this.activeX, this.activeY, linePaint);
                                    } else {
                                        colorCanvas.drawLine(this.prevX, this.prevY, this.activeX, this.activeY, linePaint);
                                    }
                                } else {
                                    this.strokePath.reset();
                                    this.strokePath.moveTo(this.prevX, this.prevY);
                                    int fromX = this.prevX;
                                    int toX = this.activeX;
                                    // The handles follow the Catmull-Rom pattern. The first leaves
                                    // prev along (active - prevPrev) and the second reaches active
                                    // along (x - prev), both scaled by the smoothing factor.
                                    float controlX1 = fromX + (toX - this.prevPrevX) * smoothIn;
                                    int fromY = this.prevY;
                                    int toY = this.activeY;
                                    float controlY1 = fromY + (toY - this.prevPrevY) * smoothIn;
                                    this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) * smoothOut,
                                            toY - (y - fromY) * smoothOut, toX, toY);
                                    // When width (within 0.02), alpha and color are the same at
                                    // both ends, the curve is drawn in one drawPath call.
                                    // Otherwise it is drawn as pieces with blended values.
                                    if (Math.abs(this.endWidth - this.startWidth) < 0.02F && this.currentAlpha == this.prevAlpha
                                            && this.currentRed == this.prevRed && this.currentGreen == this.prevGreen
                                            && this.currentBlue == this.prevBlue) {
                                        linePaint.setStrokeWidth(this.endWidth);
                                        int segmentColor = (this.prevRed << 16) + (this.prevGreen << 8) + this.prevBlue - 16777216;
                                        linePaint.setColor(segmentColor);
                                        linePaint.setAlpha(this.currentAlpha * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawPath(this.strokePath, linePaint);
                                        } else {
                                            colorCanvas.drawPath(this.strokePath, linePaint);
                                        }
                                    } else {
                                        // Draw in short pieces, blending width, color and alpha along the curve
                                        PathMeasure measure = new PathMeasure(this.strokePath, false);
                                        float length = measure.getLength();
                                        int lengthInt = (int) length;
                                        // There is one piece per 5 px, clamped to 5..25. A color
                                        // change needs finer pieces, one per 2 px clamped to
                                        // 10..100. Example: a 60 px curve gives 12 pieces, or 30
                                        // if the color changes.
                                        int steps = lengthInt / 5;
                                        if (steps < 5) {
                                            steps = 5;
                                        } else if (steps > 25) {
                                            steps = 25;
                                        }
                                        if (this.currentRed != this.prevRed || this.currentGreen != this.prevGreen
                                                || this.currentBlue != this.prevBlue) {
                                            steps = lengthInt / 2;
                                            if (steps < 10) {
                                                steps = 10;
                                            } else if (steps > 100) {
                                                steps = 100;
                                            }
                                        }
                                        float[] tangent = new float[2];
                                        float[] start = new float[2];
                                        float[] end = new float[2];
                                        int next;
                                        for (int step = 0; step <= steps; step = next) {
                                            float stepF = step;
                                            float stepsF = steps;
                                            measure.getPosTan(length * stepF / stepsF, start, tangent);
                                            next = step + 1;
                                            measure.getPosTan(next * length / stepsF, end, tangent);
                                            linePaint.setStrokeWidth(this.startWidth + (this.endWidth - this.startWidth) * stepF / stepsF);
                                            // Integer interpolation truncates. Going from red 0 to
                                            // 255 over 10 pieces, piece 3 gets 76.
                                            int segmentRed = this.prevRed + (this.currentRed - this.prevRed) * step / steps;
                                            int segmentGreen = this.prevGreen + (this.currentGreen - this.prevGreen) * step / steps;
                                            int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                    + (this.prevBlue + (this.currentBlue - this.prevBlue) * step / steps) - 16777216;
                                            linePaint.setColor(segmentColor);
                                            linePaint.setAlpha((this.prevAlpha + (this.currentAlpha - this.prevAlpha) * step / steps) * 255 / 100);
                                            if (activeLayer == 1) {
                                                baseCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            } else {
                                                colorCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            }
                                        }
                                    }
                                }

                                // A tap on the same pixel as the last point draws only a dot. It
                                // also drops the saved patch, so the next tap restores nothing.
                                if (this.activeX == x && this.activeY == y) {
                                    tempBitmap = null;
                                    linePaint.setStrokeWidth(strokeWidth);
                                    linePaint.setColor(brushColor);
                                    linePaint.setAlpha(opacityValue * 255 / 100);
                                    if (activeLayer == 1) {
                                        baseCanvas.drawPoint(x, y, linePaint);
                                    } else {
                                        colorCanvas.drawPoint(x, y, linePaint);
                                    }
                                } else {
                                    int fromX = this.activeX;
                                    float controlX1 = fromX + (x - this.prevX) * smoothIn;
                                    int fromY = this.activeY;
                                    float controlY1 = fromY + (y - this.prevY) * smoothIn;
                                    float endX = x;
                                    float endY = y;
                                    this.strokePath.reset();
                                    this.strokePath.moveTo(this.activeX, this.activeY);
                                    this.strokePath.cubicTo(controlX1, controlY1, endX - (x - fromX) * smoothOut,
                                            endY - (y - fromY) * smoothOut, endX, endY);
                                    PathMeasure measure = new PathMeasure(this.strokePath, false);
                                    float length = measure.getLength();
                                    int lengthInt = (int) length;
                                    int steps = lengthInt / 5;
                                    if (steps < 5) {
                                        steps = 5;
                                    } else if (steps > 25) {
                                        steps = 25;
                                    }
                                    // The tail counts as a color change when the brush color
                                    // differs from the color stored for the last point.
                                    if (this.currentRed != red || (this.currentGreen != green || this.currentBlue != blue)) {
                                        steps = lengthInt / 2;
                                        if (steps < 10) {
                                            steps = 10;
                                        } else if (steps > 100) {
                                            steps = 100;
                                        }
                                    }
                                    float[] position = new float[2];
                                    float[] tangent = new float[2];
                                    // The bounds start at 10000 and 0, so the first sampled
                                    // position replaces them.
                                    float minX = 10000.0F;
                                    float maxX = 0.0F;
                                    float maxY = 0.0F;
                                    float minY = 10000.0F;
                                    for (int step = 0; step <= steps; step++) {
                                        measure.getPosTan(step * length / steps, position, tangent);
                                        if (minX > position[0]) {
                                            minX = position[0];
                                        }
                                        if (maxX < position[0]) {
                                            maxX = position[0];
                                        }
                                        if (minY > position[1]) {
                                            minY = position[1];
                                        }
                                        if (maxY < position[1]) {
                                            maxY = position[1];
                                        }
                                    }
                                    // Save the area under the tail segment so it can be redrawn on the next tap
                                    float spanX = maxX - minX;
                                    // The margin on each side is the larger of the rounded-up
                                    // brush width and a third of the span. Example: samples from x
                                    // 40 to 100 with width 3 give a margin of 20, so left is 20
                                    // and right is 120.
                                    int left = (int) (minX - Math.max(Math.ceil(strokeWidth), Math.abs(spanX) / 3.0F));
                                    float spanY = maxY - minY;
                                    int top = (int) (minY - Math.max(Math.ceil(strokeWidth), Math.abs(spanY) / 3.0F));
                                    int right = (int) (maxX + Math.max(Math.ceil(strokeWidth), Math.abs(spanX) / 3.0F));
                                    int bottom = (int) (maxY + Math.max(Math.ceil(strokeWidth), Math.abs(spanY) / 3.0F));
                                    if (left < 0) {
                                        left = 0;
                                    }
                                    if (top < 0) {
                                        top = 0;
                                    }
                                    // Right and bottom are clamped to the last pixel index. Width
                                    // and height are kept at least 1 because Bitmap.createBitmap
                                    // rejects zero or negative sizes.
                                    int clampedRight = right >= mainBitmap.getWidth() ? mainBitmap.getWidth() - 1 : right;
                                    int clampedBottom = bottom >= mainBitmap.getHeight() ? mainBitmap.getHeight() - 1 : bottom;
                                    int width = clampedRight - left;
                                    int height = clampedBottom - top;
                                    if (width < 1) {
                                        width = 1;
                                    }
                                    if (height < 1) {
                                        height = 1;
                                    }
                                    // patchX and patchY are the paste origin used when tempBitmap
                                    // is restored on the next tap, so they are set with it.
                                    patchX = left;
                                    patchY = top;
                                    if (activeLayer == 1) {
                                        // copy() makes a separate mutable ARGB_8888 bitmap. The
                                        // saved pixels therefore stay unchanged while the tail is
                                        // drawn over the layer.
                                        tempBitmap = Bitmap.createBitmap(mainBitmap, left, top, width, height)
                                                .copy(Bitmap.Config.ARGB_8888, true);
                                    } else {
                                        tempBitmap = Bitmap.createBitmap(auxBitmap, left, top, width, height)
                                                .copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    // The tail blends from the last point's stored width, alpha
                                    // and color to the brush's present settings.
                                    if (Math.abs(strokeWidth - this.endWidth) < 0.02F && opacityValue == this.currentAlpha
                                            && red == this.currentRed && green == this.currentGreen && blue == this.currentBlue) {
                                        linePaint.setStrokeWidth(strokeWidth);
                                        linePaint.setColor(brushColor);
                                        linePaint.setAlpha(opacityValue * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawPath(this.strokePath, linePaint);
                                        } else {
                                            colorCanvas.drawPath(this.strokePath, linePaint);
                                        }
                                    } else {
                                        int next;
                                        // Unlike the redrawn segment above, this loop stops before
                                        // steps, so the last piece ends exactly at the path end.
                                        for (int step = 0; step < steps; step = next) {
                                            float[] start = new float[2];
                                            float[] end = new float[2];
                                            float stepF = step;
                                            float stepsF = steps;
                                            measure.getPosTan(length * stepF / stepsF, start, tangent);
                                            next = step + 1;
                                            measure.getPosTan(next * length / stepsF, end, tangent);
                                            linePaint.setStrokeWidth(this.endWidth + (strokeWidth - this.endWidth) * stepF / stepsF);
                                            int segmentRed = this.currentRed + (red - this.currentRed) * step / steps;
                                            int segmentGreen = this.currentGreen + (green - this.currentGreen) * step / steps;
                                            int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                    + (this.currentBlue + (blue - this.currentBlue) * step / steps) - 16777216;
                                            linePaint.setColor(segmentColor);
                                            linePaint.setAlpha((this.currentAlpha + (opacityValue - this.currentAlpha) * step / steps) * 255 / 100);
                                            if (activeLayer == 1) {
                                                baseCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            } else {
                                                colorCanvas.drawLine(start[0], start[1], end[0], end[1], linePaint);
                                            }
                                        }
                                    }
                                }

                                // Mark the last three tapped points
                                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                // Each dot's radius is the width at that point, capped at
                                // maxDotRadius.
                                tempCanvas.drawCircle(this.prevX, this.prevY, Math.min(this.startWidth, maxDotRadius), colorPaint);
                                tempCanvas.drawCircle(this.activeX, this.activeY, Math.min(this.endWidth, maxDotRadius), colorPaint);
                                tempCanvas.drawCircle(x, y, Math.min(strokeWidth, maxDotRadius), colorPaint);
                                // The chain shifts one place: prevPrev takes prev, prev takes
                                // active, and active takes the new point. Width, alpha and each
                                // color channel shift the same way.
                                this.prevPrevX = this.prevX;
                                this.prevPrevY = this.prevY;
                                this.prevX = this.activeX;
                                this.prevY = this.activeY;
                                this.activeX = x;
                                this.activeY = y;
                                this.startWidth = this.endWidth;
                                this.endWidth = strokeWidth;
                                this.prevAlpha = this.currentAlpha;
                                this.currentAlpha = opacityValue;
                                this.prevRed = this.currentRed;
                                this.currentRed = red;
                                this.prevGreen = this.currentGreen;
                                this.currentGreen = green;
                                this.prevBlue = this.currentBlue;
                                this.currentBlue = blue;
                                // ACTION_DOWN in tap mode reloads the listener's chain from these
                                // fields. They must match the listener's state after every tap, or
                                // the next tap continues from stale points.
                                savedPrevPrevX = this.prevPrevX;
                                savedPrevPrevY = this.prevPrevY;
                                savedPrevX = this.prevX;
                                savedPrevY = this.prevY;
                                savedX = x;
                                savedY = y;
                                savedEndWidth = this.endWidth;
                                savedStartWidth = this.startWidth;
                                savedAlpha = this.currentAlpha;
                                savedPrevAlpha = this.prevAlpha;
                                savedRed = red;
                                savedPrevRed = this.prevRed;
                                savedGreen = green;
                                savedPrevGreen = this.prevGreen;
                                savedBlue = blue;
                                savedPrevBlue = this.prevBlue;
                                int layer = activeLayer;
                                if (layer == 1) {
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else if (layer == 6) {
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                            }
                        } else if (drawNormal) {
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            this.hasMoved = true;
                            if (this.touchMode == 1) {
                                int fromX = this.prevX;
                                int toX = this.activeX;
                                // The lift is the last point, so the final curve ends at active
                                // and a straight line reaches the lift point.
                                float controlX1 = fromX + (toX - this.prevPrevX) / 8.0F;
                                int fromY = this.prevY;
                                int toY = this.activeY;
                                float controlY1 = (toY - this.prevPrevY) / 8.0F + fromY;
                                this.strokePath.reset();
                                this.strokePath.moveTo(this.prevX, this.prevY);
                                this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) / 8.0F,
                                        toY - (y - fromY) / 8.0F, this.activeX, this.activeY);
                                float endX = x;
                                float endY = y;
                                this.strokePath.lineTo(endX, endY);
                                if (activeLayer == 1) {
                                    // A touch that never moved draws a single dot with drawPoint
                                    // instead of a path.
                                    if (x == this.activeX && x == this.prevX && y == this.activeY && y == this.prevY) {
                                        baseCanvas.drawPoint(endX, endY, linePaint);
                                    } else {
                                        baseCanvas.drawPath(this.strokePath, linePaint);
                                    }
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    if (x == this.activeX && x == this.prevX && y == this.activeY && y == this.prevY) {
                                        colorCanvas.drawPoint(endX, endY, linePaint);
                                    } else {
                                        colorCanvas.drawPath(this.strokePath, linePaint);
                                    }
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                            }
                        }

                        // The type code depends on layer and tool. Line layer (1): 1 eraser, 18
                        // lasso, 0 tap, 5 freehand. Color layer (6): 8, 19, 6, 7. Fill types 16
                        // and 17 are set by the fill tap and kept.
                        if (this.hasMoved) {
                            brushMode++;
                            int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                            int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                            byte type = this.brushType;
                            if (type != 16 && type != 17) {
                                int layer = activeLayer;
                                if (layer == 1) {
                                    if (blurActive) {
                                        this.brushType = 1;
                                    } else if (isColorVisible) {
                                        this.brushType = 18;
                                    } else if (hasPendingStroke) {
                                        this.brushType = 0;
                                    } else if (drawNormal) {
                                        this.brushType = 5;
                                    }
                                } else if (layer == 6) {
                                    if (blurActive) {
                                        this.brushType = 8;
                                    } else if (isColorVisible) {
                                        this.brushType = 19;
                                    } else if (hasPendingStroke) {
                                        this.brushType = 6;
                                    } else if (drawNormal) {
                                        this.brushType = 7;
                                    }
                                }
                            }
                            byte finishedType = this.brushType;
                            // Tap types 0 and 6 keep tempBitmap and the dot preview, because the
                            // next tap continues the same chain. Every other type finishes here.
                            if (finishedType != 0 && finishedType != 6) {
                                tempBitmap = null;
                                tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Jianbi.getPreviewView(Jianbi.this).setImageBitmap(bitmap);
                                onStrokeFinished();
                            }
                            // strokeStartTime now holds the stroke's duration in ms, stored as an
                            // int in point records.
                            this.strokeStartTime = System.currentTimeMillis() - this.strokeStartTime;
                            byte recordType = this.brushType;
                            StrokeRecord record;
                            // Tap records hold only the end point. Tools with a point list copy
                            // just the first pointCount entries, so the -100 filler is never
                            // stored.
                            if (recordType != 1 && recordType != 5 && recordType != 7 && recordType != 8 && recordType != 16
                                    && recordType != 17 && recordType != 18 && recordType != 19) {
                                record = new StrokeRecord(recordType, (short) x, (short) y, (byte) opacityValue,
                                        strokeWidth, brushColor, (byte) featherValue, null, null);
                            } else {
                                int count = this.pointCount;
                                short[] xs = new short[count];
                                short[] ys = new short[count];
                                for (int index = 0; index < this.pointCount; index++) {
                                    xs[index] = this.pointXs[index];
                                    ys[index] = this.pointYs[index];
                                }
                                byte pointsType = this.brushType;
                                if (pointsType != 16 && pointsType != 17) {
                                    record = new StrokeRecord(pointsType, (short) x, (short) y, (byte) opacityValue,
                                            strokeWidth, brushColor, (byte) featherValue, xs, ys, (int) this.strokeStartTime);
                                } else {
                                    // Fill records store opacity / 10, the same value passed to
                                    // floodFill.
                                    record = new StrokeRecord(this.brushType, (short) x, (short) y,
                                            (byte) (opacityValue / 10), strokeWidth, brushColor,
                                            (byte) featherValue, xs, ys, (int) this.strokeStartTime);
                                }
                            }
                            undoStack.add(record);
                            strokeHistory.add(record);
                            // A new stroke empties the redo list.
                            redoStrokes.clear();
                            updateUndoRedoState();
                            // At 100 entries undoBatch always runs. Above 50 entries it also runs
                            // during the scan once the fill records seen so far hold more than 30
                            // points in total.
                            if (undoStack.size() >= 100) {
                                undoBatch();
                            } else if (undoStack.size() > 50) {
                                int fillPoints = 0;
                                for (int index = 0; index < undoStack.size(); index++) {
                                    if ((undoStack.get(index).type == 16 || undoStack.get(index).type == 17)
                                            && undoStack.get(index).pointsX != null) {
                                        fillPoints += undoStack.get(index).pointsX.length;
                                    }
                                    if (fillPoints > 30) {
                                        undoBatch();
                                    }
                                }
                            }
                        }
                        this.touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a single-finger touch draws or drags. After a finger lift touchMode is
                    // 0, and further movement is ignored.
                    if (this.touchMode == 1) {
                        this.lastMoveTime = System.currentTimeMillis();
                        // With the fill tool on, moving does nothing, because fill acts on
                        // ACTION_UP.
                        if (!blurEnabled) {
                            if (!blurActive && !drawNormal && !isColorVisible || this.blocked) {
                                // No drawing tool applies: drag the canvas
                                float dx = event.getX() - this.downPoint.x;
                                float dy = event.getY() - this.downPoint.y;
                                this.currentMatrix.set(this.startMatrix);
                                this.currentMatrix.postTranslate(dx, dy);
                                // The drag is kept in offsetX and offsetY until ACTION_UP commits
                                // it.
                                this.offsetX = canvasOffsetX + dx;
                                this.offsetY = canvasOffsetY + dy;
                            } else if (blurActive && !colorPickerActive) {
                                // For the first 100 ms after down nothing is drawn. The early
                                // return also skips the matrix update.
                                if (this.lastMoveTime - this.downTime < 100L) {
                                    return true;
                                }
                                this.hasMoved = true;
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawLine(this.activeX, this.activeY, x, y, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                // The erased path is also traced on tempCanvas with colorPaint, so
                                // the stroke stays visible while it clears.
                                tempCanvas.drawLine(this.activeX, this.activeY, x, y, colorPaint);
                                this.activeX = x;
                                this.activeY = y;
                                Jianbi.getPreviewView(Jianbi.this).setImageBitmap(bitmap);
                                Jianbi.getPreviewView(Jianbi.this).setVisibility(0);
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                                this.strokeMoved = true;
                            } else if (isColorVisible && !colorPickerActive) {
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                                // Moves of 4 px or less on both axes are ignored, which spaces out
                                // the lasso points.
                                if (Math.abs(this.downX - x) > 4.0F || Math.abs(this.downY - y) > 4.0F) {
                                    int lastX = this.downX;
                                    int lastY = this.downY;
                                    // quadTo through the last point to the midpoint smooths the
                                    // outline. The halves are integer divisions and truncate.
                                    this.erasePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                                    this.downX = x;
                                    this.downY = y;
                                    this.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    this.drawCanvas.drawPath(this.erasePath, this.lassoPaint);
                                    int layer = activeLayer;
                                    if (layer == 1) {
                                        Jianbi.getLineLassoView(Jianbi.this).setImageBitmap(overlayBitmap);
                                        Jianbi.getLineLassoView(Jianbi.this).setVisibility(0);
                                    } else if (layer == 6) {
                                        Jianbi.getColorLassoView(Jianbi.this).setImageBitmap(overlayBitmap);
                                        Jianbi.getColorLassoView(Jianbi.this).setVisibility(0);
                                    }
                                    int count = this.pointCount;
                                    if (count < 10000) {
                                        this.pointXs[count] = (short) this.downX;
                                        this.pointYs[count] = (short) this.downY;
                                        this.pointCount = count + 1;
                                    }
                                    this.strokeMoved = true;
                                }
                            } else if (drawNormal && !colorPickerActive) {
                                if (this.lastMoveTime - this.downTime < 100L) {
                                    return true;
                                }
                                this.hasMoved = true;
                                int x = (int) ((event.getX() - canvasOffsetX) / canvasScale / bitmapDensity);
                                int y = (int) ((event.getY() - canvasOffsetY) / canvasScale / bitmapDensity);
                                int fromX = this.prevX;
                                int toX = this.activeX;
                                // This uses the same curve form as the tap chain but with a fixed
                                // factor of 1/8. The segment from prev to active is drawn now that
                                // x shapes its end. The piece to x is drawn on the next move or on
                                // ACTION_UP.
                                float controlX1 = fromX + (toX - this.prevPrevX) / 8.0F;
                                int fromY = this.prevY;
                                int toY = this.activeY;
                                float controlY1 = fromY + (toY - this.prevPrevY) / 8.0F;
                                this.strokePath.reset();
                                this.strokePath.moveTo(this.prevX, this.prevY);
                                this.strokePath.cubicTo(controlX1, controlY1, toX - (x - fromX) / 8.0F,
                                        toY - (y - fromY) / 8.0F, this.activeX, this.activeY);
                                if (activeLayer == 1) {
                                    baseCanvas.drawPath(this.strokePath, linePaint);
                                    Jianbi.getLineLayerView(Jianbi.this).setImageBitmap(mainBitmap);
                                    Jianbi.getLineLayerView(Jianbi.this).setVisibility(0);
                                } else {
                                    colorCanvas.drawPath(this.strokePath, linePaint);
                                    Jianbi.getColorLayerView(Jianbi.this).setImageBitmap(auxBitmap);
                                    Jianbi.getColorLayerView(Jianbi.this).setVisibility(0);
                                }
                                this.prevPrevX = this.prevX;
                                this.prevPrevY = this.prevY;
                                this.prevX = this.activeX;
                                this.prevY = this.activeY;
                                this.activeX = x;
                                this.activeY = y;
                                int count = this.pointCount;
                                if (count < 10000) {
                                    this.pointXs[count] = (short) x;
                                    this.pointYs[count] = (short) y;
                                    this.pointCount = count + 1;
                                }
                                this.strokeMoved = true;
                            }
                        }
                    } else if (this.touchMode == 2) {
                        // Pinch: scale around the start center and follow the moving center
                        float distance = pointerDistance(event);
                        // The view updates only while the fingers stay more than 10 px apart.
                        // Scale is relative to the distance when the second finger went down.
                        if (distance > 10.0F) {
                            float scale = distance / this.startDistance;
                            this.currentScale = canvasScale * scale;
                            this.currentMatrix.set(this.startMatrix);
                            this.currentMatrix.postScale(scale, scale, this.pinchCenter.x, this.pinchCenter.y);
                            float centerX = this.pinchCenter.x;
                            // This keeps the pinch center fixed on screen. Example: center 300,
                            // offset 100, scale 2 gives offset 300 - 200 * 2 = -100.
                            this.offsetX = centerX - (centerX - canvasOffsetX) * scale;
                            float centerY = this.pinchCenter.y;
                            this.offsetY = centerY - (centerY - canvasOffsetY) * scale;
                            PointF midpoint = pointerMidpoint(event);
                            float dx = midpoint.x - this.pinchCenter.x;
                            float dy = midpoint.y - this.pinchCenter.y;
                            this.currentMatrix.postTranslate(dx, dy);
                            this.offsetX += dx;
                            this.offsetY += dy;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // If the second finger lands within 10 px of the first, the gesture is
                    // cancelled. Otherwise a pinch starts, and pending pan and zoom are committed
                    // first so scaling builds on them.
                    if ((this.startDistance = pointerDistance(event)) > 10.0F) {
                        this.touchMode = 2;
                        this.pinchCenter = pointerMidpoint(event);
                        canvasOffsetY = this.offsetY;
                        canvasOffsetX = this.offsetX;
                        canvasScale = this.currentScale;
                        this.startMatrix.set(Jianbi.getBaseView(Jianbi.this).getImageMatrix());
                    } else {
                        this.touchMode = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger stops all movement until the next ACTION_DOWN.
                    this.touchMode = 0;
                    break;
                default:
                    break;
            }

            // All six layer views share one matrix so they stay aligned with each other.
            Jianbi.getBaseView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getLineLayerView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getLineLassoView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getPreviewView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getColorLayerView(Jianbi.this).setImageMatrix(this.currentMatrix);
            Jianbi.getColorLassoView(Jianbi.this).setImageMatrix(this.currentMatrix);
            return true;
        }
    }
}
