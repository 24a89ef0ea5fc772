/*
 * Lets the user edit a cell-grid drawing, chosen by the intent's number, next to a reference
 * picture. The user paints or erases whole cells within a stroke budget and a time limit, then
 * uploads the result or reports a discard. The drawing is pixelBitmap, enlarged so each cell spans
 * cellSize pixels; drawCanvas paints into it, and imageview shows it through a matrix that
 * PixelTouchListener changes on pinch. A screen-sized grid in imageview2 is redrawn to match. Each
 * finished touch becomes one undoStack entry that undo and redo replay, and TimerThread refreshes
 * the clock and stroke count until onDestroy stops it.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.UploadBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.paint.geometry.LineRasterizer;
import app.paint.geometry.Point;
import app.paint.picker.ColorPickerDialog;
import app.pixel.PixelBeanList;
import app.ui.task.BaseActivity;
import lib.paint.ui.UiUpdateTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PixelJielongActivity extends BaseActivity
{
    static {
        new ArrayList<>();
    }

    /**
     * Each entry holds the cell changes of one touch gesture; undoStroke takes the newest from the
     * end and moves it to redoStack, and redoStroke moves it back.
     */
    public ArrayList<PixelBeanList> undoStack = new ArrayList<>();
    public ArrayList<PixelBeanList> redoStack = new ArrayList<>();
    /**
     * Bitmap pixels per grid cell side; every conversion between cell indices and pixelBitmap
     * coordinates multiplies or divides by it, so cell (3,4) covers pixels 30..39 across and
     * 40..49 down.
     */
    public int cellSize = 10;
    @BindView(R.id.pixel_toolbox)
    public ImageView pixelToolbox;
    @BindView(R.id.pixel_huabi_ll)
    public LinearLayout pixelHuabiLl;
    @BindView(R.id.pixel_huabi)
    public ImageView pixelHuabi;
    @BindView(R.id.pixel_xiangpi_ll)
    public LinearLayout pixelXiangpiLl;
    @BindView(R.id.pixel_xiangpi)
    public ImageView pixelXiangpi;
    @BindView(R.id.pixel_quse_ll)
    public LinearLayout pixelQuseLl;
    @BindView(R.id.pixel_quse)
    public ImageView pixelQuse;
    @BindView(R.id.pixel_color_ll)
    public LinearLayout pixelColorLl;
    @BindView(R.id.pixel_color)
    public ImageButton pixelColor;
    @BindView(R.id.pixel_yincang_ll)
    public LinearLayout pixelYincangLl;
    @BindView(R.id.pixel_yincang)
    public ImageView pixelYincang;
    @BindView(R.id.pixel_undo)
    public ImageView pixelUndo;
    @BindView(R.id.pixel_redo)
    public ImageView pixelRedo;
    /**
     * Names the storage folder and is sent with submit and discard; zero means the intent lacked
     * it, and onCreate then closes the screen.
     */
    public int jielongNumber = 0;
    @BindView(R.id.pixel_back)
    public LinearLayout pixelBack;
    @BindView(R.id.pixel_stroke_count)
    public TextView pixelStrokeCount;
    @BindView(R.id.time_tv)
    public TextView timeTv;
    /**
     * Grid size in cells; limitTime is in milliseconds and limitCount is the largest allowed
     * strokeCount.
     */
    public int intentWidth = 0;
    public int intentHeight = 0;
    public int limitTime= 0;
    public int limitCount= 0;
    /**
     * Size used by fitOriImage to fit the reference picture.
     */
    public int oriWidth = 0;
    public int oriHeight = 0;
    /**
     * Height shared by the four stacked image views, set in initCanvas.
     */
    public int canvasHeight;
    public int logicalWidth;
    public int logicalHeight;
    public long startTime=0;
    /**
     * Counted cell edits: a cell adds one per gesture however often it is repainted within it;
     * undo subtracts and redo adds back the distinct cells of an entry.
     */
    public int strokeCount=0;
    /**
     * Set when the time-up dialog is shown; cancelling the discard dialog then reopens it.
     */
    public boolean timeUp=false;
    /**
     * cellGrid[x][y] is the Point for column x, row y; LineRasterizer reads it when joining two
     * touch positions.
     */
    public Point[][] cellGrid;
    public int currentColor= 0xFF30BCED;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageview2)
    public ImageView imageview2;
    @BindView(R.id.imageViewEye)
    public ImageView imageViewEye;
    @BindView(R.id.imageviewOri)
    public ImageView imageViewOri;
    @BindView(R.id.originpic)
    public TextView originTxt;
    public int gridWidth;
    public int gridHeight;
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Static, so every instance of this activity shares it; onDestroy recycles it and sets it to
     * null.
     */
    public static Bitmap pixelBitmap;
    /**
     * Screen-sized transparent layer that holds only the grid lines, drawn in screen coordinates.
     */
    public Bitmap overlayBitmap=null;
    public Bitmap oriBitmap;
    public Canvas drawCanvas;
    public Paint paint=null;
    /**
     * Scale that fits pixelBitmap into the view, set by fitPixelImage; the on-screen scale is
     * baseScale * pixelScale.
     */
    public float baseScale = 0.2f;
    /**
     * Screen position of the bitmap's top-left corner as of the last committed gesture.
     */
    public float pixelOffsetX, pixelOffsetY;
    public float fitWidth, fitHeight;
    /**
     * Zoom relative to the fitted size, 1 meaning fitted; pinches keep it at most 8, and a release
     * below 0.25 snaps it back to 1.
     */
    public float pixelScale = 1.0f;
    /**
     * Copy of the fitted scale and offsets, restored on a snap-back; savedScale also turns touch
     * positions into bitmap pixels.
     */
    public float savedScale, savedOffsetX, savedOffsetY;
    public Matrix baseMatrix=new Matrix();
    /**
     * Same roles as the fields above but for imageViewOri: oriInitScale fits the picture,
     * oriCurrentScale is the zoom on top of it, and the oriBase fields and oriMatrix keep the
     * fitted state for resetToOriginal.
     */
    public float  oriInitScale = 0.2f;
    public float  oriCurrentScale = 1.0f;
    public float oriOffsetX, oriOffsetY;
    public float oriBaseScale, oriBaseOffsetX, oriBaseOffsetY;
    public float oriFitWidth, oriFitHeight;
    public Matrix oriMatrix = new Matrix();
    /**
     * The user's grid choice; it is kept while the reference picture hides imageview2, so yincang
     * can restore the grid.
     */
    public boolean gridVisible = true;
    /**
     * Tool flags; resetToolSelection clears them all and one select method then sets one, so
     * PixelTouchListener sees at most one of them true.
     */
    public boolean brushMode = true;
    public boolean eraserMode = false;
    public boolean colorPickerMode = false;
    public boolean hideMode = false;
    /**
     * Grid line width in screen pixels, set in initCanvas.
     */
    public float strokeWidth = 5;
    public boolean eyeShown=false;
    /**
     * Keeps TimerThread looping; cleared at time-up and in onDestroy.
     */
    public boolean timing;
    public enum ToolMode {
        TM, XP, QS
    }
    public ColorPickerDialog colorPickerDialog;

    public PixelJielongActivity()
    {
        ToolMode mode = ToolMode.TM;
    }

    /**
     * Reads the drawing's parameters from the intent, fetches the reference picture on a worker
     * thread, builds the canvas and then starts the timer and shows the rules.
     * updateUndoRedoButtons and the timer depend on the views and stacks that initCanvas prepares.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixeljielong);
        ButterKnife.bind(this);
        // A missing extra leaves its field at 0, which the check below rejects.
        try
        {
            jielongNumber =getIntent().getIntExtra("number",0);
            intentWidth =getIntent().getIntExtra("width",0);
            intentHeight =getIntent().getIntExtra("height",0);
            oriWidth =getIntent().getIntExtra("ori_width",0);
            oriHeight =getIntent().getIntExtra("ori_height",0);
            limitTime =getIntent().getIntExtra("limitTime",0);
            limitCount =getIntent().getIntExtra("limitCount",0);
        }
        catch (Throwable t){}
        // Any zero among these five means the screen cannot be built, so it shows an error toast
        // and closes before any view setup.
        if(jielongNumber==0||limitTime==0||limitCount==0||intentHeight==0||intentWidth==0)
        {
            App.getInstance().showToast(this,"数据加载出错！");
            finish();
            return;
        }
        // Reading the reference picture may need a network download first, so it runs off the UI
        // thread; a UiUpdateTask is posted back when it ends, whether or not a bitmap was
        // obtained.
        new Thread(()-> {
            File file=new File(App.getStoragePath()+"/jielong/"+jielongNumber+"/ori");
            // A missing file, or one under 100 bytes, is fetched again to the same path.
            if (!file.exists()||file.length()<100)
            {
                App.getInstance().downloadToFile(ServerConfig.url("http://paint-server.example:51702/pic/jielong/origin?number="+jielongNumber), App.getStoragePath()+"/jielong/"+jielongNumber+"/ori");
            }
            // An existing file is decoded into a mutable copy; a failed decode deletes the file
            // and leaves oriBitmap null, so the next launch downloads it again, and yincang
            // meanwhile only shows a toast.
            if(file.exists())
            {
                try
                {
                    FileInputStream fis=new FileInputStream(file);
                    oriBitmap = BitmapFactory.decodeStream(fis).copy(Bitmap.Config.ARGB_8888, true);
                    fis.close();
                }
                catch (Throwable t){App.getInstance().deleteRecursive(file);oriBitmap=null;}
            }
            else
            {
                oriBitmap=null;
            }
            runOnUiThread(new UiUpdateTask(PixelJielongActivity.this));
        }).start();
        // Restores the last chosen color, which onDestroy saves under the same key; the built-in
        // default is used when none is stored.
        currentColor=(int)App.getInstance().preferences.get(this,"color",currentColor);
        // The color button's background is tinted with the current color, and the picker listener
        // keeps the tint in step with later choices.
        final GradientDrawable drawable = (GradientDrawable) pixelColor.getBackground();
        drawable.setColor(currentColor);
        try
        {
            colorPickerDialog = new ColorPickerDialog();
            colorPickerDialog.setOnColorChangedListener((int color) ->
            {
                currentColor = color;
                drawable.setColor(currentColor);
            });
        }
        catch (Throwable t){}
        initCanvas();
        // initCanvas finishes the activity when the stored picture is missing or unreadable.
        if(isFinishing())
        {
            return;
        }
        updateUndoRedoButtons();
        MobclickAgent.onEvent(this,"pixelJielongActivity");
        timing=true;
        new TimerThread().start();
        // Turns limitTime into a minutes-and-seconds phrase for the rules: 90000 ms is 90 s, so
        // minute 1 and second 30; either part is left out when zero, so 60000 shows minutes only.
        int iTime = limitTime;
        int iSecond = iTime / 1000;
        int second = iSecond % 60;
        int minute = iSecond / 60;
        String limitTimeStr = "";
        if (minute > 0)
        {
            limitTimeStr += minute + "分钟";
        }
        if (second > 0)
        {
            limitTimeStr += second + "秒";
        }
        // Non-cancelable rules dialog; its button only closes it, and the timer is already running
        // behind it.
        new AlertDialog.Builder(PixelJielongActivity.this).setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage("接龙规则：\r\n"+"1】请在"+limitTimeStr+"内完成画画接龙并提交（右上角按钮）；\r\n" +
                        "2】您的累计笔数不能超过"+limitCount+"笔（每涂或者擦除一个像素格都记为一笔）；"
        ).setCancelable(
                false
        ).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Fits the reference picture into the view and records that state as the zoom baseline. It
     * works from the intent sizes rather than oriBitmap, which the worker thread may not have set
     * yet.
     */
    public final void fitOriImage() {
        Matrix m = new Matrix();

        int imgW = oriWidth;
        int imgH = oriHeight;

        float scaleX = (float) screenWidth / imgW;
        float scaleY = (float) canvasHeight / imgH;

        // Compares aspect ratios, the picture side with integer division: a 300 by 200 picture
        // gives 150 against 1080*100/1800 = 60 on a 1080 by 1800 area, so it fits to width and is
        // centered vertically.
        if ((imgW * 100 / imgH) >= (screenWidth * 100.0 / canvasHeight)) {
            oriInitScale = scaleX;
            oriFitWidth = screenWidth;
            oriFitHeight = imgH * oriInitScale;
            oriOffsetX = 0;
            oriOffsetY = (canvasHeight - oriFitHeight) / 2;
        } else {
            oriInitScale = scaleY;
            oriFitHeight = canvasHeight;
            oriFitWidth = imgW * oriInitScale;
            oriOffsetX = (screenWidth - oriFitWidth) / 2;
            oriOffsetY = 0;
        }

        // Scale first, then translate, so the offsets stay in screen pixels.
        m.postScale(oriInitScale, oriInitScale);
        m.postTranslate(oriOffsetX, oriOffsetY);

        imageViewOri.setImageMatrix(m);

        // Baseline for resetToOriginal; oriCurrentScale returns to 1 because the fitted scale is
        // already in oriInitScale.
        oriMatrix.set(m);
        oriBaseScale = oriInitScale;
        oriBaseOffsetX = oriOffsetX;
        oriBaseOffsetY = oriOffsetY;
        oriCurrentScale = 1.0f;
    }

    //transform the pixel image so that it fits the current screen
    public final void fitPixelImage() {
        Matrix m = new Matrix();

        // pixelBitmap is already enlarged, so these are cell counts times cellSize: a 40 by 60
        // grid gives 400 by 600.
        int imgW = pixelBitmap.getWidth();
        int imgH = pixelBitmap.getHeight();

        float scaleX = (float) screenWidth / imgW;
        float scaleY = (float)canvasHeight / imgH;

        //image relatively wider than the view: fit width, center vertically
        if ((imgW*100 / imgH)>=(screenWidth*100/ (double)canvasHeight))
        {
            // With 400 by 600 on a 1080 by 1800 area, 40000/600 = 66 is at least 60.0, so this
            // branch runs: baseScale 2.7, fitHeight 1620 and pixelOffsetY (1800-1620)/2 = 90.
            baseScale = scaleX;
            fitWidth = screenWidth;
            fitHeight = imgH * baseScale;
            pixelOffsetX = 0;
            pixelOffsetY = (canvasHeight-fitHeight) / 2;

        }
        //image relatively taller: fit height, center horizontally
        else {
            baseScale = scaleY;
            fitHeight = canvasHeight;
            fitWidth = imgW * baseScale;
            pixelOffsetX = (screenWidth-fitWidth) / 2;
            pixelOffsetY = 0;
        }

        m.postScale(baseScale, baseScale);
        m.postTranslate(pixelOffsetX, pixelOffsetY);
        imageview.setImageMatrix(m);

        // baseMatrix and the saved values let PixelTouchListener snap back here, and savedScale is
        // the divisor for touch-to-bitmap conversion.
        baseMatrix.set(m);
        savedScale = baseScale;
        savedOffsetX = pixelOffsetX;
        savedOffsetY = pixelOffsetY;
        pixelScale = 1.0f;
    }

    /**
     * Identity matrix for the overlay: overlayBitmap matches the view size and its grid is drawn
     * in screen coordinates, so the view must not scale or move it again.
     */
    public final void resetOverlayMatrix() {
        Matrix m = new Matrix();
        m.postScale(1.0f, 1.0f);
        m.postTranslate(0, 0);
        imageview2.setImageMatrix(m);
    }

    /**
     * Clears overlayBitmap and draws rows+1 horizontal and cols+1 vertical lines, spaced cellSize
     * screen pixels apart from (left, top). Callers pass the bitmap's current screen rectangle, so
     * the grid follows pan and zoom.
     */
    public void drawGrid(float left, float top, float right, float bottom, float cellSize, int cols, int rows, float lineWidth)
    {
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        // The overlay is reused for every redraw, so the previous grid is wiped first.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        p.setColor(0xFFAAAAAA);
        p.setStrokeWidth(lineWidth);
        p.setStyle(Paint.Style.STROKE);

        // Lines run half a line width past each end so the outer corners close fully.
        float halfLine = lineWidth / 2.0f;

        for (int r = 0; r <= rows; r++) {
            float y = top + r * cellSize;
            overlayCanvas.drawLine(left - halfLine, y, right + halfLine, y, p);
        }
        for (int c = 0; c <= cols; c++) {
            float x = left + c * cellSize;
            overlayCanvas.drawLine(x, top - halfLine, x, bottom + halfLine, p);
        }
        // Setting the bitmap again makes the view show the changed overlay.
        imageview2.setImageBitmap(overlayBitmap);
    }

    /**
     * Loads the saved drawing, enlarges it, sizes all four image views to the drawing area, fits
     * both pictures and draws the first grid. The drawing is not downloaded here; if its file is
     * missing or fails to decode, the activity finishes.
     */
    public final void initCanvas() {
        //后端默认设计的画布宽度高度
        logicalWidth = intentWidth;
        logicalHeight = intentHeight;

        gridWidth = intentWidth;
        gridHeight = intentHeight;
        //画布宽度 = 格子数量 * 单位格子像素单位
        scaledWidth = gridWidth * cellSize;
        scaledHeight = gridHeight * cellSize;

        // onCreate has rejected zero sizes, so this always builds at least a 1 by 1 grid.
        createCellGrid(gridWidth, gridHeight);
        File file = new File(App.getStoragePath()+"/jielong/" + jielongNumber + "/pic");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                pixelBitmap = BitmapFactory.decodeStream(fis)
                        .copy(Bitmap.Config.ARGB_8888, true);
                fis.close();
            } catch (Throwable t) {
                App.getInstance().deleteRecursive(file);
                pixelBitmap = null;
            }
        } else {
            pixelBitmap = null;
        }
        // finish() only marks the activity as finishing, so this return and onCreate's isFinishing
        // check keep the rest of setup from running on a null bitmap.
        if(pixelBitmap==null)
        {
            finish();
            App.getInstance().showToast(this,"数据加载出错！");
            return;
        }
        // The touch code treats the result as cellSize pixels per cell, scaledWidth by
        // scaledHeight in all; the ARGB_8888 copy is mutable so drawCanvas can draw into it.
        pixelBitmap = App.getInstance().enlargePixels(pixelBitmap,cellSize)
                .copy(Bitmap.Config.ARGB_8888, true);

        // One Paint serves brush, eraser, undo and redo; each sets its color before drawing.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(currentColor);
        drawCanvas = new Canvas(pixelBitmap);


        // screenWidth and screenHeight are inherited from BaseActivity; 90dp in total is taken off
        // the height for the drawing area.
        canvasHeight = screenHeight;
        canvasHeight = canvasHeight - App.getInstance().dpToPx2(this,40.0f)-App.getInstance().dpToPx2(this,50.0f);
        // All four stacked views share one set of LayoutParams, so their coordinates coincide,
        // which the touch listeners and the grid overlay rely on.
        ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = canvasHeight;
        imageview.setLayoutParams(layoutParams);
        imageview.setMaxWidth(layoutParams.width);
        imageview.setMaxHeight(layoutParams.height);

        imageview2.setLayoutParams(layoutParams);
        imageview2.setMaxWidth(layoutParams.width);
        imageview2.setMaxHeight(layoutParams.height);

        imageViewEye.setLayoutParams(layoutParams);
        imageViewEye.setMaxWidth(layoutParams.width);
        imageViewEye.setMaxHeight(layoutParams.height);

        imageViewOri.setLayoutParams(layoutParams);
        imageViewOri.setMaxWidth(layoutParams.width);
        imageViewOri.setMaxHeight(layoutParams.height);

        // Both fits read canvasHeight, so they must follow the sizing above.
        fitPixelImage();
        fitOriImage();
       resetOverlayMatrix();
        imageview.setImageBitmap(pixelBitmap);
        imageview.setOnTouchListener(new PixelTouchListener());
        // The reference view starts hidden; only yincang shows it.
        imageViewOri.setVisibility(View.GONE);
        imageViewOri.setOnTouchListener(new OriTouchListener());
        overlayBitmap = Bitmap.createBitmap(screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(overlayBitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imageview2.setImageBitmap(overlayBitmap);

        //grid line width grows with the screen width, at least 1
        strokeWidth=(screenWidth)/500;
        // Integer division: 1080/500 gives 2, and a width under 500 gives 0, raised to 1.
        if (strokeWidth < 1) strokeWidth = 1;
        // The cell size on screen is fitWidth / gridWidth, e.g. 1080/40 = 27 pixels.
        drawGrid(pixelOffsetX, pixelOffsetY,
                pixelOffsetX + fitWidth, pixelOffsetY + fitHeight,
                fitWidth / gridWidth, gridWidth, gridHeight, strokeWidth);

        {
            // The screen opens with the brush selected and highlighted.
            brushMode = true;
            pixelHuabi.setImageResource(R.drawable.pixel_huabi2);
            pixelHuabiLl.setBackgroundColor(getResources().getColor(R.color.lightpink));

        }
        undoStack.size();

        // Starts at 0; TimerThread keeps the label current afterwards.
        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), 0));

    }

    //创建二维数组（分配内存空间
    public final void createCellGrid(int width, int height) {
        // Indexed [column][row], one Point per cell, so cellGrid[3][5] holds (3,5).
        cellGrid = new Point[width][height];
        for (int x = 0; x < cellGrid.length; x++) {
            for (int y = 0; y < cellGrid[0].length; y++) {
                cellGrid[x][y] = new Point(x, y);
            }
        }
    }


    //履行画笔功能（内置选择工具颜色状态
    public void huabi(View v) {
        // The reset clears every tool flag and highlight before the brush is set.
        resetToolSelection();
        selectBrush();
    }

    //点击打开libColorpicker拾色页
    public void color(View v) {
        // Shows the picker with the current color; the color itself changes only through the
        // listener set in onCreate, and any failure to show is swallowed.
        synchronized (this) {
            if (colorPickerDialog != null) {
                try {
                    colorPickerDialog.show(getSupportFragmentManager(), "color", currentColor);
                    App.getInstance().sleep(100);
                } catch (Throwable t) {
                }
            }
        }
        // Opening the picker also selects the brush, the tool that uses currentColor.
        resetToolSelection();
        selectBrush();
    }

    public void xiangpi(View v) {
        resetToolSelection();
        selectEraser();
    }

    public void quse(View v) {
        resetToolSelection();
        selectColorPicker();
    }

    /**
     * Clears all tool flags and returns every tool button to its plain icon and white background;
     * a select method then highlights one.
     */
    public final void resetToolSelection() {
        brushMode = false;
        eraserMode = false;
        colorPickerMode = false;
        hideMode = false;
        pixelHuabi.setImageResource(R.drawable.pixel_huabi);
        pixelXiangpi.setImageResource(R.drawable.pixel_xiangpi);
        pixelQuse.setImageResource(R.drawable.pixel_quse);
        pixelYincang.setImageResource(R.drawable.pixel_yincang);
        pixelHuabiLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        pixelXiangpiLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        pixelQuseLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        pixelColorLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        pixelYincangLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Sets the brush flag and highlight, and hides imageViewEye if it was shown.
     */
    public final void selectBrush() {
        brushMode = true;
        ToolMode mode = ToolMode.TM;
        pixelHuabi.setImageResource(R.drawable.pixel_huabi2);
        pixelHuabiLl.setBackgroundColor(getResources().getColor(R.color.lightpink));
        if (eyeShown) {
            eyeShown = false;
            imageViewEye.setVisibility(View.GONE);
        }
    }

    public final void selectEraser() {
        eraserMode = true;
        ToolMode mode = ToolMode.XP;
        pixelXiangpi.setImageResource(R.drawable.pixel_xiangpi2);
        pixelXiangpiLl.setBackgroundColor(getResources().getColor(R.color.lightpink));
        if (eyeShown) {
            eyeShown = false;
            imageViewEye.setVisibility(View.GONE);
        }
    }

    public final void selectColorPicker() {
        colorPickerMode = true;
        ToolMode mode = ToolMode.QS;
        pixelQuse.setImageResource(R.drawable.pixel_quse2);
        pixelQuseLl.setBackgroundColor(getResources().getColor(R.color.lightpink));
        if (eyeShown) {
            eyeShown = false;
            imageViewEye.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the grid on while the reference picture is showing only sets the flag; yincang shows
     * the grid again when the drawing returns.
     */
    public final void toggleGrid() {
        // hideMode blocks toggling; resetToolSelection clears it.
        if (hideMode) return;
        if (gridVisible) {
            gridVisible = false;
            imageview2.setVisibility(View.GONE);
        } else {
            gridVisible = true;

            if(imageViewOri.getVisibility()==View.VISIBLE)
            {
                return;
            }
            imageview2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps between the reference picture and the drawing with its grid, changing the label text
     * to match; with no decoded reference picture it only shows a toast.
     */
    public void yincang(View v) {
        if(oriBitmap!=null)
        {
            if (imageViewOri.getVisibility()!=View.VISIBLE) {


                imageViewOri.setVisibility(View.VISIBLE);
                imageview2.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
                originTxt.setText("隐藏原图");
            }
            else
            {
                originTxt.setText("显示原图");
                imageViewOri.setVisibility(View.GONE);
                // The grid returns only if the user had it on.
                if(gridVisible)
                {
                    imageview2.setVisibility(View.VISIBLE);
                }
                imageview.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            App.getInstance().showToast(this,"原图数据加载失败，无法显示");
        }

    }

    /**
     * The item order is fixed, 0 submit, 1 grid, 2 save to album, 3 discard, and the which checks
     * below depend on it.
     */
    public void toolbox(View v) {
        // The grid item's label shows the action its tap will take.
        String gridText = getString(gridVisible ? R.string.Gridlines_off : R.string.Gridlines_on);
        String submit = getString(R.string.submit);
        String saveIntoAlbum = getString(R.string.save_into_album);
        String[] items = {submit, gridText, saveIntoAlbum,"丢弃"};
        new AlertDialog.Builder(this).setTitle(R.string.Toolbox).setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    submitResult();
                } else if (which == 1) {
                    toggleGrid();
                } else if (which == 2) {
                    saveToAlbum();
                }
                else if (which == 3) {
                    showDiscardDialog();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * After confirmation, draws the enlarged drawing onto an opaque white bitmap of the same size,
     * so transparent pixels come out white, saves it as JPEG and recycles the copy.
     */
    public final void saveToAlbum() {
        new AlertDialog.Builder(this).setTitle(R.string.save).setIcon(R.drawable.logosmall).setMessage(R.string.confirm_save_to_phone_album).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //画布转换为位图
                Bitmap export2album = Bitmap.createBitmap(pixelBitmap.getWidth(), pixelBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(export2album);
                canvas.drawColor(0xffffffff);
                Paint paint = new Paint();
                Rect src = new Rect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());
                Rect dst = new Rect(0, 0, pixelBitmap.getWidth(), pixelBitmap.getHeight());
                canvas.drawBitmap(pixelBitmap, src, dst, paint);

                App.getInstance().saveImageJpg(PixelJielongActivity.this, export2album, false);

                if (export2album != null && !export2album.isRecycled()) {
                    export2album.recycle();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    public void undo(View v) {
        undoStroke();
    }

    public void redo(View v) {
        redoStroke();
    }



    /**
     * Passes the drawing and cellSize to shrinkBitmap, saves the result in the drawing's folder
     * and uploads it with the user id, token, number and stroke count. An exception while
     * preparing or starting the upload shows a failure toast.
     */
    public void submitResult()
    {
        // strokeCount is sent as it stands after any undos and redos.
        String baseDataRq = "uid=" + App.userId + "&token=" + App.getInstance().token + "&number=" + jielongNumber + "&count=" + strokeCount;
        ArrayList<File> uploadFiles = new ArrayList<>();
        try {
            Bitmap export2submit = App.getInstance().shrinkBitmap(pixelBitmap,cellSize);
            App.getInstance().saveBitmapPng(export2submit ,"/jielong/" + jielongNumber + "/", "result");
            uploadFiles.add(new File(App.getStoragePath() + "/jielong/" + jielongNumber + "/" + "result"));
            ApiClient.uploadJielong(baseDataRq, uploadFiles, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    // A null result returns without dismissing the loading dialog or showing a
                    // message.
                    UploadBean data = (UploadBean) result;
                    if (data == null) {
                        return;
                    }
                    if (PixelJielongActivity.this.loadingDialog != null) {
                        PixelJielongActivity.this.loadingDialog.dismiss();
                    }
                    // 66 closes the screen as a success; 4 and every other code only show a
                    // failure toast and leave the screen open.
                    if (data.getReturn_code()==66) {
                        App.getInstance().showToast(PixelJielongActivity.this,"提交成功！退出重进可刷新页面");
                        MobclickAgent.onEvent(PixelJielongActivity.this,"jielongSubmit");
                        PixelJielongActivity.this.finish();
                        PixelJielongActivity.this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }
                    else if (data.getReturn_code()==4) {
                        App.getInstance().showToast(PixelJielongActivity.this,"提交失败，验证出错！可能等待期已经超时。");
                    }
                    else {
                        App.getInstance().showToast(PixelJielongActivity.this,"提交失败，数据出错！");
                    }
                }
            });
        }
        catch (Throwable t)
        {
            App.getInstance().showToast(PixelJielongActivity.this,"提交失败，数据出错！");
        }
    }

    /**
     * The on-screen back button and the system back key both go through the discard confirmation.
     */
    public void back(View v) {
        showDiscardDialog();
    }

    /**
     * Consumes the back key, so the screen never closes without the discard dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * When request code 0 returns and PixelResultActivity.returnHome is set, the discard dialog
     * opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0&&PixelResultActivity.returnHome) {
            back(null);
        }
    }

    /**
     * Closes with the same transition used after a successful submit.
     */
    public void exitActivity() {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    /**
     * Non-cancelable confirmation; confirming sends the discard request and closes the screen at
     * once, without waiting for or checking the reply.
     */
    public void showDiscardDialog()
    {
        new AlertDialog.Builder(PixelJielongActivity.this).setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage("确定丢弃并退出吗？丢弃后当前画布内容不会上传更新，本次接龙作废，丢弃操作不可恢复").setCancelable(
                false
        ).setPositiveButton("确定丢弃", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Map<String, String> discardParams = new HashMap<>();
                discardParams.put("uid", App.userId);
                discardParams.put("token", App.getInstance().token);
                discardParams.put("number", "" + jielongNumber);
                ApiClient.discardJielong(discardParams, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        ResultBean bean = (ResultBean) result;
                    }
                });
                exitActivity();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // After time is up, cancelling returns to the time-up dialog, so submit and
                // discard stay the only ways out.
                if(timeUp)
                {
                    showTimeUpDialog();
                }
            }
        }).show();
    }

    /**
     * Pans and pinch-zooms the reference picture, and in color-picker mode takes a color from it
     * on release. oriOffsetX, oriOffsetY and oriCurrentScale hold the committed transform, and
     * startTransX, startTransY and startScale the one being built during a gesture.
     */
    public final class OriTouchListener extends Object implements View.OnTouchListener
    {
        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;

        /**
         * NONE, DRAG after one finger, ZOOM once a second finger lands more than 10 pixels away.
         */
        public int touchMode = NONE;

        public PointF startPoint = new PointF();
        public Matrix currentMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();
        public PointF startMidPoint;
        public float startSpacing;

        public float startTransX = pixelOffsetX;
        public float startTransY = pixelOffsetY;
        public float startScale = pixelScale;
        public float rotation = 0;

        public int downX = 0;
        public int downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            // The start matrix is rebuilt from the committed scale and offsets, and the committed
            // state becomes the gesture's starting point.
            if (action == MotionEvent.ACTION_DOWN)
            {
                touchMode = DRAG;
                startMatrix = new Matrix();
                startMatrix.postScale(oriInitScale * oriCurrentScale, oriInitScale * oriCurrentScale);
                startMatrix.postRotate(rotation);
                startMatrix.postTranslate(oriOffsetX, oriOffsetY);
                startPoint.set(event.getX(), event.getY());
                currentMatrix.set(startMatrix);
                startTransX = oriOffsetX;
                startTransY = oriOffsetY;
                startScale = oriCurrentScale;
                rotation = 0;

                 downX = (int) event.getX();
                 downY = (int) event.getY();
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN)
            {
                // Fingers 10 pixels apart or closer end the gesture instead of zooming, which
                // keeps a near-zero spacing out of the later division.
                startSpacing = getSpacing(event);
                if (startSpacing > 10f) {
                    touchMode = ZOOM;
                    startMidPoint = getMidPoint(event);
                } else {
                    touchMode = NONE;
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_UP)
            {
                touchMode = NONE;
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                long handleUop = System.currentTimeMillis();
                float upX = event.getX();
                float upY = event.getY();

                int deltaX = (int) Math.abs(upX - downX);
                int deltaY = (int) Math.abs(upY - downY);


                // Commits the gesture's transform; after a plain one-finger tap these are the
                // values set at ACTION_DOWN, so nothing moves.
                oriOffsetY = startTransY;
                oriOffsetX = startTransX;
                oriCurrentScale = startScale;
                //组合matrix,平移 缩放
                if (oriCurrentScale < 0.25f) {
                    resetToOriginal();
                } else {
                    currentMatrix = new Matrix();
                    currentMatrix.postScale(oriInitScale * oriCurrentScale, oriInitScale * oriCurrentScale);
                    currentMatrix.postTranslate(oriOffsetX, oriOffsetY);
                }

                // 像素坐标换算
                float touchX = upX;
                float touchY = upY;
                // Screen to picture pixel: subtract the offset, divide by the total scale;
                // oriOffsetX 0, oriBaseScale 3.6, oriCurrentScale 2 and upX 720 give pixel 100.
                int cellX = (int) ((touchX - oriOffsetX) / oriCurrentScale / oriBaseScale);
                int cellY = (int) ((touchY - oriOffsetY) / oriCurrentScale / oriBaseScale);

                // Only a one-finger gesture picks; after a pinch touchMode is NONE from
                // ACTION_POINTER_UP.
                if (touchMode == DRAG && colorPickerMode) {
                    if (cellX >= 0 && cellX < oriBitmap.getWidth() && cellY >= 0 && cellY < oriBitmap.getHeight()) {
                        pickOriColor(cellX, cellY);
                    }
                }
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (touchMode == ZOOM)
                {
                    try {
                        float newSpacing = getSpacing(event);
                        float newRotation = getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                        if (newSpacing > 10f) {
                            // Zoom is relative to the spacing when the second finger landed: 200
                            // growing to 300 at oriCurrentScale 1 gives startScale 1.5. It is
                            // capped at 30, with scaleRatio recomputed to match.
                            float scaleRatio = newSpacing / startSpacing;
                            startScale = oriCurrentScale * scaleRatio;
                            if (startScale > 30f) {
                                startScale = 30f;
                                scaleRatio = 30f / oriCurrentScale;
                            }

                            // Restarting from startMatrix on every move keeps the ratios from
                            // compounding; it scales about the starting midpoint and then follows
                            // the midpoint's movement.
                            currentMatrix.set(startMatrix);
                            currentMatrix.postScale(scaleRatio, scaleRatio, startMidPoint.x, startMidPoint.y);
                            PointF newMidPoint = getMidPoint(event);

                            float dx = newMidPoint.x - startMidPoint.x;
                            float dy = newMidPoint.y - startMidPoint.y;
                            currentMatrix.postTranslate(dx, dy);

                            double rad = (double) rotation * Math.PI / 180.0;
                            double cosRad = Math.cos(rad);
                            double sinRad = Math.sin(rad);
                            double offsetX = startMidPoint.y * 1.0 - startMidPoint.x * 0.0 + oriOffsetX * 0.0 - oriOffsetY * 1.0;
                            double offsetY = 1.0 * startMidPoint.x * 1.0 + startMidPoint.y * 0.0 - oriOffsetX * 1.0 - oriOffsetY * 0.0;

                            startTransX = (float) (newMidPoint.x + offsetX * scaleRatio * sinRad - offsetY * scaleRatio * cosRad);
                            startTransY = (float) (newMidPoint.y - offsetY * scaleRatio * sinRad - offsetX * scaleRatio * cosRad);
                        }
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }

            // Applied after every event, so the view always shows currentMatrix, including right
            // after a snap-back.
            imageViewOri.setImageMatrix(currentMatrix);
            return true;
        }

        /**
         * With only one pointer down, getX(1) throws and the result is 0, which callers treat as
         * too close to zoom.
         */
        public final float getSpacing(MotionEvent event) {
            try {
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Throwable t) {
                return 0f;
            }
        }

        public final PointF getMidPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        /**
         * Angle of the line from the first point to the second, in degrees mapped to 0..360: (0,0)
         * to (0,10) gives 90 and (0,0) to (0,-10) gives 270.
         */
        public float getAngle(float xDiff1, float yDiff1, float xDiff2, float yDiff2)
        {
            double x = xDiff2 - xDiff1;
            double y = yDiff2 - yDiff1;
            float angle = (float) Math.toDegrees(Math.atan2(y, x));
            return angle < 0 ? (angle + 360) : angle;
        }

        /**
         * Returns both the committed and the in-gesture state to the fitted baseline from
         * fitOriImage.
         */
        public void resetToOriginal()
        {
            currentMatrix.set(oriMatrix);
            oriOffsetX = oriBaseOffsetX;
            oriOffsetY = oriBaseOffsetY;
            startTransX = oriOffsetX;
            startTransY = oriOffsetY;
            oriCurrentScale = 1f;
            startScale = 1f;
            rotation = 0f;
        }
    }

    /**
     * Handles drawing and zoom on the drawing. One finger paints or erases cells while moving and
     * at release, or picks a color at release; two fingers zoom about their midpoint and pan by
     * moving it. Cells changed in one gesture collect in strokes, which becomes one undo entry at
     * release, and each move and release redraws the grid over the bitmap's screen rectangle.
     */
    public final class PixelTouchListener extends Object implements View.OnTouchListener
    {
        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;

        public int touchMode = NONE;

        public PointF startPoint = new PointF();
        public Matrix currentMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();
        public PointF startMidPoint;
        public float startSpacing;

        public float startTransX = pixelOffsetX;
        public float startTransY = pixelOffsetY;
        public float startScale = pixelScale;
        /**
         * Cell of the previous move, -1 before the first move of a gesture, so no line is joined
         * from an earlier gesture's position.
         */
        public int lastRow;
        public int lastCol;
        /**
         * Changes of the current gesture in order, possibly repeating a cell; ACTION_DOWN starts a
         * fresh list, so a list already pushed to undoStack is not added to again.
         */
        public ArrayList<PixelBeanList.PixelBean> strokes;
        /**
         * Cells of the last rasterized segment between two move positions.
         */
        public List<Point> touchedCells;
        public int oldColor;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_DOWN)
            {
                touchMode = DRAG;
                // Starts from the matrix the view shows, which is the committed transform.
                startMatrix.set(imageview.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                currentMatrix.set(startMatrix);
                startTransX = pixelOffsetX;
                startTransY = pixelOffsetY;
                startScale = pixelScale;

                lastRow = -1;
                lastCol = -1;
                if (touchedCells != null && !touchedCells.isEmpty()) {
                    touchedCells.clear();
                }
                strokes = new ArrayList<>();
            }
            else if (action == MotionEvent.ACTION_POINTER_DOWN)
            {
                startSpacing = getSpacing(event);
                if (startSpacing > 10f) {
                    touchMode = ZOOM;
                    startMidPoint = getMidPoint(event);

                    // Commits any pending transform and takes the shown matrix, so the pinch
                    // scales what is on screen.
                    pixelOffsetY = startTransY;
                    pixelOffsetX = startTransX;
                    pixelScale = startScale;
                    startMatrix.set(imageview.getImageMatrix());
                } else {
                    touchMode = NONE;
                }
            }
            else if (action == MotionEvent.ACTION_POINTER_UP)
            {
                touchMode = NONE;
            }
            else if (action == MotionEvent.ACTION_UP)
            {
                float upX = event.getX();
                float upY = event.getY();
                //bitmap coordinates of the touch, and the top-left pixel of the touched cell
                int cellX = (int) ((upX - pixelOffsetX) / pixelScale / savedScale);
                int cellY = (int) ((upY - pixelOffsetY) / pixelScale / savedScale);
                // Rounds down to the cell's top-left bitmap pixel: with savedScale 2.7, offset 0
                // and scale 1, upX 540 gives 200 and upX 560 gives 207; both become 200, cell
                // column 20.
                int cellY2 = (cellY / cellSize) * cellSize;
                int cellX2 = (cellX / cellSize) * cellSize;

                // Commits the in-gesture transform; for a one-finger gesture these equal the
                // values set at ACTION_DOWN, so the cell math above saw the same state.
                pixelOffsetY = startTransY;
                pixelOffsetX = startTransX;
                pixelScale = startScale;
                //组合matrix,平移 缩放
                if (pixelScale < 0.25f) {
                    // Snaps back to the fitted view when the release leaves the drawing below a
                    // quarter of its fitted size.
                    currentMatrix.set(baseMatrix);
                    pixelOffsetX = savedOffsetX;
                    pixelOffsetY = savedOffsetY;
                    startTransX = pixelOffsetX;
                    startTransY = pixelOffsetY;
                    pixelScale = 1.0f;
                    startScale = 1.0f;
                } else {
                    // Rebuilt from the committed values, so the matrix and offsets agree for the
                    // next gesture.
                    currentMatrix = new Matrix();
                    currentMatrix.postScale(baseScale * pixelScale, baseScale * pixelScale);
                    currentMatrix.postTranslate(pixelOffsetX, pixelOffsetY);
                }
                if (touchMode == DRAG) {

                    // At release the brush paints the cell under the finger, so a simple tap fills
                    // one cell; nothing is painted once strokeCount has reached limitCount.
                    if (brushMode) {
                        if(strokeCount>=limitCount)
                        {

                        }
                        else if (cellX2 >= 0 && cellX2 < scaledWidth && cellY2 >= 0 && cellY2 < scaledHeight) {

                           // The old color is kept so undo can restore it.
                           oldColor = pixelBitmap.getPixel(cellX2, cellY2);

                            // SRC writes the color as is, replacing the cell's pixels instead of
                            // blending with them.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            paint.setColor(currentColor);
                            drawCanvas.drawRect(cellX2, cellY2, cellX2 + cellSize, cellY2 + cellSize, paint);
                            imageview.setImageBitmap(pixelBitmap);
                            //a cell counts once per stroke
                            boolean onStroke=false;
                            for(int i=0;i<strokes.size();i++) {
                                if (cellX2 == strokes.get(i).getX()*cellSize && cellY2 == strokes.get(i).getY()*cellSize) {
                                    onStroke = true;
                                    break;
                                }
                            }
                            if(!onStroke){ strokeCount++; }
                            // Recorded even when the cell is already in this gesture, so undo and
                            // redo replay every change in order.
                            strokes.add(new PixelBeanList.PixelBean(cellX2/cellSize, cellY2/cellSize,currentColor,oldColor));

                        }
                    } else if (eraserMode) {
                        if(strokeCount>=limitCount)
                        {

                        }
                        else if (cellX2 >= 0 && cellX2 < scaledWidth && cellY2 >= 0 && cellY2 < scaledHeight) {
                            oldColor = pixelBitmap.getPixel(cellX2, cellY2);
                            // The eraser paints opaque white; its entries store -1 as the new
                            // color, which as an int is 0xFFFFFFFF, the same white, so redo
                            // repaints it exactly.
                            paint.setColor(0xFFFFFFFF);
                            drawCanvas.drawRect(cellX2, cellY2, cellX2 + cellSize, cellY2 + cellSize, paint);
                            imageview.setImageBitmap(pixelBitmap);
                            boolean onStroke=false;
                            for(int i=0;i<strokes.size();i++) {
                                if (cellX2 == strokes.get(i).getX()*cellSize && cellY2 == strokes.get(i).getY()*cellSize) {
                                    onStroke = true;
                                    break;
                                }
                            }
                            if(!onStroke){ strokeCount++; }
                            strokes.add(new PixelBeanList.PixelBean(cellX2/cellSize, cellY2/cellSize,-1,oldColor));

                           }
                    } else if (colorPickerMode) {
                        // The picker uses the exact pixel, not the cell corner; pickPixelColor
                        // then switches back to the brush.
                        if (cellX >= 0 && cellX < pixelBitmap.getWidth() && cellY >= 0 && cellY < pixelBitmap.getHeight()) {
                            pickPixelColor(cellX, cellY);
                        }
                    }
                    // Every one-finger release clears the redo history, including color picks and
                    // taps made with no budget left.
                    if (!redoStack.isEmpty()) {
                        redoStack.clear();
                    }
                    // The moves and the release together form one undo entry; a gesture that
                    // changed nothing adds none.
                    if(!strokes.isEmpty()) {
                        pushStroke(strokes);
                    }
                    //超出限制
                    if(strokeCount>=limitCount)
                    {

                           // Shown on every one-finger release once the budget is used, not only
                           // when it is first reached.
                           App.getInstance().showToast(PixelJielongActivity.this,"笔数已达上限，不能再增加笔数了哦！");

                    }
                }
                else if(!strokes.isEmpty()) {
                    // A gesture that became a pinch still keeps the cells painted before the
                    // second finger landed.
                    pushStroke(strokes);
                }


                updateUndoRedoButtons();

                // Below the fitted size the lines thin with the zoom, so width 2 at scale 0.5
                // becomes 1; at or above it they keep strokeWidth.
                if (startScale < 1.0f) {
                    drawGrid(startTransX, startTransY, startTransX + fitWidth * startScale, startTransY + fitHeight * startScale, fitWidth * startScale / gridWidth, gridWidth, gridHeight, strokeWidth * startScale);
                } else {
                    drawGrid(startTransX, startTransY, startTransX + fitWidth * startScale, startTransY + fitHeight * startScale, fitWidth * startScale / gridWidth, gridWidth, gridHeight, strokeWidth);
                }
                // Reset so no later event of this gesture is taken as drawing.
                touchMode = NONE;
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (touchMode == DRAG)
                {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    // Screen to cell in one step, the bitmap pixel divided by cellSize, so pixel
                    // 207 is cell 20.
                    int cellRow = (int) ((touchY - pixelOffsetY) / pixelScale / savedScale) / cellSize;
                    int cellCol = (int) ((touchX - pixelOffsetX) / pixelScale / savedScale) / cellSize;

                    if (brushMode) {
                        // A segment is rasterized only when the previous and current cells are
                        // both inside the grid; on the first move lastRow is -1, so touchedCells
                        // still holds what ACTION_DOWN cleared. When a position leaves the grid,
                        // the previous segment is kept and painted again, and its cells are
                        // already in strokes, so the count does not rise.
                        if (lastRow >= 0 && lastRow < gridHeight && lastCol >= 0 && lastCol < gridWidth
                                && cellCol >= 0 && cellCol < gridWidth && cellRow >= 0 && cellRow < gridHeight) {
                            // cells between the previously touched cell and the current one
                            touchedCells = LineRasterizer.getLinePoints(cellGrid, lastCol, lastRow, cellCol, cellRow);
                        }
                        if (touchedCells != null) {
                            for (Point cell : touchedCells) {
                                // Stops inside a segment as soon as strokeCount reaches
                                // limitCount; repainting a cell already in this gesture does not
                                // count.
                                if(strokeCount >= limitCount)
                                {
                                    break;
                                }
                                oldColor = pixelBitmap.getPixel(cell.getX()*cellSize, cell.getY()*cellSize);

                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                paint.setColor(currentColor);
                                drawCanvas.drawRect(cell.getX()*cellSize, cell.getY()*cellSize, cell.getX()*cellSize + cellSize, cell.getY()*cellSize + cellSize, paint);

                                //a cell counts once per stroke
                                boolean onStroke=false;
                                //coordinate without scale to compare
                                for(int i=0;i<strokes.size();i++) {
                                    if (cell.getX() == strokes.get(i).getX() && cell.getY() == strokes.get(i).getY()) {
                                        onStroke = true;
                                        break;
                                    }
                                }
                                if(!onStroke){ strokeCount++; }


                                strokes.add(new PixelBeanList.PixelBean(cell.getX(), cell.getY(),currentColor,oldColor));
                            }
                        }
                        // One view refresh after the whole segment rather than one per cell.
                        imageview.setImageBitmap(pixelBitmap);
                    } else if (eraserMode && strokeCount < limitCount && cellCol >= 0 && cellCol < gridWidth
                            && cellRow >= 0 && cellRow < gridHeight) {
                        // The eraser changes only the cell under the finger on each move; unlike
                        // the brush it does not fill the cells between positions.
                        oldColor = pixelBitmap.getPixel(cellSize * cellCol, cellSize * cellRow);
                        paint.setColor(0xFFFFFFFF);
                        drawCanvas.drawRect(cellSize * cellCol, cellSize * cellRow, cellSize * cellCol + cellSize, cellSize * cellRow + cellSize, paint);
                        imageview.setImageBitmap(pixelBitmap);
                        boolean onStroke=false;
                        for(int i=0;i<strokes.size();i++) {
                            if (cellCol == strokes.get(i).getX() && cellRow == strokes.get(i).getY()) {
                                onStroke = true;
                                break;
                            }
                        }
                        if(!onStroke){ strokeCount++; }
                        strokes.add(new PixelBeanList.PixelBean(cellCol, cellRow, -1, oldColor));
                    }
                    // Kept even when outside the grid, which then blocks joining on the next move.
                    lastRow = cellRow;
                    lastCol = cellCol;
                }
                else if (touchMode == ZOOM && !eyeShown) {
                    float newSpacing = getSpacing(event);
                    if (newSpacing > 10f) {
                        // Zoom is relative to the spacing when the second finger landed, capped at
                        // 8 times the fitted size.
                        float scaleRatio = newSpacing / startSpacing;
                        startScale = pixelScale * scaleRatio;
                        if (startScale > 8f) {
                            startScale = 8f;
                            scaleRatio = 8f / pixelScale;
                        }
                        currentMatrix.set(startMatrix);
                        currentMatrix.postScale(scaleRatio, scaleRatio, startMidPoint.x, startMidPoint.y);

                        // Keeps the bitmap point under the starting midpoint fixed: midpoint 500,
                        // offset 100 and ratio 2 give 500 - 400*2 = -300; the midpoint's movement
                        // is then added as a pan.
                        startTransX = startMidPoint.x - (startMidPoint.x - pixelOffsetX) * scaleRatio;
                        startTransY = startMidPoint.y - (startMidPoint.y - pixelOffsetY) * scaleRatio;

                        PointF newPoint = getMidPoint(event);
                        float dx = newPoint.x - startMidPoint.x;
                        float dy = newPoint.y - startMidPoint.y;
                        currentMatrix.postTranslate(dx, dy);

                        startTransX += dx;
                        startTransY += dy;
                    }
                }
                // Redrawn on every move, whether drawing or zooming, so the grid tracks the bitmap
                // during the gesture.
                if (startScale < 1.0f) {
                    drawGrid(startTransX, startTransY, startTransX + fitWidth * startScale, startTransY + fitHeight * startScale, fitWidth * startScale / gridWidth, gridWidth, gridHeight, strokeWidth * startScale);
                } else {
                    drawGrid(startTransX, startTransY, startTransX + fitWidth * startScale, startTransY + fitHeight * startScale, fitWidth * startScale / gridWidth, gridWidth, gridHeight, strokeWidth);
                }
            }

            // During a drawing gesture currentMatrix still equals the matrix taken at ACTION_DOWN,
            // so the view does not move.
            imageview.setImageMatrix(currentMatrix);

            return true;
        }

        /**
         * Unlike the version in OriTouchListener, this catches nothing; it is called only on
         * pointer-down and during zoom moves, when two pointers are down.
         */
        public final float getSpacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        public final PointF getMidPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }
    }
    /**
     * Switches to the brush and takes the drawing's pixel at (x, y) as the new color with full
     * opacity: a fully transparent pixel gives opaque white, and 0x80123456 gives 0xFF123456. The
     * color button is tinted to match.
     */
    public final void pickPixelColor(int x, int y) {
        resetToolSelection();
        selectBrush();
        if (x >= 0 && x < pixelBitmap.getWidth() && y >= 0 && y < pixelBitmap.getHeight()) {
            int color = pixelBitmap.getPixel(x, y);

            int alpha = color & 0xFF000000;
            if (alpha == 0) {
                currentColor = 0xFFFFFFFF;
            } else {
                currentColor = 0xFF000000 | (color & 0x00FFFFFF);
            }
            final GradientDrawable drawable = (GradientDrawable) pixelColor.getBackground();

            drawable.setColor(currentColor);
        }
    }
    /**
     * Same rule as pickPixelColor, applied to a pixel of the reference picture.
     */
    public final void pickOriColor(int x, int y) {
        resetToolSelection();
        selectBrush();
        if (x >= 0 && x < oriBitmap.getWidth() && y >= 0 && y < oriBitmap.getHeight()) {
            int color;
            color = oriBitmap.getPixel(x, y);
            int alpha = color & 0xFF000000;
            if (alpha == 0) {
                currentColor = 0xFFFFFFFF;
            } else {
                currentColor = 0xFF000000 | (color & 0x00FFFFFF);
            }
            final GradientDrawable drawable = (GradientDrawable) pixelColor.getBackground();

            drawable.setColor(currentColor);
        }
    }
    /**
     * Moves the newest entry to redoStack, repaints its cells with their old colors and takes its
     * distinct cells off strokeCount.
     */
    public void undoStroke() {
        if (undoStack.size() == 0) {
            return;
        }
        PixelBeanList lastRecord = undoStack.remove(undoStack.size() - 1);
        redoStack.add(lastRecord);
        String msg="undo: "+lastRecord.getPixels().size();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        final ArrayList<PixelBeanList.PixelBean> cells = lastRecord.getPixels();
        // Walking backwards leaves a cell changed several times with its color from before the
        // gesture: for red over white, then blue over red, red is painted first and white last.
        for(int i=cells.size()-1;i>=0;i--) {
            paint.setColor(cells.get(i).getOldColor());
            drawCanvas.drawRect(cells.get(i).getX()*cellSize, cells.get(i).getY()*cellSize, (cells.get(i).getX()*cellSize)+cellSize, (cells.get(i).getY()*cellSize)+cellSize, paint);
        }
        imageview.setImageBitmap(pixelBitmap);

        //count the distinct cells of the stroke
        int scoreLoose=0;
        //coordinate without scale to compare
        for(int i=0;i<cells.size();i++) {
            // A cell counts only at its first occurrence, as in the touch code: entries (1,1),
            // (2,1), (1,1) give 2.
            boolean onStroke=false;
            for(int j=0;j<i;j++) {
                if (cells.get(j).getX() == cells.get(i).getX() && cells.get(j).getY() == cells.get(i).getY()) {
                    onStroke = true;
                    break;
                }
            }
            if(!onStroke){ scoreLoose=scoreLoose+1; }
        }
        strokeCount=strokeCount-scoreLoose;
        // Clamped so the count never drops below zero.
        if(strokeCount<0)
        {
            strokeCount=0;
        }

        undoStack.size();

        updateUndoRedoButtons();

    }

    /**
     * Moves the entry back to undoStack, repaints in recorded order so each cell ends with its
     * last new color, and adds the entry's distinct cells back to strokeCount.
     */
    public void redoStroke() {

        if (redoStack.size() == 0) {
            return;
        }
        PixelBeanList lastRecord = redoStack.remove(redoStack.size() - 1);
        undoStack.add(lastRecord);
        String msg="redo: "+lastRecord.getPixels().size();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        final ArrayList<PixelBeanList.PixelBean> cells = lastRecord.getPixels();
        for(int i=0;i<cells.size();i++) {
            paint.setColor(cells.get(i).getNewColor());
            drawCanvas.drawRect(cells.get(i).getX()*cellSize, cells.get(i).getY()*cellSize, cells.get(i).getX()*cellSize+ cellSize, cells.get(i).getY()*cellSize + cellSize, paint);
        }
        imageview.setImageBitmap(pixelBitmap);
        int scoreLoose=0;
        //coordinate without scale to compare
        for(int i=0;i<cells.size();i++) {
            boolean onStroke=false;
            for(int j=0;j<i;j++) {
                if (cells.get(j).getX() == cells.get(i).getX() && cells.get(j).getY() == cells.get(i).getY()) {
                    onStroke = true;
                    break;
                }
            }
            if(!onStroke){ scoreLoose=scoreLoose+1; }
        }
        strokeCount=strokeCount+scoreLoose;
        undoStack.size();


        updateUndoRedoButtons();
    }

    /**
     * Enables each button and picks its active or plain icon by whether its stack has entries.
     */
    public void updateUndoRedoButtons() {
        if(undoStack.size()>0) {
            pixelUndo.setEnabled(true);
            pixelUndo.setImageResource(R.drawable.paint_undoj);
        }
        else
        {
            pixelUndo.setEnabled(false);
            pixelUndo.setImageResource(R.drawable.paint_undo);
        }
        if(redoStack.size()>0) {
            pixelRedo.setEnabled(true);
            pixelRedo.setImageResource(R.drawable.paint_redoj);
        }
        else
        {
            pixelRedo.setEnabled(false);
            pixelRedo.setImageResource(R.drawable.paint_redo);
        }
    }
    /**
     * Called at the end of a touch gesture to wrap that gesture's cell list as one undo entry.
     */
    public void pushStroke( ArrayList<PixelBeanList.PixelBean> cells ) {
        PixelBeanList lastRecord = new PixelBeanList(cells);
        undoStack.add(lastRecord);
        undoStack.size();

    }

    /**
     * Posts a clock update to the UI thread every 100 ms while timing is true; the limit's minutes
     * and seconds are computed once, so 150000 ms shows as 02:30.
     */
    public class TimerThread extends Thread {
        @Override
        public void run() {
            int iTime = limitTime;
            int iSecond = iTime / 1000;
            int second = iSecond % 60;
            int minute = iSecond / 60;
            //开始倒计时
            startTime = System.currentTimeMillis();
            while (timing) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        // Whole seconds since the thread started, shown as mm:ss, so 75 seconds
                        // shows as 01:15.
                        int iUseTime = (int) ((currentTime - startTime) / 1000);
                        int five2usesecond=(iUseTime%60);
                        int five2useminute=iUseTime / 60;
                        String tishi="计时"+String.format("%02d:%02d", five2useminute, five2usesecond)+"/"+String.format("%02d:%02d", minute, second);
                        timeTv.setText(tishi);
                        // Strictly greater: with limitTime 60000, the dialog appears once 61 whole
                        // seconds have elapsed. An update still queued once timing is cleared (the
                        // screen destroyed) shows none.
                        if(timing&&iUseTime*1000>limitTime)
                        {

                            showTimeUpDialog();
                            timing=false;
                        }
                        // Refreshed with the clock, so the label follows edits, undos and redos
                        // within about 100 ms.
                        pixelStrokeCount.setText(String.format(getString(R.string.pixel_result_count), strokeCount));
                    }
                });
                App.getInstance().sleep(100);
            }
        }
    }

    /**
     * Marks time as up and shows a non-cancelable choice between submitting and discarding;
     * discarding opens showDiscardDialog, whose cancel button comes back here.
     */
    public void showTimeUpDialog() {
        timeUp=true;
        new AlertDialog.Builder(PixelJielongActivity.this).setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage(
                "时间已耗尽，不能再改动，请选择提交或者丢弃。\r\n" +
                        "【提交】：当前画布内容将上传更新\r\n" +
                        "【丢弃】：当前画布内容不会更新，本次接龙作废\r\n" +
                        "请在1分钟内做出选择哦，否则系统将默认视为丢弃。"
        ).setCancelable(
                false
        ).setPositiveButton("提交", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                submitResult();
            }
        }).setNegativeButton("丢弃", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showDiscardDialog();
            }
        }).show();
    }

    @Override
    public void onDestroy()
    {
        // Ends the TimerThread, so it posts no more updates or time-up dialog to this screen.
        timing=false;
        try
        {
            // Bitmaps are detached from the views before they are recycled, so no view is left
            // showing a recycled bitmap.
            if(imageview!=null)
            {
                imageview.setImageBitmap(null);
            }
            if(imageview2!=null)
            {
                imageview2.setImageBitmap(null);
            }
            if(imageViewEye!=null)
            {
                imageViewEye.setImageBitmap(null);
            }
            if(imageViewOri!=null){
                imageViewOri.setImageBitmap(null);
            }
            if (!(pixelBitmap == null || pixelBitmap.isRecycled())) {
                pixelBitmap.recycle();
                pixelBitmap = null;
            }
            if (!(overlayBitmap == null || overlayBitmap.isRecycled())) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            if (!(oriBitmap == null || oriBitmap.isRecycled())) {
                oriBitmap.recycle();
                oriBitmap = null;
            }
        }
        catch (Throwable t){}

        // Saved for onCreate to restore as the starting color next time.
        App.getInstance().preferences.put(this,"color",currentColor);
        super.onDestroy();
    }

}
