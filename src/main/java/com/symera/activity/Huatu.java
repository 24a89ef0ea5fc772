/*
 * Runs the colouring screen for one picture. onCreate reads the line art, a region map and a
 * sample image from storage, merges regions that are too small, counts the rest, and restores the
 * saved canvas and per-region state from the picture's cache folder. Each region is keyed by
 * quantising its map colour into an index from 0 to 999. The static per-region arrays, the undo
 * stacks, and canvasBitmap, pixelColors and colorMap (all indexed y * width + x) are shared by
 * every painting method. A quick tap seen by PaintTouchListener is mapped back through offsetX,
 * offsetY, baseScale and baseZoom to a bitmap pixel and handed to paintRegion, fillRegion or
 * pickColorAt. onPause writes the canvas, region state and line opacity back to the cache, and
 * finish(View) opens the result screen once filledCount reaches regionTotal.
 */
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
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;
import android.graphics.BitmapFactory;
import app.share.ImageZoomHelper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import app.ui.util.AdManager;
import java.io.File;
import android.media.AudioManager;
import android.view.KeyEvent;
import butterknife.ButterKnife;
import com.umeng.analytics.MobclickAgent;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import android.graphics.drawable.BitmapDrawable;
import com.bytedance.sdk.openadsdk.AdSlot;
import app.paint.picker.ColorPickerDialog;
import com.plattysoft.leonids.ParticleSystem;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import java.util.List;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * The colouring screen: numbered regions of a line drawing filled with the chosen colours, with
 * undo and redo, progress, and the result when every region is filled.
 */
