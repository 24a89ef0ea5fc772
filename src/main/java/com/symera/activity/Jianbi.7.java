package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.symera.App;
import com.symera.R;

import lib.paint.ui.BaseActivity;
import lib.paint.data.StrokeRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {
    @BindView(R.id.seekbar_cuxi_module)
    public LinearLayout seekbarCuxiModule;
    @BindView(R.id.seekbar_nongdu_module)
    public LinearLayout seekbarNongduModule;
    @BindView(R.id.seekbar_wanqu_module)
    public LinearLayout seekbarWanquModule;
    public ImageButton btnUndo;
    public ImageButton cancelButton;
    public ImageButton anchorButton;
    public ImageButton penButton;
    public ImageButton lassoButton;
    public ImageButton blurButton;
    public ImageButton btnRedo;
    public ImageButton btnPickColor;
    public ImageButton btnTool8;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar featherSeekBar;
    public ImageView mainImageView;
    public ImageView canvasView;
    public ImageView baseImageView;
    public ImageView overlayImageView;
    public ImageView cursorView;
    public ImageView imgLayer3;
    public ImageView previewImageView;
    public ImageView thumbImageView;
    public LinearLayout toolPanel;
    public PorterDuffXfermode srcXfermode;
    public TextView statusText;
    public int brushSize2 = 9;
    public int opacityValue = 100;
    public boolean blurActive = false;
    public int brushColor = Color.BLACK;
    public int brushMode = 0;
    public int pendingWidth;
    public int pendingHeight;
    public int canvasIndex;
    public int layerIndex;
    public int lastBlendMode;
    public int maxStates;
    public int brushStyle;
    public int eraserSize;
    public int lastX;
    public int lastY;
    public int pickedColor;
    public int selectionLeft;
    public int selectionTop;
    public int selectionRight;
    public int selectionBottom;
    public int touchStartX;
    public int touchStartY;
    public int touchEndX;
    public int touchEndY;
    public int touchCount;
    public float lastGestureValue;
    public float gestureStartValue;
    public d.a.a.a.b.b_2 brush;
    public static boolean hasEdits;
    /**
     * Bitmaps and stroke lists are static, so they are shared by every instance. resetCanvasState
     * replaces the lists but not mainBitmap.
     */
    public static Bitmap mainBitmap;
    public static Bitmap auxBitmap;
    public static ArrayList<StrokeRecord> undoStack = new ArrayList<StrokeRecord>();
    public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<StrokeRecord>();
    public static int drawingDurationMs = 0;
    public static int savedActionCount = 0;
    public static ArrayList<StrokeRecord> strokeHistory = new ArrayList<StrokeRecord>();
    public long lastSaveTime = 0;
    public int canvasHeight2;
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
    public int activeLayer = 1;
    public int colorLayerDensity = 1;
    public int blurMode = 1;
    public float baseScale = 0.2f;
    public float canvasScale = 1.0f;
    public float canvasOffsetX;
    public float canvasOffsetY;
    public float initialOffsetX;
    public float initialOffsetY;
    public float initialScale;
    public float releaseY;
    public float brushScale;
    public Matrix imageMatrix = new Matrix();
    public Paint linePaint = null;
    public Paint colorPaint = null;
    public Paint overlayPaint = null;
    public float maxDotRadius = 10.0f;
    public int featherValue = 10;
    public float strokeWidth = 1.0f;
    public String dataDir = "";
    public String dataDir2 = "";
    public boolean drawMode = false;
    public boolean hasPendingStroke = false;
    public boolean drawNormal = true;
    public boolean isColorVisible = false;
    public boolean isOverlayVisible = true;
    public boolean isColorLayerVisible = true;
    public boolean historyDirty = false;
    public boolean idleTriggered = false;
    public long lastActionTime = 0;

    public void ssc(View view) {
        highlightShangseTab();
        // Before moving to layer 6, a pending stroke whose newest undo entry has action 0 is
        // committed through wcxt. If layer 6 is already fully active, nothing is committed.
        if ((activeLayer != 6 || blurMode != 6) && hasPendingStroke && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).action == 0) {
            wcxt(null);
        }
        // The toast appears only on a real layer change, not when ssc is called again on layer 6.
        if (activeLayer != 6) {
            App.getInstance().showTimedToast(this, "切换到上色层", 1000);
        }
        activeLayer = 6;
        blurMode = 6;
        refreshLayerVisibility();
    }

    public void sscshow(View view) {
        isColorLayerVisible = !isColorLayerVisible;
        refreshLayerVisibility();
    }

    public void exitEditor() {
        disableEraser();
        disableBlur();
        finish();
    }

    public void toolbox(View view) {
        // The toolbox opens only after hasEdits is set. Otherwise the tap does nothing.
        if (hasEdits) {
            String[] items = new String[]{"提交", "回放", "作品信息", "教程", "保存到相册", "浓淡调整"};
            new AlertDialog.Builder(this).setTitle("工具箱").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == 0) {
                        confirmSubmitDialog();
                    } else if (which == 1) {
                        openPlayback();
                    } else if (which == 2) {
                        File file = new File(dataDir + "start");
                        // A missing "start" file gives 0, which is shown as the unknown-date text
                        // instead of 1970.
                        long created = file.exists() ? file.lastModified() : 0;
                        String createdText;
                        if (created > 0) {
                            Date date = new Date(created);
                            createdText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
                        } else {
                            createdText = "未知";
                        }
                        // Integer division drops the leftover seconds. For example, 2,700,000 ms
                        // gives "45分钟" and 5,400,000 ms gives "1小时30分钟".
                        String durationText = drawingDurationMs < 3600000 ? drawingDurationMs / 60000 + "分钟" : drawingDurationMs / 3600000 + "小时" + drawingDurationMs % 3600000 / 60000 + "分钟";
                        // The total is the number of files under action/ (a negative count is
                        // clamped to 0) plus the entries currently in strokeHistory.
                        Jianbi.savedActionCount = App.getInstance().countFiles(new File(dataDir + "action/"));
                        if (Jianbi.savedActionCount < 0) {
                            Jianbi.savedActionCount = 0;
                        }
                        if (strokeHistory != null) {
                            Jianbi.savedActionCount += strokeHistory.size();
                        }
                        new AlertDialog.Builder(Jianbi.this).setTitle("作品信息").setIcon(R.drawable.logosmall).setMessage("创建时间:" + createdText + "\r\n尺寸:" + Jianbi.mainBitmap.getWidth() + "×" + Jianbi.mainBitmap.getHeight() + "(宽×高)" + "\r\n总笔数:" + Jianbi.savedActionCount + "\r\n作画持续时长:" + durationText).setPositiveButton("ok", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (which == 3) {
                        saveLayers();
                    } else if (which == 4) {
                        confirmSaveDialog();
                    } else if (which == 5) {
                        showAdjustDialog();
                    } else if (which == 6) {
                        Bitmap bitmap = Jianbi.mainBitmap;
                        Jianbi.mainBitmap = Jianbi.auxBitmap;
                        Jianbi.auxBitmap = bitmap;
                        baseCanvas = new Canvas(Jianbi.mainBitmap);
                        colorCanvas = new Canvas(Jianbi.auxBitmap);
                        if (isOverlayVisible) {
                            Jianbi.getImgLineLayer(Jianbi.this).setImageBitmap(Jianbi.mainBitmap);
                            Jianbi.getImgLineLayer(Jianbi.this).setVisibility(View.VISIBLE);
                        }
                        if (isColorLayerVisible) {
                            Jianbi.getImgColorCanvas(Jianbi.this).setImageBitmap(Jianbi.auxBitmap);
                            Jianbi.getImgColorCanvas(Jianbi.this).setVisibility(View.VISIBLE);
                        }
                        addStroke((byte)13);
                        App.getInstance().showToast(Jianbi.this, "对调线稿层与上色层");
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).show();
        }
    }

    public void tumomode(View view) {
        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton.setImageResource(R.drawable.gx_pen2);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        btnRedo.setImageResource(R.drawable.gx_xiangpi);
        btnPickColor.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        flushPendingStroke();
        disableEraser();
        disableBlur();
        cancelColorPick();
        clearSelectionFlag();
        drawNormal = true;
        // The flag is cleared right after, so the pending state never carries into the new tool.
        if (hasPendingStroke) {
            addStroke((byte)2);
        }
        hasPendingStroke = false;
        isColorVisible = false;
    }

    public void setBrushColor(int red, int green, int blue, int alpha, float size) {
        // The int -16777216 equals 0xFF000000, so the color is always fully opaque and the alpha
        // argument never reaches it. For example, 255,0,0 gives 0xFFFF0000.
        this.brushColor = (red << 16) - 16777216 + (green << 8) + blue;
        ((GradientDrawable)btnTool8.getBackground()).setColor(this.brushColor);
        Color.RGBToHSV(red, green, blue, new float[3]);
        // Alpha only moves the opacity slider, scaled by integer division: 128 gives 128*100/255 =
        // 50. Values of 0 or less, or a hidden slider, leave it unchanged.
        if (alpha > 0 && opacitySeekBar.getVisibility() == View.VISIBLE) {
            int progress = alpha * 100 / 255;
            opacitySeekBar.setProgress(progress);
        }
        if (size > 0.0f) {
            float maxR = this.maxDotRadius;
            // This is the inverse of the width formula in resetCanvasState, rounded to a slider
            // step. With maxR = 10, size 2.5 gives 9, size 5 gives 12, and size 30 gives 21. A
            // size of 0 or less leaves the slider as it is.
            this.brushSize2 = size <= maxR / 4.0f ? Math.round(size * 40.0f / maxR - 1.0f) : (size <= maxR ? Math.round((size * 40.0f / maxR - 10.0f) / 3.0f + 9.0f) : Math.round(size / maxR + 18.0f));
            sizeSeekBar.setProgress(this.brushSize2);
        }
    }

    public void undo(View view) {
        if (undoStack == null || undoStack.size() <= 0) {
            return;
        }
        // idleTriggered stays set during the replay and lastActionTime is now. So RefreshThread
        // posts message 16 only if the replay takes more than 3000 ms.
        lastActionTime = System.currentTimeMillis();
        idleTriggered = true;
        // The snapshot must run before the last record moves to redoStrokes and the canvas is
        // redrawn.
        snapshotState();
        redoStrokes.add(undoStack.get(undoStack.size() - 1));
        undoStack.remove(undoStack.size() - 1);
        // The loop below overwrites blurMode with 1 or 6 for each recognised action. After the
        // loop it reflects the layer group of the last matching stroke, or colorLayerDensity if
        // none matched.
        blurMode = colorLayerDensity;
        // Replay the remaining strokes and track which layer the last one drew on
        for (StrokeRecord stroke : undoStack) {
            drawCommand(stroke.action, stroke.startX, stroke.startY, stroke.style, stroke.width, stroke.color, stroke.layer, stroke.pointsX, stroke.pointsY);
            if (stroke.action == 0 || stroke.action == 1 || stroke.action == 3 || stroke.action == 4 || stroke.action == 5 || stroke.action == 9 || stroke.action == 0x10 || stroke.action == 0x12) {
                blurMode = 1;
                continue;
            }
            if (stroke.action == 6 || stroke.action == 8 || stroke.action == 7 || stroke.action == 0xb || stroke.action == 0xc || stroke.action == 0xa || stroke.action == 0x11 || stroke.action == 0x13) {
                blurMode = 6;
            }
        }
        // The newest strokeHistory entry is dropped together with the undo entry.
        strokeHistory.remove(strokeHistory.size() - 1);
        refreshLayerVisibility();
        updateUndoRedoState();
        canvasView.setImageBitmap(bitmap);
        canvasView.setVisibility(View.VISIBLE);
        // Clearing the flag cancels any pending idle message that has not yet fired.
        idleTriggered = false;
    }

    public void flushPendingStroke() {
        if (hasPendingStroke) {
            this.addStroke((byte)2);
        }
    }

    public void resetCanvasState() {
        // Order matters here. Paints are built first, loadLayers must fill mainBitmap before
        // maxDotRadius reads it, and fitImageToView needs mainBitmap too.
        resetPendingState();
        resetLayerState();
        activeLayer = 1;
        colorLayerDensity = 1;
        tempBitmap = null;
        bitmap = null;
        auxBitmap = null;
        maskBitmap = null;
        baseSourceBitmap = null;
        auxBackupBitmap = null;
        baseScale = 0.2f;
        canvasScale = 1.0f;
        brushSize2 = 9;
        opacityValue = 100;
        blurActive = false;
        hasPendingStroke = false;
        drawNormal = true;
        maxDotRadius = 10.0f;
        featherValue = 10;
        strokeWidth = 1.0f;
        brushMode = 0;
        isColorLayerVisible = true;
        isOverlayVisible = true;
        historyDirty = false;
        // These are fresh lists, so records from a previous work never appear in undo or redo.
        undoStack = new ArrayList<StrokeRecord>();
        redoStrokes = new ArrayList<StrokeRecord>();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(-16777216);
        linePaint.setStyle(Paint.Style.STROKE);
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setDither(true);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);
        overlayPaint.setColor(-16777216);
        overlayPaint.setStyle(Paint.Style.STROKE);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setDither(true);
        colorPaint.setColor(-65536);
        colorPaint.setStrokeCap(Paint.Cap.ROUND);
        colorPaint.setStrokeJoin(Paint.Join.ROUND);
        colorPaint.setXfermode(srcXfermode);
        colorPaint.setAlpha(255);
        colorPaint.setStrokeWidth(0.0f);
        colorPaint.setStyle(Paint.Style.FILL);
        if (drawNormal) {
            penButton.setImageResource(R.drawable.gx_pen2);
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
            btnUndo.setVisibility(View.GONE);
        } else {
            penButton.setImageResource(R.drawable.gx_pen);
        }
        if (hasPendingStroke) {
            anchorButton.setImageResource(R.drawable.gx_maodian2);
        } else {
            anchorButton.setImageResource(R.drawable.gx_maodian);
        }
        String storagePath = App.getStoragePath();
        App.getInstance();
        // Both paths end in "/" so that file names such as "start" or "action/" can be appended
        // directly. dataDir2 is relative to the storage root.
        dataDir = storagePath + "/jianbi/" + App.workId + "/";
        App.getInstance();
        dataDir2 = "/jianbi/" + App.workId + "/";
        loadLayers();
        refreshLayerVisibility();
        strokeHistory = new ArrayList<StrokeRecord>();
        // maxDotRadius is one hundredth of the longer side, with a minimum of 1. A 2000×1500
        // bitmap gives 20, and 80×60 gives 0.8, raised to 1.
        maxDotRadius = Math.max(mainBitmap.getWidth() / 100.0f, mainBitmap.getHeight() / 100.0f);
        if (maxDotRadius < 1.0f) {
            maxDotRadius = 1.0f;
        }
        // The width is piecewise in sizeStep: linear up to 10, three times steeper up to 20, then
        // whole radii beyond that. With radius 20, step 10 gives 5 px, step 20 gives 20 px and
        // step 25 gives 120 px.
        int sizeStep = brushSize2 + 1;
        if (sizeStep <= 10) {
            strokeWidth = sizeStep * maxDotRadius / 40.0f;
        } else if (sizeStep <= 20) {
            strokeWidth = ((sizeStep - 10) * 3 + 10) * maxDotRadius / 40.0f;
        } else {
            float radius = maxDotRadius;
            strokeWidth = radius + (sizeStep - 20) * radius;
        }
        sizeSeekBar.setProgress(brushSize2);
        opacitySeekBar.setProgress(100);
        featherSeekBar.setProgress(10);
        fitImageToView();
        mainImageView.setOnTouchListener(new CanvasTouchListener());
        // Applies the selected layer's tab, blurMode and visibility once the layers are loaded.
        int layer = activeLayer;
        if (layer == 1) {
            xgc(null);
        } else if (layer == 6) {
            ssc(null);
        }
    }

    public void wcxt(View view) {
        // With no pending stroke, eraser and blur stay as they are.
        if (!hasPendingStroke) {
            return;
        }
        disableEraser();
        disableBlur();
        addStroke((byte)2);
    }

    public void xgc(View view) {
        highlightXiangaoTab();
        // This mirrors ssc: a pending stroke whose newest undo entry has action 6 is committed
        // before switching to layer 1.
        if ((activeLayer != 1 || blurMode != 1) && hasPendingStroke && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).action == 6) {
            wcxt(null);
        }
        if (activeLayer != 1) {
            App.getInstance().showTimedToast(this, "切换到线稿层", 1000);
        }
        activeLayer = 1;
        blurMode = 1;
        refreshLayerVisibility();
    }

    public void xgcshow(View view) {
        isOverlayVisible = !isOverlayVisible;
        refreshLayerVisibility();
    }

    public void xiangpica(View view) {
        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        btnRedo.setImageResource(R.drawable.gx_xiangpi2);
        btnPickColor.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.GONE);
        seekbarWanquModule.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        flushPendingStroke();
        switchToPenIcon();
        clearSelectionFlag();
        disableBlur();
        cancelColorPick();
        // Tapping again turns blurActive off. Turning it on first commits any pending stroke.
        if (blurActive) {
            blurActive = false;
            btnRedo.setImageResource(R.drawable.gx_xiangpi);
        } else {
            if (hasPendingStroke) {
                addStroke((byte)2);
            }
            disableBlur();
            blurActive = true;
            btnRedo.setImageResource(R.drawable.gx_xiangpi2);
        }
    }

    public void clearSelectionFlag() {
        if (isColorVisible) {
            isColorVisible = false;
        }
    }

    public final void fitImageToView() {
        Matrix matrix = new Matrix();
        int width = mainBitmap.getWidth();
        int height = mainBitmap.getHeight();
        int viewWidth = canvasWidth;
        // Aspect ratios are compared scaled by 100. The image side uses integer division, so
        // 1000×3000 gives 33 rather than 33.33.
        double imageRatio = width * 100 / height;
        double viewRatio = viewWidth * 100.0 / canvasHeight2;
        // The image fits the limiting side and is centered on the other. Example: a 1080×1920 view
        // (ratio 56.25) and a 2000×1500 image (ratio 133) give scale 0.54, height 810 and a
        // vertical offset of 555.
        if (imageRatio >= viewRatio) {
            baseScale = (float)viewWidth / width;
            brushScale = height * baseScale;
            canvasOffsetX = 0.0f;
            canvasOffsetY = (canvasHeight2 - brushScale) / 2.0f;
        } else {
            baseScale = (float)canvasHeight2 / height;
            releaseY = width * baseScale;
            canvasOffsetX = (viewWidth - releaseY) / 2.0f;
            canvasOffsetY = 0.0f;
        }
        // Scaling comes before translation, so the offsets are in view pixels and are not scaled.
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(canvasOffsetX, canvasOffsetY);
        // Every layer view gets the same matrix so that the layers stay pixel-aligned.
        mainImageView.setImageMatrix(matrix);
        baseImageView.setImageMatrix(matrix);
        imgLayer3.setImageMatrix(matrix);
        canvasView.setImageMatrix(matrix);
        overlayImageView.setImageMatrix(matrix);
        cursorView.setImageMatrix(matrix);
        imageMatrix.set(matrix);
        // The fitted state is stored as the baseline, and canvasScale 1 means "as fitted".
        initialScale = baseScale;
        initialOffsetX = canvasOffsetX;
        initialOffsetY = canvasOffsetY;
        canvasScale = 1.0f;
    }

    public final class CanvasTouchListener
    implements View.OnTouchListener {
        public int mode = 0;
        public float oldDistance;
        public PointF midPoint;
        public int rectLeft;
        public int rectTop;
        public int rectRight;
        public int rectBottom;
        public int touchX;
        public int touchY;
        public int sampleCount;
        public int strokeColor;
        public Path strokePath;
        public Path previewPath;
        public Paint previewPaint;
        public boolean isDrawing;
        public float prevX;
        public float prevY;
        public Canvas drawCanvas;
        public long downTime;
        public long upTime;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        /**
         * These values are copied when the listener is created, not read on each touch.
         */
        public float startOffsetX = canvasOffsetX;
        public float startOffsetY = canvasOffsetY;
        public int downX = 0;
        public int downY = 0;
        public float startScale = canvasScale;
        public int prevPixelX;
        public int prevPixelY;
        public int stepX;
        public int stepY;
        public int scanStepX;
        public int scanStepY;
        public short[] pointsX;
        public short[] pointsY;
        public int pointCount;
        public byte actionType;
        public boolean isMultiTouch;
        public boolean isMoved;
        public long lastEventTime;

        public CanvasTouchListener() {
            // -1 is not a valid pixel coordinate, so the first sample has no previous pixel.
            prevPixelX = -1;
            prevPixelY = -1;
            stepX = 1;
            stepY = -1;
            scanStepX = 1;
            scanStepY = -1;
            strokePath = new Path();
            previewPath = new Path();
            previewPaint = new Paint();
            isDrawing = false;
            // Points are stored as short, so coordinates must fit in -32768..32767, and at most
            // 10000 are held per stroke.
            pointsX = new short[10000];
            pointsY = new short[10000];
            pointCount = 0;
            actionType = 2;
            isMultiTouch = false;
            isMoved = false;
            lastEventTime = 0;
        }

        // Distance between the first two pointers
        public final float spacing(MotionEvent motionEvent) {
            // Call this only with at least two pointers down. getX(1) with a single pointer
            // throws.
            float dx = motionEvent.getX(1) - motionEvent.getX(0);
            float dy = motionEvent.getY(1) - motionEvent.getY(0);
            return (float)Math.sqrt(dx * dx + dy * dy);
        }

        // Midpoint between the first two pointers
        public final PointF midPointOf(MotionEvent motionEvent) {
            // This also needs at least two pointers down.
            float sumX = motionEvent.getX(1) + motionEvent.getX(0);
            float sumY = motionEvent.getY(1) + motionEvent.getY(0);
            return new PointF(sumX / 2.0f, sumY / 2.0f);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the event unconsumed, so it passes on to other handlers.
            return false;
        }
    }

    public class RefreshThread
    extends Thread {
        @Override
        public void run() {
            // Message 25 is posted about every 200 ms while running. Message 16 is sent once per
            // idle trigger because the flag is cleared before sending.
            while (running) {
                long now = System.currentTimeMillis();
                if (idleTriggered && now - lastActionTime > 3000) {
                    idleTriggered = false;
                    Message message = new Message();
                    message.what = 16;
                    uiHandler.sendMessage(message);
                }
                Message message2 = new Message();
                message2.what = 25;
                uiHandler.sendMessage(message2);
                App.getInstance().sleep(200);
            }
        }
    }

}
