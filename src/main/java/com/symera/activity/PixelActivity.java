/*
 * Runs a pixel-art editor on a white ARGB bitmap of pixelWidth × pixelHeight cells, each cell
 * pixelSize (20) bitmap pixels square, shown through an ImageView matrix with a separately drawn
 * grid overlay stacked above it. PixelTouchListener maps screen touches back to cells through
 * offsetX/offsetY, zoom and baseScale, paints those cells on the shared canvas and records every
 * change with its old and new color. On finger up the gesture's changes become one PixelBeanList
 * on undoStack; undo and redo repaint cells from those stored colors and move entries between the
 * two stacks. onCreate must bind views before initFromIntent sizes them, creates the canvas and
 * reloads the saved stroke list, and onPause writes the bitmap, the strokes and the elapsed work
 * time under the project folder.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.paint.geometry.LineRasterizer;
import app.paint.geometry.Point;
import app.pixel.PixelBeanList;
import app.share.AppUtil;
import app.share.FullScreenAdHelper;
import app.paint.picker.ColorPickerDialog;
import app.ui.task.BaseActivity;
import org.greenrobot.eventbus.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 像素画创作界面，承载画笔、橡皮、取色、网格、预览、撤销重做、工程信息和保存等
 * 编辑器能力，并负责把工作过程写入本地文件以便回看与继续编辑。
 */