@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {

    /**
     * Time of the last accepted tap on the finish button; finish(View) ignores any tap that comes
     * within 1000 ms of it.
     */
    public long lastClickTime = 0;
    /**
     * Number of regions left after small ones are merged in onCreate. It is the denominator of the
     * progress bar and of the score in showResult, and completion means filledCount reaching it.
     * The 10 is replaced as soon as a picture loads.
     */
    public int regionTotal = 10;
    /**
     * Count of per-region entries that onPause writes to c.txt, that onCreate reads back and that
     * showResult scans. It is read from the name of the first entry in the picture's "total"
     * folder, and stays 10 when that folder is missing.
     */
    public int maxBrush = 10;
    /**
     * Line-art opacity in percent, 0 to 100. It moves in steps of 5 because it is alphaBar's
     * progress times 5, it is applied to coloredView, and onPause saves it as a folder name.
     */
    public int alphaPercent = 100;

    /**
     * Depth of the bucket undo stack, and so the index the next entry is written at. paintRegion
     * and fillRegion push, undo pops, and the value never exceeds 1999 because of the
     * shift-on-overflow rule.
     */
    public int currentStep = 0;
    /**
     * Number of distinct regions currently painted. paintRegion raises it on a region's first
     * fill, fillRegion and undo lower it, and updateProgressBar draws it against regionTotal.
     */
    public int filledCount = 0;

    /**
     * Per-region-index flag for "painted", covering indices 0 to 999. It is static, so it outlives
     * a single screen; onCreate and resetCanvas clear it before use.
     */
    public static boolean[] colorFilled = new boolean[1000];
    /**
     * Last red applied to each region index; bucketSecond and bucketThird hold green and blue.
     * paintRegion writes them, fillRegion zeroes them, and showResult compares them with the
     * sample image.
     */
    public static int[] bucketFirst = new int[1000];
    public static int[] bucketSecond = new int[1000];
    public static int[] bucketThird = new int[1000];
    /**
     * Last tapped bitmap point inside each region, or -1 when none is stored. Undo entries fall
     * back to the current tap point when it is -1, and showResult samples colorMap at this point.
     */
    public static int[] bucketX = new int[1000];
    public static int[] bucketY = new int[1000];
    /**
     * Paint mode last used for each region: 0 channel mapping, 1 grey shading, 2 flat fill. It is
     * stored so that undo and a reload repaint the region the same way.
     */
    public static int[] brushMode = new int[1000];

    /**
     * Picture number taken from App.lastStatus in onCreate. It names the zuixinpic and piccache
     * subfolders used for loading and saving, and analytics and the colour picker are only set up
     * when it is at least 101.
     */
    public static int pictureId = 101;

    /**
     * Sound handle returned by soundPool.load in onCreate; it is played when the last region is
     * filled and from finish(View).
     */
    public int soundId = 0;

    /**
     * filledCount at the last redraw of the progress bar. The -1 start value makes sure the first
     * call always draws, because filledCount is never negative there.
     */
    public int lastProgress = -1;

    public SoundPool soundPool;

    /**
     * Set once the picture is complete, either on load or in updateProgressBar. It makes the
     * sound, particles and vibration run only the first time.
     */
    public boolean completed = false;

    /**
     * Score computed in showResult: the average per-channel distance from the sample colours,
     * capped at 100, and sent to the result screen as "chuangxin".
     */
    public int innovationScore = 100;

    /**
     * Similarity sent as "xiangsi" to the result screen; showResult sets it to 100 minus the
     * average distance, or 0 when that distance exceeds 100.
     */
    public int lastPos = 0;

    /**
     * True from onCreate until onDestroy. clear(View) only offers its dialog while it is set, and
     * it is passed to showTip.
     */
    public boolean active2 = false;

    /**
     * The 56 colour swatches. A swatch is addressed as selectedColorIndex - 1, because the
     * selection number starts at 1.
     */
    public ImageButton[] colorButtons = new ImageButton[56];

    /**
     * The nine shade buttons for the selected swatch; brushSize - 1 picks the ticked one, and
     * applyPaletteColors fills them from that swatch's colorTable row.
     */
    public ImageButton[] blockButtons = new ImageButton[9];

    /**
     * Buttons showing the five recent colours held in recentRed, recentGreen and recentBlue, in
     * the same slot order.
     */
    public ImageButton[] historyButtons = new ImageButton[5];

    /**
     * Display mode. 1 shows the colouring canvas, 2 the sample image and 3 the painted/unpainted
     * map. Undo and redo only act in mode 1, and in modes 2 and 3 a tap can only pick a colour or
     * show a tip.
     */
    public int brushStep = 1;

    /**
     * 1-based swatch number. 32 is the custom HSV colour read from the three seek bars, and 33
     * opens the line-opacity panel instead of being selected.
     */
    public int selectedColorIndex = 1;

    /**
     * Shade column 1 to 9 into the selected swatch's colorTable row; it also picks the ticked
     * blockButtons entry.
     */
    public int brushSize = 5;

    /**
     * Shade remembered for each swatch. sekuai stores it and updateColorSelection restores it, and
     * onCreate starts every swatch at 5.
     */
    public int colorBrushSizes[] = new int[56];

    /**
     * Bucket undo stack with one entry per index below currentStep. bucketUndoA, B and C hold the
     * region's colour before the step, or 256 in all three when the step painted an unpainted
     * region, which makes undo whiten it again. bucketUndoX and bucketUndoY hold a point inside
     * the region, and bucketFlags holds the earlier paint mode.
     */
    public int bucketUndoA[] = new int[2000];

    public int bucketUndoB[] = new int[2000];

    public int bucketUndoC[] = new int[2000];

    public int bucketUndoX[] = new int[2000];

    public int bucketUndoY[] = new int[2000];

    public int bucketFlags[] = new int[2000];

    /**
     * Five recent colours, oldest at 0 and newest at 4; onCreate fills them with (250, 250, 250)
     * and each painting tap moves its colour to slot 4.
     */
    public int recentRed[] = new int[5];

    public int recentGreen[] = new int[5];

    public int recentBlue[] = new int[5];

    /**
     * Eyedropper mode. While it is set, the next quick tap reads a colour through pickColorAt
     * instead of painting, and resetPickMode clears it.
     */
    public boolean isPixelMode = false;

    /**
     * Tap history for redo. Each index below historyEnd pairs undoX and undoY (the tapped bitmap
     * point) with historyRed, historyGreen, historyBlue and historyFlag (the colour and mode
     * used). historyCount is the cursor: undo lowers it and redo replays the entry at it.
     */
    public int undoX[] = new int[2000];

    public int undoY[] = new int[2000];

    public int historyRed[] = new int[2000];

    public int historyGreen[] = new int[2000];

    public int historyBlue[] = new int[2000];

    public int historyFlag[] = new int[2000];

    /**
     * Parallel flag for each history entry; the tap handler sets it to true and shifts it along
     * with the others on overflow.
     */
    public boolean historyFilled[] = new boolean[2000];

    /**
     * The coloured layer, the same size as the line art. paintRegion, fillRegion and undo replace
     * it with a new bitmap built from an int array. It is static, so onDestroy recycles it and
     * sets it to null.
     */
    public static Bitmap canvasBitmap;

    /**
     * Copy of the canvas taken just before a tap repaints it. It is shown in overlayView and faded
     * out so the new colours appear gradually, and it stays null when the copy fails.
     */
    public static Bitmap backupBitmap2;

    /**
     * Undo cursor into the tap history. A new tap advances it, undo lowers it (never below 0) and
     * redo raises it up to historyEnd.
     */
    public int historyCount = 0;

    /**
     * Mirror of historyCount set after each tap.
     */
    public int historyCount2 = 0;

    /**
     * Height given to the three stacked image views. initViews computes it as the screen height
     * minus every bar above and below; fitCanvasToView and applyZoom centre inside it.
     */
    public int canvasHeight;

    /**
     * Region map with one colour per pixel. Black (zero RGB) marks outline, and pixels with the
     * same colour form one region. onCreate merges tiny regions into a neighbour's colour, so an
     * exact compare with a pixel's value selects a whole region.
     */
    public int[] pixelColors = null;

    /**
     * Pixels of the sample image. paintRegion uses them as the tone source for every region pixel,
     * and showResult compares the chosen colours with them.
     */
    public int[] colorMap = null;

    /**
     * Line art drawn on top of the colours in coloredView. When loaded mostly opaque, it is turned
     * into black with alpha taken from darkness, so the colours beneath show through.
     */
    public static Bitmap lineBitmap;

    /**
     * Eraser tool flag. When set, a quick tap calls pushUndo to clear the region instead of
     * painting it.
     */
    public boolean eraserActive = false;

    /**
     * True while the line-opacity panel is open. In that state seekBarListener treats any bar
     * change as an alphaBar change.
     */
    public boolean customColorMode = false;

    /**
     * Mode recorded with every tap and passed to paintRegion as its mode argument, so 0 means the
     * channel-mapping branch.
     */
    public int currentPaletteId = 0;

    /**
     * True after a recent-colour slot was chosen; the next painting tap moves the tick to slot 4,
     * where that colour ends up.
     */
    public boolean colorSelected = false;

    /**
     * Scale chosen by fitCanvasToView to fit the bitmap in the canvas area; it is copied to
     * baseScale.
     */
    public float scale;
    /**
     * Fit scale that every bitmap-to-view mapping multiplies by: view = bitmap * baseScale *
     * baseZoom + offset.
     */
    public float baseScale;
    /**
     * User zoom on top of the fit scale. Gestures and applyZoom change it, and PaintTouchListener
     * snaps it back to 1 below 0.33.
     */
    public float baseZoom = 1F;
    /**
     * Committed view translation of bitmap pixel (0, 0); offsetY is the vertical part. Taps are
     * mapped back with (screen - offset) / baseZoom / baseScale.
     */
    public float offsetX;
    public float offsetY;

    public boolean canvasCleared;

    public static boolean active1;

    public float offsetY2;

    /**
     * Fit offsets saved by fitCanvasToView; the touch listener restores them, together with
     * drawMatrix, when zoom falls below 0.33.
     */
    public float lastOffsetX;

    public float lastOffsetY;

    /**
     * Matrix produced by fitCanvasToView, used to reset all three views to the fitted view.
     */
    public Matrix drawMatrix = new Matrix();

    /**
     * True while a crossfade runs. paintRegion only starts a new one when it is false,
     * ProgressThread stops when it turns false, and fillRegion and resetCanvas clear it.
     */
    public boolean autoPlaying = false;
    /**
     * Seek bar for the V component (0 to 100) of the custom HSV colour, despite its name.
     */
    public SeekBar redBar;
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

    /**
     * When false, the completion sound in updateProgressBar is not played.
     */
    public boolean isUiEnabled = true;

    /**
     * Container for the banner ad; initAdContainer hides it and loadBannerAd shows it.
     */
    public FrameLayout adContainer;

    /**
     * Set when the membership guide image opens from color(View); HideCheckThread clears it once
     * the image is hidden and posts message 20.
     */
    public boolean isFirstRun = false;
    /**
     * 2 means a membership screen should open when the guide image closes; uiHandler resets it to
     * 0 before opening VipCharge.
     */
    public int adState = 0;
    public Bitmap backupBitmap = null;
    /**
     * Per region index, true when the region is large enough to survive the merge in onCreate;
     * regionTotal is the count of true entries.
     */
    public boolean[] regionHasPixels = new boolean[1000];

    public LinearLayout bottomLayout;
    public TTAdNative adLoader;
    public TTNativeExpressAd adView;
    public ColorPickerDialog colorDialog;
    /**
     * Set when an ad starts downloading; the listener only sets it once.
     */
    public boolean busy = false;
    /**
     * Controller returned by the guide library for the tutorial pages built in createGuide.
     */
    public Controller bitmapLoader;

    @BindView(R.id.huatuye)
    public TextView huatuye;

    @BindView(R.id.hscrol2)
    public HorizontalScrollView hscrol2;

    /**
     * Main-thread handler. Message 69 carries a fade step in arg1 (0 to 100) from ProgressThread.
     * Message 20 comes from HideCheckThread once the guide image is hidden.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 69) {
                // 1. 解析进度 (0-100)
                int val = msg.arg1;
                // Example: arg1 70 gives alpha 0.7, so the old canvas still covers 70 percent.
                float alpha = val / 100.0f;

                // 2. 钳制数值
                if (alpha < 0.0f) alpha = 0.0f;
                // Clamps anything above 100, so an arg1 above 100 still gives a fully opaque
                // overlay.
                if (alpha > 1.0f) alpha = 1.0f;

                // 3. 应用透明度
                if (overlayView.getVisibility() == View.VISIBLE) {
                    // Only a visible overlay is faded, so a fade cut short by fillRegion or a
                    // repaint leaves the hidden overlay alone.
                    overlayView.setAlpha(alpha);
                }

                // 4. 接近透明时，停止播放
                if (alpha < 0.05f) {
                    // ProgressThread ends on arg1 0, which falls under 0.05; clearing autoPlaying
                    // here lets the next tap start a new fade.
                    autoPlaying = false;
                    overlayView.setVisibility(View.INVISIBLE);
                }
            } else if (msg.what == 20) {
                // Only the locked-swatch path in color(View) sets adState to 2, so closing other
                // full images does not open the membership screen.
                if (adState == 2) {
                    adState = 0;
                    Intent intent = new Intent(Huatu.this, VipCharge.class);
                    // Request code 58 is checked in onActivityResult to refresh the swatch frames
                    // after a purchase.
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
        }
    };

    /**
     * One listener serves alphaBar and the three HSV bars. It does not check which bar moved; it
     * branches on the current mode.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // alphaBar runs 0 to 20, so progress 14 gives 70 percent and the line art is drawn at
            // alpha 0.7.
            if (customColorMode) {
                // 透明度调节，每格5%
                alphaPercent = alphaBar.getProgress() * 5;
                coloredView.setAlpha(alphaPercent / 100.0f);
                setDepthText(alphaPercent + "%");
            } else if (selectedColorIndex == 32) {
                // 自定义颜色：色相、饱和度、明度
                float[] hsv = new float[3];
                // V and S come from 0 to 100 bars scaled to 0..1, and hue comes straight from the
                // 0 to 360 bar. Example: 100, 0, 100 gives pure red.
                hsv[2] = redBar.getProgress() / 100.0f;
                hsv[0] = hueBar.getProgress();
                hsv[1] = saturationBar.getProgress() / 100.0f;
                int color = Color.HSVToColor(hsv);
                colorButton.setBackgroundColor(color);
                // A hand-made colour no longer matches a history slot, so the slot tick is
                // cleared.
                colorSelected = false;
                resetHistoryButtons();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Static accessors through which inner listeners and threads reach the activity's fields.
     */
    public static FrameLayout getAdContainer(Huatu huatu) {
        return huatu.adContainer;
    }

    public static TTNativeExpressAd getAdView(Huatu huatu) {
        return huatu.adView;
    }

    public static TTNativeExpressAd setAdView(Huatu huatu, TTNativeExpressAd ad) {
        huatu.adView = ad;
        return ad;
    }

    public static void invokeBindExpressAdListener(Huatu huatu, TTNativeExpressAd ad) {
        huatu.bindExpressAd(ad);
    }

    public static boolean isBusy(Huatu huatu) {
        return huatu.busy;
    }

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
     * Builds a four-page tutorial that highlights the page label, the swatch strip, the
     * painted-area radio button and the locate button. Each page uses its own layout, and all
     * pages share the same 500 ms fade animations. The label and show count are handed to the
     * guide library, and the controller is returned so callers can show it.
     */
    public final Controller createGuide() {

        // The radio button and the locate button are looked up here because initViews has not
        // stored them under these names.
        RadioButton huatuQuyu = findViewById(R.id.checkwcquyu);
        ImageButton dingweibtn = findViewById(R.id.find);

        // setFillAfter keeps each fade at its final alpha when it ends.
        Animation enter = new AlphaAnimation(0.0f, 1.0f);
        enter.setDuration(500);
        enter.setFillAfter(true);

        Animation exit = new AlphaAnimation(1.0f, 0.0f);
        exit.setDuration(500);
        exit.setFillAfter(true);

        Builder builder = NewbieGuide.with(this);
        builder.setLabel("huatu");
        // Show count 1 under the label "huatu" is passed to the guide library, which keeps track
        // of how many times it has shown the guide.
        builder.setShowCounts(1);

        GuidePage item = GuidePage.newInstance();
        item.addHighLight(huatuye);
        item.setLayoutRes(R.layout.view_guide_fangsuo);
        item.setEnterAnimation(enter);
        item.setExitAnimation(exit);
        builder.addGuidePage(item);

        GuidePage item2 = GuidePage.newInstance();
        item2.addHighLight(hscrol2);
        item2.setLayoutRes(R.layout.view_guide_zuoyouhuadong);
        item2.setEnterAnimation(enter);
        item2.setExitAnimation(exit);
        builder.addGuidePage(item2);

        GuidePage item3 = GuidePage.newInstance();
        item3.addHighLight(huatuQuyu);
        item3.setLayoutRes(R.layout.view_guide_weiwancheng);
        item3.setEnterAnimation(enter);
        item3.setExitAnimation(exit);
        builder.addGuidePage(item3);

        GuidePage item4 = GuidePage.newInstance();
        item4.addHighLight(dingweibtn);
        item4.setLayoutRes(R.layout.view_guide_dingwei);
        item4.setEnterAnimation(enter);
        item4.setExitAnimation(exit);
        builder.addGuidePage(item4);


        // Saved in bitmapLoader so the controller stays reachable after show().
        bitmapLoader = builder.build();
        return bitmapLoader;
    }

    /**
     * Shows a full-screen ad only when every App flag allows it and this is not the first opening.
     * The first call stores firstOpenTuse2 as false, so only later openings can pass.
     */
    public final void showSplashAd() {
        // Read before the write below, so on the first opening f is true and shouldShow comes out
        // false.
        boolean f = (Boolean) App.getInstance().dialogHelper.get(this, "firstOpenTuse2", Boolean.TRUE);
        if (f) {
            App.getInstance().dialogHelper.put(this, "firstOpenTuse2", Boolean.FALSE);
        }
        boolean d = App.getInstance().columnCount == 0;
        boolean e = App.getInstance().hasRated;
        boolean g = App.getInstance().isPaused2;
        boolean h = App.getInstance().isPaletteVisible;
        boolean j = !App.getInstance().isErasing;
        boolean i = !f;

        // All six conditions must hold: ad column 0, hasRated, isPaused2, isPaletteVisible, not
        // erasing and not the first opening.
        boolean shouldShow = d && e && g && h && j && i;

        if (!shouldShow) {
            return;
        }

        FullScreenAdHelper.showFullScreenAd(this, "YOUR_AD_SLOT_ID", null);
    }
    public SeekBar seekBar;

    public ImageButton progressButton;

    public ImageButton flyButton;

    public boolean toggleState = false;

    /**
     * Drives the crossfade: ten steps 30 ms apart send fade values 90, 80, ... 0 to uiHandler, so
     * the old canvas fades in about 300 ms.
     */
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            // Checks autoPlaying after each wait, so a repaint or erase that clears it ends the
            // fade early without more messages.
            for (int p = 1; p <= 10; p++) {             //分10步更新
                App.getInstance().sleepMillis(30);
                if(!autoPlaying){
                    break;
                }
                Message msg = new Message();
                msg.what = 69;
                // Example: step 3 sends 70, which uiHandler turns into overlay alpha 0.7.
                msg.arg1 = 100 - 10 * p;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * paint a region
     *
     * 用颜色(red,green,blue)去填充(x,y)处像素所在的色块。
     *
     * @param x      region x
     * @param y      region y，图片中的像素位置
     * @param mode   0按通道做渐变映射，1按灰度着色，2纯色填充
     * @param action 为1时不记录撤销信息，为0时显示过渡图
     */
    public void paintRegion(int x, int y, int red, int green, int blue, int mode, int action) {
        // Only a normal tap (action 0) copies the canvas for the crossfade. A failed copy leaves
        // backupBitmap2 null, and the fade is then skipped below.
        if (action == 0) {
            try {
                //复制图片，用于过渡显示
                backupBitmap2 = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable t) {
                backupBitmap2 = null;
            }
        }
        // The whole canvas is read, but only pixels whose region colour matches the tapped one are
        // replaced.
        int[] newPixels = new int[canvasBitmap.getWidth() * canvasBitmap.getHeight()];
        //拿到像素
        canvasBitmap.getPixels(newPixels, 0, canvasBitmap.getWidth(), 0, 0, canvasBitmap.getWidth(),
                canvasBitmap.getHeight());
        //拿到(x,y)这个点所属色块的颜色
        int curRgb = pixelColors[(int) (x + y * canvasBitmap.getWidth())];

        // Checked before the index is computed: an outline pixel would give a negative index, so
        // returning here keeps the region arrays from being read out of range.
        if ((curRgb & 0x00FFFFFF) == 0){ //如果是轮廓线,直接返回，不做任何处理。
            return;
        }

        // Example: region colour (65, 45, 25) quantises to 2, 1 and 0, giving index 2 + 10 * 1 +
        // 100 * 0 = 12.
        int hah = ((((curRgb & 0x00ff0000) >> 16) - 25) / 20) +
                10 * ((((curRgb & 0x0000ff00) >> 8) - 25) / 20) +
                100 * (((curRgb & 0x000000ff) - 25) / 20);//色块的下标：r,g,b各量化为0~9后组合成0~999

        // Undo replays call with action 1, so restoring a colour does not push a new undo entry or
        // change the stored region state.
        if (action != 1) {
            // First fill of a region: it is counted, an undo entry with all three colours set to
            // 256 is pushed so undo whitens it again, and a star flies to the progress bar.
            if (!colorFilled[hah]) {
                filledCount++;
                colorFilled[hah] = true;
                bucketUndoX[currentStep]=x;
                bucketUndoY[currentStep]=y;
                bucketUndoA[currentStep]=256;
                bucketUndoB[currentStep]=256;
                bucketUndoC[currentStep]=256;
                //这里做飞入和淡出的动画
                int location1[] = new int[2];
                // Both star buttons live under overlayView2, so their y positions are taken
                // relative to its top on screen.
                canvasView.getLocationOnScreen(location1);
                int location2[] = new int[2];
                overlayView2.getLocationOnScreen(location2);
                int location0 = location1[1]-location2[1];
                //(x,y)在屏幕上的位置
                float x2 = (int) (x * baseScale * baseZoom + offsetX +location1[0]- flyButton.getWidth()/2);
                float y2 = (int) (y * baseScale * baseZoom + offsetY +location0- flyButton.getHeight()/2);

                //飞到进度条上对应的位置
                float mfilledX = (screenWidth - 20) * (filledCount * 682 / regionTotal + 384) / 1088 + 10 - flyButton.getWidth() / 2;
                progressButton.getLocationOnScreen(location1);
                location1[1]=location1[1]-location2[1];
                // Target y is the middle of the progress bar, measured in the same parent
                // coordinates as the start point.
                float mfilledY = location1[1] + progressButton.getHeight() / 2 - flyButton.getHeight() / 2;

                ObjectAnimator flyTransX0 = ObjectAnimator.ofFloat(flyButton, "translationX", x2, mfilledX);

                ObjectAnimator flyTransY0 = ObjectAnimator.ofFloat(flyButton, "translationY", y2, mfilledY);

                AnimatorSet movAnimatorSet0 = new AnimatorSet();
                movAnimatorSet0.play(flyTransX0).with(flyTransY0);


                float x3 = mfilledX - x2;
                float y3 = mfilledY - y2;
                // Flight time grows with distance relative to screen height and is clamped to
                // 600..2000 ms. Example: 960 px on a 1920 px screen gives 960 * 2000 / 1920 = 1000
                // ms.
                int z = (int) (Math.sqrt(x3 * x3 + y3 * y3) * 2000.0 / screenHeight);    //按距离决定飞行时长
                if (z <= 600) {
                    z = 600;
                } else if (z >= 2000) z = 2000;
                movAnimatorSet0.setDuration(z);

                //随图片上移
                float tempy = y2 - screenHeight / 16;
                // The second star rises by one sixteenth of the screen from the tap point while
                // fading from alpha 1 to 0.2 over one second.
                ObjectAnimator fadeTransY0 = ObjectAnimator.ofFloat(fadeButton, "translationY", y2, tempy);
                //随图片上移，透明度降低
                ObjectAnimator fadeTransX0 = ObjectAnimator.ofFloat(fadeButton, "alpha", 1f, 0.2f);

                // The rising star keeps a fixed x at the tap point; only its y and alpha are
                // animated.
                fadeButton.setTranslationX(x2);

                AnimatorSet fadAnimatorSet = new AnimatorSet();
                fadAnimatorSet.play(fadeTransY0).with(fadeTransX0);
                fadAnimatorSet.setDuration(1000);
                fadAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        fadeButton.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                movAnimatorSet0.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The progress text changes when the flying star lands, not at the tap,
                        // because filledCount was raised before the animation.
                        updateProgressBar();
                        flyButton.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });

                // The flying star is made visible right after its animation starts, so its first
                // frame is already at the tap point.
                movAnimatorSet0.start();
                fadAnimatorSet.start();

                flyButton.setVisibility(View.VISIBLE);
                fadeButton.setVisibility(View.VISIBLE);
            } else {
                // Repainting an already filled region pushes its previous colour, point and mode,
                // so undo paints that colour back instead of clearing the region. A stored
                // coordinate of -1 falls back to this tap's point.
                if (bucketX[hah] == -1) {
                    bucketUndoX[currentStep] = x;
                } else {
                    bucketUndoX[currentStep] = bucketX[hah];
                }
                if (bucketY[hah] == -1) {
                    bucketUndoY[currentStep] = y;
                } else {
                    bucketUndoY[currentStep] = bucketY[hah];
                }
                bucketUndoA[currentStep] = bucketFirst[hah];
                bucketUndoB[currentStep] = bucketSecond[hah];
                bucketUndoC[currentStep] = bucketThird[hah];
                bucketFlags[currentStep] = brushMode[hah];
            }
            //记录满了则整体前移一位
            currentStep++;
            // When the stack is full, the oldest entry is dropped by shifting every array left one
            // place, and the depth stays at 1999.
            if (currentStep >= 2000) {
                for (int i = 0; i < 2000 - 1; i++) {
                    bucketUndoA[i] = bucketUndoA[i + 1];
                    bucketUndoB[i] = bucketUndoB[i + 1];
                    bucketUndoC[i] = bucketUndoC[i + 1];
                    bucketUndoX[i] = bucketUndoX[i + 1];
                    bucketUndoY[i] = bucketUndoY[i + 1];
                    bucketFlags[i] = bucketFlags[i + 1];
                }
                currentStep = 2000 - 1;
            }
            //记录当前色块的信息，方便后续的undo
            bucketFirst[hah] = red;
            bucketSecond[hah] = green;
            bucketThird[hah] = blue;
            bucketX[hah] = x;
            bucketY[hah] = y;
            brushMode[hah] = mode;
        }
        //(x,y)处的原始颜色
        int localRGBColor = colorMap[y * canvasBitmap.getWidth() + x];
        // The sample colour at the tapped pixel is the anchor for modes 0 and 1; a pixel with that
        // exact sample colour receives the chosen colour.
        int localRGBblue = (localRGBColor & 0x000000ff);
        int localRGBgreen = (localRGBColor & 0x0000ff00) >> 8;
        int localRGBred = (localRGBColor & 0x00ff0000) >> 16;
        if (mode == 2) {
            //整个色块直接填成(red,green,blue)
            int tempRGB = (red << 16) + (green << 8) + blue - 16777216;
            // Subtracting 0x1000000 from a 24-bit RGB sets the alpha byte to 0xFF in two's
            // complement. Example: red 255, green 0, blue 0 gives 0xFFFF0000.
            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    // Exact equality with the tapped region colour selects every pixel of the
                    // region, including pixels merged into it at load.
                    if (pixelColors[idx] == curRgb) {
                        newPixels[idx] = tempRGB;
                    }

                }
            }
        } else if (mode == 1) {
            // Grey shading: each channel is scaled by the pixel's grey level over the tapped
            // pixel's grey level. Example: tapped grey 100 and target red 200 give red 100 at grey
            // 50, and 300 clamped to 255 at grey 150.
            int ColorAverage = ((localRGBblue + localRGBgreen + localRGBred) / 3);
            int[] ColorChanger0 = new int[256];
            int[] ColorChanger1 = new int[256];
            int[] ColorChanger2 = new int[256];
            // A black sample has grey 0, so the divisor is raised to 1 to avoid dividing by zero.
            if (ColorAverage < 1) ColorAverage = 1;
            //按灰度计算目标颜色
            for (int j = 0; j < 256; j++) {
                ColorChanger0[j] = (red * j) / ColorAverage;
                ColorChanger1[j] = (green * j) / ColorAverage;
                ColorChanger2[j] = (blue * j) / ColorAverage;
                if (ColorChanger0[j] > 255) ColorChanger0[j] = 255;
                else if (ColorChanger0[j] < 0) ColorChanger0[j] = 0;
                if (ColorChanger1[j] > 255) ColorChanger1[j] = 255;
                else if (ColorChanger1[j] < 0) ColorChanger1[j] = 0;
                if (ColorChanger2[j] > 255) ColorChanger2[j] = 255;
                else if (ColorChanger2[j] < 0) ColorChanger2[j] = 0;
            }

            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    if (pixelColors[idx] != curRgb) continue;
                    int sRgb = colorMap[idx];
                    int Cblue = (sRgb & 0x000000FF);
                    int Cgreen = ((sRgb & 0x0000FF00) >> 8);
                    int Cred = ((sRgb & 0x00FF0000) >> 16);
                    // The lookup tables are indexed by the pixel's grey level, 0 to 255, so each
                    // region pixel costs only three table reads.
                    int state = (Cred + Cgreen + Cblue) / 3;
                    Cblue = ColorChanger2[state];
                    Cgreen = ColorChanger1[state];
                    Cred = ColorChanger0[state];
                    // Packs blue, green and red with an opaque alpha, as in the flat fill.
                    newPixels[idx] = Cblue + (Cgreen << 8) + (Cred << 16) - 16777216;
                }
            }

        } else {

            // Channel mapping: each channel gets a tone curve through the point (sample value,
            // target value), so shading from the sample survives. The channels may also be
            // permuted so that the brightest target channel rides on the brightest sample channel.
            int[] ColorChanger0 = new int[256];
            int[] ColorChanger1 = new int[256];
            int[] ColorChanger2 = new int[256];
            //原色和目标色中各通道的亮度排名
            int[] srcOrder = new int[3];
            // srcOrder[ch] and dstOrder[ch] hold the brightness rank of channel ch, 0 being the
            // largest; ties go to the earlier channel. Example: sample (200, 100, 50) gives ranks
            // {0, 1, 2}.
            int[] dstOrder = new int[3];
            int[] tempcolor = {localRGBred, localRGBgreen, localRGBblue};
            int[] target = {red, green, blue};
            int[] tempID3 = {-1, -1, -1};

            // A colour from the first nine entries of row 0 of presetColorGrid skips the rank
            // matching and maps each channel to itself.
            boolean bSel = false;
            for (int k = 0; k < 9; k++) {//是否为预设色板中的颜色
                if (red == App.getInstance().presetColorGrid[0][k][0] && green == App.getInstance().presetColorGrid[0][k][1] &&
                        blue == App.getInstance().presetColorGrid[0][k][2]) {
                    bSel = true;
                    break;
                }
            }
            // Both rank tables are filled here; the six branches cover every ordering of three
            // values.
            if (!bSel) {
                if (localRGBred >= localRGBgreen && localRGBred >= localRGBblue) {
                    if (localRGBgreen >= localRGBblue) {
                        srcOrder[0] = 0;
                        srcOrder[1] = 1;
                        srcOrder[2] = 2;
                    } else {
                        srcOrder[0] = 0;
                        srcOrder[1] = 2;
                        srcOrder[2] = 1;
                    }
                } else if (localRGBgreen >= localRGBred && localRGBgreen >= localRGBblue) {
                    if (localRGBred >= localRGBblue) {
                        srcOrder[0] = 1;
                        srcOrder[1] = 0;
                        srcOrder[2] = 2;
                    } else {
                        srcOrder[0] = 2;
                        srcOrder[1] = 0;
                        srcOrder[2] = 1;
                    }
                } else if (localRGBblue >= localRGBred && localRGBblue >= localRGBgreen) {
                    if (localRGBred >= localRGBgreen) {
                        srcOrder[0] = 1;
                        srcOrder[1] = 2;
                        srcOrder[2] = 0;
                    } else {
                        srcOrder[0] = 2;
                        srcOrder[1] = 1;
                        srcOrder[2] = 0;
                    }
                }
                if (red >= green && red >= blue) {
                    if (green >= blue) {
                        dstOrder[0] = 0;
                        dstOrder[1] = 1;
                        dstOrder[2] = 2;
                    } else {
                        dstOrder[0] = 0;
                        dstOrder[1] = 2;
                        dstOrder[2] = 1;
                    }
                } else if (green >= red && green >= blue) {
                    if (red >= blue) {
                        dstOrder[0] = 1;
                        dstOrder[1] = 0;
                        dstOrder[2] = 2;
                    } else {
                        dstOrder[0] = 2;
                        dstOrder[1] = 0;
                        dstOrder[2] = 1;
                    }
                } else if (blue >= red && blue >= green) {
                    if (red >= green) {
                        dstOrder[0] = 1;
                        dstOrder[1] = 2;
                        dstOrder[2] = 0;
                    } else {
                        dstOrder[0] = 2;
                        dstOrder[1] = 1;
                        dstOrder[2] = 0;
                    }
                }

                //按排名把目标色的通道对应到原色的通道上
                for (int rank = 0; rank <= 2; rank++) {
                    // For each rank, the sample channel of that rank receives the target value of
                    // the same rank, and tempID3 records which curve feeds each output channel.
                    // Example: sample (200, 100, 50) and target (50, 100, 200) give tempcolor
                    // (200, 100, 50) and tempID3 {2, 1, 0}.
                    for (int ch = 0; ch <= 2; ch++) {
                        if (srcOrder[ch] == rank) {
                            for (int other = 0; other <= 2; other++) {
                                if (srcOrder[ch] == dstOrder[other]) {
                                    // When the two channels of equal rank carry equal target
                                    // values, the channel keeps its own target value, and the rank
                                    // entries are swapped so a later rank does not claim the same
                                    // channel.
                                    if (target[ch] == target[other] && tempID3[ch] == -1) {
                                        tempcolor[ch] = target[ch];
                                        tempID3[ch] = ch;
                                        int swap = dstOrder[ch];
                                        dstOrder[ch] = dstOrder[other];
                                        dstOrder[other] = swap;
                                        break;
                                    }
                                    tempcolor[ch] = target[other];
                                    tempID3[other] = ch;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                // Any output channel left unassigned falls back to curve 0, so the lookups below
                // always stay in range.
                for (int pp = 0; pp <= 2; pp++) {
                    if (tempID3[pp] < 0 || tempID3[pp] > 2) tempID3[pp] = 0;
                }
            } else {//预设颜色直接使用
                tempID3[0] = 0;
                tempID3[1] = 1;
                tempID3[2] = 2;
                tempcolor[0] = red;
                tempcolor[1] = green;
                tempcolor[2] = blue;
            }

            // Builds the three 256-entry curves, each passing through (sample value, tempcolor). A
            // zero sample channel gets a straight line from tempcolor up to 255, and every result
            // is clamped to 0..255.
            for (int pp = 0; pp < 256; pp++) {
                int as = 0;
                if (localRGBred == 0)
                {
                    ColorChanger0[pp] = tempcolor[0] + ((255 - tempcolor[0]) * pp) / 255;
                } else {//做梯度
                    // Below the anchor, a target at least as bright as the sample shifts the curve
                    // down one for one, otherwise it scales linearly from 0. Example: sample 100,
                    // target 150 maps 50 to 100; sample 200, target 100 maps 50 to 25.
                    if (pp <= localRGBred) {//颜色下标比对应的rgb值小
                        if ((tempcolor[0] / localRGBred) >= 1) {
                            as = (localRGBred - pp);
                            ColorChanger0[pp] = (tempcolor[0] - as);
                        } else {

                            ColorChanger0[pp] = (tempcolor[0] * pp) / localRGBred;
                        }

                    } else {//颜色下标比对应的rgb值大

                        // Above the anchor, the integer ratio is below 1 only when the target is
                        // brighter than the sample; the curve then runs straight to (255, 255).
                        // Example: sample 100, target 150 maps 200 to 150 + 100 * 105 / 155 = 217.
                        if (((255 - tempcolor[0]) / (255 - localRGBred)) < 1) {
                            ColorChanger0[pp] = tempcolor[0] + ((pp - localRGBred) * (255 - tempcolor[0])) /
                                    (255 - localRGBred);
                        } else {
                            as = (pp - localRGBred);
                            ColorChanger0[pp] = (tempcolor[0] + as);
                        }
                    }
                }
                // Clamping keeps shifted curves in range; for example, sample 200 and target 100
                // send 255 to 155, which is in range, while shifting down can go below 0.
                if (ColorChanger0[pp] > 255) ColorChanger0[pp] = 255;
                else if (ColorChanger0[pp] < 0) ColorChanger0[pp] = 0;

                if (localRGBgreen == 0) {
                    ColorChanger1[pp] = tempcolor[1] + ((255 - tempcolor[1]) * pp) / 255;
                } else {
                    if (pp <= localRGBgreen) {
                        if ((tempcolor[1] / localRGBgreen) >= 1) {
                            as = (localRGBgreen - pp);
                            ColorChanger1[pp] = (tempcolor[1] - as);

                        } else {
                            ColorChanger1[pp] = (tempcolor[1] * pp) / localRGBgreen;
                        }
                    } else {
                        if (((255 - tempcolor[1]) / (255 - localRGBgreen)) < 1) {
                            ColorChanger1[pp] = tempcolor[1] + ((pp - localRGBgreen) * (255 - tempcolor[1])) /
                                    (255 - localRGBgreen);
                        } else {
                            as = (pp - localRGBgreen);
                            ColorChanger1[pp] = (tempcolor[1] + as);

                        }
                    }
                }
                if (ColorChanger1[pp] > 255) ColorChanger1[pp] = 255;
                else if (ColorChanger1[pp] < 0) ColorChanger1[pp] = 0;
                if (localRGBblue == 0) {
                    ColorChanger2[pp] = tempcolor[2] + ((255 - tempcolor[2]) * pp) / 255;
                } else {
                    if (pp <= localRGBblue) {
                        if ((tempcolor[2] / localRGBblue) >= 1) {
                            as = (localRGBblue - pp);
                            ColorChanger2[pp] = (tempcolor[2] - as);

                        } else {
                            ColorChanger2[pp] = (tempcolor[2] * pp) / localRGBblue;
                        }

                    } else {
                        if (((255 - tempcolor[2]) / (255 - localRGBblue)) < 1) {

                            ColorChanger2[pp] = tempcolor[2] + ((pp - localRGBblue) * (255 - tempcolor[2])) /
                                    (255 - localRGBblue);
                        } else {
                            as = (pp - localRGBblue);
                            ColorChanger2[pp] = (tempcolor[2] + as);

                        }
                    }
                }
                if (ColorChanger2[pp] > 255) ColorChanger2[pp] = 255;
                else if (ColorChanger2[pp] < 0) ColorChanger2[pp] = 0;
            }

            // Applies the curves per pixel. Each channel of the sample pixel goes through its own
            // curve before the permutation.
            int acolor[] = new int[3];
            for (int gy = 0; gy < canvasBitmap.getHeight(); gy++) {
                for (int gx = 0; gx < canvasBitmap.getWidth(); gx++) {
                    int idx = (int) (gx + gy * canvasBitmap.getWidth());
                    // Only pixels of the tapped region are recomputed; all others keep their
                    // current canvas colour.
                    if (pixelColors[idx] != curRgb) continue;
                    int sRgb = colorMap[idx];
                    int Cblue = (sRgb & 0x000000FF);
                    int Cgreen = ((sRgb & 0x0000FF00) >> 8);
                    int Cred = ((sRgb & 0x00FF0000) >> 16);
                    int tempred = ColorChanger0[Cred];
                    int tempgreen = ColorChanger1[Cgreen];
                    int tempblue = ColorChanger2[Cblue];


                    acolor[0] = tempred;
                    acolor[1] = tempgreen;
                    acolor[2] = tempblue;
                    // tempID3 permutes the curve outputs back into red, green and blue. In the
                    // example above, a pixel equal to the sample (200, 100, 50) comes out as the
                    // target (50, 100, 200).
                    int colorKK0 = acolor[tempID3[0]];
                    int colorKK1 = acolor[tempID3[1]];
                    int colorKK2 = acolor[tempID3[2]];
                    newPixels[idx] = (colorKK2 + (colorKK1 << 8) + (colorKK0 << 16) - 16777216);

                }
            }

        }

        // The canvas is replaced rather than edited, so a bitmap copy held elsewhere, such as
        // backupBitmap2, keeps the previous state.
        canvasBitmap = Bitmap.createBitmap(newPixels, canvasBitmap.getWidth(), canvasBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        try {
            // A fade starts only for a normal tap, when none is running and the copy succeeded.
            // The old canvas is laid over the new one at full opacity and ProgressThread fades it
            // out.
            if(!autoPlaying && action == 0 && null != backupBitmap2){
                overlayView.setImageBitmap(backupBitmap2);
                overlayView.setAlpha(1f);
                overlayView.setVisibility(View.VISIBLE);
                autoPlaying = true;
                new ProgressThread().start();
            }else{
                overlayView.setVisibility(View.INVISIBLE);
            }
        }catch(Throwable t){
        }

        // The fresh canvas is shown after the overlay is set up, so the fade starts from the old
        // picture covering the new one.
        canvasView.setImageBitmap(canvasBitmap);
        canvasView.setVisibility(View.VISIBLE);
    }

    /**
     * Scores the painting against the sample and opens the result screen. It leaves at once when
     * canvasBitmap was lost to low memory.
     */
    public void showResult() {
        if (canvasBitmap == null) {
            App.getInstance().showToast(this, getString(R.string.Outofmemory_exitpage));
            finish();
            return;
        }
        // Only region indices below maxBrush are scored, the same range that onPause saves.
        int cnt = maxBrush;
        int sumDiff = 0;
        for (int i = 0; i < cnt; i++) {
            if (colorFilled[i]) {
                // The sample colour is read at the region's last tapped point; a point of -1 fails
                // the check and compares against black.
                int cmpRgb = (bucketX[i] >= 0 && bucketY[i] >= 0 &&
                        bucketX[i] <= canvasBitmap.getWidth() && bucketY[i] <= canvasBitmap.getHeight()) ?
                        colorMap[(bucketY[i] * canvasBitmap.getWidth()) + bucketX[i]] : 0;
                int cmpGreen = (cmpRgb & 0x0000ff00) >> 8;
                int cmpRed = (cmpRgb & 0x00ff0000) >> 16;
                int cmpBlue = (cmpRgb & 0x000000ff);
                int p1 = Math.abs(cmpBlue - bucketThird[i]);
                int p2 = Math.abs(cmpGreen - bucketSecond[i]);
                int p3 = Math.abs(cmpRed - bucketFirst[i]);
                sumDiff += p1 + p2 + p3;// 与原图颜色的差值
            }

        }
        // Average per-channel distance over all regions. Example: 10 regions with a summed
        // distance of 900 give 900 / 10 / 3 = 30, so the score is 30 and the similarity is 70.
        int avgDiff = (sumDiff / regionTotal) / 3;
        // Distances above 100 cap the score at 100 and drop the similarity to 0.
        if (avgDiff <= 100) {
            innovationScore = avgDiff;
            lastPos = 100 - avgDiff;
        } else {
            innovationScore = 100;
            lastPos = 0;
        }

        // The keys are the ones the result screen reads; "js" carries the bucket undo depth
        // currentStep.
        Bundle data = new Bundle();
        data.putInt("js", currentStep);
        data.putInt("totalquyu", regionTotal);
        data.putInt("totalquyu0", maxBrush);
        data.putInt("picnum", pictureId);
        data.putInt("xgsd", alphaPercent);
        data.putInt("xiangsi", lastPos);
        data.putInt("chuangxin", innovationScore);

        // Request code 1; onActivityResult closes this screen too when the result screen asked to
        // go home.
        Intent intent = new Intent(Huatu.this, TuseResultActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, 1);

        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    private static final int BUCKET_SIZE = 1000;
    public ImageButton eraseButton;
    public ImageButton albumButton;
    public RadioGroup modeGroup;
    public RadioButton checkFullArea;
    // Top bar buttons
    public ImageButton backButton;
    public ImageButton clearButton2;
    public ImageButton pickButton;
    public int orientation = 0;
    public boolean isFlyEnabled = false;
    public int randomCanvas = 0;

    /**
     * Initialize all views and layout.
     */
    public void initViews() {
        // Sizes the bars relative to the screen and fits every icon button into a fixed aspect
        // ratio, then derives canvasHeight from what is left. Several buttons share one
        // LayoutParams object, so changing it resizes all of them.
        overlayView2 = this.findViewById(R.id.achor);
        backButton = (ImageButton) findViewById(R.id.back);
        undoButton = (ImageButton) findViewById(R.id.undo);
        redoButton = (ImageButton) findViewById(R.id.redo);
        clearButton2 = (ImageButton) findViewById(R.id.finish);

        // Aims for 2/14 of the width by 8 percent of the height, then shrinks one side to a 1.5
        // ratio. Example at 1080x1920: 133x153 becomes 133x88.
        ViewGroup.LayoutParams backLayout = backButton.getLayoutParams();
        backLayout.width = (screenWidth * 2) / 14 - (screenWidth / 50);
        backLayout.height = screenHeight * 8 / 100;
        if ((float) backLayout.width / (float) backLayout.height >= 1.5f) {
            backLayout.width = (int) (1.5f * (float) backLayout.height);
        } else {
            backLayout.height = (int) (1.0f * (float) backLayout.width / 1.5f);
        }

        backButton.setLayoutParams(backLayout);
        backButton.setMaxWidth((int) backLayout.width);
        backButton.setMaxHeight((int) backLayout.height);


        // Undo, redo and finish share this object. Example at 1080x1920: 221x153 is fitted to a
        // 2.2 ratio as 221x100.
        ViewGroup.LayoutParams undoLayout = undoButton.getLayoutParams();
        undoLayout.width = (screenWidth * 3) / 14 - (screenWidth / 100);
        undoLayout.height = screenHeight * 8 / 100;
        if ((float) undoLayout.width / (float) undoLayout.height >= 2.2f) {
            undoLayout.width = (int) (2.2f * (float) undoLayout.height);
        } else {
            undoLayout.height = (int) (1.0f * (float) undoLayout.width / 2.2f);
        }

        undoButton.setLayoutParams(undoLayout);
        undoButton.setMaxWidth((int) undoLayout.width);
        undoButton.setMaxHeight((int) undoLayout.height);

        redoButton.setLayoutParams(undoLayout);
        redoButton.setMaxWidth((int) undoLayout.width);
        redoButton.setMaxHeight((int) undoLayout.height);

        clearButton2.setLayoutParams(undoLayout);
        clearButton2.setMaxWidth((int) undoLayout.width);
        clearButton2.setMaxHeight((int) undoLayout.height);

        clearButton = (ImageButton) findViewById(R.id.clear);
        brushButton = (ImageButton) findViewById(R.id.tutorial);
        fillButton = (ImageButton) findViewById(R.id.find);

        // Clear, tutorial and locate share a square of at most width/12 by height/20. Example at
        // 1080x1920: 90x96 becomes 90x90.
        ViewGroup.LayoutParams timeLayout = clearButton.getLayoutParams();
        timeLayout.width = screenWidth / 12;
        timeLayout.height = screenHeight / 20;
        if ((float) timeLayout.width / (float) timeLayout.height >= 1.0f) {
            timeLayout.width = (int) (1.0f * (float) timeLayout.height);
        } else {
            timeLayout.height = (int) (1.0f * (float) timeLayout.width / 1.0f);
        }

        clearButton.setLayoutParams(timeLayout);
        clearButton.setMaxWidth((int) timeLayout.width);
        clearButton.setMaxHeight((int) timeLayout.height);

        brushButton.setLayoutParams(timeLayout);
        brushButton.setMaxWidth((int) timeLayout.width);
        brushButton.setMaxHeight((int) timeLayout.height);

        fillButton.setLayoutParams(timeLayout);
        fillButton.setMaxWidth((int) timeLayout.width);
        fillButton.setMaxHeight((int) timeLayout.height);

        checkOriginal = (RadioButton) findViewById(R.id.checkyuantu);
        checkHighQuality = (RadioButton) findViewById(R.id.checktusegao);
        checkFullArea = (RadioButton) findViewById(R.id.checkwcquyu);


        ViewGroup.LayoutParams screenHeight5PercentLayout = checkOriginal.getLayoutParams();
        // The three display-mode radio buttons split the width left after the three icons and 100
        // dp, halved and capped at 60 dp.
        screenHeight5PercentLayout.width = (screenWidth - timeLayout.width * 3 - App.getInstance().dpToPx2(this,100)) / 2;
        if (screenHeight5PercentLayout.width>App.getInstance().dpToPx2(this,60))screenHeight5PercentLayout.width = App.getInstance().dpToPx2(this,60);
        screenHeight5PercentLayout.height = screenHeight / 20;

        checkOriginal.setLayoutParams(screenHeight5PercentLayout);
        checkOriginal.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkOriginal.setMaxHeight((int) screenHeight5PercentLayout.height);

        checkHighQuality.setLayoutParams(screenHeight5PercentLayout);
        checkHighQuality.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkHighQuality.setMaxHeight((int) screenHeight5PercentLayout.height);

        checkFullArea.setLayoutParams(screenHeight5PercentLayout);
        checkFullArea.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkFullArea.setMaxHeight((int) screenHeight5PercentLayout.height);



        modeGroup = (RadioGroup) findViewById(R.id.radiobutton);
        // Any change of display mode goes through onToolChanged, which switches the canvas views.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                onToolChanged();
            }
        });

        // The high-quality colouring view is the starting mode, and the sample-image radio button
        // is hidden.
        checkHighQuality.setChecked(true);
        checkOriginal.setVisibility(View.GONE);
        ViewGroup.LayoutParams progressButtonLayout = (progressButton = (ImageButton) findViewById(R.id.jindutiao)).getLayoutParams();
        // The progress bar spans the screen width with a height of 5/68 of it. Example: width 1080
        // gives height 79.
        progressButtonLayout.height = (progressButtonLayout.width = screenWidth) * 5 / 68;
        progressButton.setLayoutParams(progressButtonLayout);
        progressButton.setMaxWidth(progressButtonLayout.width);
        progressButton.setMaxHeight(progressButtonLayout.height);


        // The 56 swatch buttons in layout order; index i is swatch number i + 1.
        colorButtons[0] = (ImageButton) findViewById(R.id.color1);
        colorButtons[1] = (ImageButton) findViewById(R.id.color2);
        colorButtons[2] = (ImageButton) findViewById(R.id.color3);
        colorButtons[3] = (ImageButton) findViewById(R.id.color4);
        colorButtons[4] = (ImageButton) findViewById(R.id.color5);
        colorButtons[5] = (ImageButton) findViewById(R.id.color6);
        colorButtons[6] = (ImageButton) findViewById(R.id.color7);
        colorButtons[7] = (ImageButton) findViewById(R.id.color8);
        colorButtons[8] = (ImageButton) findViewById(R.id.color9);
        colorButtons[9] = (ImageButton) findViewById(R.id.color10);
        colorButtons[10] = (ImageButton) findViewById(R.id.color11);
        colorButtons[11] = (ImageButton) findViewById(R.id.color12);
        colorButtons[12] = (ImageButton) findViewById(R.id.color13);
        colorButtons[13] = (ImageButton) findViewById(R.id.color14);
        colorButtons[14] = (ImageButton) findViewById(R.id.color15);
        colorButtons[15] = (ImageButton) findViewById(R.id.color16);
        colorButtons[16] = (ImageButton) findViewById(R.id.color17);
        colorButtons[17] = (ImageButton) findViewById(R.id.color18);
        colorButtons[18] = (ImageButton) findViewById(R.id.color19);
        colorButtons[19] = (ImageButton) findViewById(R.id.color20);
        colorButtons[20] = (ImageButton) findViewById(R.id.color21);
        colorButtons[21] = (ImageButton) findViewById(R.id.color22);

        colorButtons[22] = (ImageButton) findViewById(R.id.color23);
        colorButtons[23] = (ImageButton) findViewById(R.id.color24);
        colorButtons[24] = (ImageButton) findViewById(R.id.color25);
        colorButtons[25] = (ImageButton) findViewById(R.id.color26);
        colorButtons[26] = (ImageButton) findViewById(R.id.color27);
        colorButtons[27] = (ImageButton) findViewById(R.id.color28);
        colorButtons[28] = (ImageButton) findViewById(R.id.color29);
        colorButtons[29] = (ImageButton) findViewById(R.id.color30);
        colorButtons[30] = (ImageButton) findViewById(R.id.color31);
        colorButtons[31] = (ImageButton) findViewById(R.id.color32);
        colorButtons[32] = (ImageButton) findViewById(R.id.color33);
        colorButtons[33] = (ImageButton) findViewById(R.id.color34);
        colorButtons[34] = (ImageButton) findViewById(R.id.color35);
        colorButtons[35] = (ImageButton) findViewById(R.id.color36);
        colorButtons[36] = (ImageButton) findViewById(R.id.color37);
        colorButtons[37] = (ImageButton) findViewById(R.id.color38);
        colorButtons[38] = (ImageButton) findViewById(R.id.color39);
        colorButtons[39] = (ImageButton) findViewById(R.id.color40);
        colorButtons[40] = (ImageButton) findViewById(R.id.color41);
        colorButtons[41] = (ImageButton) findViewById(R.id.color42);
        colorButtons[42] = (ImageButton) findViewById(R.id.color43);
        colorButtons[43] = (ImageButton) findViewById(R.id.color44);
        colorButtons[44] = (ImageButton) findViewById(R.id.color45);
        colorButtons[45] = (ImageButton) findViewById(R.id.color46);
        colorButtons[46] = (ImageButton) findViewById(R.id.color47);
        colorButtons[47] = (ImageButton) findViewById(R.id.color48);
        colorButtons[48] = (ImageButton) findViewById(R.id.color49);
        colorButtons[49] = (ImageButton) findViewById(R.id.color50);
        colorButtons[50] = (ImageButton) findViewById(R.id.color51);
        colorButtons[51] = (ImageButton) findViewById(R.id.color52);
        colorButtons[52] = (ImageButton) findViewById(R.id.color53);
        colorButtons[53] = (ImageButton) findViewById(R.id.color54);
        colorButtons[54] = (ImageButton) findViewById(R.id.color55);
        colorButtons[55] = (ImageButton) findViewById(R.id.color56);
        ViewGroup.LayoutParams[] buttonLayoutParams = new ViewGroup.LayoutParams[56];
        buttonLayoutParams[0] = colorButtons[0].getLayoutParams();
        // Square swatch size. Example at 1080x1920: 108x115 becomes 108x108.
        buttonLayoutParams[0].width = screenWidth / 10;
        buttonLayoutParams[0].height = screenHeight * 6 / 100;
        if ((float) buttonLayoutParams[0].width / (float) buttonLayoutParams[0].height >= 1.0f) {
            buttonLayoutParams[0].width = (int) (1.0f * (float) buttonLayoutParams[0].height);
        } else {
            buttonLayoutParams[0].height = (int) (1.0f * (float) buttonLayoutParams[0].width / 1.0f);
        }

        // The swatch height is kept because the frame heights below are built on it.
        int afterjinduV = buttonLayoutParams[0].height;
        for (int i = 0; i < 28; i++) {

            colorButtons[i].setLayoutParams(buttonLayoutParams[0]);
            colorButtons[i].setMaxWidth((int) buttonLayoutParams[0].width);
            colorButtons[i].setMaxHeight((int) buttonLayoutParams[0].height);

            // Of the first 28 swatches, only the first ten get a solid colour from column 4 of
            // their colorTable row.
            if(i<10) colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
        }
        // The second row of 28 shares one copy of the first row's size.
        buttonLayoutParams[28] = colorButtons[28].getLayoutParams();
        buttonLayoutParams[28].width = buttonLayoutParams[0].width;
        buttonLayoutParams[28].height = buttonLayoutParams[0].height;
        for (int i = 28; i < 56; i++) {
            colorButtons[i].setLayoutParams(buttonLayoutParams[28]);
            colorButtons[i].setMaxWidth((int) buttonLayoutParams[28].width);
            colorButtons[i].setMaxHeight((int) buttonLayoutParams[28].height);
            // In the second row, only indices 33 to 37 (swatches 34 to 38) are filled with their
            // colorTable colour.
            if (i < 33 || i > 37) continue;
            colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
        }
        FrameLayout[] frameLayouts = new FrameLayout[56];
        frameLayouts[0] = (FrameLayout) findViewById(R.id.colorframe1);
        frameLayouts[1] = (FrameLayout) findViewById(R.id.colorframe2);
        frameLayouts[2] = (FrameLayout) findViewById(R.id.colorframe3);
        frameLayouts[3] = (FrameLayout) findViewById(R.id.colorframe4);
        frameLayouts[4] = (FrameLayout) findViewById(R.id.colorframe5);
        frameLayouts[5] = (FrameLayout) findViewById(R.id.colorframe6);
        frameLayouts[6] = (FrameLayout) findViewById(R.id.colorframe7);
        frameLayouts[7] = (FrameLayout) findViewById(R.id.colorframe8);
        frameLayouts[8] = (FrameLayout) findViewById(R.id.colorframe9);
        frameLayouts[9] = (FrameLayout) findViewById(R.id.colorframe10);
        frameLayouts[10] = (FrameLayout) findViewById(R.id.colorframe11);
        frameLayouts[11] = (FrameLayout) findViewById(R.id.colorframe12);
        frameLayouts[12] = (FrameLayout) findViewById(R.id.colorframe13);
        frameLayouts[13] = (FrameLayout) findViewById(R.id.colorframe14);
        frameLayouts[14] = (FrameLayout) findViewById(R.id.colorframe15);
        frameLayouts[15] = (FrameLayout) findViewById(R.id.colorframe16);
        frameLayouts[16] = (FrameLayout) findViewById(R.id.colorframe17);
        frameLayouts[17] = (FrameLayout) findViewById(R.id.colorframe18);
        frameLayouts[18] = (FrameLayout) findViewById(R.id.colorframe19);
        frameLayouts[19] = (FrameLayout) findViewById(R.id.colorframe20);
        frameLayouts[20] = (FrameLayout) findViewById(R.id.colorframe21);
        frameLayouts[21] = (FrameLayout) findViewById(R.id.colorframe22);

        frameLayouts[22] = (FrameLayout) findViewById(R.id.colorframe23);
        frameLayouts[23] = (FrameLayout) findViewById(R.id.colorframe24);
        frameLayouts[24] = (FrameLayout) findViewById(R.id.colorframe25);
        frameLayouts[25] = (FrameLayout) findViewById(R.id.colorframe26);
        frameLayouts[26] = (FrameLayout) findViewById(R.id.colorframe27);
        frameLayouts[27] = (FrameLayout) findViewById(R.id.colorframe28);
        frameLayouts[28] = (FrameLayout) findViewById(R.id.colorframe29);
        frameLayouts[29] = (FrameLayout) findViewById(R.id.colorframe30);
        frameLayouts[30] = (FrameLayout) findViewById(R.id.colorframe31);
        frameLayouts[31] = (FrameLayout) findViewById(R.id.colorframe32);
        frameLayouts[32] = (FrameLayout) findViewById(R.id.colorframe33);
        frameLayouts[33] = (FrameLayout) findViewById(R.id.colorframe34);
        frameLayouts[34] = (FrameLayout) findViewById(R.id.colorframe35);
        frameLayouts[35] = (FrameLayout) findViewById(R.id.colorframe36);
        frameLayouts[36] = (FrameLayout) findViewById(R.id.colorframe37);
        frameLayouts[37] = (FrameLayout) findViewById(R.id.colorframe38);
        frameLayouts[38] = (FrameLayout) findViewById(R.id.colorframe39);
        frameLayouts[39] = (FrameLayout) findViewById(R.id.colorframe40);
        frameLayouts[40] = (FrameLayout) findViewById(R.id.colorframe41);
        frameLayouts[41] = (FrameLayout) findViewById(R.id.colorframe42);
        frameLayouts[42] = (FrameLayout) findViewById(R.id.colorframe43);
        frameLayouts[43] = (FrameLayout) findViewById(R.id.colorframe44);
        frameLayouts[44] = (FrameLayout) findViewById(R.id.colorframe45);
        frameLayouts[45] = (FrameLayout) findViewById(R.id.colorframe46);
        frameLayouts[46] = (FrameLayout) findViewById(R.id.colorframe47);
        frameLayouts[47] = (FrameLayout) findViewById(R.id.colorframe48);
        frameLayouts[48] = (FrameLayout) findViewById(R.id.colorframe49);
        frameLayouts[49] = (FrameLayout) findViewById(R.id.colorframe50);
        frameLayouts[50] = (FrameLayout) findViewById(R.id.colorframe51);
        frameLayouts[51] = (FrameLayout) findViewById(R.id.colorframe52);
        frameLayouts[52] = (FrameLayout) findViewById(R.id.colorframe53);
        frameLayouts[53] = (FrameLayout) findViewById(R.id.colorframe54);
        frameLayouts[54] = (FrameLayout) findViewById(R.id.colorframe55);
        frameLayouts[55] = (FrameLayout) findViewById(R.id.colorframe56);


        ViewGroup.LayoutParams layoutParams52 = frameLayouts[0].getLayoutParams();
        layoutParams52.width = (screenWidth * 2 / 19);
        // Frames are 2/19 of the width and 5 dp taller than a swatch in the first row.
        layoutParams52.height = afterjinduV + App.getInstance().dpToPx2(this, 5);
        // Frames keep their default background under the given App state, else only the first ones stay unshaded
        for (int i = 0; i < 28; i++) {
            frameLayouts[i].setLayoutParams(layoutParams52);
            // A member (ad column above 0, collectState 2 and a 32-character userId) keeps every
            // frame plain. Otherwise, frames from index 10 to 27 are greyed out.
            if ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) || i < 10)
                continue;
            frameLayouts[i].setBackgroundColor(0xFFB0B0B0);
        }
        ViewGroup.LayoutParams layoutParams53 = frameLayouts[28].getLayoutParams();
        layoutParams53.width = (this.screenWidth * 2 / 19);
        layoutParams53.height = afterjinduV + App.getInstance().dpToPx2(this, 10);
        for (int i = 28; i < 56; i++) {
            frameLayouts[i].setLayoutParams(layoutParams53);
            // The same rule for the second row, greying out frames from index 38 to 55 when the
            // user is not a member.
            if ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) || i < 38)
                continue;
            frameLayouts[i].setBackgroundColor(0xFFB0B0B0);
        }

        // Square button at 5 percent of the screen height.
        ViewGroup.LayoutParams buttonLayoutParams11 = (eraseButton = (ImageButton) findViewById(R.id.colorzdy)).getLayoutParams();
        buttonLayoutParams11.width = screenHeight * 5 / 100;
        buttonLayoutParams11.height = screenHeight * 5 / 100;

        eraseButton.setLayoutParams(buttonLayoutParams11);
        eraseButton.setMaxWidth((int) buttonLayoutParams11.width);
        eraseButton.setMaxHeight((int) buttonLayoutParams11.height);

        // Square palette preview capped at 15 percent of the width and 5 percent of the height;
        // updateColorSelection paints its background with the custom colour.
        ViewGroup.LayoutParams buttonLayoutParams12 = (colorButton = (ImageButton) findViewById(R.id.palette)).getLayoutParams();
        buttonLayoutParams12.width = screenWidth * 15 / 100;
        buttonLayoutParams12.height = screenHeight * 5 / 100;
        if ((float) buttonLayoutParams12.width / (float) buttonLayoutParams12.height >= 1.0f) {
            buttonLayoutParams12.width = (int) (1.0f * (float) buttonLayoutParams12.height);
        } else {
            buttonLayoutParams12.height = (int) (1.0f * (float) buttonLayoutParams12.width / 1.0f);
        }
        colorButton.setLayoutParams(buttonLayoutParams12);
        colorButton.setMaxWidth((int) buttonLayoutParams12.width);
        colorButton.setMaxHeight((int) buttonLayoutParams12.height);


        blockArea = (LinearLayout) findViewById(R.id.sekuaiquyu);
        brushLayout = (LinearLayout) findViewById(R.id.zidingyiquyu);
        bottomLayout = (LinearLayout) findViewById(R.id.hbmsquyu);

        // The shade row starts visible; the HSV panel and the opacity panel start hidden.
        blockArea.setVisibility(View.VISIBLE);
        brushLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        //初始化共用控件：
        densityText = (TextView) findViewById(R.id.nongdutext);
        redBar = (SeekBar) findViewById(R.id.rbar);
        hueBar = (SeekBar) findViewById(R.id.gbar);
        saturationBar = (SeekBar) findViewById(R.id.bbar);
        ViewGroup.LayoutParams seekBarLayout = redBar.getLayoutParams();
        // The HSV bars share the width left after the palette button, 72 dp and a 5-percent-height
        // button, split in two minus 1 percent of the width.
        seekBarLayout.width = (screenWidth - buttonLayoutParams12.width - App.getInstance().dpToPx2(this, 72) - screenHeight * 5 / 100) / 2 - screenWidth / 100;
        seekBarLayout.height = screenHeight * 5 / 100;
        redBar.setLayoutParams(seekBarLayout);
        hueBar.setLayoutParams(seekBarLayout);
        saturationBar.setLayoutParams(seekBarLayout);
        // Ranges match the HSV model: V and S as percentages, hue in degrees.
        redBar.setMax(100);
        hueBar.setMax(360);
        saturationBar.setMax(100);

        // Progress is set before seekBarListener is attached, so these initial values do not
        // reach the listener.
        redBar.setProgress(100);
        hueBar.setProgress(0);
        saturationBar.setProgress(100);
        redBar.setOnSeekBarChangeListener(seekBarListener);
        hueBar.setOnSeekBarChangeListener(seekBarListener);
        saturationBar.setOnSeekBarChangeListener(seekBarListener);
        // The hue bar is hidden but still read and set, so the custom colour keeps whatever hue
        // setColorRgb gives it.
        hueBar.setVisibility(View.GONE);

        blockButtons[0] = (ImageButton) findViewById(R.id.sekuai1);
        blockButtons[1] = (ImageButton) findViewById(R.id.sekuai2);
        blockButtons[2] = (ImageButton) findViewById(R.id.sekuai3);
        blockButtons[3] = (ImageButton) findViewById(R.id.sekuai4);
        blockButtons[4] = (ImageButton) findViewById(R.id.sekuai5);
        blockButtons[5] = (ImageButton) findViewById(R.id.sekuai6);
        blockButtons[6] = (ImageButton) findViewById(R.id.sekuai7);
        blockButtons[7] = (ImageButton) findViewById(R.id.sekuai8);
        blockButtons[8] = (ImageButton) findViewById(R.id.sekuai9);

        ViewGroup.LayoutParams[] blockLayoutParams = new ViewGroup.LayoutParams[9];
        // Shade buttons are width/11 by 5 percent of the height and share one size object.
        blockLayoutParams[0] = blockButtons[0].getLayoutParams();
        blockLayoutParams[0].width = screenWidth / 11;
        blockLayoutParams[0].height = screenHeight * 5 / 100;

        for (int i = 0; i < 9; i++) {

            blockButtons[i].setLayoutParams(blockLayoutParams[0]);
            blockButtons[i].setMaxWidth((int) blockLayoutParams[0].width);
            blockButtons[i].setMaxHeight((int) blockLayoutParams[0].height);
        }
        //底边栏控件
        pickButton = (ImageButton) findViewById(R.id.quseguan);

        eraserButton = (ImageButton) findViewById(R.id.tsms);
        albumButton = (ImageButton) findViewById(R.id.xiangpica);

        alphaLabel = (TextView) findViewById(R.id.history);
        historyButtons[0] = (ImageButton) findViewById(R.id.history1);
        historyButtons[1] = (ImageButton) findViewById(R.id.history2);
        historyButtons[2] = (ImageButton) findViewById(R.id.history3);
        historyButtons[3] = (ImageButton) findViewById(R.id.history4);
        historyButtons[4] = (ImageButton) findViewById(R.id.history5);

        ViewGroup.LayoutParams layoutParams35 = pickButton.getLayoutParams();
        layoutParams35.width = screenWidth / 9;
        layoutParams35.height = screenHeight * 7 / 100;
        // Square fit. At 1080x1920, 120x134 becomes 120x120. The eraser and albumButton buttons share
        // this object.
        if ((float) layoutParams35.width / (float) layoutParams35.height >= 1.0f) {
            layoutParams35.width = (int) (1.0f * (float) layoutParams35.height);
        } else {
            layoutParams35.height = (int) (1.0f * (float) layoutParams35.width / 1);
        }
        pickButton.setLayoutParams(layoutParams35);
        pickButton.setMaxWidth((int) layoutParams35.width);
        pickButton.setMaxHeight((int) layoutParams35.height);

        eraserButton.setLayoutParams(layoutParams35);
        eraserButton.setMaxWidth((int) layoutParams35.width);
        eraserButton.setMaxHeight((int) layoutParams35.height);


        albumButton.setLayoutParams(layoutParams35);
        albumButton.setMaxWidth((int) layoutParams35.width);
        albumButton.setMaxHeight((int) layoutParams35.height);

        // Square recent-colours label. Example at 1080x1920: 108x134 becomes 108x108.
        ViewGroup.LayoutParams layoutParams3 = alphaLabel.getLayoutParams();
        layoutParams3.width = screenWidth / 10;
        layoutParams3.height = screenHeight * 7 / 100;
        if ((float) layoutParams3.width / (float) layoutParams3.height >= 1.0f) {
            layoutParams3.width = (int) (1.0f * (float) layoutParams3.height);
        } else {
            layoutParams3.height = (int) (1.0f * (float) layoutParams3.width / 1);
        }

        // This object takes the label's size, but the loop below gives the history buttons the
        // label's object itself.
        ViewGroup.LayoutParams layoutParams34 = historyButtons[0].getLayoutParams();
        layoutParams34.width = layoutParams3.width;
        layoutParams34.height = layoutParams3.height;


        alphaLabel.setLayoutParams(layoutParams3);
        alphaLabel.setMaxWidth((int) layoutParams3.width);
        alphaLabel.setMaxHeight((int) layoutParams3.height);

        for (int i = 0; i < 5; i++) {


            historyButtons[i].setLayoutParams(layoutParams3);
            historyButtons[i].setMaxWidth((int) layoutParams3.width);
            historyButtons[i].setMaxHeight((int) layoutParams3.height);
        }

        // The opacity bar spans the width minus 90 dp.
        ViewGroup.LayoutParams layoutParams36 = (alphaBar = (SeekBar) findViewById(R.id.sizebar)).getLayoutParams();
        layoutParams36.width = screenWidth - App.getInstance().dpToPx2(this, 90);
        layoutParams36.height = screenHeight * 5 / 100;

        alphaBar.setLayoutParams(layoutParams36);
        // Twenty steps of 5 percent each, starting at 20 so opacity is 100 percent.
        alphaBar.setMax(20);
        alphaBar.setProgress(20);
        alphaBar.setOnSeekBarChangeListener(seekBarListener);


        // Thumb tinting is cosmetic, so any failure is ignored.
        try {
            alphaBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            redBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            hueBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            saturationBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);

        } catch (Throwable th) {

        }

        // The fading star and the flying star have fixed sizes of 30 dp and 25 dp, both squared.
        ViewGroup.LayoutParams layoutParams40 = (fadeButton = (ImageButton) findViewById(R.id.numplus)).getLayoutParams();
        layoutParams40.width = App.getInstance().dpToPx2(this, 30);
        layoutParams40.height = App.getInstance().dpToPx2(this, 30);
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }
        fadeButton.setLayoutParams(layoutParams40);
        fadeButton.setMaxWidth((int) layoutParams40.width);
        fadeButton.setMaxHeight((int) layoutParams40.height);

        layoutParams40 = (flyButton = (ImageButton) findViewById(R.id.star)).getLayoutParams();
        layoutParams40.width = App.getInstance().dpToPx2(this, 25);
        layoutParams40.height = App.getInstance().dpToPx2(this, 25);
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }
        flyButton.setLayoutParams(layoutParams40);



        flyButton.setMaxWidth((int) layoutParams40.width);
        flyButton.setMaxHeight((int) layoutParams40.height);
        // Both stars stay hidden until paintRegion animates them.
        flyButton.setVisibility(View.INVISIBLE);
        fadeButton.setVisibility(View.INVISIBLE);
        // Square arrow button of at most width/8 by 6 percent of the height, kept hidden.
        layoutParams40 = (bottomArrowButton = (ImageButton) findViewById(R.id.bottomarrow)).getLayoutParams();
        layoutParams40.width = screenWidth / 8;
        layoutParams40.height = screenHeight * 6 / 100;
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }

        bottomArrowButton.setLayoutParams(layoutParams40);
        bottomArrowButton.setMaxWidth((int) layoutParams40.width);
        bottomArrowButton.setMaxHeight((int) layoutParams40.height);

        bottomArrowButton.setVisibility(View.INVISIBLE);

        // The guide is requested on every entry.
        createGuide().show();

        // Canvas takes the screen height left over by the surrounding bars
        canvasHeight = this.screenHeight - layoutParams52.height;
        // Subtracts every bar stacked above and below the canvas. For each pair that shares a row,
        // only the taller one filledCount.
        canvasHeight -= layoutParams53.height;
        canvasHeight -= seekBarLayout.height;
        canvasHeight -= layoutParams35.height;
        canvasHeight -= progressButtonLayout.height;
        canvasHeight -= Math.max(undoLayout.height, backLayout.height);
        canvasHeight -= Math.max(screenHeight5PercentLayout.height, timeLayout.height);
        canvasHeight -= App.getInstance().dpToPx2(this,6);
        // A further 45 dp is held back for the banner under the same App conditions that onCreate
        // uses to load it.
        if (App.getInstance().columnCount==0&&App.getInstance().isTouchEnabled)canvasHeight-=App.getInstance().dpToPx2(this,45);
        canvasView = (ImageView) findViewById(R.id.imageview);
        overlayView = (ImageView) findViewById(R.id.imageview2);
        coloredView = (ImageView) findViewById(R.id.imageview3);

        // The canvas, the fade overlay and the line art share one size and are always given the
        // same matrix, so their pixels line up.
        ViewGroup.LayoutParams canvasParams = canvasView.getLayoutParams();
        canvasParams.width = this.screenWidth;
        canvasParams.height = canvasHeight;
        canvasView.setLayoutParams(canvasParams);
        canvasView.setMaxWidth(canvasParams.width);
        canvasView.setMaxHeight(canvasParams.height);

        // The overlay takes the canvas size and starts hidden until a crossfade shows it.
        overlayView.setLayoutParams(canvasParams);
        overlayView.setMaxWidth(canvasParams.width);
        overlayView.setMaxHeight(canvasParams.height);

        coloredView.setLayoutParams(canvasParams);
        coloredView.setMaxWidth(canvasParams.width);
        coloredView.setMaxHeight(canvasParams.height);

        overlayView.setVisibility(View.INVISIBLE);



        // Must come after blockArea, the bars and the buttons are assigned, because it shows
        // panels and ticks buttons.
        updateColorSelection();
        allImageView = (ImageView) findViewById(R.id.imageviewall);
        allImageView.setVisibility(View.GONE);
    }
    /**
     * Number of region index slots, matching the 0 to 999 range of the quantised region colour.
     */
    public static final int MAX_LENGTH = 1000;
    /**
     * Depth limit shared by the bucket undo stack and the stroke record; on overflow the oldest
     * entry is dropped.
     */
    public static final int MAX_STACK_SIZE = 2000;
    public TextView labelText;
    public TextView infoText;
    public View coverView;
    public int currentMode;
    public ImageButton[] btns22 = new ImageButton[5];
    public int[] btns2 = new int[5];
    /**
     * Eraser record kept by pushUndo: point, colour (256 markers for an erase), flag and a brush
     * value, with step as the next index.
     */
    public int[] strokeX = new int[MAX_STACK_SIZE];
    public int[] strokeY = new int[MAX_STACK_SIZE];
    public int[] strokeRed = new int[MAX_STACK_SIZE];
    public int[] strokeGreen = new int[MAX_STACK_SIZE];
    public int[] strokeBlue = new int[MAX_STACK_SIZE];
    public int[] strokeBrush = new int[MAX_STACK_SIZE];
    public boolean[] strokeFlag = new boolean[MAX_STACK_SIZE];
    public int step = 0;                //笔画/填色记录索引
    /**
     * Copy of step taken after each push.
     */
    public int backStep = 0;
    public boolean mixing = false;
    public float currentScale = 1.0F;
    public boolean active = false;

    /**
     * Vibrates for the given milliseconds; a missing service or permission error is swallowed so a
     * tap never fails because of it.
     */
    public void vibrate2(int ms) {

        try {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
        } catch (Throwable t) {
            // 忽略
        }
    }

    /**
     * Eraser tap: clears the region through fillRegion, which pushes its own bucket undo entry,
     * then logs the point in the stroke record and re-enables undo.
     */
    public void pushUndo(int x, int y) {
        fillRegion(x, y);
        // 记录一次区域填色（颜色分量置 256 作为标记）
        strokeRed[step] = 256;
        strokeGreen[step] = 256;
        strokeBlue[step] = 256;

        // 记录点击坐标
        strokeX[step] = x;
        strokeY[step] = y;
        strokeFlag[step] = true;

        // On overflow the stroke record drops its oldest entry, so step stays below
        // MAX_STACK_SIZE.
        step++;
        if (step >= MAX_STACK_SIZE)
        {
            // 记录已满：丢最旧一条，整体左移
            for (int i = 0; i < MAX_STACK_SIZE - 1; i++)
            {
                strokeRed[i] = strokeRed[i + 1];
                strokeGreen[i] = strokeGreen[i + 1];
                strokeBlue[i] = strokeBlue[i + 1];

                strokeX[i] = strokeX[i + 1];
                strokeY[i] = strokeY[i + 1];
                strokeFlag[i] = strokeFlag[i + 1];

                strokeBrush[i] = strokeBrush[i + 1];
            }
            step--;
        }
        backStep = step;
        undoButton.setImageResource(R.drawable.undo_xml);
        redoButton.setImageResource(R.drawable.redog_xml);
    }

    /**
     * Switches back to the bucket tool by clearing the eraser flag and restoring both tool icons.
     */
    public void resetToolIcons() {
        eraserActive = false;
        albumButton.setImageResource(R.drawable.xpcnew);
        eraserButton.setImageResource(R.drawable.tsmsj);
    }


    /**
     * Wires a loaded express ad. The view goes into the ad container only after rendering
     * succeeds, dislike empties the container, and download ads (interaction type 4) get toasts on
     * pause and failure.
     */
    public final void bindExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override public void onAdClicked(View view, int type) {}
            @Override public void onAdShow(View view, int type) {}
            @Override public void onRenderFail(View view, String msg, int code) {}
            @Override
            public void onRenderSuccess(View view, float w, float h) {
                // 渲染成功再 addView
                getAdContainer(Huatu.this).removeAllViews();
                getAdContainer(Huatu.this).addView(view);
            }
        });

        // 给广告配置关闭按钮行为
        configureDislike(ad, /* enableCustomDialog */ false);

        // 4：下载类广告
        if (ad.getInteractionType() != 4) return;
        // Download progress only marks the screen busy; finish and install events are ignored.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override public void onIdle() {}
            @Override public void onDownloadActive(long total, long cur, String file, String ext) {
                if (!isBusy(Huatu.this)) setBusy(Huatu.this, true);
            }
            @Override public void onDownloadPaused(long total, long cur, String file, String ext) {
                ToastHelper.showToast(Huatu.this, getString(R.string.toast_download_pause), Toast.LENGTH_LONG);
            }
            @Override public void onDownloadFailed(long total, long cur, String file, String ext) {
                ToastHelper.showToast(Huatu.this, getString(R.string.toast_download_fail), Toast.LENGTH_LONG);
            }
            @Override public void onDownloadFinished(long total, String file, String ext) {}
            @Override public void onInstalled(String file, String ext) {}
        });
    }



    /**
     * With enableFilter set, a custom dialog is used only when the ad supplies filter words.
     * Otherwise the ad library's own callback empties the container on any choice.
     */
    public final void configureDislike(TTNativeExpressAd ad, boolean enableFilter) {
        if (enableFilter) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dlg = new DislikeDialog(this, dislikeInfo);
                dlg.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override public void onItemClick(FilterWord fw) {
                        getAdContainer(Huatu.this).removeAllViews();
                    }
                });
                dlg.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override public void onClick(PersonalizationPrompt p) {}
                });
                ad.setDislikeDialog(dlg);
            }
        } else {
            // 仅关闭视图
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override public void onSelected(int position, String value, boolean enforce) {
                    getAdContainer(Huatu.this).removeAllViews();
                }
                @Override public void onCancel() {}
                @Override public void onShow() {}
            });
        }
    }


    /**
     * Erases one painted region back to white and pushes an undo entry holding its old colour. The
     * two arguments are used as the bitmap x and y.
     */
    public void fillRegion(int width, int height) {

        int px = width;
        int py = height ;

        // The region colour at the point selects the region; an outline pixel returns before any
        // index is computed.
        int target = pixelColors[py * canvasBitmap.getWidth() + px];

        if ((target & 0x00FFFFFF) == 0) { //轮廓线不属于任何色块
            return;
        }

        // 由区域标记色计算区域编号
        int nRed = (Color.red(target) - 25) / 20;
        int nGreen = (Color.green(target) - 25) / 20;
        int nBlue = (Color.blue(target) - 25) / 20;
        // Same quantisation as paintRegion. Example: (65, 45, 25) gives index 12.
        int pos = 10 * nGreen + nRed + 100 * nBlue;

        // An unpainted region has nothing to erase, so no undo entry is pushed and the count stays
        // unchanged.
        if (!colorFilled[pos]) {
            return;
        }

        int[] aInt = new int[canvasBitmap.getWidth() * canvasBitmap.getHeight()];
        canvasBitmap.getPixels(aInt, 0, canvasBitmap.getWidth(), 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
        for (int y = 0; y < canvasBitmap.getHeight(); y++) {
            for (int x = 0; x < canvasBitmap.getWidth(); x++) {
                int index = y * canvasBitmap.getWidth() + x;
                if (pixelColors[index] == target) {
                    // Opaque white is the unpainted look that undo also restores.
                    aInt[index] = 0xFFFFFFFF;
                }
            }
        }

        // The stored point is preferred so undo finds the same region; it falls back to the tap
        // point when none was stored.
        if (bucketX[pos] == -1) {
            bucketUndoX[currentStep] = px;
        } else {
            bucketUndoX[currentStep] = bucketX[pos];
        }

        if (bucketY[pos] == -1) {
            bucketUndoY[currentStep] = py;
        } else {
            bucketUndoY[currentStep] = bucketY[pos];
        }

        // The old colour goes on the stack so undo repaints it, and the entry's mode slot keeps
        // whatever was there before.
        bucketUndoA[currentStep] = bucketFirst[pos];
        bucketUndoB[currentStep] = bucketSecond[pos];
        bucketUndoC[currentStep] = bucketThird[pos];

        // The region returns to its unpainted state: no colour and no point.
        bucketFirst[pos] = 0;
        bucketSecond[pos] = 0;
        bucketThird[pos] = 0;
        bucketX[pos] = -1;
        bucketY[pos] = -1;

        // Same overflow rule as the stroke history: drop the oldest entry, shift left, cap at
        // MAX_STACK_SIZE - 1. bucketFlags is not shifted here.
        if (++currentStep >= MAX_STACK_SIZE) {
            for (int i = 0; i < MAX_STACK_SIZE - 1; i++) {
                bucketUndoA[i] = bucketUndoA[i + 1];
                bucketUndoB[i] = bucketUndoB[i + 1];
                bucketUndoC[i] = bucketUndoC[i + 1];
                bucketUndoX[i] = bucketUndoX[i + 1];
                bucketUndoY[i] = bucketUndoY[i + 1];
            }
            currentStep = MAX_STACK_SIZE - 1;
        }

        // filledCount tracks filled regions, so clearing one lowers it by one.
        filledCount--;

        colorFilled[pos] = false;

        // A new canvas is built, which leaves any earlier copy untouched.
        canvasBitmap = Bitmap.createBitmap(aInt, canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(canvasBitmap);
        // Stops a running crossfade and hides its overlay, because the erased region would
        // otherwise show the older picture.
        autoPlaying = false;
        overlayView.setVisibility(View.INVISIBLE);
        updateProgressBar();

          }


 /**
  * Maps the checked display-mode radio button to its view: sample image, colouring canvas or
  * painted-area map.
  */
 public void onToolChanged() {

     int id = modeGroup.getCheckedRadioButtonId();

     if (checkOriginal.getId() == id) {
         yuantu(null);
     }else if (checkHighQuality.getId() == id) {
         tusegao(null);
     }else if (checkFullArea.getId() == id) {
         wcquyu(null);
     }
 }



    /**
     * Wipes the picture back to blank. It clears the canvas, the per-region state, the bucket
     * stack and the stroke record, then redraws the progress.
     */
    public void resetCanvas() {
        resetPickMode();
        // eraseColor needs a mutable bitmap, and the canvas may have been built from a pixel
        // array, so a mutable copy is taken first.
        canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasBitmap.eraseColor(Color.WHITE);
        filledCount = 0;
        for (int i = 0; i < MAX_LENGTH; i++) {
            colorFilled[i] = false;
            bucketFirst[i] = 0;
            bucketSecond[i] = 0;
            bucketThird[i] = 0;
            bucketX[i] = -1;
            bucketY[i] = -1;
            brushMode[i] = 0;
        }
        // An empty bucket stack makes undo do nothing until the next paint.
        currentStep = 0;

        for (int i = 0; i < MAX_STACK_SIZE; i++) {
            bucketUndoA[i] = 0;
            bucketUndoB[i] = 0;
            bucketUndoC[i] = 0;
            bucketUndoX[i] = 0;
            bucketUndoY[i] = 0;
            bucketFlags[i] = 0;
            strokeRed[i] = 0;
            strokeGreen[i] = 0;
            strokeBlue[i] = 0;
            strokeX[i] = 0;
            strokeY[i] = 0;
            strokeFlag[i] = true;
            strokeBrush[i] = 0;

        }

        step = 0;
        backStep = 0;

        // Both buttons switch to their greyed icons, since nothing is left to undo or redo.
        undoButton.setImageResource(R.drawable.undog_xml);
        redoButton.setImageResource(R.drawable.redog_xml);

        // When the colouring view is showing, it is redisplayed so the wiped canvas appears.
        if (brushStep == 1) {
            tusegao(null);
        }
        autoPlaying = false;

        updateProgressBar();


    }

    public void back(View view) {

        exitWithAnimation();


    }



    /**
     * selectedColorIndex is 1-based, so colorButtons[selectedColorIndex - 1] is the selected swatch. Values without their own icon
     * (1..10, 34..38) fall through to goutuse.
     */
    public void updateColorSelection() {
        // Every swatch change leaves eyedropper mode, ends the mixing state and clears the
        // recent-colour tick before the new swatch is ticked.
        resetPickMode();
        mixing=false;
        resetHistoryButtons();
        if (selectedColorIndex == 11) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color11j);
        }else if (selectedColorIndex == 12) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color12j);
        }else if (selectedColorIndex == 13) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color13j);
        }else  if (selectedColorIndex == 14) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color14j);
        }else if (selectedColorIndex == 15) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color15j);
        }else  if (selectedColorIndex == 16) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color16j);
        }else if (selectedColorIndex == 17) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color17j);
        }else if (selectedColorIndex == 18) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color18j);
        }else if (selectedColorIndex == 19) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color19j);
        }else if (selectedColorIndex == 20) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color20j);
        }else if (selectedColorIndex == 21) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color21j);
        }else  if (selectedColorIndex == 22) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color22j);
        }else  if (selectedColorIndex == 23) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color23j);
        }else if (selectedColorIndex == 24) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color24j);
        }else  if (selectedColorIndex == 25) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color25j);
        }else if (selectedColorIndex == 26) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color26j);
        }else if (selectedColorIndex == 27) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color27j);
        }else  if (selectedColorIndex == 28) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color28j);
        }else  if (selectedColorIndex == 29) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color29j);
        }else if (selectedColorIndex == 30) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color30j);
        }else if (selectedColorIndex == 31) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color31j);
        }else if (selectedColorIndex == 32) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.colorzidingyij);
        }else if (selectedColorIndex == 33) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color33j);
        }else  if (selectedColorIndex == 39) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color39j);
        }else if (selectedColorIndex == 40) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color40j);
        }else  if (selectedColorIndex == 41) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color41j);
        }else if (selectedColorIndex == 42) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color42j);
        }else if (selectedColorIndex == 43) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color43j);
        }else if (selectedColorIndex == 44) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color44j);
        }else if (selectedColorIndex == 45) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color45j);
        }else if (selectedColorIndex == 46) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color46j);
        }else if (selectedColorIndex == 47) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color47j);
        }else  if (selectedColorIndex == 48) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color48j);
        }else  if (selectedColorIndex == 49) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color49j);
        }else if (selectedColorIndex == 50) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color50j);
        }else  if (selectedColorIndex == 51) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color51j);
        }else if (selectedColorIndex == 52) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color52j);
        }else if (selectedColorIndex == 53) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color53j);
        }else  if (selectedColorIndex == 54) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color54j);
        }else  if (selectedColorIndex == 55) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color55j);
        }else if (selectedColorIndex == 56) {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.color56j);
        }else {
            colorButtons[selectedColorIndex-1].setImageResource(R.drawable.goutuse);
        }


        // The custom swatch shows the HSV panel and previews the colour of the current bar
        // positions on the palette button.
        if (selectedColorIndex == 32) {
            blockArea.setVisibility(View.INVISIBLE);
            brushLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            int h = hueBar.getProgress();
            float s = saturationBar.getProgress() / 100f;
            float v2 = redBar.getProgress() / 100f;
            int color = Color.HSVToColor(new float[]{h, s, v2});
            colorButton.setBackgroundColor(color);

        } else {
            blockArea.setVisibility(View.VISIBLE);
            brushLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            // Other swatches show their nine shades, move the shade tick to the shade remembered
            // for this swatch, and tick it.
            applyPaletteColors();
            clearSelectedShape();
            brushSize = colorBrushSizes[selectedColorIndex - 1];
            highlightSelectedColor();
        }
        // Choosing a colour always returns to the bucket tool.
        resetToolIcons();
    }
    /**
     * Asks before wiping the canvas; nothing happens once the screen is being destroyed.
     */
    public void clear(View view) {
        if (active2) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)
                    .setIcon(R.drawable.logosmall)
                    .setMessage(R.string.emptying_canvas_can_not_undone)
                    .setNegativeButton(R.string.clear,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whiches) {
                                    // After the wipe, line opacity also returns to 100 percent,
                                    // with the bar at its top step of 20.
                                    resetCanvas();
                                    alphaPercent = 100;
                                    alphaBar.setProgress(20);
                                    getColoredView(Huatu.this).setAlpha(alphaPercent / 100f);
                                    canvasCleared = true;
                                }
                            })
                    .setPositiveButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whiches) {
                                }
                            })
                    .show();
        }
    }

    /**
     * Handles a swatch tap. Swatch 33 opens the opacity panel, and swatch 32 turns the current
     * shade into a custom colour. Any other swatch is selected unless it is locked, in which case
     * the membership guide is shown.
     */
    public void color(View view) {
        int newColorIndex;
        int id = view.getId();
        if (id == com.symera.R.id.color33) {
            showCustomColorPicker();
            return;
        } else if (id == com.symera.R.id.color32) {
            // Leaving a preset for the custom swatch carries the current shade into the HSV bars;
            // setColorRgb already selects 32 and refreshes, so this returns.
            if (this.selectedColorIndex != 32) {

                // 16711680 and 65280 are the red and green masks 0xFF0000 and 0xFF00; the shade
                // comes from the selected row and brushSize column.
                setColorRgb((App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 16711680) >> 16, (App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 65280) >> 8, App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 255);

                return;
            }

            // Tapping the custom swatch while it is already selected only refreshes its icons.
            setColorButton();
            this.selectedColorIndex = 32;
        } else {
            // An unmatched id keeps the current selection.
            newColorIndex = this.selectedColorIndex;
            switch (view.getId()) {

                case R.id.color1:
                    newColorIndex = 1;
                    break;

                case R.id.color2:
                    newColorIndex = 2;
                    break;

                case R.id.color3:
                    newColorIndex = 3;
                    break;

                case R.id.color4:
                    newColorIndex = 4;
                    break;
                case R.id.color5:
                    newColorIndex = 5;
                    break;
                case R.id.color6:
                    newColorIndex = 6;
                    break;
                case R.id.color7:
                    newColorIndex = 7;
                    break;
                case R.id.color8:
                    newColorIndex = 8;
                    break;
                case R.id.color9:
                    newColorIndex = 9;
                    break;
                case R.id.color10:
                    newColorIndex = 10;
                    break;
                case R.id.color11:
                    newColorIndex = 11;
                    break;
                case R.id.color12:
                    newColorIndex = 12;
                    break;
                case R.id.color13:
                    newColorIndex = 13;
                    break;
                case R.id.color14:
                    newColorIndex = 14;
                    break;
                case R.id.color15:
                    newColorIndex = 15;
                    break;
                case R.id.color16:
                    newColorIndex = 16;
                    break;
                case R.id.color17:
                    newColorIndex = 17;
                    break;
                case R.id.color18:
                    newColorIndex = 18;
                    break;
                case R.id.color19:
                    newColorIndex = 19;
                    break;
                case R.id.color20:
                    newColorIndex = 20;
                    break;
                case R.id.color21:
                    newColorIndex = 21;
                    break;
                case R.id.color22:
                    newColorIndex = 22;
                    break;
                case R.id.color23:
                    newColorIndex = 23;
                    break;
                case R.id.color24:
                    newColorIndex = 24;
                    break;
                case R.id.color25:
                    newColorIndex = 25;
                    break;
                case R.id.color26:
                    newColorIndex = 26;
                    break;
                case R.id.color27:
                    newColorIndex = 27;
                    break;
                case R.id.color28:
                    newColorIndex = 28;
                    break;
                case R.id.color29:
                    newColorIndex = 29;
                    break;
                case R.id.color30:
                    newColorIndex = 30;
                    break;
                case R.id.color31:
                    newColorIndex = 31;
                    break;
                case R.id.color32:
                    newColorIndex = 32;
                    break;
                case R.id.color33:
                    newColorIndex = 33;
                    break;
                case R.id.color34:
                    newColorIndex = 34;
                    break;
                case R.id.color35:
                    newColorIndex = 35;
                    break;
                case R.id.color36:
                    newColorIndex = 36;
                    break;
                case R.id.color37:
                    newColorIndex = 37;
                    break;
                case R.id.color38:
                    newColorIndex = 38;
                    break;
                case R.id.color39:
                    newColorIndex = 39;
                    break;
                case R.id.color40:
                    newColorIndex = 40;
                    break;
                case R.id.color41:
                    newColorIndex = 41;
                    break;
                case R.id.color42:
                    newColorIndex = 42;
                    break;
                case R.id.color43:
                    newColorIndex = 43;
                    break;
                case R.id.color44:
                    newColorIndex = 44;
                    break;
                case R.id.color45:
                    newColorIndex = 45;
                    break;
                case R.id.color46:
                    newColorIndex = 46;
                    break;
                case R.id.color47:
                    newColorIndex = 47;
                    break;
                case R.id.color48:
                    newColorIndex = 48;
                    break;
                case R.id.color49:
                    newColorIndex = 49;
                    break;
                case R.id.color50:
                    newColorIndex = 50;
                    break;
                case R.id.color51:
                    newColorIndex = 51;
                    break;
                case R.id.color52:
                    newColorIndex = 52;
                    break;
                case R.id.color53:
                    newColorIndex = 53;
                    break;
                case R.id.color54:
                    newColorIndex = 54;
                    break;
                case R.id.color55:
                    newColorIndex = 55;
                    break;
                case R.id.color56:
                    newColorIndex = 56;
                    break;
            }
            // colors 11-28 and above 38 are only available to VIP users
            boolean noNeedCollect = (((newColorIndex <= 10 || newColorIndex > 28) && newColorIndex <= 38) || ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32)) ? 1 : null) != null;
            // The old swatch loses its tick icon before the new index is stored.
            if (noNeedCollect) {
                setColorButton();
                this.selectedColorIndex = newColorIndex;
            } else {

                // Shows the membership guide full screen on black. adState 2 and isFirstRun make
                // HideCheckThread open the membership screen once the guide is closed.
                allImageView.setBackgroundColor(0xff000000);
                Bitmap bmp= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.vip_guide));
                new ImageZoomHelper().showBitmap(this,bmp,allImageView, true);

                adState=2;
                isFirstRun=true;
                App.getInstance().showToast(this, getString(R.string.advanced_colors_need_vip));

                return;
            }
        }
        // Only a completed selection refreshes the panels, ticks and shade buttons.
        updateColorSelection();
    }

    /**
     * Looks up all 56 swatch frames again and, when show is true, paints every locked frame with a
     * fixed colour.
     */
    public void updateLockedColorFrames(boolean show) {
        FrameLayout[] frameLayouts = new FrameLayout[56];
        frameLayouts[0] = (FrameLayout) findViewById(R.id.colorframe1);
        frameLayouts[1] = (FrameLayout) findViewById(R.id.colorframe2);
        frameLayouts[2] = (FrameLayout) findViewById(R.id.colorframe3);
        frameLayouts[3] = (FrameLayout) findViewById(R.id.colorframe4);
        frameLayouts[4] = (FrameLayout) findViewById(R.id.colorframe5);
        frameLayouts[5] = (FrameLayout) findViewById(R.id.colorframe6);
        frameLayouts[6] = (FrameLayout) findViewById(R.id.colorframe7);
        frameLayouts[7] = (FrameLayout) findViewById(R.id.colorframe8);
        frameLayouts[8] = (FrameLayout) findViewById(R.id.colorframe9);
        frameLayouts[9] = (FrameLayout) findViewById(R.id.colorframe10);
        frameLayouts[10] = (FrameLayout) findViewById(R.id.colorframe11);
        frameLayouts[11] = (FrameLayout) findViewById(R.id.colorframe12);
        frameLayouts[12] = (FrameLayout) findViewById(R.id.colorframe13);
        frameLayouts[13] = (FrameLayout) findViewById(R.id.colorframe14);
        frameLayouts[14] = (FrameLayout) findViewById(R.id.colorframe15);
        frameLayouts[15] = (FrameLayout) findViewById(R.id.colorframe16);
        frameLayouts[16] = (FrameLayout) findViewById(R.id.colorframe17);
        frameLayouts[17] = (FrameLayout) findViewById(R.id.colorframe18);
        frameLayouts[18] = (FrameLayout) findViewById(R.id.colorframe19);
        frameLayouts[19] = (FrameLayout) findViewById(R.id.colorframe20);
        frameLayouts[20] = (FrameLayout) findViewById(R.id.colorframe21);
        frameLayouts[21] = (FrameLayout) findViewById(R.id.colorframe22);
        frameLayouts[22] = (FrameLayout) findViewById(R.id.colorframe23);
        frameLayouts[23] = (FrameLayout) findViewById(R.id.colorframe24);
        frameLayouts[24] = (FrameLayout) findViewById(R.id.colorframe25);
        frameLayouts[25] = (FrameLayout) findViewById(R.id.colorframe26);
        frameLayouts[26] = (FrameLayout) findViewById(R.id.colorframe27);
        frameLayouts[27] = (FrameLayout) findViewById(R.id.colorframe28);
        frameLayouts[28] = (FrameLayout) findViewById(R.id.colorframe29);
        frameLayouts[29] = (FrameLayout) findViewById(R.id.colorframe30);
        frameLayouts[30] = (FrameLayout) findViewById(R.id.colorframe31);
        frameLayouts[31] = (FrameLayout) findViewById(R.id.colorframe32);
        frameLayouts[32] = (FrameLayout) findViewById(R.id.colorframe33);
        frameLayouts[33] = (FrameLayout) findViewById(R.id.colorframe34);
        frameLayouts[34] = (FrameLayout) findViewById(R.id.colorframe35);
        frameLayouts[35] = (FrameLayout) findViewById(R.id.colorframe36);
        frameLayouts[36] = (FrameLayout) findViewById(R.id.colorframe37);
        frameLayouts[37] = (FrameLayout) findViewById(R.id.colorframe38);
        frameLayouts[38] = (FrameLayout) findViewById(R.id.colorframe39);
        frameLayouts[39] = (FrameLayout) findViewById(R.id.colorframe40);
        frameLayouts[40] = (FrameLayout) findViewById(R.id.colorframe41);
        frameLayouts[41] = (FrameLayout) findViewById(R.id.colorframe42);
        frameLayouts[42] = (FrameLayout) findViewById(R.id.colorframe43);
        frameLayouts[43] = (FrameLayout) findViewById(R.id.colorframe44);
        frameLayouts[44] = (FrameLayout) findViewById(R.id.colorframe45);
        frameLayouts[45] = (FrameLayout) findViewById(R.id.colorframe46);
        frameLayouts[46] = (FrameLayout) findViewById(R.id.colorframe47);
        frameLayouts[47] = (FrameLayout) findViewById(R.id.colorframe48);
        frameLayouts[48] = (FrameLayout) findViewById(R.id.colorframe49);
        frameLayouts[49] = (FrameLayout) findViewById(R.id.colorframe50);
        frameLayouts[50] = (FrameLayout) findViewById(R.id.colorframe51);
        frameLayouts[51] = (FrameLayout) findViewById(R.id.colorframe52);
        frameLayouts[52] = (FrameLayout) findViewById(R.id.colorframe53);
        frameLayouts[53] = (FrameLayout) findViewById(R.id.colorframe54);
        frameLayouts[54] = (FrameLayout) findViewById(R.id.colorframe55);
        frameLayouts[55] = (FrameLayout) findViewById(R.id.colorframe56);
        if (show) {
            for (int i = 0; i < 56; i++) {
                // Same locked ranges as in initViews: indices 10 to 27 and 38 upward.
                if ((i >= 10 && i <= 27) || i >= 38) {
                    frameLayouts[i].setBackgroundColor(-986896);
                }
            }
        }
    }
	public ImageButton actionButton;

	public int[] colorValues = new int[56];
    public int[] filledPixel = new int[2000], pixX2 = new int[2000], pixX1 = new int[2000], pixY2 = new int[2000], pixY1 = new int[2000], filledColor2 = new int[2000], colorPalette = new int[2000], paletteBackup = new int[2000], paletteTemp = new int[2000];
	public int pickState = 0;
	public boolean needShowAd = false;

    /**
     * Leaves eyedropper mode, closes the screen and plays the exit slide.
     */
    public void exitWithAnimation() {
		resetPickMode();
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    /**
     * Zooms in on an unpainted region. The region map is scanned in row order, the first unpainted
     * region found becomes the target, and its bounding box sets the zoom.
     */
    public void find(View view) {
    	// Start values sit outside any real box, so the first matching pixel replaces them.
    	int left = 10000;
        int top = 10000;
        int right = -1;
        int bottom = -1;
        int x3 = -1;
        int y3 = -1;
        int colorIndex = -1;
        // No canvas means the picture failed to load.
        if (canvasBitmap == null) {
            return;
        } else {
            // Nothing is left to find when all regions are painted.
            if (filledCount >= regionTotal) {
				App.getInstance().showToast(Huatu.this, getString(R.string.already_done));
                return;
            } else {
                Bitmap bitmap = canvasBitmap;

                // pixelColors (the region map) holds width * height colors in row-major order,
                // matching canvasBitmap.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int i = y * width + x;
                        int pixelColor = pixelColors[i];

                        int red = ((pixelColor & 0x00FF0000) >> 16);
                        int green = ((pixelColor & 0x0000FF00) >> 8);
                        int blue = ((pixelColor & 0x000000FF));

                        // each channel is quantized to a 0..9 step
                        int redanchor = (red - 25) / 20;
                        int greenanchor = (green - 25) / 20;
                        int blueanchor = (blue - 25) / 20;

                        int u = redanchor + 10 * greenanchor + 100 * blueanchor;

                        // Outline pixels (black in the region map) and coloured regions are passed.
                        if ((pixelColor & 0xFFFFFF) == 0 || colorFilled[u]) {
                            // The quantised index is read only after the outline check fails, so a
                            // negative index from a black pixel is never used.
                            continue;
                        }

                        // The first unpainted pixel fixes both the region and the point that will
                        // be centred.
                        if (colorIndex == -1) {
                            left = x;
                            top = y;
                            right = x;
                            bottom = y;
                            x3 = x;
                            y3 = y;
                            colorIndex = u;
                        } else if (u == colorIndex) {
                            // Later pixels of the same region only widen the box.
                            if (x < left) {
                                left = x;
                            }
                            if (y < top) {
                                top = y;
                            }
                            if (x > right) {
                                right = x;
                            }
                            if (y > bottom) {
                                bottom = y;
                            }
                        }
                    }
                }

                // The zoom makes the box fill about a quarter of the screen. Example: a 100 px
                // wide box at baseScale 0.5 on a 1080 px screen gives 1080 / (100 * 0.5 * 4) =
                // 5.4. Math.max keeps a one-pixel box from dividing by zero.
                float scaleX = (float) screenWidth / (Math.max(1, right - left) * baseScale * 4f);
                float scaleY = (float) screenHeight / (Math.max(1, bottom - top) * baseScale * 4f);
                // The smaller of the two zooms fits both dimensions, then the result is clamped to
                // 2..10.
                float targetZoom = Math.min(scaleX, scaleY);

                if (targetZoom < 2.0f) {
                    targetZoom = 2.0f;
                }
                if (targetZoom > 10.0f) {
                    targetZoom = 10.0f;
                } 
                // Centres on the first pixel found, not the middle of the box.
                this.applyZoom(x3, y3, targetZoom);
				App.getInstance().showToast(Huatu.this, getString(R.string.locate_unpainted_area));
            }
        }
	}


	/**
	 * Submits the picture. Taps are debounced to one per second, the picture must be complete, and
	 * a full-screen ad may be shown first.
	 */
	public void finish(View view) {
		if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		resetPickMode();
		// An incomplete picture only shows the "cannot submit" tip.
		if (filledCount >= regionTotal) {
			File file = new File(
					App.getStoragePath() + "/r/"
							+ App.lastStatus);
			// The completion sound plays only when no file named after the picture exists under
			// r/.
			if (!file.exists()) {
				try {
					soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
				} catch (Throwable e) {
				}
			}
        
            // The ad path needs every App flag and an App.lastStatus other than 19145.
            if (!App.getInstance().isErasing
                    && App.getInstance().isFirstRun
                    && App.lastStatus != 19145
                    && App.getInstance().columnCount == 0
                    && App.getInstance().isPaused2
                    && App.getInstance().hasRated) {
                try {
                    // When the helper is created, this method returns and the result screen opens
                    // from the skip listener; if creation throws, the code falls through to
                    // showResult.
                    new FullScreenAdHelper(this, this, "YOUR_AD_SLOT_ID", 1) 
                        .setSkipListener(new FullScreenAdHelper.AdSkipListener() {
                            @Override
                            public void adSkip() {
                                Huatu.this.showResult();
                            }
                        });
                    return; 
                } catch (Throwable ignore) {
                }
            }
			showResult();

		} else {
			App.getInstance().showTip(Huatu.this, active2, getString(R.string.notpainted_cannot_submit));
		}
	}

    /**
     * Puts the untinted icon back on the selected swatch and closes the opacity-panel state.
     * Swatches 1 to 10 and 34 to 38 lose their icon entirely.
     */
    public void setColorButton(){
		if (selectedColorIndex == 11) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color11);
		} else if (selectedColorIndex == 12) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color12);
		} else if (selectedColorIndex == 13) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color13);
		} else if (selectedColorIndex == 14) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color14);
		} else if (selectedColorIndex == 15) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color15);
		} else if (selectedColorIndex == 16) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color16);
		} else if (selectedColorIndex == 17) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color17);
		} else if (selectedColorIndex == 18) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color18);
		} else if (selectedColorIndex == 19) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color19);
		} else if (selectedColorIndex == 20) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color20);
		} else if (selectedColorIndex == 21) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color21);
		} else if (selectedColorIndex == 22) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color22);
		} else if (selectedColorIndex == 23) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color23);
		} else if (selectedColorIndex == 24) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color24);
		} else if (selectedColorIndex == 25) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color25);
		} else if (selectedColorIndex == 26) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color26);
		} else if (selectedColorIndex == 27) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color27);
		} else if (selectedColorIndex == 28) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color28);
		} else if (selectedColorIndex == 29) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color29);
		} else if (selectedColorIndex == 30) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color30);
		} else if (selectedColorIndex == 31) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color31);
		} else if (selectedColorIndex == 32) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.colorzidingyi);
		} else if (selectedColorIndex == 33) {
			// Swatch 33 returns early after resetting the opacity mode and its own icon.
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color33);
			customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

			return;
		} else if (selectedColorIndex == 39) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color39);
		} else if (selectedColorIndex == 40) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color40);
		} else if (selectedColorIndex == 41) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color41);
		} else if (selectedColorIndex == 42) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color42);
		} else if (selectedColorIndex == 43) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color43);
		} else if (selectedColorIndex == 44) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color44);
		} else if (selectedColorIndex == 45) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color45);
		} else if (selectedColorIndex == 46) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color46);
		} else if (selectedColorIndex == 47) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color47);
		} else if (selectedColorIndex == 48) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color48);
			} else if (selectedColorIndex == 49) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color49);
			} else if (selectedColorIndex == 50) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color50);
			} else if (selectedColorIndex == 51) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color51);
			} else if (selectedColorIndex == 52) {
				colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color52);

		} else if (selectedColorIndex == 53) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color53);
		} else if (selectedColorIndex == 54) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color54);
		} else if (selectedColorIndex == 55) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color55);
		} else if (selectedColorIndex == 56) {
			colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.color56);
    }else {
    	// Swatches without their own icon have it cleared, so their background colour shows.
    	colorButtons[selectedColorIndex - 1].setImageBitmap(null);
		customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

			return;
		}
		// Every remaining path also resets the opacity mode and the icon of swatch 33.
		customColorMode = false;
		colorButtons[32].setImageResource(R.drawable.color33);

    }
	/**
	 * Loads an RGB colour into the HSV bars and selects the custom swatch. Example: (255, 0, 0)
	 * gives V 100, hue 0 and S 100.
	 */
	public void setColorRgb(int parseInt, int parseInt2, int parseInt3) {
		float[] GR = new float[3];
		Color.RGBToHSV(parseInt, parseInt2, parseInt3, GR);
		// These setProgress calls reach seekBarListener, which updates the preview when swatch 32
		// is already selected.
		this.redBar.setProgress((int) (GR[2] * 100.0f));
		this.hueBar.setProgress((int) GR[0]);
		this.saturationBar.setProgress((int) (GR[1] * 100.0f));
		// The old swatch's icon is reset before the index switches to 32, then the panels are
		// refreshed.
		setColorButton();
		this.selectedColorIndex = 32;
		updateColorSelection();
	}


	/**
	 * Sets the zoom and recentres on one bitmap point by giving all three views the same matrix.
	 * lastOffsetX and lastOffsetY are left as they were.
	 */
	public void applyZoom(int centerX2, int centerY2, float zoom) {
		Matrix matrix = new Matrix();
		baseZoom = zoom;
		final int screenWidth = this.screenWidth;
		// The scale is baseScale * baseZoom, the one taps are mapped back with, and the offset puts
		// the given bitmap point at the middle of the screenWidth x canvasHeight area. Example:
		// baseScale 0.2 and zoom 5 give 1.0, so center 500 on width 1080 gives offsetX = 40.
		this.offsetX = screenWidth / 2 - centerX2 * baseScale * baseZoom;
		this.offsetY = canvasHeight / 2 - centerY2 * baseScale * baseZoom;

		// Scaling comes before translation, so offsetX and offsetY are in view pixels.
		matrix.postScale(baseScale * baseZoom, baseScale * baseZoom);
		matrix.postTranslate(this.offsetX, this.offsetY);

		this.canvasView.setImageMatrix(matrix);
		this.overlayView.setImageMatrix(matrix);
		this.coloredView.setImageMatrix(matrix);
	}




	/**
	 * Loads the colour of the tapped recent-colour slot as the custom colour and ticks that slot.
	 */
	public void history(View view) {
		resetPickMode();
		final int q2 = view.getId();
		// An unmatched id falls back to slot 1.
		int historyColorIndex = 1;
		if (q2 == R.id.history2) {
			historyColorIndex = 2;
		}
		if (q2 == R.id.history3) {
			historyColorIndex = 3;
		}
		if (q2 == R.id.history4) {
			historyColorIndex = 4;
		}
		if (q2 == R.id.history5) {
			historyColorIndex = 5;
		}

		setColorRgb(recentRed[historyColorIndex - 1],
				recentGreen[historyColorIndex - 1],
				recentBlue[historyColorIndex - 1]);
		resetHistoryButtons();
		// Set after setColorRgb, whose listener clears it, so the flag survives and the next
		// painting tap moves the tick to slot 4.
		colorSelected = true;
		historyButtons[historyColorIndex - 1].setImageResource(R.drawable.goubk);
	}

	/**
	 * Opens the opacity panel: both other panels hide, swatch 33 shows its ticked icon, and the
	 * bar is set from alphaPercent. Example: 70 percent sets step 14.
	 */
	public void showCustomColorPicker() {
		blockArea.setVisibility(View.INVISIBLE);
		brushLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		customColorMode = true;

		colorButtons[32].setImageResource(R.drawable.color33j);

		alphaBar.setProgress(alphaPercent / 5);
		setDepthText(alphaPercent + "%");

	}

	/**
	 * Clears the tick from all five recent-colour slots.
	 */
	public void resetHistoryButtons() {
		for (int i = 0; i < 5; i++) {
			historyButtons[i].setImageResource(R.drawable.historybk);
		}
	}

    /**
     * Creates the ad loader and asks for any permissions the ad manager needs.
     */
    public final void initAdLoader() {
        adLoader = AdManager.createAdNative(this);
        AdManager.getManager().requestPermissionIfNecessary(this);
    }

	/**
	 * The container starts hidden until a banner load begins.
	 */
	public final void initAdContainer() {
		adContainer = (FrameLayout) findViewById(R.id.express_container);
		adContainer.setVisibility(View.GONE);
	}

    /**
     * Switches to the sample-image mode and shows the decoded sample in the canvas view, hiding
     * the overlay and the line art.
     */
    public void showPreviewImage() {
		brushStep = 2;
		if(canvasBitmap==null){
			App.getInstance().showToast(Huatu.this,getString(R.string.Outofmemory_exitpage));
			finish();
			return;
		}
		if (backupBitmap != null) {

			canvasView.setImageBitmap(backupBitmap);
			canvasView.setVisibility(View.VISIBLE);

			overlayView.setVisibility(View.INVISIBLE);
			coloredView.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Closes a stream and ignores any IOException, so cleanup in a finally block cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignore) {
        }
    }

    // 用image填充progressButton
    public void updateProgressBar(){
		// Redrawing decodes and composes bitmaps, so nothing is done when the count is unchanged.
		if (filledCount == lastProgress) {
			return;
		}
    	int barId;
    	// A complete picture uses the finished bar image and, only the first time, shows the
    	// dialog, plays the sound, fires the particles and vibrates.
    	if (filledCount >= regionTotal) {
			barId = R.drawable.jindutiao2tuse;
        	if (!completed) {
				if (App.getInstance().hasLoaded) {

					App.getInstance().showAlertDialog(Huatu.this, getString(R.string.finished_submit));
				}
				completed = true;
            	try {
            		if (isUiEnabled)
            			soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);

            	} catch (Throwable e) {
            	}
            	showRainbowAnimation(1000);
                vibrate2(100);
        	}
    	} else {
			barId = R.drawable.jindutiaotuse;

    	}
    	// The bar drawable is copied into a mutable bitmap because text and fill are drawn onto it
    	// in the drawable's own pixel coordinates.
    	Bitmap tmp = App.decodeRaw(this, barId);
        Bitmap src = tmp.copy(Bitmap.Config.ARGB_8888, true);


        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        paint.setAlpha(255);
        // The label reads the "completed" text followed by filled/total, for example 3/10.
        Bitmap bitmap2 = App.getInstance().renderTextBitmap(getString(R.string.completed)+ filledCount + "/" + regionTotal,
 
        		0xfffe779c, 10); 
        Rect src1 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        // The text is scaled to 57 px high but at most 280 px wide. Example: a 200x40 text bitmap
        // gives 285 wide, so it becomes 280x56, drawn at (35, 12) to (315, 68).
        int bw = (bitmap2.getWidth() * 57) / bitmap2.getHeight();
        int bh = 57;
        if (bw > 280) {
            bw = 280;
            bh = (bitmap2.getHeight() * 280) / bitmap2.getWidth();
        }
        Rect dest1 = new Rect(35, 68 - bh, 35 + bw, 68);

        canvas.drawBitmap(bitmap2, src1, dest1, paint);
        // The fill image is cropped in proportion to progress. Example: 700 px wide with 3 of 10
        // filled gives 210 px, drawn at (325, 19) to (535, 61).
        if (filledCount < regionTotal) {
	    	Bitmap tmp2 = App.decodeRaw(this, R.drawable.progresstuse);
	        Bitmap src2 = tmp2.copy(Bitmap.Config.ARGB_8888, true);
	        int r1 = (src2.getWidth() * filledCount) / regionTotal;
	        Rect srcl = new Rect(0, 0, r1, src2.getHeight());
	        int top = 19;
	        Rect dest2 = new Rect(325, top, 325 + r1, top + 42);
	        canvas.drawBitmap(src2, srcl, dest2, paint);
	        
        }
    	progressButton.setImageBitmap(src);


        // The text bitmap is recycled because it has already been drawn into the bar.
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }
    	// Remembering the count lets the next call with the same value return early.
    	lastProgress = filledCount;

    }
	// 监听从结果页面返回的事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 58 comes back from the membership screen; a member then gets the locked frames
		// repainted and a toast. Other requests close this screen when the result page asked to go
		// home.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 58) {
			if (App.getInstance().columnCount > 0) {
				if (App.userId.length() == 32) {
					updateLockedColorFrames(true);
					App.getInstance().showToast(Huatu.this, getString(R.string.advanced_colors_palettes_unlocked));
				}
			}
		}else if (TuseResultActivity.goHomeRequested) {
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
		}
	}
    public SeekBar sizeBar;
    /**
     * True when the line art is mostly transparent and is used as it stands; false when it was
     * converted from dark-on-light into alpha.
     */
    public static boolean isPainting;
    public boolean adShown = false;

    /**
     * Loads and prepares everything for one picture. Region state is reset, the saved opacity and
     * files are read, the region map is built and merged, and any saved progress is restored. Then
     * the views are set up, the touch listener is attached, and analytics, sound and ads are
     * started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huatu);
        ButterKnife.bind(this);

        currentStep = 0;

        // Initialize arrays
        for (int i = 0; i < 56; i++) {
            colorBrushSizes[i] = 5;
        }

        // Clears the bucket stack and tap history; the tap history flags start true.
        for (int i = 0; i < 2000; i++) {
            bucketUndoA[i] = 0;
            bucketUndoB[i] = 0;
            bucketUndoC[i] = 0;
            bucketUndoX[i] = 0;
            bucketUndoY[i] = 0;
            bucketFlags[i] = 0;
            historyRed[i] = 0;
            historyGreen[i] = 0;
            historyBlue[i] = 0;
            undoX[i] = 0;
            undoY[i] = 0;
            historyFilled[i] = true;
            historyFlag[i] = 0;
        }

        // The per-region arrays are static, so a previous picture's state is wiped before this one
        // loads.
        for (int i = 0; i < 1000; i++) {
            colorFilled[i] = false;
            bucketFirst[i] = 0;
            bucketSecond[i] = 0;
            bucketThird[i] = 0;
            bucketX[i] = -1;
            bucketY[i] = -1;
            brushMode[i] = 0;
        }

        // Recent-colour slots start as (250, 250, 250).
        for (int i = 0; i < 5; i++) {
            recentRed[i] = 250;
            recentGreen[i] = 250;
            recentBlue[i] = 250;
        }

        filledCount = 0;
        active2 = true;
        // Cleared so that an old go-home request from the result screen cannot close this screen.
        TuseResultActivity.goHomeRequested = false;

        alphaPercent = 100;
        initViews();
        pictureId = App.lastStatus;
        File alphaDir;
        // Saved opacity is stored as the name of the single entry in the sd folder. Example: a
        // folder named 70 restores 70 percent, and values above 100 become 100.
        String alphaPath = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/sd/";
        alphaDir = new File(alphaPath);
        String[] alphaStrings;
        if (alphaDir.exists()) {
            File[] alphaFiles = alphaDir.listFiles();
            alphaStrings = new String[alphaFiles.length];
            for (int i = 0; i < alphaStrings.length; i++) {
                alphaStrings[i] = alphaFiles[i].getName();
            }
            if (alphaStrings.length > 0) {
                int alphaVal = Integer.parseInt(alphaStrings[0]);
                if (alphaVal <= 100 && alphaVal >= 0) {
                    alphaPercent = alphaVal;
                } else if (alphaVal >= 100) {
                    alphaPercent = 100;
                }
            }
        }
        coloredView.setAlpha(alphaPercent / 100f);

        // The line art and the sample are copied into the cache folder before loading.
        App.getInstance().copyFile(App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/lunkuodata", App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/lunkuodata");
        App.getInstance().copyFile(App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/shilidata", App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/shilidata");
        String linePath;
        FileInputStream lineStream = null;
        String fenge;
        FileInputStream fengestream = null;
        String shili;
        FileInputStream shilistream = null;
        Bitmap fengeBitmap;
        try {
            int[] colorArray;
            linePath = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/lunkuodata";
            lineStream = new FileInputStream(linePath);
            fenge = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/fengedata";
            fengestream = new FileInputStream(fenge);
            shili = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/shilidata";
            shilistream = new FileInputStream(shili);
            // Decoded into a mutable ARGB copy so its pixels can be counted and rewritten.
            lineBitmap = BitmapFactory.decodeStream(lineStream).copy(Bitmap.Config.ARGB_8888, true);

            colorArray = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];

            lineBitmap.getPixels(colorArray, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
            // Despite its name, this counts pixels with alpha above 128, that is the mostly opaque
            // ones.
            int transparentCount = 0;
            for (int y = 0; y < lineBitmap.getHeight(); y++) {
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int lv = colorArray[y * lineBitmap.getWidth() + x] >> 24 & 0xFF;
                    if (lv > 128) {
                        transparentCount++;
                    }

                }
            }
            // At least half the pixels opaque means the art is dark lines on a light background
            // and needs converting. Example: 500000 of 1000x1000 is enough.
            if (transparentCount >= lineBitmap.getHeight() * lineBitmap.getWidth() / 2) {
                isPainting = false;
            } else {
                isPainting = true;
            }
            if (!isPainting) {
                // Mostly opaque line art: turn darkness into alpha
                for (int y = 0; y < lineBitmap.getHeight(); y++) {
                    for (int x = 0; x < lineBitmap.getWidth(); x++) {
                        // Each pixel becomes black with alpha 255 minus its darkest channel, so
                        // white turns transparent and lines stay. Example: (30, 60, 90) gives
                        // alpha 225.
                        int j3 = colorArray[y * lineBitmap.getWidth() + x] & 0xFFFFFF;
                        int lcurAlpha = j3 % 256;
                        lcurAlpha=((j3>>8) % 256)<lcurAlpha?((j3>>8) % 256):lcurAlpha;
                        lcurAlpha=((j3>>16) % 256)<lcurAlpha?((j3>>16) % 256):lcurAlpha;
                        lcurAlpha = 255 - lcurAlpha;
                        if (lcurAlpha > 255) lcurAlpha = 255;
                        else if (lcurAlpha < 0) lcurAlpha = 0;
                        int pixla=lcurAlpha << 24;
                        colorArray[y * lineBitmap.getWidth() + x] =pixla;
                    }
                }
                lineBitmap = Bitmap.createBitmap(colorArray, lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The region map is read with the line art's dimensions, so both files must be the
            // same size.
            fengeBitmap = BitmapFactory.decodeStream(fengestream);
            pixelColors = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
            fengeBitmap.getPixels(pixelColors, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
            // Only the pixel array is kept; the decoded region map is recycled.
            if (fengeBitmap != null && !fengeBitmap.isRecycled()) {
                fengeBitmap.recycle();
            }
            // The sample bitmap is kept as backupBitmap for the preview mode, and its pixels fill
            // colorMap.
            backupBitmap = BitmapFactory.decodeStream(shilistream);
            colorMap = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
            backupBitmap.getPixels(colorMap, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());

            int[] quSeColorCount = new int[1000];

            boolean[] bycol = new boolean[1000];
            int[] qucol = new int[1000];
            // newcol ends up as the first non-outline colour in scan order, the fallback target
            // for small regions met before any large one.
            int newcol = 0;
            // Count pixels per quantized region color
            for (int y = 0; y < lineBitmap.getHeight(); y++) {
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int tcolor = pixelColors[y * lineBitmap.getWidth() + x];
                    if ((tcolor & 0xFFFFFF) > 0) {
                        // Pixel count per quantised region index, using the same formula as
                        // paintRegion.
                        quSeColorCount[(((tcolor & 0xFF0000) >> 16) - 25) / 20 + (((tcolor & 0xFF00) >> 8) - 25) / 20 * 10 + ((tcolor & 0xFF) - 25) / 20 * 100]++;
                        if (newcol == 0) {
                            newcol = tcolor;
                        }
                    }
                }
            }
            // Regions smaller than 1/2500 of the image are merged. Example: 1000x1000 gives a
            // limit of 400 pixels.
            int colorCountLimit = lineBitmap.getHeight() * lineBitmap.getWidth() / 50 / 50;
            for (int i = 0; i < 1000; i++) {
                if (quSeColorCount[i] < colorCountLimit) {
                    bycol[i] = true;
                } else {
                    bycol[i] = false;
                }
                qucol[i] = 0;
                regionHasPixels[i] = false;
            }
            // Merge too small regions into a neighbouring region color
            for (int y = 0; y < lineBitmap.getHeight(); y++) {
                // Scans again in row order. Each large-region pixel updates newcol, and the first
                // pixel of a small region picks the newcol current at that moment, which qucol
                // then applies to all its other pixels.
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int tcolor = pixelColors[y * lineBitmap.getWidth() + x];
                    if ((tcolor & 0xFFFFFF) > 0) {
                        int col = ((tcolor & 0xFF0000) >> 16) - 25;
                        col = col / 20 + (((tcolor & 0xFF00) >> 8) - 25) / 20 * 10 + ((tcolor & 0xFF) - 25) / 20 * 100;
                        if (bycol[col]) {
                            if (qucol[col] != 0) {
                                pixelColors[y * lineBitmap.getWidth() + x] = qucol[col];
                            } else {
                                // The chosen replacement is remembered per small index, so all its
                                // pixels join the same large region.
                                pixelColors[y * lineBitmap.getWidth() + x] = newcol;
                                qucol[col] = newcol;
                            }
                        } else {
                            if (!regionHasPixels[col]) {
                                regionHasPixels[col] = true;
                            }
                            newcol = tcolor;
                        }
                    }
                }
            }
            // Only large regions count toward completion, so merged regions can never leave the
            // bar short.
            regionTotal = 0;
            for (int i = 0; i < 1000; i++) {
                if (regionHasPixels[i]) {
                    regionTotal++;
                }
            }
            maxBrush = 10;
            // maxBrush is the name of the first entry in the picture's total folder.
            String totalPath = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/total";
            File totalFile;

            totalFile = new File(totalPath);

            if (totalFile.exists()) {
                String[] tfile;

                File[] files3 = totalFile.listFiles();
                tfile = new String[files3.length];
                for (int i = 0; i < tfile.length; i++) {
                    tfile[i] = files3[i].getName();
                }
                if (tfile.length > 0) {
                    maxBrush = Integer.parseInt(tfile[0]);
                }
            }
        } catch (Throwable e) {
            // Any load failure, including a missing file or a bad number, closes the screen with a
            // message; the finally block still closes all three streams.
            App.getInstance().showToast(this, getString(R.string.error_loading_exit_page));
            finish();
            return;
        } finally {
            closeQuietly(lineStream);
            closeQuietly(fengestream);
            closeQuietly(shilistream);
        }

        int width = lineBitmap.getWidth();
        int height = lineBitmap.getHeight();
        canvasBitmap = null;
        // Saved colours are restored from data2, and an undecodable file causes the whole cache
        // folder to be removed.
        String path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/data2";
        File outputFile = new File(path);
        if (outputFile.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(outputFile);
                canvasBitmap = BitmapFactory.decodeStream(fileInputStream);
                closeQuietly(fileInputStream);
                if (canvasBitmap == null) {
                    App.deleteRecursive(new File(App.getInstance().getStoragePath() + "/piccache/" + pictureId));
                } else {
                    // Decoded bitmaps may be immutable, so a mutable ARGB copy is kept.
                    canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } catch (Throwable e) {
                App.getInstance().showToast(this, getString(R.string.error_loading_exit_page));
                finish();
                return;
            }

            FileInputStream fis = null;
            try {
                String truepath = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt";
                // Format of c.txt: an optional 1001 marker, filledCount, maxBrush lines of 1 or 0,
                // then per region red, green, blue, x and y (only after the marker) and mode.
                if (!new File(truepath).exists()) {
                    filledCount = 0;
                } else {
                    fis = new FileInputStream(App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt");
                    InputStreamReader isr = new InputStreamReader(fis, "GBK");
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;
                    String ntotal = br.readLine();
                    int newtotal;
                    if (ntotal != null)
                        newtotal = Integer.valueOf(ntotal);
                    else
                        newtotal = -1;
                    // A first value above 1000 marks the newer format that also stores x and y
                    if (newtotal <= 1000) {
                        // Without the marker the first line is the count itself, and x and y are
                        // not stored.
                        filledCount = newtotal;
                    } else {
                        ntotal = br.readLine();
                        if (ntotal != null)
                            filledCount = Integer.valueOf(ntotal);
                    }

                    // Lines that are missing keep the values set above, so a short file still
                    // loads.
                    for (int i = 0; i < maxBrush; i++) {
                        line = br.readLine();
                        if (line != null) {
                            colorFilled[i] = Integer.valueOf(line) == 1;
                        }
                    }
                    for (int i = 0; i < maxBrush; i++) {
                        line = br.readLine();
                        if (line != null) bucketFirst[i] = Integer.valueOf(line);
                        line = br.readLine();
                        if (line != null) bucketSecond[i] = Integer.valueOf(line);
                        line = br.readLine();
                        if (line != null) bucketThird[i] = Integer.valueOf(line);

                        if(newtotal>1000) {
                            line = br.readLine();
                            if (line != null) bucketX[i] = Integer.valueOf(line);
                            line = br.readLine();
                            if (line != null) bucketY[i] = Integer.valueOf(line);
                        }

                        line = br.readLine();
                        if (line != null) brushMode[i] = Integer.valueOf(line);
                    }
                    isr.close();
                }
            } catch (UnsupportedEncodingException e) {
                // Parse or read errors only print a stack trace; the state read up to that point
                // is kept.
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // A saved count above the current region total is capped, so the bar never passes 100
        // percent.
        if (filledCount > regionTotal) {
            filledCount = regionTotal;
        }

        // With no saved canvas, a blank canvas of the line art's size is filled with a fixed light
        // colour.
        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvasBitmap.eraseColor(0xFFF6F8F4);
        }

        String canvasFilePath = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/";

        // The canvas sits below and the line art above, both later given the same matrix.
        canvasView.setImageBitmap(canvasBitmap);
        coloredView.setImageBitmap(lineBitmap);

        // Must run after the canvas is set, because it reads the canvas size to fit it.
        fitCanvasToView();

        canvasView.setOnTouchListener(new PaintTouchListener());

        // A picture saved as complete is marked so the completion effects do not fire again.
        if (filledCount >= regionTotal) {
            completed = true;
        }

        updateProgressBar();

        // The canvas is null only when even the blank bitmap could not be created.
        if (canvasBitmap != null && pictureId >= 101) {
            MobclickAgent.onEvent(this, "tuseOpen");

            try {
                colorDialog = new ColorPickerDialog();
                // The picker reports a packed colour, which is split into RGB and loaded as the
                // custom colour.
                colorDialog.setOnColorChangedListener(onColorChangedListener -> {
                    int clyred = onColorChangedListener >> 16 & 0xFF;
                    int clygreen = onColorChangedListener >> 8 & 0xFF;
                    int clyblue = onColorChangedListener & 0xFF;
                    setColorRgb(clyred, clygreen, clyblue);
                });
            } catch (Throwable ignore) {
            }

            active = true;
            // Polls for the guide image closing while active is true; onDestroy clears the flag
            // and ends it.
            HideCheckThread thread = new HideCheckThread();
            thread.start();
            // Up to 10 streams on the music stream; the completion sound is loaded once.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundId = soundPool.load(this, R.raw.finishall, 2);
            initAdContainer();
            // Read before the flag is stored as false, so the first opening never loads the
            // banner.
            boolean isFirstOpen = (Boolean) App.getInstance().dialogHelper.get(Huatu.this, "firstOpenHuatu", Boolean.TRUE);

            if (isFirstOpen) {
                App.getInstance().dialogHelper.put(Huatu.this, "firstOpenHuatu", Boolean.FALSE);
            }

            if (App.getInstance().columnCount == 0 && App.getInstance().isTouchEnabled && App.getInstance().isPaused2 && !isFirstOpen) {
                try {
                    initAdLoader();
                    // The banner width is the screen width in dp, at least 300, and its height is
                    // 45, matching the space held back in initViews.
                    loadBannerAd("AD_SLOT_ID", Math.max(300, (int) (screenWidth / getResources().getDisplayMetrics().density)), 45);
                } catch (Throwable ignored) {
                }
            }
            showSplashAd();
        } else {
            App.getInstance().showToast(this, getString(R.string.Outofmemory_exitpage));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Images are detached before recycling so no view draws a recycled bitmap; the static
        // bitmaps are also cleared for the next opening.
        try {
            if (canvasView != null) {
                canvasView.setImageBitmap(null);
            }
            if (overlayView != null) {
                overlayView.setImageBitmap(null);
            }
            if (coloredView != null) {
                coloredView.setImageBitmap(null);
            }
            if (allImageView != null) {
                allImageView.setImageBitmap(null);
            }
            if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                canvasBitmap.recycle();
                canvasBitmap = null;
            }
            if (lineBitmap != null && !lineBitmap.isRecycled()) {
                lineBitmap.recycle();
                lineBitmap = null;
            }
        } catch (Throwable ignore) {
        }
        // Drops the large pixel arrays, stops HideCheckThread through active and releases the
        // sound pool.
        pixelColors = null;
        colorMap = null;
        active2 = false;
        active = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a full-screen image and frees it; only when none is showing does it
        // leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (allImageView.getVisibility() == View.VISIBLE) {
                allImageView.setVisibility(View.GONE);
                allImageView.setImageBitmap(null);
                return true;
            } else {
                exitWithAnimation();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Saves the canvas as data2, then rewrites c.txt and the opacity folder, then a composite
        // thumbnail. Each step's errors are swallowed.
        try {
            App.getInstance().saveBitmapPng(canvasBitmap, "/piccache/" + pictureId + "/",
                    "data2");
        } catch (Exception e1) {
        }
        try {
            String path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt";
            File file;
            file = new File(path);
            // c.txt is deleted first because it is then opened in append mode, so it must start
            // empty.
            if (file.exists()) {
                file.delete();
            }
            // The sd folder is removed and recreated with one child named after the opacity.
            // Example: 70 percent creates sd/70.
            path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/sd/";
            File f;
            f = new File(path);
            if (f.exists()) {
                App.deleteRecursive(f);
            }
            // The line art alpha is stored as the name of a directory
            String alphastring = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/sd/" + alphaPercent;
            File f2 = new File(alphastring);
            f2.mkdirs();
            path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt";
            FileWriter fw = new FileWriter(path, true);
            // The 1001 marker tells onCreate that x and y lines follow each colour.
            fw.write(1001+"\r\n");
            String savepic = filledCount + "\r\n";
            fw.write(savepic);
            // Writes the same layout onCreate reads. Example: maxBrush 3 gives 2 + 3 + 18 = 23
            // lines.
            for (int i = 0; i < maxBrush; i++) {
                if (colorFilled[i] == true) {
                    savepic = "1\r\n";
                } else {
                    savepic = "0\r\n";
                }
                fw.write(savepic);
            }

            for (int i = 0; i < maxBrush; i++) {
                savepic = bucketFirst[i] + "\r\n";
                fw.write(savepic);
                savepic = bucketSecond[i] + "\r\n";
                fw.write(savepic);
                savepic = bucketThird[i] + "\r\n";
                fw.write(savepic);
                savepic = bucketX[i] + "\r\n";
                fw.write(savepic);
                savepic = bucketY[i] + "\r\n";
                fw.write(savepic);
                savepic = brushMode[i] + "\r\n";
                fw.write(savepic);
            }
            fw.close();

        } catch (Throwable th) {
        }
        // The thumbnail needs the canvas, so it is skipped when the canvas is gone.
        if (canvasBitmap != null) {
            saveColoredBitmap();
        }
        super.onPause();
    }

    /**
     * Background poll every 200 ms: once the guide image is no longer visible while isFirstRun is
     * set, it clears the flag and posts message 20 once.
     */
    public class HideCheckThread extends Thread {
        @Override
        public void run() {
            while (active) {
                if (isFirstRun) {
                    ImageView slot = Huatu.getAllImageView(Huatu.this);
                    if (slot.getVisibility() != View.VISIBLE) {
                        isFirstRun = false;
                        Message msg = new Message();
                        msg.what = 20;
                        uiHandler.sendMessage(msg);
                    }
                }
                App.getInstance().sleep(200);
            }
        }
    }
    public static int requestCode = 101;
    // 每个色块最近一次填色记录：RGB、坐标、标记
    public static int[] savedUndoA = new int[1000];
    /**
     * Written by undo: the entry popped for each region index, stored by region.
     */
    public static int[] savedUndoB = new int[1000];
    public static int[] savedUndoC = new int[1000];
    public static int[] savedUndoX = new int[1000];
    public static int[] savedUndoY = new int[1000];
    public static int[] savedBucketFlags = new int[1000];
    /**
     * Fitted bitmap width and height from fitCanvasToView; only the dimension that does not fill
     * the view is set.
     */
    public float scaledWidth;
    public float scaledHeight;
    public LinearLayout paletteLayout;
    public Controller openDiyPlateGuide;
    // 油漆桶撤回记录数
    public int bucketCount = 0;
    /**
     * One past the last redoable tap; a new tap sets it equal to historyCount, which discards
     * redo.
     */
    public int historyEnd = 0;
    public boolean vipGuideShown = false;
    public int fullImageState = 0;

    /**
     * Requests banner express ads and shows the first one. Load errors toast and hide the
     * container, and an empty list only hides it.
     */
    public final void loadBannerAd(String codeId, int width, int height)
    {
        try{
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
        // Up to three ads at the given size in dp; only the first returned ad is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 90)
                .build();
        adLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener()
        {
            @Override
            public void onError(int code, String message)
            {
                ToastHelper.showToast(Huatu.this, "load error : " + code + ", " + message);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list)
            {
                if (list == null || list.size() == 0)
                {
                    adContainer.setVisibility(View.GONE);
                    return;
                }

                adView = list.get(0);
                // The banner rotates every 30 seconds; binding comes before render so the render
                // callback can insert the view.
                adView.setSlideIntervalTime(30 * 1000);
                bindExpressAd(adView);
                adView.render();
            }
        });
        }catch (Throwable e){}

    }

    // 会员可打开自定义调色板，否则显示会员引导图
    public void palette(View view)
    {
        // Members get the colour picker opened at the current HSV colour; others see the
        // membership guide and a toast.
        if (App.getApp().columnCount > 0 &&
                App.getApp().collectState == 2 &&
                App.getApp().userId.length() == 32)
        {
            synchronized (this)
            {
                if (colorDialog != null)
                {
                    try
                    {
                        // Same HSV reading as seekBarListener, so the picker opens on the colour
                        // shown on the palette button.
                        float[] hsv = new float[3];
                        hsv[2] = redBar.getProgress() / 100.0F;
                        hsv[0] = hueBar.getProgress();
                        hsv[1] = saturationBar.getProgress() / 100.0F;
                        int color = Color.HSVToColor(hsv);
                        colorDialog.show(getSupportFragmentManager(), "color", color);
                    }catch (Throwable e){}
                }
                return;
            }
        }

        try
        {
            allImageView.setBackgroundColor(Color.BLACK);
            Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.vip_guide));

            new ImageZoomHelper().showBitmap(this, bitmap, allImageView, true);

            // These flags are set without adState or isFirstRun, so HideCheckThread does not react
            // to this guide.
            this.fullImageState = 2;
            this.vipGuideShown = true;
        }catch (Throwable e){}

        String msg = getString(R.string.palettes_need_vip);
        App.getApp().showToast(this, msg);
    }

    // 等比缩放线稿并居中显示
    public final void fitCanvasToView()
    {
        // Fits the bitmap into the canvas area, keeping its aspect ratio and centring it, and
        // stores the result as the fit that taps and zoom resets rely on.
        Matrix matrix = new Matrix();
        int bitmapWidth = canvasBitmap.getWidth();
        int bitmapHeight = canvasBitmap.getHeight();
        int viewWidth = this.screenWidth;
        // The bitmap ratio is computed in integer percent. Example: 1000x800 gives 125.
        double ratio = bitmapWidth * 100 / bitmapHeight;
        int viewHeight = this.canvasHeight;

        // A bitmap wider than the view fills the width and is centred vertically. Example:
        // 1000x800 in 1080x1300 gives scale 1.08, height 864 and offsetY 218.
        if (ratio >= viewWidth * 100.0 / viewHeight)
        {
            scale = (float) viewWidth / bitmapWidth;
            scaledHeight = bitmapHeight * scale;
            offsetX = 0.0F;
            offsetY = (viewHeight - scaledHeight) / 2.0F;
        }
        else
        {
            // Otherwise it fills the height and is centred horizontally.
            scale = (float) viewHeight / bitmapHeight;
            scaledWidth = bitmapWidth * scale;
            offsetX = (viewWidth - scaledWidth) / 2.0F;
            offsetY = 0.0F;
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvasView.setImageMatrix(matrix);
        overlayView.setImageMatrix(matrix);
        coloredView.setImageMatrix(matrix);
        // 同步矩阵到触摸处理状态
        drawMatrix.set(matrix);
        // Resets the zoom to 1 and saves the fit offsets for the snap-back in the touch listener.
        baseScale = scale;
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        baseZoom = 1.0f;
    }

    /**
     * Toggles eyedropper mode and its icon; turning it on shows a hint.
     */
    public void quseguan(View view)
    {
        if (!isPixelMode)
        {
            pickButton.setImageResource(R.drawable.quseguanjnew);
            isPixelMode = true;
            App.getApp().showToast(this, getString(R.string.click_pick_color));
        }
        else
        {
            pickButton.setImageResource(R.drawable.quseguannew);
            isPixelMode = false;
        }
    }

    /**
     * Emits a short burst of coloured dots at a screen point. Each dot is a 32 px disc scaled to
     * about 6 dp, 200 particles per second for the given duration.
     */
    public void showColorFlash(int colorValue, int x, int y, int duration)
    {
        int size = 32;
        Bitmap particles = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Example: at 3 pixels per dp, 6 dp is 18 px, giving a scale of 18 / 32 = 0.5625.
        float scaleTo = App.getApp().dpToPx2(this, 6.0f) * 1f / size;

        Canvas emitterCanvas = new Canvas(particles);
        Paint paintMini = new Paint();
        paintMini.setColor(colorValue);
        paintMini.setAlpha(200);

        float circleRadius = size / 2;

        emitterCanvas.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);

        // At most 1000 particles, each living 400 ms.
        ParticleSystem emitter = new ParticleSystem(
                this,
                1000,
                new BitmapDrawable(getResources(), particles),
                400L
        );
        emitter.setSpeedModuleAndAngleRange(0.05f, 0.4f, 0, 360);
        emitter.setScaleRange(Math.min(0.2f, scaleTo / 4), scaleTo * 1.5f);
        emitter.emit(x, y, 200, duration);
    }

    /**
     * Reapplies the tap at the redo cursor. Entries with all three colours at 256 erase the
     * region; others repaint with action 2, which records undo state but skips the fade.
     */
    public void redo(View view)
    {
        if (brushStep == 1)
        {
            int index = this.historyCount;
            if (index < historyEnd)
            {
                // RGB 均为 256 表示该步是擦除
                if (historyRed[index] == 256 && historyGreen[index] == 256 && historyBlue[index] == 256)
                {
                    fillRegion(undoX[index], undoY[index]);
                }
                else
                {
                    paintRegion(undoX[index], undoY[index], historyRed[index], historyGreen[index],
                            historyBlue[index], historyFlag[index], 2);
                }
                this.historyCount++;
                undoButton.setImageResource(R.drawable.undo_xml);
                vibrate2(35);
            }
            // At the end of the history, redo turns grey.
            if (this.historyCount == historyEnd)
            {
                redoButton.setImageResource(R.drawable.redog_xml);
            }
        }
    }

    // 九色彩带粒子动画
    public void showRainbowAnimation(int duration)
    {
        // Fires nine bursts of coloured dots from one point, a quarter of the way down the screen;
        // screens narrower than 720 px emit half as many.
        int divisor = screenWidth < 720 ? 2 : 1;
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 4;
        int size = 32;

        Bitmap particlesRed = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesGreen = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesBlue = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesMagenta = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesYellow = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesCyan = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesPink = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesBrown = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap particlesOrange = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        float scaleTo = App.getApp().dpToPx2(this, 6.0f) * 1f / size;

        Canvas emitterCanvas = new Canvas(particlesRed);
        Canvas emitterCanvas2 = new Canvas(particlesGreen);
        Canvas emitterCanvas3 = new Canvas(particlesBlue);
        Canvas emitterCanvas4 = new Canvas(particlesMagenta);
        Canvas emitterCanvas5 = new Canvas(particlesYellow);
        Canvas emitterCanvas6 = new Canvas(particlesCyan);
        Canvas emitterCanvas7 = new Canvas(particlesPink);
        Canvas emitterCanvas8 = new Canvas(particlesBrown);
        Canvas emitterCanvas9 = new Canvas(particlesOrange);

        Paint paintMini = new Paint();
        paintMini.setColor(Color.RED);
        paintMini.setAlpha(200);

        float circleRadius = size / 2;
        emitterCanvas.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(Color.GREEN);
        emitterCanvas2.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(Color.BLUE);
        emitterCanvas3.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(Color.MAGENTA);
        emitterCanvas4.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(Color.YELLOW);
        emitterCanvas5.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(Color.CYAN);
        emitterCanvas6.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        // The last three colours are fixed packed ARGB values.
        paintMini.setColor(-363882);
        emitterCanvas7.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(-8575744);
        emitterCanvas8.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(-291766);
        emitterCanvas9.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);

        // Particles live 3 seconds; the scale range and acceleration match across all nine
        // emitters.
        long timeToLive = 3000;
        ParticleSystem emitter = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesRed), timeToLive);
        emitter.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        float halfScale = scaleTo / 2.0f;
        float minScale = Math.min(0.2f, halfScale);
        float maxScale = scaleTo * 3.0f;
        emitter.setScaleRange(minScale, maxScale);
        emitter.setAcceleration(0.0005f, 90);
        // 60 particles per second per colour, or 30 on narrow screens.
        int particlesPerSecond = 60 / divisor;
        emitter.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter2 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesGreen), timeToLive);
        emitter2.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter2.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter2.setAcceleration(0.0005f, 90);
        emitter2.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter3 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesBlue), timeToLive);
        emitter3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter3.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter3.setAcceleration(0.0005f, 90);
        emitter3.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter4 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesMagenta), timeToLive);
        emitter4.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter4.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter4.setAcceleration(0.0005f, 90);
        emitter4.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter5 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesYellow), timeToLive);
        emitter5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter5.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter5.setAcceleration(0.0005f, 90);
        emitter5.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter6 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesCyan), timeToLive);
        emitter6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter6.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter6.setAcceleration(0.0005f, 90);
        emitter6.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter7 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesPink), timeToLive);
        emitter7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter7.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter7.setAcceleration(0.0005f, 90);
        emitter7.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter8 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesBrown), timeToLive);
        emitter8.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter8.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter8.setAcceleration(0.0005f, 90);
        emitter8.emit(centerX, centerY, particlesPerSecond, duration);

        ParticleSystem emitter9 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), particlesOrange), timeToLive);
        emitter9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter9.setScaleRange(Math.min(0.2f, halfScale), maxScale);
        emitter9.setAcceleration(0.0005f, 90);
        emitter9.emit(centerX, centerY, particlesPerSecond, duration);
    }

    /**
     * Selects shade 1 to 9 for the current swatch, remembers it for that swatch and moves the
     * tick; the old tick is cleared first while brushSize still points at it.
     */
    public void sekuai(View view)
    {
        clearSelectedShape();
        switch (view.getId())
        {
            case R.id.sekuai1:
                brushSize = 1;
                break;
            case R.id.sekuai2:
                brushSize = 2;
                break;
            case R.id.sekuai3:
                brushSize = 3;
                break;
            case R.id.sekuai4:
                brushSize = 4;
                break;
            case R.id.sekuai5:
                brushSize = 5;
                break;
            case R.id.sekuai6:
                brushSize = 6;
                break;
            case R.id.sekuai7:
                brushSize = 7;
                break;
            case R.id.sekuai8:
                brushSize = 8;
                break;
            case R.id.sekuai9:
                brushSize = 9;
                break;
            default:
                break;
        }
        int colorIndex = this.selectedColorIndex;
        // The remembered shade is stored in colorBrushSizes only for indices up to 56.
        if (colorIndex <= 56)
        {
            colorBrushSizes[colorIndex - 1] = brushSize;
        }
        highlightSelectedColor();
    }

    /**
     * Shows the line-opacity value after its label, for example "70%".
     */
    public void setDepthText(String text)
    {
        densityText.setText(getString(R.string.line_draft_depth) + text);
    }

    /**
     * Switches to the bucket tool; if the opacity panel was open it is closed as well.
     */
    public void tsms(View view)
    {
        resetToolIcons();
        resetPickMode();
        if (customColorMode)
        {
            setColorButton();
        }
        App.getApp().showToast(this, getString(R.string.switch_to_paint_bucket));
    }

    /**
     * Shows the colouring canvas with the line art above it and the fade overlay hidden; undo and
     * redo work only in this mode.
     */
    public void tusegao(View view)
    {
        brushStep = 1;
        canvasView.setImageBitmap(canvasBitmap);
        canvasView.setVisibility(View.VISIBLE);
        coloredView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the palette guide if present, then shows the main tutorial again.
     */
    public void tutorial(View view)
    {
        if (openDiyPlateGuide != null) openDiyPlateGuide.remove();
        createGuide().show();
    }

    // 从线稿取色
    public void pickColorAt(int x, int y)
    {
        // Leaves eyedropper mode whatever happens.
        isPixelMode = false;
        pickButton.setImageResource(R.drawable.quseguannew);
        App app;
        int msgId;
        if (brushStep == 1)
        {
            // Only the colouring view has canvas colours to read; the colour is loaded as the
            // custom colour, while other modes just get a message.
            int coloredPixel = canvasBitmap.getPixel(x, y);
            setColorRgb((coloredPixel & 0xff0000) >> 16, (coloredPixel & 0x00ff00) >> 8, coloredPixel & 0x0000ff);
            app = App.getApp();
            msgId = R.string.colorpicking_success;
        }
        else
        {
            app = App.getApp();
            msgId = R.string.cannot_extract_this_layer;
        }
        app.showToast(this, getString(msgId));
    }

    /**
     * Undoes the last change on the bucket stack: it whitens a region painted for the first time,
     * or repaints its previous colour. The tap-history cursor is lowered alongside so redo can
     * replay the tap.
     */
    public void undo(View view)
    {
        // Only the colouring view can be undone.
        resetPickMode();
        if (brushStep == 1)
        {
            int count = this.historyCount;
            if (count < 1)
            {
                return;
            }
            this.historyCount = count - 1;
            // The count is compared afterwards so the bar is redrawn only when it changed.
            int filledBefore = filledCount;
            bucketCount = currentStep;
            if (bucketCount > 0)
            {
                // The current canvas is read so only the affected region's pixels change.
                int[] pixels = new int[Huatu.canvasBitmap.getWidth() * Huatu.canvasBitmap.getHeight()];
                Bitmap bitmap = Huatu.canvasBitmap;
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, Huatu.canvasBitmap.getWidth(), Huatu.canvasBitmap.getHeight());
                int x = bucketUndoX[bucketCount - 1];
                int y = bucketUndoY[bucketCount - 1];
                // The stored point selects the region through the region map.
                int regionColor = pixelColors[Huatu.canvasBitmap.getWidth() * y + x];
                int red = bucketUndoA[bucketCount - 1];
                int green = bucketUndoB[bucketCount - 1];
                int blue = bucketUndoC[bucketCount - 1];
                int flag = bucketFlags[bucketCount - 1];
                bucketCount--;
                // Popping sets the stack depth to the remaining entries.
                currentStep = bucketCount;
                // 色块编号：RGB 各分量按 20 一档量化
                int index = (((0xff0000 & regionColor) >> 16) - 25) / 20 + (((0xff00 & regionColor) >> 8) - 25) / 20 * 10
                        + ((regionColor & 0xff) - 25) / 20 * 100;
                // The popped entry is kept by region index.
                savedUndoA[index] = red;
                savedUndoB[index] = green;
                savedUndoC[index] = blue;
                savedUndoX[index] = x;
                savedUndoY[index] = y;
                savedBucketFlags[index] = flag;
                if (red == 256 && green == 256 && blue == 256)
                {
                    // 恢复为未填色（白色）
                    for (int row = 0; row < Huatu.canvasBitmap.getHeight(); row++)
                    {
                        // The region's pixels become opaque white and it is no longer counted as
                        // painted.
                        for (int col = 0; col < Huatu.canvasBitmap.getWidth(); col++)
                        {
                            if (pixelColors[Huatu.canvasBitmap.getWidth() * row + col] == regionColor)
                            {
                                pixels[Huatu.canvasBitmap.getWidth() * row + col] = Color.WHITE;
                            }
                        }
                    }
                    colorFilled[index] = false;
                    filledCount--;
                    Huatu.canvasBitmap = Bitmap.createBitmap(pixels, Huatu.canvasBitmap.getWidth(), Huatu.canvasBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                }
                else
                {
                    // A repaint of the previous colour must leave the region counted as painted,
                    // so it is marked before the call.
                    if (!colorFilled[index])
                    {
                        colorFilled[index] = true;
                        filledCount++;
                    }
                    // Action 1 repaints without pushing a new entry or changing the stored region
                    // colour.
                    paintRegion(x, y, red, green, blue, flag, 1);
                }
                vibrate2(35);
            }
            // The canvas is reshown and the fade overlay hidden, because the undo replaced the
            // bitmap.
            canvasView.setImageBitmap(Huatu.canvasBitmap);
            canvasView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.INVISIBLE);
            coloredView.setVisibility(View.VISIBLE);
            if (filledCount != filledBefore)
            {
                updateProgressBar();
            }
            // Undo turns grey at the start of the history, and redo becomes active while entries
            // remain ahead of the cursor.
            if (this.historyCount < 1)
            {
                undoButton.setImageResource(R.drawable.undog_xml);
            }
            if (this.historyCount < historyEnd)
            {
                redoButton.setImageResource(R.drawable.redo_xml);
            }
        }
    }

    // 退出取色模式
    public void resetPickMode()
    {
        // Leaves eyedropper mode and restores its icon.
        isPixelMode = false;
        pickButton.setImageResource(R.drawable.quseguannew);
    }

    public void clearSelectedShape()
    {
        // Clears the tick from the shade button of the current brushSize.
        blockButtons[brushSize - 1].setImageBitmap(null);
    }
	public FrameLayout containerLayout;


    /**
     * Shows the painted/unpainted map: each pixel is yellow when its region is painted and blue
     * otherwise.
     */
    public void wcquyu(View v) {
		resetPickMode();
       brushStep = 3;
        Bitmap bmp = canvasBitmap;
       if (bmp == null) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = pixelColors[y * w + x];
                int r = (color & 0xFF0000) >> 16;
                int g = (color & 0x00FF00) >> 8;
                int b = color & 0x0000FF;
                // 按颜色分量量化得到颜色编号
                int r6 = (r - 25) / 20;
                int g6 = (g - 25) / 20;
                int b6 = (b - 25) / 20;
                // Outline pixels give a negative index, so the bounds check sends them to the
                // unpainted colour.
                int colorIndex = r6 + g6 * 10 + b6 * 100;
                if (colorIndex >= 0 && colorIndex < colorFilled.length && colorFilled[colorIndex]) {
                    pixels[y * w + x] = 0xFFFFF899; // 浅黄
                } else {
                    pixels[y * w + x] = 0xFF88ABDA; // 浅蓝
                }
            }
        }
        // The map is a separate bitmap; the canvas itself is untouched.
        Bitmap preview = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(preview);
        canvasView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        coloredView.setVisibility(View.INVISIBLE);

        App.getInstance();
        // A folder in the storage path marks that the hint was shown, so the long toast appears
        // only once.
        String dirPath = App.getStoragePath() + "wcqy1";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            App.getInstance().showRepeatingToast(this, getString(R.string.Yellowblue_area), 3000);

            dir.mkdirs();
        }
    }


    /**
     * Leaves eyedropper mode and ticks the shade button of the current brushSize.
     */
    public void highlightSelectedColor() {
		resetPickMode();
   blockButtons[brushSize - 1].setImageResource(R.drawable.goutuse);
    }

    /**
     * Switches to the eraser: taps now clear regions through pushUndo.
     */
    public void xiangpica(View v) {
		this. eraserActive = true;
		   albumButton.setImageResource(R.drawable.xpcjnew);
		 eraserButton.setImageResource(R.drawable.tsms);
		resetPickMode();
        App.getInstance().showToast(this, getString(R.string.switch_to_eraser));


    }
	
