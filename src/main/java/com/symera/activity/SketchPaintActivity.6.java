package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;
import app.ui.task.BaseActivity;
import app.paint.settings.PaintSettingsPanel;
import app.brush.BrushSettings;
import app.share.FullScreenAdHelper;
import app.paint.picker.ColorPickerDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 素描绘画界面
 */
@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {
    public static SketchPaintActivity currentActivity;
    public static Bitmap baseBitmap;
    /**
     * This is static and shared across instances. onCreate replaces it and onDestroy clears it.
     */
    public static ArrayList<BrushSettings> strokeHistory = new ArrayList<>();
    public PaintSettingsPanel brushController;
    public ColorPickerDialog colorPicker;
    public String savePath = "";
    public String fileName = "";
    public int canvasWidth = 800;
    public int canvasHeight2 = 800;
    public int brushType2 = 0;
    public String colorArray = "";
    public Bitmap backgroundBitmap = null;
    public Bitmap backupBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap eraserBitmap = null;
    public Bitmap colorBitmap = null;
    public Bitmap backgroundBitmap2 = null;
    public Bitmap backgroundBitmap3 = null;
    public Bitmap drawBitmap = null;
    public Bitmap circleBitmap = null;
    public float offsetX;
    public float offsetY;
    public float initialPanX;
    public float initialPanY;
    public float scaledHeight;
    public long strokeStartTime = 0L;
    public int penColor = -13583123;
    public int penAlpha = 255;
    public float brushSize = 10.0F;
    public int gridSpacing = 100;
    public int charcoalOpacity = 100;
    public int brushSpacing = 100;
    public int brushOpacity = 100;
    public int brushType = 0;
    public int actionMode = 32;
    public boolean colorModeOn = false;
    public Canvas baseCanvas = null;
    public Canvas circleCanvas = null;
    public Paint strokePaint = null;
    public Paint highlightPaint = null;
    public Paint eraserPaint2 = null;
    public Paint fillPaint = null;
    public Paint eraserPaint3 = null;
    public Paint cursorPaint = null;
    public boolean pointerDown = false;
    /**
     * These are computed once when the field is initialised, in pixels.
     */
    public int fiveDpPx = App.getInstance().dpToPx2(null, 5.0F);
    public float eightDpPx = App.getInstance().dpToPx2(null, 8.0F);
    public Bitmap bitmapCacheA = null;
    public Bitmap sprayBitmap = null;
    public Bitmap bitmapCacheC = null;
    public Bitmap bitmapCacheD = null;
    public Bitmap bitmapCacheF = null;
    // 待绘制动作列表
    public List<BrushSettings> strokeList = new ArrayList<>();
    // 当前执行位置
    public int actionIndex = 0;
    // 路径坐标点
    public ArrayList<Integer> pendingXs = new ArrayList<>();
    public ArrayList<Integer> pendingYs = new ArrayList<>();
    // 每个点是否已完成
    public ArrayList<Boolean> pendingFlags = new ArrayList<>();
    public int pointerCount = 0;
    public boolean isFinished = false;
    public boolean isZooming = false;
    public boolean isRotating = false;
    public boolean fixedSpacing = false;

    public SoundPool soundPool;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    // 显示相关
    public Matrix baseMatrix = new Matrix();
    public int collectedCount = 0;
    public int gridSizeX = 100;
    public int accuracy = 100;
    public boolean drawing = false;
    public boolean touchMoved = false;

    public long lastSaveTime = 0L;
    public boolean isReady = false;
    public Handler uiHandler = new Handler();
    public Bitmap cacheBitmap = null;
    public Bitmap cacheBitmap5 = null;

    @BindView
    public ImageView imgBackGround;
    @BindView
    public ImageView imageview3;
    @BindView
    public ImageView imageview0;
    @BindView
    public ImageView imageviewTemp0;
    @BindView
    public ImageView imageview;
    @BindView
    public ImageView imageviewTemp;
    @BindView
    public ImageView imageviewCircle;
    @BindView
    public ImageButton penBtn;
    @BindView
    public ImageButton paletteButton;
    @BindView
    public ImageView nextButton;
    @BindView
    public RelativeLayout quseGuide;
    @BindView
    public ImageView quseColor;
    public boolean isVisible = true;

    /**
     * Project data and history are written only when fixedSpacing is set. In every case the page
     * is closed.
     */
    public void finishAndSave() {
        if (fixedSpacing) {
            saveSketchAndThumb();
            saveActions(strokeHistory);
        }
        finish();
    }

    /**
     * Rebuilds the pending lists for one stroke: the stroke's own points first, then extra points
     * taken along the path about every f pixels. All flags start false. Each call replaces the
     * previous stroke's lists. xPoints and yPoints must be the same length.
     */
    public void samplePoints(Path path, BrushSettings brush) {
        // 清空待绘制列表
        pendingXs.clear();
        pendingYs.clear();
        pendingFlags.clear();
        // 添加已存在的采样点
        for (int i = 0; i < brush.xPoints.size(); i++) {
            pendingXs.add(brush.xPoints.get(i).intValue());
            pendingYs.add(brush.yPoints.get(i).intValue());
            pendingFlags.add(false);
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // 间距
        float f = (Math.min(canvasWidth, canvasHeight2) / 20);
        // 点数量
        int d = (int) (length / f);
        float[] fArr = new float[2];
        // 插入缺失的点
        for (int i = 1; i < d; i++) {
            float[] fArr2 = new float[2];
            pathMeasure.getPosTan(i * f, fArr2, fArr);
            int x1 = (int) fArr2[0];
            int y1 = (int) fArr2[1];
            boolean canInsert = true;
            for (int k = 0; k < brush.xPoints.size(); k++) {
                int x2 = brush.xPoints.get(k).intValue();
                int y2 = brush.yPoints.get(k).intValue();
                // A sample is dropped when it lies within half the spacing (15 px for f = 30) of
                // an original stroke point. It is only checked against the stroke's own points,
                // because the added samples are already f apart from each other.
                if (Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)) <= ((double) f / 2.0d)) {
                    canInsert = false;
                    break;
                }
            }
            if (canInsert) {
                // 添加采样点
                pendingXs.add(x1);
                pendingYs.add(y1);
                pendingFlags.add(false);
            }
        }
    }

    public void next(View view) {
        // This allows at most one action per second. The timestamp is refreshed before the isReady
        // check, so a tap during playback also restarts the window.
        if (System.currentTimeMillis() - strokeStartTime < 1000L) {
            return;
        }
        strokeStartTime = System.currentTimeMillis();
        // 播放中或准备播放
        if (isReady) {
            return;
        }
        if (!drawing) {
            if (actionIndex < strokeList.size()) {
                // The next action plays only once every pending point of the current one is done.
                // Otherwise the user gets a toast and nothing advances.
                if (isAllDone()) {
                    if (App.getInstance().isBlendOn) {
                        ((Vibrator) getSystemService("vibrator")).vibrate(20L);
                    }
                    // isReady is set here on the UI thread and cleared on the worker thread only
                    // after animateCurrentAction returns. It blocks further taps for the 500 ms
                    // delay plus the whole playback.
                    isReady = true;
                    new Thread(() -> {
                        App.getInstance().sleepMillis(500);
                        animateCurrentAction();
                        isReady = false;
                    }).start();
                    return;
                }
                App.getInstance().showToast(this, getString(R.string.notall_points_havebeenpainted));
                return;
            }
            // This runs only after every action has been played.
            accuracy = calcMatchPercent();
            // The score is reshaped as sqrt(percent) * 10, which keeps 0 and 100 fixed and lifts
            // low scores. For example, 49 gives 70 and 81 gives 90.
            accuracy = (int) (Math.sqrt(accuracy) * 10.0);
            // The colouring path (brushType2 > 0 with colour data) goes to openSketchTuse, and
            // everything else goes to goToResult. If the ad helper throws, the code falls through
            // to the direct call, so navigation still happens.
            if (brushType2 > 0 && colorArray != null && colorArray.length() > 0) {
                if (App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
                    try {
                        new FullScreenAdHelper(this, this, "YOUR_FULLSCREEN_AD_ID", 1).show(() -> openSketchTuse());
                        return;
                    } catch (Throwable ignored) {
                    }
                }
                openSketchTuse();
            } else {
                if (App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
                    try {
                        new FullScreenAdHelper(this, this, "YOUR_FULLSCREEN_AD_ID", 1).show(() -> goToResult());
                        return;
                    } catch (Throwable ignored) {
                    }
                }
                goToResult();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 0 comes from goToResult. The page closes only when the result page set
            // its static flag. The flag is cleared first so a later result cannot reuse it.
            if (requestCode == 0) {
                if (SketchResultActivity.backToHome) {
                    SketchResultActivity.backToHome = false;
                } else {
                    return;
                }
            } else if (requestCode == 1) {
                if (SketchTuseResultActivity.fromHome) {
                    SketchTuseResultActivity.fromHome = false;
                } else {
                    return;
                }
            } else {
                return;
            }
            // Exceptions from closing are swallowed, so a failed save leaves the page open.
            finishAndSave();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketchpaint);
        ButterKnife.bind(this);
        // 当前页面的实例
        currentActivity = this;
        // 当前项目的绘图存储路径
        savePath = App.getStoragePath();
        savePath += "/sketch/" + App.getInstance().sketchNumber + "/";
        fileName = "/sketch/" + App.getInstance().sketchNumber + "/";
        // 从上一个页面拿到画布的尺寸
        canvasWidth = getIntent().getIntExtra("bmWidth", 800);
        canvasHeight2 = getIntent().getIntExtra("bmHeight", 800);
        brushType2 = getIntent().getIntExtra("tuse", 0);
        colorArray = getIntent().getStringExtra("colorArray");
        // 是否为Tuse模式
        File tuseFile = new File(savePath + "/tuse");
        // Tuse模式输出子文件夹
        if (brushType2 > 0) {
            tuseFile.mkdirs();
        } else if (tuseFile.exists()) {
            brushType2 = 1;
        }
        // New colour data from the intent overwrites the stored file. Without it, the stored file
        // is read back, which keeps reopened projects in colouring mode.
        if (colorArray != null && colorArray.length() > 0) {
            // 保存颜色数据
            App.getInstance().writeTextFile(savePath + "/colorArray.txt", colorArray);
        } else {
            // 读取原有的颜色数据
            colorArray = App.getInstance().readFileText(savePath + "/colorArray.txt");
        }
        // 无论什么尺寸，图片都从这里获取
        File sketchFile = new File(savePath + "/sketch");
        if (sketchFile.exists()) {
            try {
                // 初始化画布时，传递 sketch 作为底图参数
                FileInputStream sketchFIS = new FileInputStream(sketchFile);
                Bitmap bm = BitmapFactory.decodeStream(sketchFIS);
                // A failed decode (decodeStream returns null) reaches the catch through copy().
                // Any unreadable sketch file is deleted, and a blank canvas is used instead.
                backupBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                sketchFIS.close();
            } catch (Throwable ignored) {
                App.getInstance().deleteRecursive(sketchFile);
                backupBitmap = null;
            }
        } else {
            backupBitmap = null;
        }
        if (backupBitmap != null) {
            baseBitmap = backupBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // A stored sketch's size overrides the bmWidth/bmHeight extras.
            canvasWidth = baseBitmap.getWidth();
            canvasHeight2 = baseBitmap.getHeight();
        } else if (canvasWidth > 0 && canvasHeight2 > 0) {
            baseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight2, Bitmap.Config.ARGB_8888);
        }
        if (baseBitmap == null && canvasWidth > 0 && canvasHeight2 > 0) {
            baseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight2, Bitmap.Config.ARGB_8888);
        }
        // Both dimensions must be positive and a canvas must exist. Otherwise the page closes
        // before any view or paint is set up.
        if (canvasWidth <= 0 || canvasHeight2 <= 0 || baseBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.toast_data_error));
            finish();
            return;
        }
        actionMode = 32;
        // 涂色模式的线稿设置
        if (brushType2 > 0 && colorArray != null && colorArray.length() > 0) {
            // The first-use hint is shown only once, because the preference is set to false right
            // after.
            Boolean isFirst = (Boolean) App.getInstance().dialogHelper.get(this, "firstOpenTuseSketch", Boolean.TRUE);
            if (isFirst) {
                App.getInstance().showToast(this, getString(R.string.firstpart_line_drafting));
                App.getInstance().dialogHelper.put(this, "firstOpenTuseSketch", Boolean.FALSE);
            }
            actionMode = 21;
            brushType = 1;
            penBtn.setImageResource(R.drawable.brushyzb);
        }
        // This is static, so it is reset here to stop strokes from an earlier page leaking in.
        strokeHistory = new ArrayList<>();
        // 根据正在作用中文件夹的进行编号 判定从哪个编号开始
        actionIndex = App.getInstance().getFirstFileIndex(new File(savePath + "/actionCount/"));
        // 参考画
        File referenceFile = new File(savePath + "/reference");
        if (referenceFile.exists()) {
            try {
                colorBitmap = BitmapFactory.decodeStream(new FileInputStream(referenceFile));
            } catch (Throwable ignored) {
                App.getInstance().deleteRecursive(referenceFile);
                colorBitmap = null;
            }
        }
        if (actionIndex <= 0) {
            actionIndex = 0;
            isVisible = true;
        } else {
            isVisible = false;
        }
        File file = new File(savePath + "/ori.txt");
        if (file.exists()) {
            // 读取线稿动作
            strokeList = App.getInstance().loadPlayback(this, savePath + "/ori.txt");
        }
        // 出现了点问题！
        if (strokeList == null || strokeList.size() == 0) {
            App.getInstance().showToast(this, getString(R.string.data_loading_error));
            App.getInstance().deleteRecursive(new File(savePath + "/ori.txt"));
            App.getInstance().deleteRecursive(new File(savePath + "/reference"));
            finish();
            return;
        }
        // 根据全部线稿进行计算
        gridSizeX = 0;
        for (int i = 0; i < strokeList.size(); i++) {
            if (strokeList.get(i).tag == 35) {
                Path path = buildStrokePath(strokeList.get(i));
                samplePoints(path, strokeList.get(i));
                gridSizeX += pendingFlags.size();
                if (i < actionIndex) {
                    collectedCount += pendingFlags.size();
                }
            }
        }
        // If every action is already done, the remaining pending points are marked done and the
        // submit button is shown.
        if (actionIndex >= strokeList.size()) {
            App.getInstance().showToast(this, getString(R.string.toast_finish_submit));
            nextButton.setImageResource(R.drawable.sketch_submit);
            for (int i = 0; i < pendingFlags.size(); i++) {
                pendingFlags.set(i, true);
            }
            isFinished = true;
        }
        // 基础绘制笔
        if (brushType2 > 0) {
            penColor = -8727563;
        } else {
            penColor = -13583123;
        }
        applyColor(penColor);
        App.getInstance().gridEnabled = (Boolean) App.getInstance().dialogHelper.get(this, "sketchrotate", Boolean.TRUE);
        App.getInstance().brushMode = (Integer) App.getInstance().dialogHelper.get(this, "xiuzhengSet", 12);
        App.getInstance().isBlendOn = (Boolean) App.getInstance().dialogHelper.get(this, "vibrate", Boolean.TRUE);
        App.getInstance().autoSaveEnabled = (Boolean) App.getInstance().dialogHelper.get(this, "autoNextStep", Boolean.TRUE);
        App.getInstance().defaultLayerType = (Integer) App.getInstance().dialogHelper.get(this, "exampleSpeed", 2);
        initLayout();
        initCanvasPaint();
        initPaintManager();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(penColor);
        strokePaint.setAlpha(penAlpha);
        strokePaint.setStrokeWidth(brushSize);
        // The corner radius is half the stroke width, so bends round off to match the round caps.
        strokePaint.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setColor(0xffeeeeee);
        highlightPaint.setAlpha(200);
        highlightPaint.setStrokeWidth(brushSize);
        highlightPaint.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        eraserPaint2 = new Paint();
        eraserPaint2.setAntiAlias(true);
        eraserPaint2.setDither(true);
        eraserPaint2.setFilterBitmap(true);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(brushSize);
        fillPaint.setColor(penColor);
        fillPaint.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        eraserPaint3 = new Paint();
        eraserPaint3.setAntiAlias(true);
        eraserPaint3.setDither(true);
        eraserPaint3.setFilterBitmap(true);
        eraserPaint3.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint3.setColor(penColor);
        eraserPaint3.setAlpha(penAlpha);
        eraserPaint3.setStrokeWidth(brushSize);
        eraserPaint3.setStyle(Paint.Style.FILL);
        // The fill paint uses a much smaller corner radius (1/12 of the size), so filled shapes
        // keep their outline.
        eraserPaint3.setPathEffect(new CornerPathEffect(brushSize / 12.0f));
        eraserPaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setFilterBitmap(true);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint.setColor(0xffff0000);
        // This requires the palette button's background to be a GradientDrawable. The cast sits
        // outside the try, so any other background crashes onCreate.
        GradientDrawable gradientDrawable = (GradientDrawable) paletteButton.getBackground();
        gradientDrawable.setColor(penColor);
        try {
            colorPicker = new ColorPickerDialog(false);
            // Each picked colour updates the pen, the swatch and the paints together.
            colorPicker.setOnColorChangedListener(color -> {
                penColor = color;
                gradientDrawable.setColor(color);
                applyColor(penColor);

            });
            colorPicker.setOnPickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(quseGuide.getLayoutParams());
                    // The guide is centred horizontally around a 40 dp offset and placed 110 dp
                    // above the vertical centre.
                    marginLayoutParams.topMargin = (screenHeight / 2) - App.getInstance().dpToPx2(null, 80.0F) - App.getInstance().dpToPx2(null, 30.0F);
                    marginLayoutParams.leftMargin = (screenWidth / 2) - App.getInstance().dpToPx2(null, 40.0F);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
                    quseGuide.postInvalidate();
                    quseGuide.setLayoutParams(layoutParams);
                    quseGuide.setVisibility(View.VISIBLE);
                    // The main canvas is cleared before entering colour mode, and the cached
                    // bitmap is shown in the guide.
                    getMainCanvas(SketchPaintActivity.this).drawColor(0, PorterDuff.Mode.CLEAR);
                    quseColor.setImageBitmap(cacheBitmap);
                    colorModeOn = true;
                }
            });
        } catch (Throwable ignored) {
        }
        running = true;
        new AnimationThread().start();
        // 提示音效
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // SoundPool.load returns a sound ID, which is kept here for later playback.
        pointerCount = soundPool.load(this, R.raw.finishall, 2);
        HashMap<String, String> map = new HashMap<>();
        map.put("number", "" + App.sketchNumber);
        MobclickAgent.onEvent(this, "SketchPaintActivity", map);
        hideExpressContainer();
        // 初始化底部广告
        if (App.getInstance().isPaused2 && App.getInstance().isAnimating && !App.getInstance().hasLoaded) {
            try {
                initAds();//初始化广告
                loadBannerAd("YOUR_BANNER_AD_ID", Math.max(300, App.getInstance().dpToPx(this, screenWidth)), 45);
            } catch (Throwable ignored) {
            }
        }
        showAdIfEligible();
    }

    @Override
    public void onDestroy() {
        strokeHistory.clear();
        // Views are detached before recycling, so no view draws a recycled bitmap.
        imageview.setImageBitmap(null);
        imageviewTemp.setImageBitmap(null);
        imageview3.setImageBitmap(null);
        imageview0.setImageBitmap(null);
        imageviewTemp0.setImageBitmap(null);
        imgBackGround.setImageBitmap(null);
        imageviewCircle.setImageBitmap(null);
        // baseBitmap is static. It is recycled and nulled here so the next page creates a fresh
        // one.
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
            backupBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
            eraserBitmap.recycle();
            eraserBitmap = null;
        }
        if (backgroundBitmap3 != null && !backgroundBitmap3.isRecycled()) {
            backgroundBitmap3.recycle();
            backgroundBitmap3 = null;
        }
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }
        if (backgroundBitmap2 != null && !backgroundBitmap2.isRecycled()) {
            backgroundBitmap2.recycle();
            backgroundBitmap2 = null;
        }
        if (circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        if (soundPool != null) {
            soundPool.release();
        }
        // Cleared last so the static reference does not keep a destroyed page alive.
        currentActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back always goes through finishAndSave and consumes the key.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            finishAndSave();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void goToResult() {
        Intent intent = new Intent(this, SketchResultActivity.class);
        intent.putExtra("accuracy", accuracy);
        // Request code 0 must match the branch in onActivityResult that checks
        // SketchResultActivity.backToHome.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void palette(View view) {
        // Opening the picker always leaves colour mode first.
        if (colorModeOn) {
            colorModeOn = false;
            App.getInstance().showToast(this, getString(R.string.exit_colormode));
        }
        synchronized (this) {
            if (colorPicker != null) {
                try {
                    colorPicker.show(getSupportFragmentManager(), "color", penColor);
                    // The 100 ms sleep runs on the calling thread while the lock is still held.
                    App.getInstance().sleepMillis(100);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
