package com.symera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.paint.ad.DislikeDialog;
import app.brush.BrushSettings;
import app.paint.settings.PaintSettingsPanel;
import app.ui.task.BaseActivity;
import butterknife.BindView;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {

    public String savePath = "";
    public int canvasWidth = 800, canvasHeight2 = 800;
    public static Bitmap baseBitmap;
    public Bitmap backgroundBitmap = null, tempBitmap = null, eraserBitmap = null, colorBitmap = null,
            maskedColorBitmap = null, backgroundBitmap3 = null, drawBitmap = null,
            brushPreviewBitmap = null, circleBitmap = null;
    public int penColor = -13583123, penAlpha = 255;
    public float brushSize = 10f, hitRadius = 10, blurRadius = 10;
    public int penOpacity = 100, eraserOpacity = 100, airbrushOpacity = 100;
    public boolean adLoading;
    public int actionMode = 32;
    public boolean colorModeOn = false;
    public Canvas baseCanvas = null, overlayCanvas = null, auxCanvas = null;
    public Canvas colorPreviewCanvas, layerCanvas = null, circleCanvas = null;
    public Paint strokePaint = null, eraserPaint = null, highlightPaint = null, eraserPaint2 = null, cursorPaint = null;
    public Bitmap bitmapCacheA = null, sprayBitmap = null, bitmapCacheC = null, bitmapCacheD = null, bitmapCacheE = null, bitmapCacheF = null;
    public int currentIndex = 0, canvasHeight;
    public List<BrushSettings> strokeList = new ArrayList<>();
    public int actionIndex = 0;
    public int pointerCount = 0;
    public boolean isFinished = false;
    public boolean fixedSpacing = false;
    public Path strokePath = null;
    public PathMeasure strokeMeasure = null;
    public float offsetX, offsetY;
    public float baseScale = 0.2f, zoomScale = 1, rotation = 0;
    public ImageButton[] toolButtons = new ImageButton[20];
    public int collectedCount = 0;
    public int lastSelectedIndex = -1;
    public int gridSizeX = 100;
    public boolean drawing = false;
    public boolean animating = false;
    public long lastSaveTime = 0;
    public boolean isReady = false;
    public Paint bitmapPaint = null;
    public Bitmap cacheBitmap = null;
    public PaintSettingsPanel brushController;

    public boolean idle = true;
    public SoundPool soundPool;
    public Bitmap cacheBitmap1 = null, cacheBitmap2 = null, cacheBitmap3 = null, cacheBitmap4 = null, cacheBitmap5 = null, cacheBitmap6 = null;
    public int colorIndex = 0;
    public boolean isVisible = true;
    public f.b.a.a.b.b undoManager;

    @BindView(R.id.eraser_choose)
    public ImageButton eraserChoose;

    @BindView(R.id.imageview)
    public ImageView imageview;

    @BindView(R.id.imageview0)
    public ImageView imageview0;

    @BindView(R.id.imageview3)
    public ImageView imageview3;

    @BindView(R.id.imageviewBoth0)
    public FrameLayout imageviewBoth0;

    @BindView(R.id.imageviewCircle)
    public ImageView imageviewCircle;

    @BindView(R.id.imageviewTemp)
    public ImageView imageviewTemp;

    @BindView(R.id.imageviewTemp0)
    public ImageView imageviewTemp0;

    @BindView(R.id.imgBackGround)
    public ImageView imgBackGround;
    @BindView(R.id.quseColor)
    public ImageView quseColor;

    @BindView(R.id.quseGuide)
    public RelativeLayout quseGuide;

    @BindView(R.id.pen_choose)
    public ImageButton penChoose;

    @BindView(R.id.progressTxt)
    public TextView progressTxt;

    @BindView(R.id.achor)
    public View achor;

    @BindView(R.id.nextButton)
    public ImageView nextButton;

    /**
     * Repaints the stroke preview from scratch: the layer is cleared, then each non-skipped point
     * gets a square stamp of side hitRadius centred on it. ys and skipped must hold at least
     * xs.size() entries.
     */
    public void drawBrushStamps(ArrayList<Integer> xs, ArrayList<Integer> ys, ArrayList<Boolean> skipped, float translateX, float translateY, float degrees, float scale) {
        this.layerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Rect rect = new Rect(0, 0, this.cacheBitmap3.getWidth(), this.cacheBitmap3.getHeight());
        this.layerCanvas.save();
        // Same translate, rotate, scale order as applyBrushPoint, so stamp coordinates in canvas
        // space land where the canvas is shown on screen.
        this.layerCanvas.translate(translateX, translateY);
        this.layerCanvas.rotate(degrees);
        this.layerCanvas.scale(scale * this.baseScale, scale * this.baseScale);
        for (int i = 0; i < xs.size(); i++) {
            if (!skipped.get(i).booleanValue()) {
                int stampX = xs.get(i).intValue();
                int stampY = ys.get(i).intValue();
                // The half size is truncated twice, so an odd size loses a pixel: hitRadius 11
                // gives a half of 5 and a 10 px square.
                int size = (int) this.hitRadius;
                Rect target = new Rect(stampX - (size / 2), stampY - (size / 2), stampX + (size / 2), stampY + (size / 2));
                int index = this.colorIndex;
                // The source rect comes from cacheBitmap3 for all six stamps, so the others are
                // read through that size. A colorIndex outside 0 to 5 draws no stamp.
                if (index == 0) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap3, rect, target, new Paint());
                } else if (index == 1) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap4, rect, target, new Paint());
                } else if (index == 2) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap5, rect, target, new Paint());
                } else if (index == 3) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap6, rect, target, new Paint());
                } else if (index == 4) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap1, rect, target, new Paint());
                } else if (index == 5) {
                    this.layerCanvas.drawBitmap(this.cacheBitmap2, rect, target, new Paint());
                }
            }
        }
        this.layerCanvas.restore();
        this.imageview3.setImageBitmap(this.brushPreviewBitmap);
        this.imageview3.setVisibility(View.VISIBLE);
    }

    /**
     * With the custom dialog, an ad whose dislike info is missing or has no filter words gets
     * neither the dialog nor the callback.
     */
    public final void setupAdDislike(TTNativeExpressAd ad, boolean useCustomDialog) {
        if (useCustomDialog) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dialog = new DislikeDialog(this, dislikeInfo);
            dialog.setOnItemClickListener(new DislikeDialog.OnItemClickListener() {
                @Override
                public void onItemClick(FilterWord word) {
                    // Any chosen reason removes every view in the ad container, not just this ad.
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                }
            });
            dialog.setOnPromptClickListener(new DislikeDialog.OnPromptClickListener() {
                @Override
                public void onClick(PersonalizationPrompt prompt) {
                }
            });
            ad.setDislikeDialog(dialog);
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * getPixel requires x and y to lie inside baseBitmap, so callers must pass canvas coordinates,
     * not screen ones.
     */
    public final void showColorPreview(int x, int y) {
        int pixel = baseBitmap.getPixel(x, y);
        this.colorPreviewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.bitmapPaint.setStyle(Paint.Style.STROKE);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setStrokeWidth(App.getInstance().dp2px(this, 6));
        this.bitmapPaint.setColor(pixel);
        // Draws a ring, 6 dp wide with a 26 dp radius, in the sampled colour, centred on
        // cacheBitmap's size.
        this.colorPreviewCanvas.drawCircle(this.cacheBitmap.getWidth() / 2, this.cacheBitmap.getHeight() / 2, App.getInstance().dp2px(this, 26), this.bitmapPaint);
        this.quseColor.setImageBitmap(this.cacheBitmap);
    }

    /**
     * baseBitmap must already exist, since it is wrapped, not created, here. The other layers are
     * sized to the canvas, but circleBitmap uses the screen width.
     */
    public void initCanvases() {
        this.backgroundBitmap3 = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight2, Bitmap.Config.ARGB_8888);
        new Canvas(this.backgroundBitmap3).drawColor(-1);
        this.imgBackGround.setImageBitmap(this.backgroundBitmap3);

        this.baseCanvas = new Canvas(baseBitmap);
        this.imageview.setImageBitmap(baseBitmap);

        this.backgroundBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight2, Bitmap.Config.ARGB_8888);
        this.auxCanvas = new Canvas(this.backgroundBitmap);
        this.imageview0.setImageBitmap(this.backgroundBitmap);

        this.tempBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight2, Bitmap.Config.ARGB_8888);
        this.overlayCanvas = new Canvas(this.tempBitmap);
        this.imageviewTemp.setImageBitmap(this.tempBitmap);

        this.eraserBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight2, Bitmap.Config.ARGB_8888);
        new Canvas(this.eraserBitmap);
        this.imageviewTemp0.setImageBitmap(this.eraserBitmap);

        this.circleBitmap = Bitmap.createBitmap(this.screenWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
        this.circleCanvas = new Canvas(this.circleBitmap);
        this.imageviewCircle.setImageBitmap(this.circleBitmap);
        // Set after backgroundBitmap so the colour reference replaces the blank layer in
        // imageview0 when it is to be shown.
        if (isVisible && colorBitmap != null) {
            this.imageview0.setImageBitmap(colorBitmap);
            imageviewBoth0.setAlpha(1);
        }

        int h = this.canvasWidth * this.canvasHeight2;
        int[] pixels = new int[h];
        if (this.colorBitmap != null) {
            // colorBitmap must be at least canvasWidth by canvasHeight2, or getPixels throws.
            this.colorBitmap.getPixels(pixels, 0, this.canvasWidth, 0, 0, this.canvasWidth, this.canvasHeight2);
            // Clear every other cell to build a checkerboard copy of the color reference
            int min = Math.min(this.canvasWidth, this.canvasHeight2) / 80;
            for (int x = 0; x < this.canvasWidth; x++) {
                for (int y = 0; y < this.canvasHeight2; y++) {
                    if (((x / min) + (y / min)) % 2 == 0) {
                        pixels[(this.canvasWidth * y) + x] = 0;
                    }
                }
            }
            this.maskedColorBitmap = Bitmap.createBitmap(pixels, this.canvasWidth, this.canvasHeight2, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Pulls a touch point toward the current stroke guide. It returns the point unchanged unless
     * the path, its measure and a valid actionIndex exist and brushMode is 6, 9 or 12. Any
     * exception also returns the raw point.
     */
    public PointF snapToPath(int x, int y, int originX, int originY) {
        if (this.strokePath == null || this.actionIndex >= this.strokeList.size() || this.strokeMeasure == null || (App.getInstance().brushMode != 6 && App.getInstance().brushMode != 9 && App.getInstance().brushMode != 12)) {
            return new PointF(x, y);
        }
        try {
            float length = this.strokeMeasure.getLength();
            // One sample per 4 units of length, clamped to 1..300. A 200-long path gives 50
            // samples, and a 2000-long path gives 300 samples, about 6.7 apart.
            int samples = ((int) length) / 4;
            if (samples > 300) {
                samples = 300;
            } else if (samples < 1) {
                samples = 1;
            }

            float[] position = new float[2];
            float[] tan = new float[2];
            double minimumDistance = 100000.0d;
            int closestSegment = -1;

            for (int step = 0; step < samples; step++) {
                this.strokeMeasure.getPosTan((step * length) / samples, position, tan);
                double sampleDistance = Math.sqrt((((x - position[0]) * (x - position[0])) + ((y - position[1]) * (y - position[1]))));
                if (sampleDistance < minimumDistance) {
                    closestSegment = step;
                    minimumDistance = sampleDistance;
                }
            }

            // closestSegment stays -1 only if no sample comes within 100000 of the touch.
            if (closestSegment >= 0) {
                this.strokeMeasure.getPosTan((length * closestSegment) / samples, position, tan);
                float pathDx = position[0] - originX;
                float pathDy = position[1] - originY;
                int dx = x - originX;
                int dy = y - originY;
                // distance 是吸附距离
                double distance = Math.sqrt(((pathDx * pathDx) + (pathDy * pathDy)));
                // range 是吸附范围
                double range = this.hitRadius * 2.5d;
                // factor 是吸附强度，这个值越小，吸附越强
                double factor = 0.5d;
                if (App.getInstance().brushMode == 6) {
                    range = 3.5d * this.hitRadius;
                    factor = 0.75d;
                } else if (App.getInstance().brushMode == 12) {
                    range = this.hitRadius * 1.5d;
                    factor = 0.25d;
                }
                // Within hitRadius/2 there is no pull (factor 1). Up to range the factor falls
                // linearly to the mode's base. Beyond range the base applies. With hitRadius 10
                // and the default mode, range is 25, and a distance of 15 gives 1 - 0.5*15/25 =
                // 0.7.
                if (distance < (double) (this.hitRadius / 2.0f)) {
                    factor = 1.0d;
                } else if (distance <= range) {
                    factor = 1.0d - (((1.0d - factor) * distance) / range);
                }
                // An axis keeps the raw coordinate when the path point is close on that axis or
                // the move heads the same way as the path. Only motion away from the path is
                // shortened toward the origin.
                int snappedX = (Math.abs(pathDx) <= this.hitRadius / 2.0f || (dx >= 0 && pathDx >= 0.0f) || (dx <= 0 && pathDx <= 0.0f)) ? x : originX + ((int) (((double) dx) * factor));
                int snappedY = (Math.abs(pathDy) <= this.hitRadius / 2.0f || (dy >= 0 && pathDy >= 0.0f) || (dy <= 0 && pathDy <= 0.0f)) ? y : ((int) (((double) dy) * factor)) + originY;
                return new PointF((float) snappedX, (float) snappedY);
            }
            return new PointF((float) x, (float) y);
        } catch (Throwable th) {
            return new PointF((float) x, (float) y);
        }
    }

    /**
     * The first tap switches to the eraser and loads its size and opacity. Tapping again while
     * already erasing opens its settings panel.
     */
    public void eraser(View view) {
        hideColorGuide(true);
        if (this.actionMode != 1) {
            this.actionMode = 1;
            this.brushSize = this.blurRadius;
            this.penOpacity = this.eraserOpacity;
            // Opacity is a percentage mapped to 0..255 with truncation: 50 gives 127.
            this.penAlpha = (this.penOpacity * 255) / 100;
        } else {
            this.brushController.showSettings(getString(R.string.eraser), (int) this.brushSize, this.penOpacity, this.actionMode, 100, 100, 0, this.penColor);
        }
        this.penChoose.setVisibility(View.GONE);
        this.eraserChoose.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing outside colour mode. The toast appears only when showHint is set.
     */
    public void hideColorGuide(boolean showHint) {
        if (this.colorModeOn) {
            this.quseGuide.setVisibility(View.GONE);
            this.colorModeOn = false;
            if (showHint) {
                App.getInstance().showToast(this, getString(R.string.exit_colormode));
            }
        }
    }

    /**
     * Re-tints only when the value differs from the last one applied. Each brush bitmap is decoded
     * once, on first need, and then tinted.
     */
    public void applyColor(int color) {
        if (color != this.currentIndex) {
            try {
                if (this.bitmapCacheA == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_lb);
                    this.bitmapCacheA = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.sprayBitmap == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_tb);
                    this.sprayBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.bitmapCacheC == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_pencil);
                    this.bitmapCacheC = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.bitmapCacheD == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_shuicai);
                    this.bitmapCacheD = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.bitmapCacheE == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_blur);
                    this.bitmapCacheE = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.bitmapCacheF == null) {
                    InputStream stream = getResources().openRawResource(R.drawable.brush_yzb2);
                    this.bitmapCacheF = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                if (this.bitmapCacheA != null) {
                    this.bitmapCacheA = App.getInstance().tintBitmap(this.bitmapCacheA, color);
                }
                if (this.sprayBitmap != null) {
                    this.sprayBitmap = App.getInstance().tintBitmap(this.sprayBitmap, color);
                }
                if (this.bitmapCacheC != null) {
                    this.bitmapCacheC = App.getInstance().tintBitmap(this.bitmapCacheC, color);
                }
                if (this.bitmapCacheE != null) {
                    this.bitmapCacheE = App.getInstance().tintBitmap(this.bitmapCacheE, color);
                }
                if (this.bitmapCacheD != null) {
                    this.bitmapCacheD = App.getInstance().tintBitmap(this.bitmapCacheD, color);
                }
                if (this.bitmapCacheF != null) {
                    this.bitmapCacheF = App.getInstance().tintBitmap(this.bitmapCacheF, color);
                }
                // Set only after every tint succeeds. A failure leaves currentIndex unchanged, so
                // the next call with the same value tries again.
                this.currentIndex = color;
            } catch (Throwable th) {
            }
        }
    }

    /**
     * isReady blocks re-entry while a delayed animation is pending, so one completion cannot
     * advance two steps.
     */
    public void advanceStep() {
        if (isReady) {
            return;
        }
        if (isAllDone()) {
            this.actionIndex++;
            // Clamped so actionIndex never passes strokeList.size(). That value means every step
            // is done.
            if (this.actionIndex >= this.strokeList.size()) {
                this.actionIndex = this.strokeList.size();
            }
            if (this.actionIndex < this.strokeList.size()) {
                if (App.getInstance().isBlendOn) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);
                }
                if (App.getInstance().autoSaveEnabled) {
                    isReady = true;
                    // Waits 500 ms off the main thread before animating the next step. isReady is
                    // cleared only after animateCurrentAction returns.
                    new Thread(() -> {
                        App.getInstance().sleepMillis(500);
                        animateCurrentAction();
                        isReady = false;
                    }).start();
                }

            } else {
                // isFinished makes the completion effects, analytics event and folder creation run
                // once. A later incomplete check resets it.
                if (!isFinished) {
                    auxCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    imageview0.setImageBitmap(backgroundBitmap);
                    try {
                        soundPool.play(pointerCount, 1.0f, 1.0f, 0, 0, 1.0f);
                    } catch (Throwable th) {
                    }
                    if (App.getInstance().isBlendOn) {
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                    }
                    playColorBurst(1000);
                    App.getInstance().showToast(this, getString(R.string.toast_finish_submit));
                    nextButton.setImageResource(R.drawable.sketch_submit);
                    File file = new File(this.savePath + "/finished");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    new Thread(() -> {
                        idle = false;
                        animateResetTransform();
                        idle = true;
                    }).start();

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("number", "" + App.lastStatus);
                    MobclickAgent.onEvent(SketchPaintActivity.this, "SketchFinish", hashMap);
                }
                isFinished = true;
            }
        } else {
            isFinished = false;
        }
    }

    /**
     * Redraws the cursor ring alone, since the whole layer is cleared first.
     */
    public void applyBrushPoint(int x, int y) {
        this.circleCanvas.save();
        this.circleCanvas.translate(this.offsetX, this.offsetY);
        this.circleCanvas.rotate(this.rotation);
        this.circleCanvas.scale(this.zoomScale * this.baseScale, this.zoomScale * this.baseScale);
        this.circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Dividing by both scales keeps the ring 12 dp on screen. At zoomScale 1 and baseScale
        // 0.2, a 36 px radius becomes 180 canvas units.
        this.circleCanvas.drawCircle((float) x, (float) y, App.getInstance().dp2px(null, 12) / this.zoomScale / this.baseScale, this.cursorPaint);
        this.circleCanvas.restore();
    }

    /**
     * This is the percentage of non-transparent reference pixels that also hold any non-zero value
     * in the drawing. Colour is not compared. For example, 3000 covered of 4000 gives 75, and the
     * result is truncated.
     */
    public int calcMatchPercent() {
        if (this.colorBitmap == null || baseBitmap == null) {
            return 0;
        }
        int[] pixels = new int[this.canvasWidth * this.canvasHeight2];
        baseBitmap.getPixels(pixels, 0, this.canvasWidth, 0, 0, this.canvasWidth, this.canvasHeight2);
        int[] referencePixels = new int[this.canvasWidth * this.canvasHeight2];
        this.colorBitmap.getPixels(referencePixels, 0, this.canvasWidth, 0, 0, this.canvasWidth, this.canvasHeight2);
        int totalCount = 0;
        int matchCount = 0;
        for (int x = 0; x < this.canvasWidth; x++) {
            for (int y = 0; y < this.canvasHeight2; y++) {
                if (referencePixels[(this.canvasWidth * y) + x] != 0) {
                    totalCount++;
                    if (pixels[(this.canvasWidth * y) + x] != 0) {
                        matchCount++;
                    }
                }
            }
        }
        return (matchCount * 100) / totalCount;
    }

    /**
     * Reuses the first non-visible of the 20 buttons. When all are visible, button 0 is taken
     * over.
     */
    public void flyDiamondToProgress(int diamondX, int diamondY) {
        int buttonIndex = 0;
        while (buttonIndex < 20 && this.toolButtons[buttonIndex].getVisibility() == View.VISIBLE) {
            buttonIndex++;
        }
        if (buttonIndex >= 20) {
            buttonIndex = 0;
        }

        int[] imageLocation = new int[2];
        imageview.getLocationOnScreen(imageLocation);
        int[] anchorLocation = new int[2];
        this.achor.getLocationOnScreen(anchorLocation);
        imageLocation[1] = imageLocation[1] - anchorLocation[1];

        float sin = (float) Math.sin((this.rotation * 3.141592653589793d) / 180.0d);
        float cos = (float) Math.cos((this.rotation * 3.141592653589793d) / 180.0d);
        // Maps the canvas point to the screen by scaling, rotating by rotation degrees and adding
        // the offset. It is then made relative to achor and centred on the button.
        float fromY = (diamondY * this.baseScale * this.zoomScale * cos) +
                (this.baseScale * diamondX * this.zoomScale * sin) + this.offsetY + imageLocation[1] - (this.toolButtons[buttonIndex].getHeight() / 2);
        float fromX = (diamondX * this.baseScale * this.zoomScale * cos) -
                (diamondY * this.baseScale * this.zoomScale * sin) + this.offsetX + imageLocation[0] - (this.toolButtons[buttonIndex].getWidth() / 2);
        int marginPx = App.getInstance().dp2px(this, 50);
        // Kept at least 1 because gridSizeX divides the progress position below.
        if (this.gridSizeX < 1) {
            this.gridSizeX = 1;
        }
        // Integer arithmetic: with screenWidth 1080, a 150 px margin, collectedCount 3 and
        // gridSizeX 10, this is 150 + 780*3/10 = 384, minus half the button width.
        float progressX = marginPx + (this.screenWidth - marginPx * 2) * this.collectedCount / this.gridSizeX - (this.toolButtons[buttonIndex].getWidth() / 2);

        this.progressTxt.getLocationOnScreen(imageLocation);
        imageLocation[1] = imageLocation[1] - anchorLocation[1];
        float progressY = imageLocation[1] + this.progressTxt.getHeight() / 2 - (this.toolButtons[buttonIndex].getHeight() / 2);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this.toolButtons[buttonIndex], "translationX", fromX, progressX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.toolButtons[buttonIndex], "translationY", fromY, progressY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);

        float dX = progressX - fromX;
        float dY = progressY - fromY;
        // Scales with distance, taking 1500 ms for a full screen height, clamped to 600..1500.
        // Half a screen height gives 750 ms.
        int duration = (int) ((Math.sqrt((dX * dX) + (dY * dY)) * 1500.0d) / ((double) this.screenHeight));

        if (duration <= 600) {
            duration = 600;
        } else if (duration >= 1500) {
            duration = 1500;
        }
        animatorSet.setDuration(duration);

        if (this.colorIndex == 0) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_pink);
        } else if (this.colorIndex == 1) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_pink2);
        } else if (this.colorIndex == 2) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_pink3);
        } else if (this.colorIndex == 3) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_pink4);
        } else if (this.colorIndex == 4) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_red);
        } else if (this.colorIndex == 5) {
            this.toolButtons[buttonIndex].setImageResource(R.drawable.damond_purple);
        }

        final int targetIndex = buttonIndex;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The button is hidden at the end so a later call can pick it as a free slot.
                SketchPaintActivity.this.toolButtons[targetIndex].setVisibility(View.INVISIBLE);
                SketchPaintActivity.this.clearSelection();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
        // Made visible after start(), so it appears already at the start position.
        this.toolButtons[buttonIndex].setVisibility(View.VISIBLE);
    }

}
