package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.paint.ad.AdLoader;
import app.ui.task.BaseActivity;
import app.brush.BrushSettings;
import app.paint.settings.PaintSettingsPanel;
import app.paint.util.ToastHelper;
import butterknife.BindView;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.symera.view.ThumbView;
import f.n.a.d_2;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {

    @BindView
    public ImageView undoButton;
    @BindView
    public ImageView redoButton;
    @BindView
    public FrameLayout imageviewBoth0;
    @BindView
    public FrameLayout imageviewBoth1;
    @BindView
    public ImageButton jindutiaoBtn;
    @BindView
    public ImageButton penBtn;
    @BindView
    public ImageView imgBackGround;
    @BindView
    public ImageView imageviewCircle;
    @BindView
    public ImageView imageview0;
    @BindView
    public ImageView imageviewTemp;
    @BindView
    public ImageView imageviewTemp0;
    @BindView
    public ImageView imageview;
    @BindView
    public ImageView imageview3;
    @BindView
    public ThumbView thumbView;

    public int canvasHeight;

    // --- KONSTANTEN & FELDER ---
    public int canvasWidth = 800;
    public int canvasHeight2 = 800;

    public Bitmap backupBitmap = null;    // Ursprüngliche Bilddaten
    public Bitmap tempBitmap = null;
    public Bitmap backgroundBitmap2 = null;

    /**
     * This field is static, so the working bitmap is shared by every instance of this activity and
     * outlives a single one.
     */
    public static Bitmap baseBitmap;
    public Bitmap brushPreviewBitmap = null;

    // --- PINSEL EIGENSCHAFT FELDER ---
    public int penColor = 0xFF30BCED;
    public int penAlpha = 255;
    public float brushSize = 10.0f;
    public float hitRadius = 10.0f;

    // --- PINSEL SPEZIFISCHE PARAMETER ---
    public float brushSizeWide = 10.0f;
    public float brushSizeNarrow = 10.0f;
    public float brushSizeBase = 10.0f;
    public float brushSizeX3 = 10.0f;
    public float brushSizeX4 = 10.0f;
    public float blurSize = 10.0f;
    public float airbrushSize = 10.0f;
    public float blurBrushSize = 10.0f;
    public float blurRadius = 10.0f;

    // --- TRANSPARENZ EINSTELLUNGEN ---
    public int penOpacity = 100;
    public int eraserOpacity = 100;
    public int gridY = 100;
    public int gridSpacing = 100;
    public int charcoalOpacity = 100;
    public int blurOpacity = 100;
    public int brushOpacity = 100;
    public int airbrushOpacity = 100;
    public int blendLimit = 100;

    // --- PINSEL ART UND ZEICHENMODUS ---
    public int brushType = 0;
    /**
     * 32 is also the mode onPaintSelected assigns for index 0.
     */
    public int actionMode = 32; // Standard: 32
    public boolean colorModeOn = false;

    // --- LEINWAND OBJEKTE FÜR VERSCHIEDENE ZEICHENEBENEN ---
    public Canvas baseCanvas = null;
    public Canvas overlayCanvas = null;
    public Canvas auxCanvas = null;
    public Canvas layerCanvas = null;

    // --- ZEICHEN-WERKZEUGE (PAINT OBJEKTE) ---
    public Paint eraserPaint2 = null;
    public Paint fillPaint = null;
    public Paint eraserPaint3 = null;

    // --- UNDO/REDO HISTORIEN ---
    public static ArrayList<BrushSettings> strokeHistory = new ArrayList<BrushSettings>();
    public ArrayList<BrushSettings> redoHistory = new ArrayList<BrushSettings>();

    // --- BITMAP CACHE ---
    public Bitmap bitmapCacheA = null;
    public Bitmap bitmapCacheE = null;

    public List<BrushSettings> strokeList = new ArrayList<>();

    // --- PENDING PUNKTE & DIAMANTEN ANIMATION ---
    public ArrayList<Integer> pendingXs = new ArrayList<Integer>();
    public ArrayList<Integer> pendingYs = new ArrayList<Integer>();
    public ArrayList<Boolean> pendingFlags = new ArrayList<Boolean>();

    // --- STATUS FLAGS ---
    public boolean fixedBrushSize = false;
    public boolean dirty = false;

    // --- WEITERE OBJEKTE ---
    public PathMeasure strokeMeasure = null;

    // --- TRANSFORMATION MATRIX & ZOOM ---
    public float baseScale = 0.2F;
    public float zoomScale = 1F;
    public float rotation = 0.0f;
    public Matrix baseMatrix = new Matrix();
    public float scaleFactor = 1f;

    // --- SONSTIGES ---
    public ImageButton[] toolButtons = new ImageButton[20]; // 20 buttons
    public int collectedCount = 0;
    public int lastSelectedIndex = -1;
    public Bitmap diamondRed = null;
    public Bitmap diamondPurple = null;
    public Bitmap diamondPink = null;
    public Bitmap diamondPink2 = null;
    public Bitmap diamondPink3 = null;
    public Bitmap diamondPink4 = null;
    public int colorIndex = 0;
    public float offsetX;
    public float offsetY;
    public float scaledWidth;
    public float scaledHeight;
    public float brushScale;
    public float brushAlpha;
    public boolean adLoading;
    public f.b.a.a.b.b undoManager;
    public PaintSettingsPanel brushController;

    /**
     * Builds the two-page guide shown over the new-paint button.
     */
    public final f.b.a.a.b.b initGuide() {
        TextView anchorView = (TextView) findViewById(R.id.newpaint);
        // Both guide pages share these two animation objects. setFillAfter keeps the final alpha
        // once each animation ends.
        Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
        enterAnimation.setDuration(500L);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
        exitAnimation.setDuration(500L);
        exitAnimation.setFillAfter(true);
        f.b.a.a.b.a builder = f.b.a.a.a.a(this);
        builder.d("sketch");
        builder.e(1);
        f.b.a.a.e.a firstPage = f.b.a.a.e.a.m();
        firstPage.a(anchorView);
        firstPage.p(R.layout.view_guide_sketch);
        firstPage.n(enterAnimation);
        firstPage.o(exitAnimation);
        builder.a(firstPage);
        f.b.a.a.e.a secondPage = f.b.a.a.e.a.m();
        secondPage.a(anchorView);
        secondPage.p(R.layout.view_guide_paintfangsuo2);
        secondPage.n(enterAnimation);
        secondPage.o(exitAnimation);
        builder.a(secondPage);
        // The built result is returned and also kept in undoManager.
        return undoManager = builder.b();
    }

    /**
     * Marks the first opening and shows the full-screen ad on later openings when ads are allowed.
     */
    public final void showFirstOpenAd() {
        // The default is TRUE, so the very first opening stores FALSE and then returns below
        // without an ad. Later openings show the ad only when every condition holds.
        boolean firstOpen = (Boolean) App.getInstance().preferences.get(this, "firstOpenSketch2", Boolean.TRUE);
        if (firstOpen) {
            App.getInstance().preferences.put(this, "firstOpenSketch2", Boolean.FALSE);
        }
        if (!(App.getInstance().adMode == 0 && App.getInstance().adEnabled && App.getInstance().adInitialized
                && App.getInstance().fullScreenAdEnabled && !App.getInstance().adFree && !firstOpen)) {
            return;
        }
        AdLoader.loadFullScreenAd(this, "YOUR_AD_SLOT_ID", null);
    }

    public void initLayout() {
        diamondPink = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink));

        diamondPink2 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink2));

        diamondPink3 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink3));
        diamondPink4 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink4));
        diamondRed = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_red));
        diamondPurple = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_purple));
        // This looks up the views star1 to star20. The loop bound must match the size of
        // toolButtons.
        for (int i = 0; i < 20; i++) {
            toolButtons[i] = (ImageButton) findViewById(getResources().getIdentifier("star" + (i + 1), "id", getPackageName()));
        }

        // The canvas height is the screen height minus the two bars of 40dp and 58dp.
        canvasHeight = screenHeight - App.getInstance().dpToPx2(this, 40) - App.getInstance().dpToPx2(this, 58);

        ViewGroup.LayoutParams param = imgBackGround.getLayoutParams();
        param.width = screenWidth;
        param.height = canvasHeight;
        imgBackGround.setLayoutParams(param);
        imgBackGround.setMaxWidth(param.width);
        imgBackGround.setMaxHeight(param.height);

        ViewGroup.LayoutParams param4 = imageview0.getLayoutParams();
        param4.width = screenWidth;
        param4.height = canvasHeight;
        imageview0.setLayoutParams(param4);
        imageview0.setMaxWidth(param4.width);
        imageview0.setMaxHeight(param4.height);

        ViewGroup.LayoutParams param41 = imageviewTemp0.getLayoutParams();
        param41.width = screenWidth;
        param41.height = canvasHeight;
        imageviewTemp0.setLayoutParams(param41);
        imageviewTemp0.setMaxWidth(param41.width);
        imageviewTemp0.setMaxHeight(param41.height);

        ViewGroup.LayoutParams param5 = imageview.getLayoutParams();
        param5.width = screenWidth;
        param5.height = canvasHeight;
        imageview.setLayoutParams(param5);
        imageview.setMaxWidth(param5.width);
        imageview.setMaxHeight(param5.height);


        ViewGroup.LayoutParams param6 = imageviewTemp.getLayoutParams();
        param6.width = screenWidth;
        param6.height = canvasHeight;
        imageviewTemp.setLayoutParams(param6);
        imageviewTemp.setMaxWidth(param6.width);
        imageviewTemp.setMaxHeight(param6.height);

        ViewGroup.LayoutParams param7 = imageview3.getLayoutParams();
        param7.width = screenWidth;
        param7.height = canvasHeight;
        imageview3.setLayoutParams(param7);
        imageview3.setMaxWidth(param7.width);
        imageview3.setMaxHeight(param7.height);

        ViewGroup.LayoutParams param8 = imageviewCircle.getLayoutParams();
        param8.width = screenWidth;
        param8.height = canvasHeight;
        imageviewCircle.setLayoutParams(param8);
        imageviewCircle.setMaxWidth(param8.width);
        imageviewCircle.setMaxHeight(param8.height);
        // This is sized to the view and not to the picture. layerCanvas draws into it.
        brushPreviewBitmap = Bitmap.createBitmap(screenWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(brushPreviewBitmap);


        Paint paint = new Paint();
        paint.setXfermode(null);
        imageviewBoth0.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        imageviewBoth1.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        ViewGroup.LayoutParams param9 = jindutiaoBtn.getLayoutParams();
        param9.width = screenWidth - App.getInstance().dpToPx2(this, 100);
        // This keeps the 545:42 aspect ratio. For example, a width of 980 gives 980 * 42 / 545 =
        // 75 after integer division.
        param9.height = param9.width * 42 / 545;
        jindutiaoBtn.setLayoutParams(param9);
        jindutiaoBtn.setMaxWidth(param9.width);
        jindutiaoBtn.setMaxHeight(param9.height);
        imageviewBoth0.setAlpha(0.3F);
        fitImageToView();

        this.imageview3.setOnTouchListener(new PaintTouchListener());

        initCanvases();


        if (backgroundBitmap2 != null) thumbView.setFirstImage(backgroundBitmap2);
        // Must run after initCanvases, because it reads baseBitmap.
        thumbView.setSecondImage(baseBitmap);
        thumbView.setOnTouchListener(null);


        updateUndoRedoButtons();
        clearSelection();

        initThumbPaint();

    }

    public void createPaintCanvas() {

        try {

            // The copy is requested as mutable because Canvas requires a mutable bitmap.
            if (backupBitmap == null) {
                baseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight2, Bitmap.Config.ARGB_8888);
            } else
                baseBitmap = ((Bitmap) backupBitmap).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Throwable localThrowable) {
            baseBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight2, Bitmap.Config.ARGB_8888);

        }
        baseCanvas = new Canvas(baseBitmap);
        // overlayCanvas must already exist when this runs.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    }

    public void updateUndoRedoButtons() {

        // Each icon switches to its grey variant when its history is empty.
        undoButton.setImageResource(strokeHistory.size() > 0 ? R.drawable.sketch_undo : R.drawable.sketch_undogrey);


        redoButton.setImageResource(redoHistory.size() > 0 ? R.drawable.sketch_redo : R.drawable.sketch_redogrey);


    }

    public void renderStroke(BrushSettings stroke) {
        drawStroke(overlayCanvas, baseCanvas, tempBitmap, baseBitmap, stroke);
        // The overlay is wiped after every stroke so the next stroke starts on an empty temporary
        // layer.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void checkHitPoint(float x, float y) {
        boolean hit = false;

        // pendingXs, pendingYs and pendingFlags are parallel lists read by the same index, so they
        // must always have the same length. A set flag marks a point as collected, so each point
        // counts at most once.
        for (int i = 0; i < this.pendingXs.size(); i++) {
            // The hit test is a square, not a circle, and both bounds are strict. With hitRadius
            // 10 and a point at (100,100), a touch at (109,95) hits, but (110,100) does not.
            if (!this.pendingFlags.get(i) && Math.abs(x - (float) ((Integer) this.pendingXs.get(i))) < hitRadius && Math.abs(y - (float) ((Integer) this.pendingYs.get(i))) < hitRadius) {
                this.pendingFlags.set(i, true);
                drawStar(pendingXs.get(i), pendingYs.get(i));
                this.collectedCount++;
                hit = true;
            }
        }

        // Several points can be collected in one call, but the fly animation and the replay run
        // only once, from the touch position.
        if (hit) {
            flyDiamondToProgress((int) x, (int) y);

            this.replayStrokes(pendingXs, pendingYs, pendingFlags);
        }

    }

    @Override
    public void onSizeChanged(int size, int opacity) {
        String message = "getvalue: " + size + " :" + opacity;
        this.brushSize = (float) size;
        this.penOpacity = opacity;
        // Opacity is a percentage from 0 to 100 and is mapped to a 0..255 alpha with integer
        // division. For example, 50 gives 127 and 100 gives 255.
        this.penAlpha = opacity * 255 / 100;
        // Each actionMode keeps its own size and opacity pair, which onPaintSelected restores when
        // that brush is chosen again. brushSize, penOpacity and penAlpha are already updated
        // before this branch, even for modes not listed here.
        int mode = this.actionMode;
        if (mode == 0) {
            this.brushSizeNarrow = (float) size;
        } else if (mode == 1) {
            // Mode 1 returns early, so it marks the canvas dirty but never sets fixedBrushSize.
            this.blurRadius = (float) size;
            this.blurOpacity = opacity;
            this.dirty = true;
            return;
        } else if (mode == 21) {
            this.brushSizeWide = (float) size;
            this.eraserOpacity = opacity;
        } else if (mode == 22) {
            this.brushSizeBase = (float) size;
            this.gridY = opacity;
        } else if (mode == 23) {
            this.brushSizeX3 = (float) size;
            this.gridSpacing = opacity;
        } else if (mode == 24) {
            this.brushSizeX4 = (float) size;
            this.charcoalOpacity = opacity;
        } else if (mode == 31) {
            this.blurBrushSize = (float) size;
            this.blendLimit = opacity;
        } else if (mode == 32) {
            this.blurSize = (float) size;
            this.brushOpacity = opacity;
        } else {
            if (mode != 34) {
                return;
            }

            this.airbrushSize = (float) size;
            this.airbrushOpacity = opacity;
        }

        // Reached only for modes 0, 21 to 24, 31, 32 and 34.
        this.fixedBrushSize = true;
    }

    /**
     * Maps a canvas point to screen coordinates and emits a burst of dots there.
     */
    public void drawStar(int bx, int by) {
        double theta = rotation * Math.PI / 180.0;
        double scaledX = bx * baseScale * zoomScale;
        double scaledY = by * baseScale * zoomScale;

        // The canvas point is scaled by baseScale * zoomScale, rotated by rotation (degrees,
        // converted to radians above) and then shifted by offsetX/offsetY. With rotation 0,
        // baseScale 0.2 and zoomScale 1, bx = 100 gives screenX = 20 + offsetX.
        int screenX = (int) (scaledX * Math.cos(theta) - scaledY * Math.sin(theta) + offsetX);
        int screenY = (int) (scaledX * Math.sin(theta) + scaledY * Math.cos(theta) + offsetY);

        int[] locations = new int[2];
        imageviewBoth0.getLocationOnScreen(locations);
        // Only the on-screen top of imageviewBoth0 is added, so screenY becomes an absolute screen
        // coordinate while screenX keeps its value from the formula above.
        screenY = screenY + locations[1];

        int dotSize = 32;

        Bitmap dotBitmap = Bitmap.createBitmap(dotSize, dotSize, Bitmap.Config.ARGB_8888);

        // This is the ratio of 4dp to the 32px dot. At density 3 it is 12 / 32 = 0.375.
        float brushSc = App.getInstance().dpToPx2(this, 4) * 1.0f / dotSize;
        Canvas dotCanvas = new Canvas(dotBitmap);
        Paint dotPaint = new Paint();
        dotPaint.setColor(0xFFFFA1C8);
        // Indices 1 and 2 share a color. Any index outside 0 to 5 keeps the default pink set just
        // above.
        switch (colorIndex) {
            case 0:
                dotPaint.setColor(0xFFFFA1C8);
                break;
            case 1:
                dotPaint.setColor(0xFFF4A2D6);
                break;
            case 2:
                dotPaint.setColor(0xFFF4A2D6);
                break;
            case 3:
                dotPaint.setColor(0xFFFF7AB1);
                break;
            case 4:
                dotPaint.setColor(0xFFFF0000);
                break;
            case 5:
                dotPaint.setColor(0xFFFF00FF);
                break;
            default:
                break;
        }


        // Indices up to 3 use alpha 188, and the stronger colors 4 and 5 use 88. This overrides
        // the alpha that setColor set.
        dotPaint.setAlpha(colorIndex <= 3 ? 188 : 88);
        dotCanvas.drawCircle(dotSize / 2, dotSize / 2, dotSize / 2, dotPaint);

        d_2 emitter = new d_2(this,
                200,  // 最大粒子数
                new BitmapDrawable(getResources(), dotBitmap), // Dot-Bitmap
                500); // 生命周期

        emitter.q(0.1f, 0.3f, 0, 360);
        // The lower bound is capped at 0.2, so large densities do not raise it.
        emitter.p(Math.min(0.2f, brushSc / 2), brushSc * 2.5f);

        emitter.m(250);

        emitter.i(screenX, screenY, 40, 250);
    }

    public void checkHitSegment(float x1, float y1, float x2, float y2) {
        boolean hit = false;

        for (int i = 0; i < this.pendingXs.size(); i++) {
            // Only the two segment endpoints are tested against each point. Unlike checkHitPoint,
            // a hit here replays and clears the selection without the fly animation.
            if (!this.pendingFlags.get(i) && (Math.abs(x2 - (float) ((Integer) this.pendingXs.get(i))) < hitRadius && Math.abs(y2 - (float) ((Integer) this.pendingYs.get(i))) < hitRadius || Math.abs(x1 - (float) ((Integer) this.pendingXs.get(i))) < hitRadius && Math.abs(y1 - (float) ((Integer) this.pendingYs.get(i))) < hitRadius)) {
                this.pendingFlags.set(i, true);
                drawStar(pendingXs.get(i), pendingYs.get(i));
                this.collectedCount++;
                hit = true;
            }
        }

        if (hit) {
            this.replayStrokes(pendingXs, pendingYs, pendingFlags);
            clearSelection();
        }

    }


    public void back(View view) {
        this.exitSketch();

    }


    @Override
    public void onPaintSelected(String selectPaintName, int selectIndex) {

        String message = "selectPaintName: " + selectPaintName + "selectIndex:" + selectIndex;
        // Any name containing the localized eraser string is ignored completely, so neither
        // brushType nor actionMode changes for it.
        if (!selectPaintName.contains(this.getString(R.string.eraser))) {
            // The mapping from selectIndex to actionMode is 0→32, 1→21, 2→24, 3→34, 4→31, 5→23 and
            // 6→22. Any other index only updates brushType.
            this.brushType = selectIndex;

            if (selectIndex == 0) {
                this.actionMode = 32;
                this.brushSize = this.blurSize;
                this.penOpacity = this.brushOpacity;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                this.brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushqb);

            } else if (selectIndex == 1) {
                this.actionMode = 21;
                // This brush's slider maximum is 30 (see updateWidth below), so a stored size
                // above 30 is clamped before it is applied. The other brushes use 60.
                if (this.brushSizeWide > 30) brushSizeWide = 30;
                this.brushSize = this.brushSizeWide;
                this.penOpacity = this.eraserOpacity;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 30);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushyzb);

            } else if (selectIndex == 2) {
                this.actionMode = 24;
                this.brushSize = this.brushSizeX4;
                this.penOpacity = this.charcoalOpacity;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushtb);

            } else if (selectIndex == 3) {
                this.actionMode = 34;
                this.brushSize = this.airbrushSize;
                this.penOpacity = this.airbrushOpacity;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushscb);

            } else if (selectIndex == 4) {
                this.actionMode = 31;
                this.brushSize = this.blurBrushSize;
                this.penOpacity = this.blendLimit;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushmhb);

            } else if (selectIndex == 5) {
                this.actionMode = 23;
                this.brushSize = this.brushSizeX3;
                this.penOpacity = this.gridSpacing;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushlb);

            } else if (selectIndex == 6) {
                this.actionMode = 22;
                this.brushSize = this.brushSizeBase;
                this.penOpacity = this.gridY;
                this.penAlpha = this.penOpacity * 255 / 100;
                this.brushController.updateWidth((int) this.brushSize, 60);
                brushController.updateDensity(penOpacity);
                this.penBtn.setImageResource(R.drawable.brushmkb);

            }
        }
    }


    /**
     * 设置广告的交互监听
     */
    public final void setupNativeAd(TTNativeExpressAd ad) {
        // Captured so the anonymous listeners below can pass the activity, because this inside
        // them refers to the listener.
        Activity activity = this;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {


            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {


            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Old views are removed first so the container holds only the newly rendered ad.
                getAdContainer(SketchPaintActivity.this).removeAllViews();
                getAdContainer(SketchPaintActivity.this).addView(view);

                // 返回view的宽高 单位 dp

            }
        });
        setupAdDislike(ad, false);


        // The download listener is attached only for ads whose interaction type is download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Set on the first progress callback only; later callbacks find the flag already
                // set.
                if (!isGuideDismissed(SketchPaintActivity.this)) {

                    setGuideDismissed(SketchPaintActivity.this, true);

                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.show(activity, getString(R.string.toast_download_pause), Toast.LENGTH_LONG);

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.show(activity, getString(R.string.toast_download_fail), Toast.LENGTH_LONG);

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {


            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });


    }

}
