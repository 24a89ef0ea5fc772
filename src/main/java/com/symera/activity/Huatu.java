package com.symera.activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;
import butterknife.BindView;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;

import app.ui.dialog.ColorPickerDialog;

//有关绘画界面显示的类

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {

    public long lastClickTime = 0;
    public int regionTotal = 10;
    public int maxBrush = 10;
    public int alphaPercent = 100;

    public int currentStep = 0;
    public int filledCount = 0;

    public static boolean[] colorFilled = new boolean[1000];
    public static int[] bucketFirst = new int[1000];
    public static int[] bucketSecond = new int[1000];
    public static int[] bucketThird = new int[1000];
    public static int[] bucketX = new int[1000];
    public static int[] bucketY = new int[1000];
    public static int[] brushMode = new int[1000];

    public static int pictureId = 101;

    public int soundId = 0;

    public int lastProgress = -1;

    public SoundPool soundPool;

    public boolean completed = false;

    public int innovationScore = 100;

    public int lastPos = 0;

    public boolean active2 = false;

    public ImageButton[] colorButtons = new ImageButton[56];

    public ImageButton[] blockButtons = new ImageButton[9];

    public ImageButton[] historyButtons = new ImageButton[5];

    public int brushStep = 1;

    public int selectedColorIndex = 1;

    public int brushSize = 5;

    public int colorBrushSizes[] = new int[56];

    public int bucketUndoA[] = new int[2000];

    public int bucketUndoB[] = new int[2000];

    public int bucketUndoC[] = new int[2000];

    public int bucketUndoX[] = new int[2000];

    public int bucketUndoY[] = new int[2000];

    public int bucketFlags[] = new int[2000];

    public int historyRed[] = new int[5];

    public int brushSizes[] = new int[5];

    public int historyBlue[] = new int[5];

    public boolean isPixelMode = false;

    public int undoX[] = new int[2000];

    public int undoY[] = new int[2000];

    public int historyRed2[] = new int[2000];

    public int historyGreen[] = new int[2000];

    public int entryFlags[] = new int[2000];

    public int historyFlag[] = new int[2000];

    public boolean historyFilled[] = new boolean[2000];

    public static Bitmap canvasBitmap;

    public static Bitmap backupBitmap2;

    public int historyCount = 0;

    public int historyCount2 = 0;

    public int canvasHeight;

    public int[] pixelColors = null;

    public int[] colorMap = null;

    public Bitmap lineBitmap;

    public boolean eraserActive = false;

    public boolean customColorMode = false;

    public int currentPaletteId = 0;

    public boolean colorSelected = false;

    public float brushHardness = 0.2F;
    public float scale;
    public float baseScale;
    public float baseZoom = 1F;
    public float offsetX;
    public float offsetY;

    public boolean canvasCleared;

    public static boolean active1;

    public float offsetY2;

    public float lastOffsetX;

    public float lastOffsetY;

    public Matrix drawMatrix = new Matrix();

    public boolean autoPlaying = false;
    public SeekBar brightnessBar;
    public SeekBar hueBar, saturationBar;
    public ImageView canvasView, coloredView, allImageView, overlayView;
    public ImageButton colorButton, brushButton, fillButton, clearButton, erasePencilButton, eraserButton, recordButton;
    public ImageButton undoButton, redoButton, clearCanvasButton;
    public ImageButton returnButton, lockButton, checkButton, fadeButton, regionButton, bottomArrowButton;
    public LinearLayout blockArea, brushLayout;
    public RadioGroup displayModeGroup;
    public RadioButton checkOriginal, checkGray, checkHighQuality;
    public TextView alphaLabel, densityText;
    public SeekBar alphaBar;
    public View overlayView2;

    public boolean isUiEnabled = true;

    public FrameLayout adContainer;

    public boolean isFirstRun = false;
    public int adState = 0;
    public Bitmap backupBitmap = null;
    public boolean[] regionHasPixels = new boolean[1000];

    public LinearLayout bottomLayout;
    public TTAdNative adLoader;
    public TTNativeExpressAd adView;
    public ColorPickerDialog colorDialog;
    public boolean busy = false;
    public f.b.a.a.b.b bitmapLoader;

    @BindView(R.id.canvas)
    public TextView huatuye;

    @BindView(R.id.horizontal)
    public HorizontalScrollView hscrol2;

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 69 carries a fade progress in arg1 on a 0–100 scale, so arg1 = 40 gives
            // alpha 0.4.
            if (msg.what == 69) {
                // 1. 解析进度 (0-100)
                int val = msg.arg1;
                float alpha = val / 100.0f;

                // 2. 钳制数值
                if (alpha < 0.0f) alpha = 0.0f;
                // Clamping keeps out-of-range progress usable: arg1 = 150 gives alpha 1.0 and arg1
                // = -10 gives 0.0.
                if (alpha > 1.0f) alpha = 1.0f;

                // 3. 应用透明度
                if (overlayView.getVisibility() == View.VISIBLE) {
                    // Alpha is applied only while the overlay is visible, but the stop check below
                    // still runs.
                    overlayView.setAlpha(alpha);
                }

                // 4. 接近透明时，停止播放
                if (alpha < 0.05f) {
                    autoPlaying = false;
                    overlayView.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 20) {
                // Only adState 2 opens the charge screen. Resetting it to 0 first means a repeated
                // message 20 does not open it twice.
                if (adState == 2) {
                    adState = 0;
                    Intent intent = new Intent(Huatu.this, VipCharge.class);
                    // Request code 58 identifies this launch when the result returns.
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Custom color mode takes priority over the color index check, so the HSV branch runs
            // only when it is off.
            if (customColorMode) {
                // 透明度调节，每格5%
                alphaPercent = alphaBar.getProgress() * 5;
                coloredView.setAlpha(alphaPercent / 100.0f);
                showHint(alphaPercent + "%");
            } else if (selectedColorIndex == 32) {
                // 自定义颜色：色相、饱和度、明度
                float[] hsv = new float[3];
                hsv[2] = brightnessBar.getProgress() / 100.0f;
                // Hue is passed as raw progress in degrees, while saturation and brightness are
                // scaled from 0–100 to 0–1. Hue 120 with both others at 100 gives opaque green.
                hsv[0] = hueBar.getProgress();
                hsv[1] = saturationBar.getProgress() / 100.0f;
                int color = Color.HSVToColor(hsv);
                colorButton.setBackgroundColor(color);
                // The selection flag is cleared before refreshCustomColor runs.
                colorSelected = false;
                refreshCustomColor();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    public static FrameLayout getAdContainer(Huatu huatu) {
        return huatu.adContainer;
    }

    public static TTNativeExpressAd getAdView(Huatu huatu) {
        return huatu.adView;
    }

    /**
     * Returns the ad it stores, so the call can be used as an expression.
     */
    public static TTNativeExpressAd setAdView(Huatu huatu, TTNativeExpressAd ad) {
        huatu.adView = ad;
        return ad;
    }

    public static void invokeBindExpressAdListener(Huatu huatu, TTNativeExpressAd ad) {
        huatu.bindExpressAdListener(ad);
    }

    public static boolean isBusy(Huatu huatu) {
        return huatu.busy;
    }

    /**
     * Returns the value just stored, like setAdView.
     */
    public static boolean setBusy(Huatu huatu, boolean busy) {
        huatu.busy = busy;
        return busy;
    }

    public static ImageView getColoredView(Huatu huatu) {
        return huatu.coloredView;
    }

    public static ImageView getCanvasView(Huatu huatu) {
        return huatu.canvasView;
    }

    public static ImageView getOverlayView(Huatu huatu) {
        return huatu.overlayView;
    }

    public static ImageView getAllImageView(Huatu huatu) {
        return huatu.allImageView;
    }

    /**
     * Must run after the content view is set and the bound views are injected. Otherwise
     * findViewById and the bound fields give null targets.
     */
    public final f.b.a.a.b.b createGuide() {

        RadioButton huatuQuyu = findViewById(R.id.checkwcquyu);
        ImageButton dingweibtn = findViewById(R.id.find);

        // Both animations are shared by all four items and fade over 500 ms. setFillAfter keeps
        // the end alpha after each one finishes.
        Animation enter = new AlphaAnimation(0.0f, 1.0f);
        enter.setDuration(500);
        enter.setFillAfter(true);

        Animation exit = new AlphaAnimation(1.0f, 0.0f);
        exit.setDuration(500);
        exit.setFillAfter(true);

        f.b.a.a.b.a builder = f.b.a.a.a.a(this);
        builder.d("huatu");
        builder.e(1);

        f.b.a.a.e.a item = f.b.a.a.e.a.m();
        item.a(huatuye);
        item.p(R.layout.view_guide_fangsuo);
        item.n(enter);
        item.o(exit);
        // Items are added in this order, which is the order the guide steps through them.
        builder.a(item);

        f.b.a.a.e.a item2 = f.b.a.a.e.a.m();
        item2.a(hscrol2);
        item2.p(R.layout.view_guide_zuoyouhuadong);
        item2.n(enter);
        item2.o(exit);
        builder.a(item2);

        f.b.a.a.e.a item3 = f.b.a.a.e.a.m();
        item3.a(huatuQuyu);
        item3.p(R.layout.view_guide_weiwancheng);
        item3.n(enter);
        item3.o(exit);
        builder.a(item3);

        f.b.a.a.e.a item4 = f.b.a.a.e.a.m();
        item4.a(dingweibtn);
        item4.p(R.layout.view_guide_dingwei);
        item4.n(enter);
        item4.o(exit);
        builder.a(item4);


        // The built result is kept in bitmapLoader as well as returned.
        bitmapLoader = builder.b();
        return bitmapLoader;
    }

    public final void showSplashAd() {
        // The first-open flag defaults to TRUE and is cleared on the first call. Because i is its
        // negation, the ad never shows on that first call.
        boolean f = (Boolean) App.getInstance().dialogHelper.get(this, "firstOpenTuse2", Boolean.TRUE);
        if (f) {
            App.getInstance().dialogHelper.put(this, "firstOpenTuse2", Boolean.FALSE);
        }
        boolean d = App.getInstance().columnCount == 0;
        boolean e = App.getInstance().hasRated;
        boolean g = App.getInstance().isPaused2;
        boolean h = App.getInstance().isPaletteVisible;
        // Erasing must be off, unlike the other flags, which must all be set.
        boolean j = !App.getInstance().isErasing;
        boolean i = !f;

        // All six conditions must hold, and any false one returns early.
        boolean shouldShow = d && e && g && h && j && i;

        if (!shouldShow) {
            return;
        }

        FullScreenAdHelper.showVideoAd(this, "YOUR_AD_SLOT_ID", null);
    }
}