public class PixelActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null until then, so no
     * method that touches them may run earlier.
     */
    @BindView(R.id.pixel_back)
    LinearLayout pixelBack;
    @BindView(R.id.pixel_huabi)
    ImageView pixelHuabi;
    @BindView(R.id.pixel_xiangpi)
    ImageView pixelXiangpi;
    @BindView(R.id.pixel_quse)
    ImageView pixelQuse;
    @BindView(R.id.pixel_color)
    ImageButton pixelColor;
    @BindView(R.id.pixel_undo)
    ImageView pixelUndo;
    @BindView(R.id.pixel_redo)
    ImageView pixelRedo;
    @BindView(R.id.pixel_yincang)
    ImageView pixelYincang;
    @BindView(R.id.pixel_toolbox)
    ImageView pixelToolbox;
    @BindView(R.id.pixel_huabi_ll)
    LinearLayout pixelHuabiLl;
    @BindView(R.id.pixel_xiangpi_ll)
    LinearLayout pixelXiangpiLl;
    @BindView(R.id.pixel_quse_ll)
    LinearLayout pixelQuseLl;
    @BindView(R.id.pixel_color_ll)
    LinearLayout pixelColorLl;
    @BindView(R.id.pixel_yincang_ll)
    LinearLayout pixelYincangLl;
    @BindView(R.id.pixel_stroke_count)
    TextView pixelStrokeCount;
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.imageview2)
    ImageView imageview2;
    @BindView(R.id.imageViewEye)
    ImageView imageViewEye;
    /**
     * Static so a later instance can keep drawing on it: initFromIntent reuses it when the "local"
     * extra is true and it still exists. onDestroy recycles it and sets it to null. Each cell
     * covers pixelSize × pixelSize pixels of it.
     */
    public static Bitmap pixelBitmap;
    /**
     * Screen-sized transparent overlay that drawGrid clears and redraws in view coordinates, shown
     * in imageview2 above the drawing.
     */
    private Bitmap gridBitmap = null;
    private Paint paint = null;
    /**
     * Bitmap size in pixels, cells times pixelSize; a 16 × 16 grid gives 320 × 320.
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * Scale from bitmap pixels to view pixels at the fitted position, set by fitImageMatrix and
     * used in ACTION_UP to rebuild the image matrix.
     */
    private float fitScale = 0.2f;
    /**
     * Multiplier on top of fitScale: 1 is the fitted view, pinching caps it at 8, and a gesture
     * ending below 0.5 resets it to 1.
     */
    private float zoom = 1;
    /**
     * imageWidth/imageHeight give the bitmap's on-screen size at zoom 1; offsetX/offsetY give the
     * screen position of its top-left corner, committed at the end of each gesture.
     */
    private float imageWidth, imageHeight, offsetX, offsetY;
    /**
     * Fitted matrix saved by fitImageMatrix and restored when a pinch ends below zoom 0.5.
     */
    private Matrix homeMatrix = new Matrix();
    private boolean gridlinesVisible = true;
    /**
     * After a tool selection exactly one of brushActive, eraserActive and pickActive is true;
     * resetTools clears all three, and during preview all stay false, so touches change nothing.
     */
    private boolean brushActive = true;
    private boolean eraserActive = false;
    private boolean pickActive = false;
    /**
     * Set while the preview is shown; toggleGridlines returns early while it is true, and
     * resetTools clears it.
     */
    private boolean previewActive = false;
    /**
     * Absolute project folder built from the storage path and App.lastStatus, ending in "/";
     * relativeWorkDir is the same path without the storage root and is what saveBitmapPng
     * receives.
     */
    private String workDir = "";
    private String relativeWorkDir = "";
    /**
     * Fitted offsets and scale from fitImageMatrix; baseScale divides screen distances back into
     * bitmap pixels in the touch hit test.
     */
    private float homeOffsetX, homeOffsetY, baseScale;
    /**
     * Timestamp of the last onResume or onPause, the start of the interval onPause adds to
     * workTimeMillis.
     */
    private long resumeTimeMillis = 0;
    /**
     * Grid stroke width in view pixels, screenWidth / 500 with integer division and at least 1; a
     * 1080-pixel-wide screen gives 2.
     */
    private float gridLineWidth = 5;
    /**
     * True while imageViewEye shows the preview; while it is set a two-finger gesture does not
     * zoom.
     */
    private boolean eyeVisible = false;
    private Canvas canvas;
    /**
     * Bitmap pixels per cell; every conversion between cell indices and bitmap coordinates
     * multiplies or divides by it.
     */
    private int pixelSize = 20;
    private int gridRows;
    private int gridColumns;
    /**
     * Default brush color, overwritten in onCreate by the stored "color" preference and saved
     * again in onDestroy.
     */
    private int currentColor = Color.rgb(48, 188, 237);
    /**
     * Each entry is one finished gesture's list of cell changes; its size is the stroke count
     * shown, checked before publishing and saved to c.txt.
     */
    private ArrayList<PixelBeanList> undoStack = new ArrayList<PixelBeanList>();
    /**
     * Strokes popped by undo, waiting for redo; cleared whenever a new single-finger gesture or
     * stroke is committed.
     */
    private ArrayList<PixelBeanList> redoStack = new ArrayList<PixelBeanList>();
    private static ArrayList<PixelBeanList> strokeFrames = new ArrayList<PixelBeanList>();
    private ColorPickerDialog colorDialog;
    /**
     * Mirrors undoStack.size(), reassigned after every change to either stack.
     */
    public static int strokeCount = 0;
    /**
     * Accumulated editing time in milliseconds, restored from the usetime folder and added to in
     * onPause.
     */
    public static int workTimeMillis = 0;
    /**
     * One Point per cell indexed [x][y], handed to LineRasterizer so it can return the cells
     * between two touched cells.
     */
    private Point[][] pixelGrid;
    /**
     * View height left for the canvas after subtracting 40 dp and 50 dp of bars from the screen
     * height.
     */
    private int canvasAreaHeight;
    /**
     * Grid size in cells, from the Intent with 16 as the default for both.
     */
    private int pixelWidth, pixelHeight;

    //像素编辑工具类型，关闭预览时用于恢复之前的工具。TM：画笔，XP：橡皮，QS：取色。
    public enum PixelTool {
        TM, XP, QS
    }

    //当前选中的像素工具。
    private PixelTool currentTool = PixelTool.TM;

    //撤销最近一笔：按旧颜色逆序重绘该笔涉及的像素，并移入重做栈。
    public void performUndo() {
        // Nothing to undo leaves the canvas, stacks and buttons untouched.
        if (undoStack.size() == 0) {
            return;
        }

        // The last stroke moves to the top of redoStack, so successive redos reapply strokes in
        // the reverse order they were undone.
        PixelBeanList action = undoStack.remove(undoStack.size() - 1);
        redoStack.add(action);

        String abc = "undo: " + action.getPixels().size();

        // SRC mode makes the stored old color, alpha included, replace the cell instead of
        // blending over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        ArrayList<PixelBeanList.PixelBean> beanList = action.getPixels();

        // Restoring in reverse matters when one stroke records the same cell more than once: if
        // cell A went white→red and then red→red, going backwards writes red and then white,
        // leaving the color from before the stroke.
        for (int i = beanList.size() - 1; i >= 0; i--) {
            paint.setColor(beanList.get(i).getOldColor());
            canvas.drawRect(beanList.get(i).getX() * pixelSize,
                    beanList.get(i).getY() * pixelSize,
                    beanList.get(i).getX() * pixelSize
                            + pixelSize,
                    beanList.get(i).getY() * pixelSize
                            + pixelSize,
                    paint);
        }

        imageview.setImageBitmap(pixelBitmap);
        // Keeps the static count and the on-screen label equal to the undo stack size.
        strokeCount = undoStack.size();
        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), strokeCount));
        updateUndoRedoButtons();

    }

    //更新UndoRedo按钮，负责把当前状态同步到对应的界面控件上。
    public void updateUndoRedoButtons() {
        // 更新撤销按钮
        if (undoStack.size() > 0) {
            // Each button is enabled and shows its active (j-suffixed) icon only when its stack
            // has entries; otherwise it is disabled with the plain icon.
            pixelUndo.setEnabled(true);
            pixelUndo.setImageResource(R.drawable.paint_undoj);
        } else {
            pixelUndo.setEnabled(false);
            pixelUndo.setImageResource(R.drawable.paint_undo);
        }

        // 更新重做按钮
        if (redoStack.size() > 0) {
            pixelRedo.setEnabled(true);
            pixelRedo.setImageResource(R.drawable.paint_redoj);
        } else {
            pixelRedo.setEnabled(false);
            pixelRedo.setImageResource(R.drawable.paint_redo);
        }

    }

    //返回按钮：关闭当前页面。
    public void back(View view) {
        finish();
    }

    //打开调色板。
    public void color(View v) {
        // The dialog opens with currentColor as its starting value; colorDialog is null when its
        // creation in onCreate threw, and any error here is swallowed so the tool reset below
        // still runs.
        synchronized (this) {
            try {
                if (colorDialog != null) {
                    colorDialog.show(getSupportFragmentManager(), "color", currentColor);
                    App.getInstance().sleepMillis(100);
                }
            } catch (Throwable t) {
            }
        }
        // 打开调色板时回到画笔工具。
        resetTools();
        selectBrushTool();
    }

    //弹窗确认后清空画布和撤销、重做栈。
    private void emptyCanvas() {
        // Only the confirm button changes anything; cancel closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.Empty_canvas)
                .setIcon(R.drawable.logosmall)
                .setMessage(R.string.confirm_empty_canvas)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // eraseColor fills every pixel with opaque white, the same color the
                        // eraser paints; both history stacks are then emptied, so nothing before
                        // the clear can be undone or redone.
                        pixelBitmap.eraseColor(Color.WHITE);
                        imageview.setImageBitmap(pixelBitmap);

                        // 清空撤销栈和重做栈
                        if (!undoStack.isEmpty()) {
                            undoStack.clear();
                        }

                        if (!redoStack.isEmpty()) {
                            redoStack.clear();
                        }

                        updateUndoRedoButtons();
                        // With the stacks emptied the count becomes 0.
                        strokeCount = undoStack.size();
                        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), strokeCount));


                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();

    }

    //dp转px，取不到屏幕密度时按2计算。
    private int dpToPx(final float dpValue) {
        // Falls back to a density of 2 if reading the display metrics throws.
        float density = 2;
        try {
            density = this.getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
        }
        // Adds 0.5 before truncating to round: 40 dp at density 2.75 gives 110 + 0.5 = 110.5,
        // truncated to 110.
        return (int) (dpValue * density + 0.5f);
    }

    //根据Intent初始化画布、网格、工作目录和已保存的笔画记录。
    private void initFromIntent() {
        Intent intent = getIntent();
        // Missing extras give a 16 × 16 grid; the "local" flag asks to continue on the existing
        // static bitmap.
        pixelWidth = intent.getIntExtra("pixelWidth", 16);
        pixelHeight = intent.getIntExtra("pixelHeight", 16);
        boolean local = intent.getBooleanExtra("local", false);
        gridColumns = pixelWidth;
        gridRows = pixelHeight;
        // Bitmap size is cells times pixelSize, so the default grid is 320 × 320 pixels.
        bitmapWidth = pixelWidth * pixelSize;
        bitmapHeight = pixelHeight * pixelSize;

        createPixelGrid(pixelWidth, pixelHeight);
        // A fresh white bitmap is created unless "local" is true and a static bitmap still exists,
        // in which case the earlier drawing is kept.
        boolean newBitmap = !local;
        if (!newBitmap) {
            if (pixelBitmap == null) {
                newBitmap = true;
            }
        }
        if (newBitmap) {
            pixelBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            pixelBitmap.eraseColor(Color.WHITE);
        }
        // The shared brush paint; its color and xfermode are changed before each draw by the
        // touch, undo and redo code.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(currentColor);
        // The canvas is bound to this bitmap instance, and every drawRect in touch handling, undo
        // and redo writes through it.
        canvas = new Canvas(pixelBitmap);
        // For example a 2000-pixel-high screen at density 3 leaves 2000 − 120 − 150 = 1730 pixels.
        canvasAreaHeight = screenHeight - dpToPx(40) - dpToPx(50);
        // The drawing, grid overlay and preview views all get the same size so the grid lines line
        // up with the cells beneath them.
        ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
        layoutParams.height = canvasAreaHeight;
        layoutParams.width = screenWidth;
        imageview.setLayoutParams(layoutParams);
        imageview.setMaxWidth(layoutParams.width);
        imageview.setMaxHeight(layoutParams.height);
        imageview2.setLayoutParams(layoutParams);
        imageview2.setMaxWidth(layoutParams.width);
        imageview2.setMaxHeight(layoutParams.height);
        imageViewEye.setLayoutParams(layoutParams);
        imageViewEye.setMaxWidth(layoutParams.width);
        imageViewEye.setMaxHeight(layoutParams.height);


        // Needs canvasAreaHeight and pixelBitmap, both set above; it fixes the fitted offsets and
        // sizes that the grid drawing below uses.
        fitImageMatrix();
        resetOverlayMatrix();
        imageview.setImageBitmap(pixelBitmap);


        // The listener's constructor copies offsetX, offsetY and zoom, so it is created after
        // fitImageMatrix has set them.
        imageview.setOnTouchListener(new PixelTouchListener());

        // The overlay covers the whole canvas area and is drawn in view coordinates, which is why
        // resetOverlayMatrix gives imageview2 an identity matrix.
        gridBitmap = Bitmap.createBitmap(screenWidth, canvasAreaHeight, Bitmap.Config.ARGB_8888);
        Canvas gridCanvas = new Canvas(gridBitmap);
        gridCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imageview2.setImageBitmap(gridBitmap);

        // Integer division before the float assignment, so widths under 500 give 0 and are raised
        // to 1.
        gridLineWidth = screenWidth / 500;
        if (gridLineWidth < 1) {
            gridLineWidth = 1;
        }
        // Initial grid over the fitted image, with cell size imageWidth / gridColumns, e.g. 1080 /
        // 16 = 67.5.
        drawGrid(offsetX, offsetY, offsetX + imageWidth, offsetY + imageHeight, imageWidth / gridColumns, gridColumns, gridRows, gridLineWidth);

        brushActive = true;
        pixelHuabi.setImageResource(R.drawable.pixel_huabi2);
        pixelHuabiLl.setBackgroundColor(this.getResources().getColor(R.color.lightpink));


        // Project paths are built from App.lastStatus, so each value gets its own folder.
        String packageDir = App.getStoragePath();
        workDir = packageDir + "/jianbi/" + App.getInstance().lastStatus + "/";
        relativeWorkDir = "/jianbi/" + App.getInstance().lastStatus + "/";

        // mkdirs also creates workDir itself, which the files written below need.
        File pixelDir = new File(workDir + "/pixel");
        pixelDir.mkdirs();
        App.getInstance().writeTextFile(workDir + "/pixel/test.txt", "test");

        // When c.txt exists, the frames returned by loadStrokeFrames go onto the undo stack, so
        // undo can step back through strokes from earlier sessions.
        if ((new File(workDir + "c.txt")).exists()) {
            ArrayList<PixelBeanList> frames = App.getInstance().loadStrokeFrames(workDir);
            undoStack.addAll(frames);
        }

        // The "start" folder is created only once; showWorkInfo reads its modification time as the
        // work's creation time.
        if (!(new File(workDir + "start")).exists()) {
            new File(workDir + "start").mkdirs();
        }

        // onPause stores the total time as the name of a folder under usetime, read back here; a
        // negative result is clamped to 0.
        workTimeMillis = App.getInstance().getFirstFileIndex(new File(workDir + "usetime/"));
        if (workTimeMillis < 0) {
            workTimeMillis = 0;
        }

        // The stroke count shown includes any strokes loaded from c.txt.
        strokeCount = undoStack.size();
        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), undoStack.size()));
    }

    //创建像素坐标点网格，供连线插值使用。
    private void createPixelGrid(int width, int height) {
        // Indexed [x][y], width first; the inner loop reads pixelGrid[0].length, the height.
        pixelGrid = new Point[width][height];
        for (int i = 0; i < pixelGrid.length; i++) {
            for (int j = 0; j < pixelGrid[0].length; j++) {
                pixelGrid[i][j] = new Point(i, j);
            }
        }
    }


    //切换到画笔工具。
    public void huabi(View view) {
        resetTools();
        selectBrushTool();
    }

    //按画布区域等比适配位图，计算初始缩放与偏移并设置图片矩阵。
    private void fitImageMatrix() {
        // Fits the whole bitmap into the canvas area, keeping its aspect ratio, and centers it
        // along the other axis.
        Matrix matrix = new Matrix();


        // 使用View的宽高
        int viewWidth = screenWidth;
        int viewHeight = canvasAreaHeight;

        // 提取Bitmap
        int w = pixelBitmap.getWidth();
        int h = pixelBitmap.getHeight();

        // 计算比例
        float scale;
        float dx = 0, dy = 0;

        // Compares aspect ratios as width × 100 / height, the bitmap's truncated to an int; e.g. a
        // 320 × 320 bitmap gives 100 and a 1080 × 1730 area gives about 62.4, so the width branch
        // is taken.
        int wxh1 = w * 100 / h;
        double wxh2 = viewWidth * 100.0 / viewHeight;
        if (wxh1 >= wxh2) {
            // 图片更"宽"：基于宽度适配
            scale = (float) viewWidth / w;
            // In that example scale = 1080 / 320 = 3.375, the scaled height is 1080 and dy = (1730
            // − 1080) / 2 = 325.
            fitScale = scale;
            float scaledHeight = h * scale;
            dx = 0;
            dy = (viewHeight - scaledHeight) / 2;
            imageHeight = scaledHeight;
            imageWidth = viewWidth;
            offsetY = dy;
            offsetX = dx;

        } else {
            // 图片更"高"：基于高度适配
            scale = (float) viewHeight / h;
            fitScale = scale;
            float scaledWidth = w * scale;
            dx = (viewWidth - scaledWidth) / 2;
            dy = 0;
            imageWidth = scaledWidth;
            imageHeight = viewHeight;
            offsetY = dy;
            offsetX = dx;
        }

        // Scale first and then translate, so dx and dy are in view pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        imageview.setImageMatrix(matrix);

        // Saves the fitted state, which the zoom-out snap in ACTION_UP restores.
        homeMatrix.set(matrix);
        baseScale = this.fitScale;
        homeOffsetX = dx;
        homeOffsetY = dy;
        zoom = 1;

    }

    //把网格层的图片矩阵重置为原始大小、无平移。
    private void resetOverlayMatrix() {
        // Identity matrix: the grid bitmap is already drawn in view pixels, so it must not be
        // scaled or moved.
        Matrix matrix = new Matrix();

        // 步骤1：创建等比例缩放矩阵（scaleX=scaleY）
        float scale = 1;
        float scaleX = scale;
        float scaleY = scale;

        // 设置缩放值
        matrix.postScale(scaleX, scaleY);

        // 设置平移值
        matrix.postTranslate(0, 0);

        imageview2.setImageMatrix(matrix);
    }


    //绘制网格，把当前数据或交互状态渲染到界面。
    public void drawGrid(float startX, float startY, float endX, float endY, float cellSize, int cols, int rows, float linewidth) {

        // Clears the whole overlay before drawing, so lines from the previous zoom or pan never
        // stay behind.
        Canvas gridCanvas = new Canvas(gridBitmap);
        gridCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Both directions use the same cellSize because cells are square; there are rows + 1
        // horizontal and cols + 1 vertical lines, each extended by half the line width so the
        // corners close.
        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.rgb(170, 170, 170));
        gridPaint.setStrokeWidth(linewidth);
        gridPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i <= rows; i++) {
            float y = startY + i * cellSize;
            gridCanvas.drawLine(startX - linewidth / 2, y, endX + linewidth / 2, y, gridPaint);
        }

        // 绘制垂直线
        for (int i = 0; i <= cols; i++) {
            float x = startX + i * cellSize;
            gridCanvas.drawLine(x, startY - linewidth / 2, x, endY + linewidth / 2, gridPaint);
        }

        // 显示网格
        imageview2.setImageBitmap(gridBitmap);
    }

    /**
     * touchMode 1 is a single-finger draw, 2 a pinch, 0 neither. During a gesture startOffsetX,
     * startOffsetY and startZoom hold the transform being previewed; ACTION_UP commits them into
     * the activity's offsetX, offsetY and zoom, which the hit test uses.
     */
    private final class PixelTouchListener implements View.OnTouchListener {
        /**
         * In-progress offsets and zoom, reset from the committed values at each ACTION_DOWN.
         */
        float startOffsetX, startOffsetY, startZoom;
        /**
         * Finger distance and midpoint when the second finger lands; each pinch move is measured
         * against them.
         */
        float startDistance;
        PointF startPoint;
        private int touchMode = 0;
        private PointF downPoint = new PointF();
        private Matrix touchMatrix = new Matrix();

        // Remember some things for zooming

        private Matrix startMatrix = new Matrix();
        /**
         * The current gesture's cell changes; a new list is created at each ACTION_DOWN, so a list
         * already handed to addStroke is never changed afterwards.
         */
        private ArrayList<PixelBeanList.PixelBean> strokeChanges;
        /**
         * Cell reached by the previous move, used as the start of line interpolation; -1 means
         * none yet.
         */
        private int lastPixelY, lastPixelX;
        /**
         * Cells of the last interpolated segment, painted on each brush move.
         */
        private List<Point> touchedPixels;

        private int oldPixelColor;


        PixelTouchListener() {
            startOffsetX = offsetX;
            startOffsetY = offsetY;
            startZoom = zoom;
        }

        // Calculate the distance between the two fingers
        private float pointerDistance(MotionEvent event) {
            // Reads pointers 0 and 1, so it is called only once a second finger is down.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        // Calculate the mid point of the first two fingers
        private PointF pointerMidpoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        //触摸，把界面事件转换为应用内部动作：单指绘制，双指缩放平移。
        public boolean onTouch(View v, MotionEvent ev) {
            final int action = ev.getAction();
            // Masking strips the pointer index from the action so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    touchMode = 1;
                    startMatrix.set(imageview.getImageMatrix());
                    downPoint.set(ev.getX(), ev.getY());
                    touchMatrix.set(startMatrix);
                    startZoom = zoom;
                    startOffsetX = offsetX;
                    startOffsetY = offsetY;
                    // -1 keeps the first move of the new gesture from interpolating from the
                    // previous gesture's cell.
                    lastPixelY = -1;
                    lastPixelX = -1;
                    // 清空上一笔的连线结果，并创建新的笔画记录

                    if (touchedPixels != null && !touchedPixels.isEmpty()) {
                        // Without this, the first move, which skips interpolation, would repaint
                        // the previous gesture's segment from the stale list.
                        touchedPixels.clear();
                    }
                    strokeChanges = new ArrayList<PixelBeanList.PixelBean>();
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Fingers further apart than 10 px start a pinch, resetting the preview to the
                    // committed values and taking the current matrix as the base; closer fingers
                    // end drawing with touchMode 0.
                    startDistance = pointerDistance(ev);
                    if (startDistance > 10f) {
                        touchMode = 2;
                        startPoint = pointerMidpoint(ev);
                        offsetY = startOffsetY;
                        offsetX = startOffsetX;
                        zoom = startZoom;
                        startMatrix.set(imageview.getImageMatrix());
                    } else {
                        touchMode = 0;
                    }

                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // After one finger lifts neither drawing nor zooming resumes until a new
                    // ACTION_DOWN.
                    touchMode = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (touchMode == 1) {
                        // Screen to bitmap: subtract the offset, then divide by zoom and
                        // baseScale; with offset (0, 325), zoom 1 and baseScale 3.375, a touch at
                        // (540, 865) gives (160, 160), which is cell (8, 8).
                        float x = ev.getX();
                        float y = ev.getY();
                        float ax = x - offsetX;
                        float ay = y - offsetY;
                        ax = ax / zoom;
                        ay = ay / zoom;
                        ax = ax / baseScale;
                        ay = ay / baseScale;

                        int Py = (int) ay;
                        int Px = (int) ax;
                        int py = Py / pixelSize;
                        int px = Px / pixelSize;

                        if (brushActive) {
                            // A segment is computed only when the previous and current cells both
                            // lie inside the grid; the rasterizer returns the cells joining them,
                            // so fast moves leave no gaps.
                            if (lastPixelY >= 0 && lastPixelY < gridRows && lastPixelX >= 0 && lastPixelX < gridColumns) {
                                if (px >= 0 && px < gridColumns && py >= 0 && py < gridRows) {
                                    touchedPixels = LineRasterizer.getLinePoints(pixelGrid, lastPixelX, lastPixelY, px, py);
                                }
                            }

                            if (touchedPixels != null) {
                                for (Point point : touchedPixels) {
                                    // Cells are uniform, so the top-left pixel gives the cell's
                                    // color before the change, which undo restores.
                                    oldPixelColor = pixelBitmap.getPixel(point.getX() * pixelSize, point.getY() * pixelSize);

                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    paint.setColor(currentColor);
                                    canvas.drawRect(point.getX() * pixelSize,
                                            point.getY() * pixelSize,
                                            point.getX() * pixelSize + pixelSize,
                                            point.getY() * pixelSize + pixelSize,
                                            paint);
                                    // One record per painted cell, in cell coordinates; a cell
                                    // shared by consecutive segments is recorded once per segment.
                                    strokeChanges.add(new PixelBeanList.PixelBean(
                                            point.getX(),
                                            point.getY(),
                                            currentColor,
                                            oldPixelColor
                                    ));
                                }
                            }
                            imageview.setImageBitmap(pixelBitmap);


                        } else if (eraserActive) {
                            // The eraser paints only the current cell, with no interpolation
                            // between moves, and paints opaque white.
                            if (px >= 0 && px < gridColumns && py >= 0 && py < gridRows) {
                                oldPixelColor = pixelBitmap.getPixel(pixelSize * px, pixelSize * py);
                                paint.setColor(Color.WHITE);
                                canvas.drawRect(pixelSize * px, pixelSize * py,
                                        pixelSize * px + pixelSize, pixelSize * py + pixelSize, paint);
                                imageview.setImageBitmap(pixelBitmap);
                                if (!undoStack.isEmpty()) {
                                    strokeChanges.add(new PixelBeanList.PixelBean(
                                            px,
                                            py,
                                            Color.WHITE,
                                            oldPixelColor
                                    ));
                                }
                            }

                        }
                        // Stored even when outside the grid; the bounds check before interpolation
                        // then keeps the next move from drawing a segment from it.
                        lastPixelY = py;
                        lastPixelX = px;
                    } else if (touchMode == 2 && !eyeVisible) {
                        float newDist = pointerDistance(ev);
                        if (newDist > 10f) {
                            // Scale is relative to the distance at pinch start; if the new zoom
                            // would pass 8 the scale is cut, e.g. zoom 2 with fingers spread 5×
                            // would give 10, so scale becomes 8 / 2 = 4.
                            float scale = newDist / startDistance;

                            startZoom = zoom * scale;

                            if (startZoom > 8.0f) {
                                startZoom = 8.0f;
                                scale = 8.0f / zoom;
                            }

                            // The matrix is rebuilt from startMatrix on every move, so scaling is
                            // never applied twice across events.
                            touchMatrix.set(startMatrix);
                            touchMatrix.postScale(scale, scale, startPoint.x, startPoint.y);
                            // Scaling about the midpoint moves the offset to mid − (mid − offset)
                            // × scale; a midpoint at 500, offset 0 and scale 2 gives −500.
                            startOffsetX = startPoint.x - (startPoint.x - offsetX) * scale;
                            startOffsetY = startPoint.y - (startPoint.y - offsetY) * scale;

                            // Moving the midpoint pans the image by the same distance, added to
                            // both the matrix and the offset.
                            PointF midPoint = pointerMidpoint(ev);
                            float dx = midPoint.x - startPoint.x;
                            float dy = midPoint.y - startPoint.y;
                            touchMatrix.postTranslate(dx, dy);
                            startOffsetX += dx;
                            startOffsetY += dy;
                        }
                    }
                    // Below zoom 1 the line width shrinks with the zoom so lines stay thinner than
                    // the smaller cells; at zoom 1 or more it stays fixed.
                    if (startZoom < 1) {
                        drawGrid(startOffsetX, startOffsetY, startOffsetX + imageWidth * startZoom,
                                startOffsetY + imageHeight * startZoom, imageWidth * startZoom / gridColumns, gridColumns, gridRows, gridLineWidth * startZoom);
                    } else {
                        drawGrid(startOffsetX, startOffsetY, startOffsetX + imageWidth * startZoom,
                                startOffsetY + imageHeight * startZoom, imageWidth * startZoom / gridColumns, gridColumns, gridRows, gridLineWidth);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Uses the committed offset and zoom, which are replaced by the gesture's
                    // values only after this hit test.
                    float x = ev.getX();
                    float y = ev.getY();
                    float ax = x - offsetX;
                    float ay = y - offsetY;
                    ax = ax / zoom;
                    ay = ay / zoom;
                    ax = ax / baseScale;
                    ay = ay / baseScale;

                    int Py = (int) ay;
                    int Px = (int) ax;
                    // Unlike ACTION_MOVE, these are bitmap pixels snapped down to the cell's
                    // top-left corner: Py 173 gives 173 / 20 × 20 = 160.
                    int py = Py / pixelSize * pixelSize;
                    int px = Px / pixelSize * pixelSize;
                    offsetY = startOffsetY;
                    offsetX = startOffsetX;
                    zoom = startZoom;

                    // Zooming out below half size snaps the view back to the fitted matrix,
                    // offsets and zoom.
                    if (zoom < 0.5f) {
                        touchMatrix.set(homeMatrix);
                        offsetX = homeOffsetX;
                        offsetY = homeOffsetY;
                        startOffsetX = offsetX;
                        startOffsetY = offsetY;
                        zoom = 1;
                        startZoom = 1;
                    } else {
                        // Otherwise the matrix is rebuilt from fitScale × zoom and the committed
                        // offset, so the displayed image matches the values the hit test uses.
                        touchMatrix = new Matrix();
                        touchMatrix.postScale(fitScale * zoom, fitScale * zoom);
                        touchMatrix.postTranslate(offsetX, offsetY);
                    }


                    // The lifted cell is painted too, which is what makes a simple tap with no
                    // movement draw one cell.
                    if (touchMode == 1) {
                        if (brushActive) {
                            if (px >= 0 && px < bitmapWidth && py >= 0 && py < bitmapHeight) {
                                oldPixelColor = pixelBitmap.getPixel(px, py);

                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                paint.setColor(currentColor);
                                canvas.drawRect(px, py, px + pixelSize, py + pixelSize, paint);

                                imageview.setImageBitmap(pixelBitmap);

                                strokeChanges.add(new PixelBeanList.PixelBean(px / pixelSize, py / pixelSize, currentColor, oldPixelColor));

                                String abc = "onTouch: " + strokeChanges.size();
                                String abc1 = "newColor: " + currentColor;
                                String abc2 = "oldColor: " + oldPixelColor;
                            }

                        } else if (eraserActive) {
                            if (px >= 0 && px < bitmapWidth && py >= 0 && py < bitmapHeight) {
                                oldPixelColor = pixelBitmap.getPixel(px, py);
                                paint.setColor(Color.WHITE);
                                canvas.drawRect(px, py, px + pixelSize, py + pixelSize, paint);
                                imageview.setImageBitmap(pixelBitmap);
                                if (!undoStack.isEmpty()) {
                                    strokeChanges.add(new PixelBeanList.PixelBean(px / pixelSize, py / pixelSize, Color.WHITE, oldPixelColor));
                                }
                            }
                        } else if (pickActive) {
                            // The picker uses the unsnapped bitmap coordinates.
                            if (Px >= 0 && Px < pixelBitmap.getWidth() && Py >= 0 && Py < pixelBitmap.getHeight()) {
                                pickColorAt(Px, Py);
                            }
                        }

                        // Any finished single-finger gesture clears the redo stack, even a color
                        // pick, but only a gesture with recorded changes adds a stroke.
                        if (!redoStack.isEmpty()) {
                            redoStack.clear();
                        }

                        if (!strokeChanges.isEmpty()) {
                            addStroke(strokeChanges);
                        }


                    } else {
                        // A gesture that ended as a pinch or after a finger lifted still commits
                        // whatever it drew before the second finger landed.
                        if (!strokeChanges.isEmpty()) {
                            redoStack.clear();
                            addStroke(strokeChanges);
                        }
                    }

                    updateUndoRedoButtons();

                    if (startZoom < 1) {
                        drawGrid(startOffsetX, startOffsetY, startOffsetX + imageWidth * startZoom,
                                startOffsetY + imageHeight * startZoom, imageWidth * startZoom / gridColumns, gridColumns, gridRows, gridLineWidth * startZoom);
                    } else {
                        drawGrid(startOffsetX, startOffsetY, startOffsetX + imageWidth * startZoom,
                                startOffsetY + imageHeight * startZoom, imageWidth * startZoom / gridColumns, gridColumns, gridRows, gridLineWidth);
                    }
                    touchMode = 0;
                    break;
                }
            }
            // Applied after every event; at ACTION_DOWN the matrix equals the current one, so the
            // view doesn't move.
            imageview.setImageMatrix(touchMatrix);
            // Returning true consumes ACTION_DOWN, which is required for the later move and up
            // events to reach this listener.
            return true;
        }
    }

    //撤销按钮。
    public void undo(View view) {
        performUndo();
    }

    //选中画笔工具，并关闭预览。
    private void selectBrushTool() {
        // Callers run resetTools first, because this only sets its own flag, icon and highlight;
        // currentTool is what toggleEyeView restores when the preview closes.
        brushActive = true;
        currentTool = PixelTool.TM;
        pixelHuabi.setImageResource(R.drawable.pixel_huabi2);
        pixelHuabiLl.setBackgroundColor(this.getResources().getColor(R.color.lightpink));

        if (eyeVisible) {
            eyeVisible = false;
            imageViewEye.setVisibility(View.GONE);
        }
    }

    //选中取色工具，并关闭预览。
    private void selectPickTool() {
        pickActive = true;
        currentTool = PixelTool.QS;
        pixelQuse.setImageResource(R.drawable.pixel_quse2);
        pixelQuseLl.setBackgroundColor(this.getResources().getColor(R.color.lightpink));

        if (eyeVisible) {
            eyeVisible = false;
            imageViewEye.setVisibility(View.GONE);
        }

    }

    //选中橡皮工具，并关闭预览。
    private void selectEraserTool() {
        eraserActive = true;
        currentTool = PixelTool.XP;
        pixelXiangpi.setImageResource(R.drawable.pixel_xiangpi2);
        pixelXiangpiLl.setBackgroundColor(this.getResources().getColor(R.color.lightpink));

        if (eyeVisible) {
            eyeVisible = false;
            imageViewEye.setVisibility(View.GONE);
        }
    }

    //切换到橡皮工具。
    public void xiangpi(View view) {
        resetTools();
        selectEraserTool();
    }

    //重置Tools状态，确保后续流程从干净状态开始。
    private void resetTools() {
        // previewActive is cleared here, but eyeVisible is not; toggleEyeView relies on eyeVisible
        // to know whether the preview is showing.
        brushActive = false;
        eraserActive = false;
        pickActive = false;
        previewActive = false;

        pixelHuabi.setImageResource(R.drawable.pixel_huabi);
        pixelXiangpi.setImageResource(R.drawable.pixel_xiangpi);
        pixelQuse.setImageResource(R.drawable.pixel_quse);
        pixelYincang.setImageResource(R.drawable.pixel_yincang);

        pixelHuabiLl.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
        pixelXiangpiLl.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
        pixelQuseLl.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
        pixelColorLl.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
        pixelYincangLl.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
    }


    //从画布取色并切回画笔工具，透明像素按白色处理。
    private void pickColorAt(int x, int y) {
        // Switching to the brush means the next touch paints with the picked color.
        resetTools();
        selectBrushTool();
        if (x >= 0 && x < pixelBitmap.getWidth() && y >= 0 && y < pixelBitmap.getHeight()) {
            int pixel = pixelBitmap.getPixel(x, y);
            // A fully transparent pixel becomes opaque white; any other pixel has its alpha forced
            // to full, so 0x80FF0000 becomes 0xFFFF0000.
            int alpha = pixel & 0xFF000000;
            if (alpha == 0) {
                currentColor = 0xFFFFFFFF;
            } else {
                currentColor = pixel | 0xFF000000;
            }
            // The color button's background is a GradientDrawable whose fill shows the current
            // color.
            GradientDrawable drawable = (GradientDrawable) pixelColor.getBackground();
            drawable.setColor(currentColor);
        }
    }

    //切换到取色工具。
    public void quse(View view) {
        resetTools();
        selectPickTool();
    }

    //添加Stroke到内部集合或界面中，保持列表和用户操作一致。
    public void addStroke(ArrayList<PixelBeanList.PixelBean> strokeChanges) {
        // The gesture's list is wrapped as one undo entry; the listener starts a new list on its
        // next ACTION_DOWN.
        PixelBeanList newStroke = new PixelBeanList(strokeChanges);
        undoStack.add(newStroke);
        strokeCount = undoStack.size();
        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), strokeCount));
    }

    //处理redo事件，保证用户点击或菜单操作有对应的业务响应。
    public void redo(View view) {
        performRedo();
    }

    //重做：按新颜色重绘该笔涉及的像素，并移回撤销栈。
    public void performRedo() {
        if (redoStack.size() == 0) {
            return;
        }
        // Forward order makes the last record for a cell win, so a cell recorded twice ends on its
        // newest color.
        PixelBeanList action = redoStack.remove(redoStack.size() - 1);
        undoStack.add(action);
        String abc = "redo: " + action.getPixels().size();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        ArrayList<PixelBeanList.PixelBean> beanList = action.getPixels();

        for (int i = 0; i < beanList.size(); i++) {
            paint.setColor(beanList.get(i).getNewColor());
            canvas.drawRect(beanList.get(i).getX() * pixelSize,
                    beanList.get(i).getY() * pixelSize,
                    beanList.get(i).getX() * pixelSize
                            + pixelSize,
                    beanList.get(i).getY() * pixelSize
                            + pixelSize,
                    paint);
        }
        imageview.setImageBitmap(pixelBitmap);
        strokeCount = undoStack.size();
        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), strokeCount));
        updateUndoRedoButtons();
    }

    //切换yincang的当前状态。
    private void toggleEyeView() {
        // Showing the preview blocks pinch zoom and grid toggling; hiding it restores the tool
        // remembered in currentTool.
        eyeVisible = !eyeVisible;
        if (eyeVisible) {
            // The preview view shows the same bitmap object the editor draws on.
            imageViewEye.setImageBitmap(pixelBitmap);
            imageViewEye.setVisibility(View.VISIBLE);
            pixelYincang.setImageResource(R.drawable.pixel_yincang3);
            previewActive = true;
            pixelYincangLl.setBackgroundColor(this.getResources().getColor(R.color.lightpink));
        } else {
            resetTools();
            switch (currentTool) {
                case TM:
                    selectBrushTool();
                    break;
                case XP:
                    selectEraserTool();
                    break;
                case QS:
                    selectPickTool();
                    break;
            }

            // The select methods hide the preview only when eyeVisible is true, which it no longer
            // is here, so the view is hidden explicitly.
            imageViewEye.setVisibility(View.GONE);

        }
    }

    //预览按钮：切换原图预览。
    public void yincang(View view) {
        // Resetting first leaves every tool flag false while the preview is open, so touches paint
        // nothing.
        resetTools();
        toggleEyeView();
    }

    //把笔画记录交给结果页并打开。
    private void openResult() {
        // Posted as a sticky event so the result screen, which starts after this call, can still
        // receive the strokes; request code 0 is matched in onActivityResult.
        EventBus.getDefault().postSticky(undoStack);
        Intent intent = new Intent(this, PixelResultActivity.class);
        startActivityForResult(intent, 0);
    }


    //结果页要求返回时关闭当前页面。
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // A static flag set by the result screen decides whether this editor closes as
                // well.
                if (PixelResultActivity.returnHome) {
                    back(null);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixel);
        ButterKnife.bind(this);
        // The saved brush color comes first, so the swatch shows it before any drawing.
        currentColor = (Integer) App.getInstance().dialogHelper.get(this, "color",
                Color.rgb(48, 188, 237));
        GradientDrawable drawable = (GradientDrawable) pixelColor.getBackground();
        drawable.setColor(currentColor);

        try {
            colorDialog = new ColorPickerDialog();
            // Picking a color updates both the brush color and the swatch fill.
            colorDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                public void onColorChanged(int c) {
                    currentColor = c;
                    drawable.setColor(c);
                }
            });
        } catch (Throwable t) {
        }

        // Runs after bind and the color setup, since it sizes the bound views and creates the
        // paint with currentColor.
        initFromIntent();

        updateUndoRedoButtons();
        MobclickAgent.onEvent(this, "pixelActivity");

    }

    //页面销毁时回收位图，并保存当前颜色。
    @Override
    public void onDestroy() {
        // Views drop their bitmaps before the bitmaps are recycled; the static bitmap is set to
        // null, so a later "local" start creates a new one.
        try {
            if (imageview != null) {
                imageview.setImageBitmap(null);
            }
            if (imageview2 != null) {
                imageview2.setImageBitmap(null);
            }
            if (imageViewEye != null) {
                imageViewEye.setImageBitmap(null);
            }
            if (pixelBitmap != null && !pixelBitmap.isRecycled()) {
                pixelBitmap.recycle();
                pixelBitmap = null;
            }
            if (gridBitmap != null && !gridBitmap.isRecycled()) {
                gridBitmap.recycle();
                gridBitmap = null;
            }
        } catch (Throwable t) {
        }
        // Runs outside the try, so the color is saved even if releasing the bitmaps throws.
        App.getInstance().dialogHelper.put(this, "color", currentColor);
        super.onDestroy();
    }


    //按下Key时接管系统按键行为，例如返回键或菜单键。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the editor directly; saving happens in onPause.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //页面暂停时累计创作时长，并保存画布和笔画记录。
    @Override
    public void onPause() {
        // Adds the time since the last resume and restarts the interval, so a pause without a
        // resume between them adds nothing twice.
        workTimeMillis += System.currentTimeMillis() - resumeTimeMillis;
        resumeTimeMillis = System.currentTimeMillis();
        // The usetime folder is replaced by one subfolder named after the total, e.g.
        // usetime/125000 for 125 seconds, which initFromIntent reads back.
        App.getInstance().deleteRecursive(new File(workDir + "usetime"));
        new File(workDir + "/usetime/" + workTimeMillis).mkdirs();

        // Failures while saving are ignored so super.onPause always runs.
        try {
            App.getInstance().saveBitmapPng(pixelBitmap, relativeWorkDir, "data3");
            saveStrokesToFile(workDir + "/c.txt");

        } catch (Throwable t) {
        }

        super.onPause();
    }


    //记录回到前台的时间，用于统计创作时长。
    @Override
    public void onResume() {
        resumeTimeMillis = System.currentTimeMillis();
        super.onResume();
    }

    //把撤销栈中的笔画写入文件，没有笔画时删除文件。
    private void saveStrokesToFile(String filePath) {
        // With no strokes c.txt is deleted, so initFromIntent loads nothing next time.
        if (undoStack == null || undoStack.size() == 0) {
            App.getInstance().deleteRecursive(new File(filePath));
            return;
        }

        boolean success = true;
        DataOutputStream byteArrayOutputStream = null;
        try {
            // Format: one byte 1, then for each stroke an int cell count and an int byte length of
            // count × 12, followed by each cell as short x, short y, int new color and int old
            // color; no stroke total is written. A three-cell stroke takes 4 + 4 + 36 = 44 bytes.
            byteArrayOutputStream = new DataOutputStream(new FileOutputStream(filePath, false));

            byteArrayOutputStream.writeByte(1);

            for (int i = 0; i < undoStack.size(); i++) {
                ArrayList<PixelBeanList.PixelBean> beans = undoStack.get(i).getPixels();

                byteArrayOutputStream.writeInt(beans.size());

                byteArrayOutputStream.writeInt(beans.size() * 12);

                for (int j = 0; j < beans.size(); j++) {
                    byteArrayOutputStream.writeShort(beans.get(j).getX());
                    byteArrayOutputStream.writeShort(beans.get(j).getY());
                    byteArrayOutputStream.writeInt(beans.get(j).getNewColor());

                    byteArrayOutputStream.writeInt(beans.get(j).getOldColor());
                }
            }

            byteArrayOutputStream.close();
        } catch (Exception e) {
            success = false;
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // On failure the file is deleted, so no partly written record remains, and a toast reports
        // it.
        if (!success) {
            File file = new File(filePath);
            App.getInstance().deleteRecursive(file);
            App.getInstance().showToast(this, this.getString(R.string.process_record_save_failed));
        }
    }



    //打开工具箱菜单。
    public void toolbox(View view) {
        // The label names the action the item would take, turning lines off while they are
        // visible.
        String gridlinesText = getString(gridlinesVisible ? R.string.Gridlines_off : R.string.Gridlines_on);


        // The order of these items defines the which indexes 0 to 6 handled below.
        String[] options = new String[]{getString(R.string.submit),
                getString(R.string.publish), getString(R.string.Replay),
                getString(R.string.work_information), gridlinesText, getString(R.string.save_into_album), getString(R.string.Empty_canvas)};

        new AlertDialog.Builder(this)
                .setTitle(R.string.Toolbox)
                .setIcon(R.drawable.logosmall)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The flag is read and then cleared, so only the first submit skips
                            // the ad check.
                            boolean isFirstOpenResult = (boolean) App.getInstance().dialogHelper.get(PixelActivity.this, "firstOpenPixelResult", true);
                            if (isFirstOpenResult) {
                                App.getInstance().dialogHelper.put(PixelActivity.this, "firstOpenPixelResult", false);
                            }

                            // The full-screen ad is used only under these App state conditions and
                            // never on the first submit; the result screen then opens from its
                            // skip callback.
                            if (App.getInstance().columnCount == 0 && App.getInstance().isCompressed && App.getInstance().isPaused2 && !App.getInstance().hasLoaded && !isFirstOpenResult) {
                                FullScreenAdHelper helper = new FullScreenAdHelper(PixelActivity.this, PixelActivity.this, "YOUR_AD_SLOT_ID", 1);
                                helper.setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                                    public void adSkip(){
                                        openResult();
                                    }
                                });
                            }else{
                                openResult();
                            }

                        } else if (which == 1) {
                            // Publishing needs at least five strokes, then a login unless
                            // collectState is 2 and userId is 32 characters, then a nickname,
                            // before the upload screen opens.
                            if (strokeCount < 5) {
                                App.getInstance().showAlertDialog(PixelActivity.this,
                                        getString(R.string.least_five_publish));
                            } else {
                                if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                                    App.getInstance().startLoginActivity(PixelActivity.this, PixelActivity.this);

                                } else {
                                    if (App.nickname.isEmpty()) {
                                        AppUtil.showBindPhoneDialog(PixelActivity.this);
                                    } else {
                                        Intent intent = new Intent(PixelActivity.this, PixelUpload.class);
                                        startActivityForResult(intent, 61);
                                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    }
                                }

                            }
                        } else if (which == 2) {
                            startPlayback();
                        } else if (which == 3) {
                            showWorkInfo();
                        } else if (which == 4) {
                            toggleGridlines();
                        } else if (which == 5) {
                            saveToAlbum();
                        } else if (which == 6) {
                            emptyCanvas();
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();


    }

    //切换网格线的显示状态，预览时不处理。
    private void toggleGridlines() {
        // Ignored while the preview is open; only visibility changes, and the overlay keeps being
        // redrawn while hidden.
        if (previewActive) {
            return;
        }
        if (gridlinesVisible) {
            gridlinesVisible = false;
            imageview2.setVisibility(View.GONE);
        } else {
            gridlinesVisible = true;
            imageview2.setVisibility(View.VISIBLE);
        }
    }

    //确认后把画布叠加白底保存到相册。
    private void saveToAlbum() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.save)
                .setIcon(R.drawable.logosmall)
                .setMessage(R.string.confirm_save_to_phone_album)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Drawing the canvas over white makes transparent pixels come out white in
                        // the JPEG, which has no alpha channel.
                        Bitmap outputBitmap = Bitmap.createBitmap(pixelBitmap.getWidth(), pixelBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(outputBitmap);

                        canvas.drawColor(Color.WHITE);

                        Paint paint = new Paint();
                        Rect srcRect = new Rect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());
                        Rect destRect = new Rect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());

                        canvas.drawBitmap(pixelBitmap, srcRect, destRect, paint);
                        App.getInstance().saveImageJpg(PixelActivity.this, outputBitmap, false);
                        if (outputBitmap != null && !outputBitmap.isRecycled()) {
                            outputBitmap.recycle();
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("kind", "pixel");
                        MobclickAgent.onEvent(PixelActivity.this, "savePixel");
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    //显示作品信息：创建时间、尺寸、笔画数和创作时长。
    private void showWorkInfo() {
        // Creation time is the start folder's modification time; it stays "unknown" if the folder
        // is missing.
        File folder = new File(workDir + "start");
        long startTime = 0;

        if (folder.exists()) {
            startTime = folder.lastModified();
        }
        String creationTime = getString(R.string.unknown);

        if (startTime > 0) {
            Date date = new Date(startTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            creationTime = sdf.format(date);
        }


        String unknown = this.getString(R.string.unknown);

        String time;
        // Under an hour only whole minutes are shown; 5,400,000 ms gives 1 hour 30 minutes.
        if (workTimeMillis < 3600000) {
            time = workTimeMillis / 60000 + this.getString(R.string.minute);
        } else {
            time = workTimeMillis / 3600000 + this.getString(R.string.hour) + (workTimeMillis % 3600000) / 60000 + this.getString(R.string.minute);
        }

        // Refreshes the count from the undo stack before it is shown.
        strokeCount = undoStack.size();

        new AlertDialog.Builder(this)
                .setTitle(R.string.work_information)
                .setIcon(R.drawable.logosmall)
                .setMessage(String.format(this.getString(R.string.work_information_message), creationTime,
                        pixelWidth,
                        pixelHeight,
                        strokeCount,
                        time))
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    //把笔画记录交给回放页并打开。
    private void startPlayback() {
        // Playback gets the strokes as a sticky event plus the bitmap size in pixels through the
        // Intent.
        EventBus.getDefault().postSticky(undoStack);
        Intent intent = new Intent(PixelActivity.this, PixelPlayBackActivity.class);
        intent.putExtra("bmWidth", bitmapWidth);
        intent.putExtra("bmHeight", bitmapHeight);
        intent.putExtra("maskString", "");
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