/**
 * Builds a small preview of the picture: the canvas scaled to about 500x500 with the line art
 * stretched over it at the saved opacity, saved as data3.
 */
public void saveColoredBitmap() {

	// A mutable copy is needed to draw on.
	Bitmap dstDraft = App.getInstance().scaleBitmapToArea(canvasBitmap, 500, 500);
	   Bitmap dstBmp = dstDraft.copy(Bitmap.Config.ARGB_8888, true);

	Canvas canvas = new Canvas(dstBmp);

	Paint paint = new Paint();
	paint.setAlpha(255);

	Rect src = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
	Rect dst = new Rect(0, 0, dstBmp.getWidth(), dstBmp.getHeight());
	// Paint alpha follows the opacity. Example: 70 percent gives 70 * 255 / 100 = 178.
	paint.setAlpha(alphaPercent*255/100);

	canvas.drawBitmap(lineBitmap,src, dst, paint);

	try {
		String dirPath = "/piccache/" + pictureId + "/";
		String fileName = "data3";
		App.getInstance().saveBitmapPng(dstBmp, dirPath, fileName);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	/**
	 * Switches to sample-image mode.
	 */
	public void yuantu(View v) {
		resetPickMode();
   showPreviewImage();
    }
	
	    /**
	     * Colours the nine shade buttons from the selected swatch's colorTable row.
	     */
	    public void applyPaletteColors() {
        if (selectedColorIndex  <= 56) {
            for (int i = 0; i < 9; ++i)
                blockButtons[i].setBackgroundColor(App.getInstance().colorTable[selectedColorIndex  - 1][i]);
        }
    }
	/**
	 * Handles pan, pinch zoom and taps on the canvas. During a gesture the pending offsets and
	 * zoom are kept in startOffsetX, startOffsetY and startZoom; they are committed to the
	 * activity when the finger lifts.
	 */
	public final class PaintTouchListener implements View.OnTouchListener {
		public Matrix currentMatrix = new Matrix(), savedMatrix;
		/**
		 * 0 idle, 1 one-finger drag, 2 pinch zoom.
		 */
		public int touchState ; // 0: idle, 1: drag, 2: zoom
		public PointF touchStartPoint, pinchMidpoint;
		public float pinchStartDistance;
		public int[] screenLocation;
		public float startZoom, startOffsetX, startOffsetY;
		public long touchDownTime, lastTouchTime;

		public PaintTouchListener() {
			this.savedMatrix = new Matrix();
			this.touchStartPoint = new PointF();
			this.touchState = 0;
			// Pending values start from the committed ones so a tap without movement changes
			// nothing.
			startOffsetX = offsetX;
			startOffsetY = offsetY;
			startZoom = baseZoom;
			this.screenLocation = new int[2];
		}

		/**
		 * Distance between the first two pointers.
		 */
		public final float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * Midpoint of the first two pointers, used as the pinch centre.
		 */
		public final PointF midPoint(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2.0F;
			float y = (event.getY(1) + event.getY(0)) / 2.0F;
			return new PointF(x, y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The action mask drops the pointer index so multi-touch events compare correctly.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touchState = 1;
					// The matrix at touch-down is the base that drags and pinches modify.
					savedMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
					touchStartPoint.set(event.getX(), event.getY());
					 event.getX();
			event.getY();

					this.currentMatrix.set(savedMatrix);
					this.startOffsetX = offsetX;
					this.startOffsetY = offsetY;
					this.startZoom = baseZoom;
					// The down time is used to tell a quick tap from a drag.
					this.touchDownTime = System.currentTimeMillis();

            
					// The canvas position on screen turns touch coordinates into screen
					// coordinates for the tap flash.
					getCanvasView(Huatu.this).getLocationOnScreen(this.screenLocation);
            

					int[] overlayLocation = new int[2];
					overlayView2.getLocationOnScreen(overlayLocation);

					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pinchStartDistance = spacing(event);
					// A pinch starts only when the fingers are more than 10 px apart. The
					// committed values are restored so the drag done so far is dropped, and the
					// matrix snapshot is retaken.
					if (pinchStartDistance > 10.0F) {
						touchState = 2;
						pinchMidpoint = midPoint(event);
						offsetY = this.startOffsetY;
						offsetX = this.startOffsetX;
						baseZoom = this.startZoom;
						savedMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
					} else {
						// Fingers too close together cancel the gesture, so the later lift is not
						// counted as a tap.
						touchState = 0;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// A drag moves the saved matrix by the finger's offset and keeps the matching
					// pending offset.
					if (touchState == 1) {
						lastTouchTime = System.currentTimeMillis();
						float dx = event.getX() - touchStartPoint.x;
						float dy = event.getY() - touchStartPoint.y;
						currentMatrix.set(savedMatrix);
						currentMatrix.postTranslate(dx, dy);
						this.startOffsetX = offsetX + dx;
						this.startOffsetY = offsetY + dy;
					} else if (touchState == 2) {
						float newDist = spacing(event);
						if (newDist > 10.0F) {
							// Zooms about the pinch start midpoint: offset' = mid - scale * (mid -
							// offset). Example: mid 500, offset 100 and scale 2 give -300, so the
							// point under the fingers stays put.
							float scale = newDist / pinchStartDistance;
                        
							this.startZoom = baseZoom * scale;
							currentMatrix.set(savedMatrix);
							currentMatrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
							this.startOffsetX = pinchMidpoint.x - scale * (pinchMidpoint.x - offsetX);
							this.startOffsetY = pinchMidpoint.y - scale * (pinchMidpoint.y - offsetY);
							// Moving both fingers pans by the midpoint's drift.
							PointF newMid = midPoint(event);
							float transX = newMid.x - pinchMidpoint.x;
							float transY = newMid.y - pinchMidpoint.y;
							currentMatrix.postTranslate(transX, transY);
							this.startOffsetX += transX;
							this.startOffsetY += transY;
						}
					}
					break;

				// Commits the pending offsets and zoom. The move deltas measure how far the
				// gesture shifted the image, which decides whether this lift counts as a tap.
				case MotionEvent.ACTION_UP:
					lastTouchTime = System.currentTimeMillis();
					float moveDeltaY = Math.abs(this.startOffsetY - offsetY);
					float moveDeltaX = Math.abs(this.startOffsetX - offsetX);
					offsetY = this.startOffsetY;
					offsetX = this.startOffsetX;
					baseZoom = this.startZoom;
					// In sample or map mode, a drag lift can only pick a colour or, with the
					// eraser, show a tip that erasing works only on the colouring view.
					if (touchState == 1 && (brushStep == 2 || brushStep == 3)) {
						if (isPixelMode) {
							float touchX = event.getX();
							float touchY = event.getY();
							// Inverts the view mapping: (screen - offset) / zoom / fit scale.
							// Example: touchX 540, offsetX 40, zoom 2 and fit 0.5 give bitmap x
							// 500.
							float imgX = (touchX - offsetX) / baseZoom / baseScale;
							float imgY = (touchY - offsetY) / baseZoom / baseScale;
							if (imgX >= 0 && imgX < canvasBitmap.getWidth() && imgY >= 0 && imgY < canvasBitmap.getHeight()) {
								if (isPixelMode) {
									pickColorAt((int) imgX, (int) imgY);
								}
							}
						} else if (eraserActive) {
							App.getInstance().showTip(Huatu.this, active2,
									getString(R.string.only_erase_colors_in_the_coloring_draft));
						}
					} else if (touchState == 1 &&
							(lastTouchTime - touchDownTime) < 300L &&
							moveDeltaX < 10.0F &&
							moveDeltaY < 10.0F) {
						float touchX = event.getX();
						float touchY = event.getY();
						float imgX = (touchX - offsetX) / baseZoom / baseScale;
						float imgY = (touchY - offsetY) / baseZoom / baseScale;
						// A lost canvas ends the screen before any bitmap read.
						if (canvasBitmap == null) {
							App.getInstance().showToast(Huatu.this,  getString(R.string.Outofmemory_exitpage));
							finish();
							return true;
						}
						// Taps outside the bitmap are ignored.
						if (imgX >= 0 && imgX < canvasBitmap.getWidth() && imgY >= 0 && imgY < canvasBitmap.getHeight()) {
						if (isPixelMode) {

							pickColorAt((int) imgX, (int) imgY);
						}
						// 非橡皮擦模式：上色并记录历史
						else if (!eraserActive) {
							int startX = (int) imgX;
							int startY = (int) imgY;
							// The custom swatches read the HSV bars; other swatches read their row
							// and shade from colorTable with alpha removed.
							int targetColor = (selectedColorIndex == 32 || selectedColorIndex == 33)
										? Color.HSVToColor(new float[]{
																hueBar.getProgress() ,
																saturationBar.getProgress() / 100.0F,
																redBar.getProgress() / 100.0F
															})
								   : ( App.getInstance().colorTable[selectedColorIndex - 1][brushSize - 1] & 0x00FFFFFF);

							int r = (targetColor & 0xFF0000) >> 16;
							int g = (targetColor & 0x00FF00) >> 8;
							int b = targetColor & 0x0000FF;
                        
							// These parallel arrays form one history entry per index.
							historyRed[historyCount] = r;
							historyGreen[historyCount] = g;
							historyBlue[historyCount] = b;
							undoX[historyCount] = startX;
							undoY[historyCount] = startY;
							// The mode saved with the tap is what redo passes back to paintRegion.
							historyFlag[historyCount] = currentPaletteId;
							historyFilled[historyCount] = true;
							historyCount = historyCount + 1;
                        
							// A full history drops its oldest tap and keeps 1999 entries.
							if (historyCount >= 2000) {
								for (int i = 0; i < 1999; i++) {
									historyRed[i] = historyRed[i + 1];
									historyGreen[i] = historyGreen[i + 1];
									historyBlue[i] = historyBlue[i + 1];
									undoX[i] = undoX[i + 1];
									undoY[i] = undoY[i + 1];
									historyFilled[i] = historyFilled[i + 1];
									historyFlag[i] = historyFlag[i + 1];
								}
								historyCount = 1999;
							}
                        
							// A new tap makes the end of the history equal to the cursor, so
							// earlier redo entries are lost.
							historyCount2 = historyCount;
							historyEnd = historyCount;
							undoButton.setImageResource(R.drawable.undo_xml);
							redoButton.setImageResource(R.drawable.redog_xml);
							boolean colorAdded = false;
							// The five recent-color slots keep the newest color at index 4.
							// A repeated color is moved to the end instead of being duplicated.
							for (int i = 4; i >= 0; i--) {
								if (recentRed[i] == r &&
										recentGreen[i] == g &&
										recentBlue[i] == b) {
									for (int j = i; j < 4; j++) {
										recentRed[j] = recentRed[j + 1];
										recentGreen[j] = recentGreen[j + 1];
										recentBlue[j] = recentBlue[j + 1];
									}
									recentRed[4] = r;
									recentGreen[4] = g;
									recentBlue[4] = b;
									colorAdded = true;
									break;
								}
							}
                        
							// Slot colours are repacked with an opaque alpha to colour the history
							// buttons.
							int[] hexColors = new int[5];
							// A new colour pushes out the oldest slot and becomes slot 4.
							if (!colorAdded) {
								for (int i = 0; i < 4; i++) {
									recentRed[i] = recentRed[i + 1];
									recentGreen[i] = recentGreen[i + 1];
									recentBlue[i] = recentBlue[i + 1];
								}
								recentRed[4] = r;
								recentGreen[4] = g;
								recentBlue[4] = b;
							}
                        
							for (int i = 0; i < 5; i++) {
								hexColors[i] = (recentRed[i] << 16) +(recentGreen[i] << 8) + recentBlue[i] -0x1000000  ;
								historyButtons[i].setBackgroundColor(hexColors[i]);
							}
                        
							// The chosen history colour now sits in slot 4, so the tick moves
							// there.
							if (colorSelected) {
								resetHistoryButtons();
								historyButtons[4].setImageResource(R.drawable.goubk);
							}
                        
							// Action 0 records undo state and starts the fade.
							paintRegion(startX, startY, r, g, b, currentPaletteId, 0);
                        
							// The flash is placed in screen coordinates, using the canvas position
							// taken at touch-down.
							int screenY = (int) (touchY + screenLocation[1]);
							int screenX = (int) (touchX + screenLocation[0]);
							showColorFlash((r << 16) + (g << 8) + b, screenX, screenY, 300);
							vibrate2(25);
						} else {
							// Eraser taps clear the tapped region.
							pushUndo((int) imgX, (int) imgY);
						}
						}
					}

					// Zooming out below a third snaps back to the fitted view and its saved
					// offsets.
					if (baseZoom < 0.33F) {
						currentMatrix.set(drawMatrix);
						offsetX = lastOffsetX;
						offsetY = lastOffsetY;
						baseZoom = 1.0F;
						this.startZoom = 1.0F;
					} else {
						// Otherwise the matrix is rebuilt from the committed values, so the next
						// gesture and the tap mapping agree with what is shown.
						currentMatrix = new Matrix();
						currentMatrix.postScale(baseScale * baseZoom, baseScale * baseZoom);
						currentMatrix.postTranslate(offsetX, offsetY);
					}
					touchState = 0;
					break;

				// Lifting one of two fingers ends the gesture, so the final lift is not treated as
				// a tap.
				case MotionEvent.ACTION_POINTER_UP:
					touchState = 0;
					break;
			}

			// All three layers get the same matrix on every event so they stay aligned.
			getCanvasView(Huatu.this).setImageMatrix(currentMatrix);

        
			getOverlayView(Huatu.this).setImageMatrix(currentMatrix);
			 getColoredView(Huatu.this).setImageMatrix(currentMatrix);

			// Returning true consumes every event, which keeps the follow-up move and up events
			// coming to this listener.
			return true;
		}
	}
}
