/*
 * Runs a paint-by-region coloring screen: the fill layer drawBitmap sits under the line art
 * sketchBitmap, and a tap fills every pixel whose color in the section map (pixelColors) equals
 * the tapped one. onCreate loads the line art, saved fills, example and section images from
 * savePath and parses the palette from the colorArray extra. It then calls layoutViews, which
 * sizes the views, fits the canvas through fitImageToView and attaches the touch listeners.
 * CanvasTouchListener turns pinches into offsetX, offsetY, scale and rotation, and turns short
 * taps into paintAtTouch, which calls paintRegion and pushes an Anchor onto undoStack; undo and
 * redo replay those anchors through paintRegion. paintRegion keeps filledCount and regionFilled in
 * step and calls updateProgress, which fires onAllFinished once all regions are filled, after
 * which next saves and opens the result screen. Banner, interstitial and full-screen ads, a
 * first-run guide and an analytics event are set up alongside.
 */
package com.symera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.symera.view.NewThumbView;
import com.umeng.analytics.MobclickAgent;

import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;
import app.brush.Anchor;
import app.paint.picker.ColorPickerDialog;
import app.ui.util.AdManager;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.plattysoft.leonids.ParticleSystem;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ResourceType")
public class SketchTuseActivity extends BaseActivity {
    /**
     * sketchBitmap and drawBitmap are static, so every instance of this screen shares them, and
     * onDestroy recycles and nulls both. sketchBitmap holds the line art loaded from savePath +
     * "/sketch" and tinted in onCreate, and it is shown on imageview2 above the fills.
     */
    public static Bitmap sketchBitmap;
    /**
     * Fill layer shown on imageview. paintRegion replaces it with a new bitmap on every paint, so
     * a view holding it must be handed the new reference afterwards, as each caller does with
     * setImageBitmap.
     */
    public static Bitmap drawBitmap;
    /**
     * Set in onCreate. onDestroy clears it only while it still refers to the instance being
     * destroyed, so a newer screen's reference survives an older screen's teardown.
     */
    public static SketchTuseActivity instance;
    public SoundPool soundPool;
    /**
     * Absolute folder that onCreate reads the image files from, built from the storage path and
     * App's lastStatus. saveName names the same folder relative to the storage root and is what
     * saveWork passes to saveBitmapPng.
     */
    public String savePath = "";
    public String saveName = "";
    /**
     * The defaults apply only when the intent lacks bmWidth or bmHeight. onCreate then replaces
     * both with the line art's size, and every other image must match that size or the screen
     * closes.
     */
    public int bitmapWidth = 800;
    public int bitmapHeight = 800;
    public Bitmap exampleBitmap = null;
    /**
     * Overlay that updateMask draws over the area outside the image; recycled in onDestroy.
     */
    public Bitmap maskBitmap = null;
    /**
     * Section color of each pixel, stored row-major with index y * bitmapWidth + x. Pixels that
     * share a color form one region for paintRegion and countFilledRegions.
     */
    public int[] pixelColors = null;
    public int currentColor = -13583123;
    /**
     * Up to 32 palette colors parsed from colorArray, one per color button. Slots left at 0 have
     * their frames hidden in layoutViews, and slots equal to -1 get the colorbk and goubk images
     * instead of a plain background.
     */
    public int[] colorValues = new int[32];
    public String colorArrayStr = "";
    public int colorCount = 0;
    /**
     * Number of regions, taken from App.countColors on the section image. updateProgress,
     * animateStar and next all compare filledCount against it.
     */
    public int totalRegions = 0;
    /**
     * Read from the intent and passed on unchanged to the result screen.
     */
    public int accuracy = 90;
    /**
     * One-based index into colorButtons and colorValues. A value of 0 means the current color came
     * from the palette dialog, and refreshSelectedColor and resetSelectedColor then do nothing.
     */
    public int selectedColorIndex = 1;
    /**
     * Filled flag for each region, keyed by the quantized section color (see countFilledRegions).
     * Keys outside 0..999 are not tracked.
     */
    public boolean[] regionFilled = new boolean[1000];
    /**
     * 0 paints with currentColor and 1 erases. pen and eraser switch it, and paintAtTouch acts
     * only on these two values.
     */
    public int drawMode = 0;
    /**
     * Each Anchor records one paint or erase step. paintAtTouch pushes a step and clears
     * redoStack, while undo and redo move entries between the two lists.
     */
    public ArrayList<Anchor> undoStack = new ArrayList<>();
    public ArrayList<Anchor> redoStack = new ArrayList<>();
    /**
     * When false, pinches on the canvas scale and move the image but leave its rotation unchanged.
     */
    public boolean rotateEnabled = true;
    public int finishSoundId = 0;
    /**
     * Set by any paint; exitSketch saves only when it is true.
     */
    public boolean modified = false;
    /**
     * Latched to true the first time filledCount reaches totalRegions, so onAllFinished runs only
     * once. next requires this flag and a full count.
     */
    public boolean allFilled = false;
    /**
     * next ignores a tap that comes less than 1000 ms after the previous accepted tap.
     */
    public long lastNextClickTime = 0L;
    /**
     * Canvas transform committed when the finger lifts. Offsets are in view pixels, scale
     * multiplies minScale, and rotation is in degrees. savedOffsetX and savedOffsetY keep the
     * fitted offsets that a reset returns to.
     */
    public float offsetX;
    public float offsetY;
    public float savedOffsetX;
    public float savedOffsetY;
    public float displayWidth;
    public float displayHeight;
    /**
     * Scale at which the whole bitmap fits the view, set by fitImageToView. The on-screen factor
     * is always minScale * scale.
     */
    public float minScale = 0.2F;
    public float scale = 1.0F;
    public float rotation = 0.0F;
    /**
     * Fitted matrix from fitImageToView, restored by CanvasTouchListener.resetMatrix.
     */
    public Matrix imageMatrix = new Matrix();
    public Controller guideController;
    /**
     * Same transform state as the canvas fields, but for the example image in imageviewSample,
     * which fitSampleToView fits.
     */
    public float sampleOffsetX;
    public float sampleOffsetY;
    public float savedSampleOffsetX;
    public float savedSampleOffsetY;
    public float sampleDisplayWidth;
    public float sampleDisplayHeight;
    public float sampleMinScale = 0.2F;
    public float sampleScale = 1.0F;
    /**
     * Sample view size: half the screen width by a third of viewHeight. layoutViews sets these
     * before fitSampleToView reads them.
     */
    public int sampleViewWidth = 0;
    public int sampleViewHeight = 0;
    public float sampleRotation = 0.0F;
    public Matrix sampleMatrix = new Matrix();
    /**
     * Height of the canvas area: the screen height less 40 dp and 50 dp, computed in layoutViews.
     */
    public int viewHeight;
    /**
     * Number of regions currently filled. lastProgress is the count last drawn by updateProgress;
     * it starts at -1 so the first call always draws.
     */
    public int filledCount = 0;
    public int lastProgress = -1;
    /**
     * Cleared when a saved fill layer of the right size was loaded, which makes onCreate recount
     * the filled regions from that layer.
     */
    public boolean needsInit = true;
    public TTAdNative adNative;
    /**
     * Set the first time an app-download ad reports progress.
     */
    public boolean downloadActive = false;
    public FrameLayout expressContainer;
    public TTNativeExpressAd expressAd;

    @BindView(R.id.back)
    public ImageView backButton;

    @BindView(R.id.redo)
    public ImageView redoButton;

    @BindView(R.id.undo)
    public ImageView undoButton;

    @BindView(R.id.next)
    public ImageView nextButton;

    @BindView(R.id.star)
    public ImageButton star;

    @BindView(R.id.palette)
    public ImageButton paletteButton;

    /**
     * Shows the bar drawn by updateProgress; layoutViews sizes it.
     */
    @BindView(R.id.jindutiao)
    public ImageButton jindutiaoBtn;

    @BindView(R.id.progressTxt)
    public TextView progressTxt;

    @BindView(R.id.pen)
    public ImageButton penBtn;

    @BindView(R.id.penChoose)
    public ImageButton penChoose;

    @BindView(R.id.eraser)
    public ImageButton eraserBtn;

    @BindView(R.id.eraserChoose)
    public ImageButton eraserChoose;

    /**
     * Receives exampleBitmap in layoutViews.
     */
    @BindView(R.id.thumbview)
    public NewThumbView thumbView;

    @BindView(R.id.imgTrans)
    public ImageView imgTrans;

    @BindView(R.id.imgTransMask)
    public ImageView imgTransMask;

    @BindView(R.id.imageview)
    public ImageView imageview;

    @BindView(R.id.imageview2)
    public ImageView imageview2;

    @BindView(R.id.imageviewSample)
    public ImageView imageviewSample;

    /**
     * animateStar measures vertical positions from this view's top edge on screen.
     */
    @BindView(R.id.achor)
    public View achor;
    /**
     * Filled in layoutViews by looking up the ids color1 to color32. This must happen before
     * refreshSelectedColor touches these slots.
     */
    public ImageButton[] colorButtons = new ImageButton[32];

    public ColorPickerDialog paletteDialog;

    /**
     * Marks the button at selectedColorIndex with a check image (goubk on -1 slots, goutuse on the
     * others). It then copies that slot's color into currentColor and into the palette button's
     * background, which the cast requires to be a GradientDrawable.
     */
    public void refreshSelectedColor() {
        if (selectedColorIndex > 0 && selectedColorIndex <= colorButtons.length) {
            if (colorValues[selectedColorIndex - 1] == -1) {
                colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.goubk);
            } else {
                colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.goutuse);
            }

            currentColor = colorValues[selectedColorIndex - 1];
            ((GradientDrawable) paletteButton.getBackground()).setColor(currentColor);
        }
    }

    /**
     * Removes the mark that refreshSelectedColor placed on the current button. Ordinary slots drop
     * their image so the background color shows, and -1 slots get colorbk back. color() calls this
     * before changing selectedColorIndex.
     */
    public void resetSelectedColor() {
        if (selectedColorIndex > 0 && selectedColorIndex <= colorButtons.length) {
            if (colorValues[selectedColorIndex - 1] != -1) {
                colorButtons[selectedColorIndex - 1].setImageBitmap(null);
            } else {
                colorButtons[selectedColorIndex - 1].setImageResource(R.drawable.colorbk);
            }
        }
    }

    /**
     * Saves only when something was painted, then posts the string "haveDraw" as a sticky EventBus
     * event, which subscribers that register after this screen finishes still receive.
     */
    public void exitSketch() {
        if (modified) {
            saveWork();
        }

        EventBus.getDefault().postSticky("haveDraw");
        finish();
    }

    /**
     * Rebuilds filledCount and regionFilled from a fill layer loaded from disk. Each painted pixel
     * (non-zero in drawBitmap) contributes its section color once, so each distinct section color
     * under paint adds one to filledCount. The method adds to filledCount rather than resetting
     * it; onCreate calls it once, while the count is still 0.
     */
    public void countFilledRegions() {
        int pixelCount = drawBitmap.getWidth() * drawBitmap.getHeight();
        int[] pixels = new int[pixelCount];
        drawBitmap.getPixels(pixels, 0, drawBitmap.getWidth(), 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
        int width = drawBitmap.getWidth();
        int height = drawBitmap.getHeight();
        // Starts with room for 500 distinct section colors and grows when full, searched linearly
        // in first-seen order.
        int[] visited = new int[500];
        int visitedIndex = 0;

        for (int y = 0; y < drawBitmap.getHeight(); ++y) {
            for (int x = 0; x < drawBitmap.getWidth(); ++x) {
                int index = y * width + x;
                // Only a pixel value of exactly 0 counts as unpainted; any other value counts as
                // painted.
                if (pixels[index] != 0) {
                    int color = pixelColors[index];
                    boolean isNewRegion = true;

                    // Linear search of the colors seen so far, so the cost grows with the number
                    // of painted pixels times the number of distinct regions.
                    for (int i = 0; i < visitedIndex; ++i) {
                        if (color == visited[i]) {
                            isNewRegion = false;
                            break;
                        }
                    }

                    if (isNewRegion) {
                        if (visitedIndex == visited.length) {
                            visited = Arrays.copyOf(visited, visited.length * 2);
                        }
                        visited[visitedIndex++] = color;
                        // region slot from the section color quantized in steps of 20
                        int rIndex = ((color & 0xFF0000) >> 16) - 25;
                        int rQuantized = rIndex / 20;
                        int gIndex = ((color & '\uff00') >> 8) - 25;
                        int gQuantized = gIndex / 20;
                        int bIndex = (color & 255) - 25;
                        int bQuantized = bIndex / 20;
                        // Example: a section color with red 65, green 45 and blue 105 gives 40/20
                        // = 2, 20/20 = 1 and 80/20 = 4, so the key is 2 + 10 + 400 = 412. Integer
                        // division truncates toward zero, so channel values 6 through 44 all land
                        // on step 0. A blue of 225 or more gives a key of at least 1000, which the
                        // bounds check skips.
                        int colorKey = rQuantized + gQuantized * 10 + bQuantized * 100;
                        if (colorKey >= 0 && colorKey < regionFilled.length) {
                            regionFilled[colorKey] = true;
                        }

                        ++filledCount;
                    }
                }
            }
        }
    }

    /**
     * Celebrates the moment every region is filled. If the sound fails to play, the error is
     * ignored so the vibration, particle bursts, toast and the submit image on the next button
     * still happen.
     */
    public void onAllFinished() {
        try {
            soundPool.play(finishSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        } catch (Throwable e) {
        }

        // Fetches the vibrator service by its string name and vibrates for 200 ms.
        Vibrator vibrator = (Vibrator) getSystemService("vibrator");
        vibrator.vibrate(200L);

        // 1000 is the minDelay handed to every ParticleSystem in spawnBursts.
        spawnBursts(1000);
        App.getInstance().showToast(this, getString(R.string.toast_finish_submit));
        nextButton.setImageResource(R.drawable.sketch_submit);
    }

    /**
     * Request code 0 is what onActivityResult checks to decide whether to leave this screen as
     * well.
     */
    public void openResult() {
        Intent intent = new Intent(this, SketchTuseResultActivity.class);
        intent.putExtra("accuracy", accuracy);

        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Must run before loadBannerAd, which uses adNative.
     */
    public final void initAds() {

        adNative = AdManager.createAdNative(this);
        AdManager.getManager().requestPermissionIfNecessary(this);
    }

    public void back(View view) {
        exitSketch();
    }

    /**
     * The container stays hidden until loadBannerAd shows it. onCreate calls this even when no ad
     * will be loaded, so expressContainer is always set.
     */
    public final void initBannerContainer() {
        expressContainer = findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);
    }

    /**
     * Maps the tapped view's id to its one-based slot; an id not in the list keeps the current
     * slot. The old slot's mark is cleared before selectedColorIndex changes, and the new slot is
     * marked afterwards.
     */
    public void color(View view) {
        int newSelectedIndex = selectedColorIndex;

        switch (view.getId()) {
            case R.id.color1:
                newSelectedIndex = 1;
                break;
            case R.id.color2:
                newSelectedIndex = 2;
                break;
            case R.id.color3:
                newSelectedIndex = 3;
                break;
            case R.id.color4:
                newSelectedIndex = 4;
                break;
            case R.id.color5:
                newSelectedIndex = 5;
                break;
            case R.id.color6:
                newSelectedIndex = 6;
                break;
            case R.id.color7:
                newSelectedIndex = 7;
                break;
            case R.id.color8:
                newSelectedIndex = 8;
                break;
            case R.id.color9:
                newSelectedIndex = 9;
                break;
            case R.id.color10:
                newSelectedIndex = 10;
                break;
            case R.id.color11:
                newSelectedIndex = 11;
                break;
            case R.id.color12:
                newSelectedIndex = 12;
                break;
            case R.id.color13:
                newSelectedIndex = 13;
                break;
            case R.id.color14:
                newSelectedIndex = 14;
                break;
            case R.id.color15:
                newSelectedIndex = 15;
                break;
            case R.id.color16:
                newSelectedIndex = 16;
                break;
            case R.id.color17:
                newSelectedIndex = 17;
                break;
            case R.id.color18:
                newSelectedIndex = 18;
                break;
            case R.id.color19:
                newSelectedIndex = 19;
                break;
            case R.id.color20:
                newSelectedIndex = 20;
                break;
            case R.id.color21:
                newSelectedIndex = 21;
                break;
            case R.id.color22:
                newSelectedIndex = 22;
                break;
            case R.id.color23:
                newSelectedIndex = 23;
                break;
            case R.id.color24:
                newSelectedIndex = 24;
                break;
            case R.id.color25:
                newSelectedIndex = 25;
                break;
            case R.id.color26:
                newSelectedIndex = 26;
                break;
            case R.id.color27:
                newSelectedIndex = 27;
                break;
            case R.id.color28:
                newSelectedIndex = 28;
                break;
            case R.id.color29:
                newSelectedIndex = 29;
                break;
            case R.id.color30:
                newSelectedIndex = 30;
                break;
            case R.id.color31:
                newSelectedIndex = 31;
                break;
            case R.id.color32:
                newSelectedIndex = 32;
        }

        resetSelectedColor();
        selectedColorIndex = newSelectedIndex;
        refreshSelectedColor();
    }

    /**
     * Redraws the progress bar only when filledCount differs from the last count drawn. At or
     * above totalRegions it shows jindutiao2 in full and triggers onAllFinished once. Below that,
     * it copies the left part of jindutiao2 over jindutiao in proportion to filledCount.
     */
    public void updateProgress() {
        if (this.filledCount == this.lastProgress) {
            return;
        }

        int progressId;
        if (this.filledCount >= this.totalRegions) {
            progressId = R.drawable.jindutiao2;
            if (!this.allFilled) {
                this.allFilled = true;
                this.onAllFinished();
            }
        } else {
            progressId = R.drawable.jindutiao;
        }

        Bitmap progressBitmap = App.decodeRaw(this, progressId);
        // A Canvas needs a mutable bitmap, and a decoded resource may not be mutable, so a mutable
        // copy is made first.
        progressBitmap = progressBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(progressBitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        this.progressTxt.setText(this.getString(R.string.finished) + this.filledCount + "/" + this.totalRegions);
        if (this.filledCount < this.totalRegions) {
            Bitmap bm = App.decodeRaw(this, R.drawable.jindutiao2);
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
            // Example: a 545 px wide source with 5 of 20 regions filled gives 545 * 5 / 20 = 136
            // px. This division only runs when filledCount < totalRegions, so totalRegions is at
            // least 1 here as long as filledCount is not negative.
            int rectWidth = bm.getWidth() * this.filledCount / this.totalRegions;
            Rect src = new Rect(0, 0, rectWidth, bm.getHeight());
            // The destination is 42 px tall regardless of the bitmap's height.
            Rect dst = new Rect(0, 0, 0 + rectWidth, 42);
            canvas.drawBitmap(bm, src, dst, paint);
        }

        this.jindutiaoBtn.setImageBitmap(progressBitmap);
        this.lastProgress = this.filledCount;
    }

    /**
     * Switches taps to erase mode; the choose indicators show which tool is active.
     */
    public void eraser(View view) {
        this.drawMode = 1;
        this.penChoose.setVisibility(View.GONE);
        this.eraserChoose.setVisibility(View.VISIBLE);
    }

    /**
     * Requests banner ads sized in dp for expressContainer. On an error, a toast shows the code
     * and message and the container is hidden. An empty result only hides the container.
     */
    public final void loadBannerAd(String codeId, int expressViewWidth, int expressViewHeight) {
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastHelper.showToast(SketchTuseActivity.this, "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    expressContainer.setVisibility(View.GONE);
                    return;
                }

                // Only the first returned ad is used, even though three are requested. It rotates
                // every 30 s, and its listeners are bound before render() is called.
                expressAd = ads.get(0);
                expressAd.setSlideIntervalTime(30 * 1000);
                bindExpressAd(expressAd);
                expressAd.render();
            }
        });
    }

    /**
     * Wires the ad's callbacks. Only a successful render changes the layout, replacing whatever
     * the container held with the ad view. Dislike handling goes through setupDislike with isList
     * set to false.
     */
    public final void bindExpressAd(TTNativeExpressAd ad) {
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
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });

        setupDislike(ad, false);

        // 4: the ad downloads an app
        if (ad.getInteractionType() != 4) {
            return;
        }

        // Download progress is tracked only through downloadActive; pauses and failures show
        // toasts.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!SketchTuseActivity.this.downloadActive) {
                    SketchTuseActivity.this.downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchTuseActivity.this, SketchTuseActivity.this.getString(R.string.toast_download_pause));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(SketchTuseActivity.this, SketchTuseActivity.this.getString(R.string.toast_download_fail));
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Handles a dislike in one of two ways. With isList set, the custom DislikeDialog is attached,
     * but only when the ad offers filter words; otherwise the SDK's own dislike callback is used.
     * Either path empties expressContainer when the user picks an item. In this class it is only
     * called with isList set to false.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean isList) {
        if (isList) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            DislikeDialog dialog = new DislikeDialog(this, dislikeInfo);
            dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    expressContainer.removeAllViews();
                }
            });

            dialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {

                }
            });

            ad.setDislikeDialog(dialog);
            return;
        }

        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                expressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Fits the bitmap inside screenWidth by viewHeight, keeping its aspect ratio and centering it
     * along the spare axis. It then resets scale and rotation and redraws the mask. A non-positive
     * size closes the screen with a data-error toast.
     */
    public final void fitImageToView() {
        Matrix matrix = new Matrix();
        int bw = this.bitmapWidth;
        int bh = this.bitmapHeight;
        int vw = this.screenWidth;
        if (this.bitmapHeight <= 0 || this.bitmapWidth <= 0 || this.viewHeight <= 0) {
            App.getInstance().showToast(this, this.getString(R.string.toast_data_error));
            this.finish();
            return;
        }

        // A bitmap at least as wide, relative to its height, as the view fills the width. Example:
        // an 800x800 bitmap in a 1080x1600 view compares 100 with 67.5, so minScale = 1.35,
        // displayHeight = 1080 and offsetY = (1600 - 1080) / 2 = 260.
        if (100.0F * bw / bh >= vw * 100.0 / this.viewHeight) {
            this.minScale = (float) vw / (float) bw;
            this.displayHeight = (float) bh * this.minScale;
            this.displayWidth = vw;
            this.offsetX = 0.0F;
            this.offsetY = ((float) this.viewHeight - this.displayHeight) / 2.0F;
        } else {
            this.minScale = (float) this.viewHeight / (float) bh;
            this.displayWidth = (float) bw * this.minScale;
            this.displayHeight = this.viewHeight;
            this.offsetX = ((float) vw - this.displayWidth) / 2.0F;
            this.offsetY = 0.0F;
        }

        matrix.postScale(this.minScale, this.minScale);
        matrix.postTranslate(this.offsetX, this.offsetY);
        this.imageview.setImageMatrix(matrix);
        this.imageview2.setImageMatrix(matrix);
        // Kept so that resetMatrix can return to this fitted state.
        this.imageMatrix.set(matrix);
        this.savedOffsetX = this.offsetX;
        this.savedOffsetY = this.offsetY;
        this.scale = 1.0F;
        this.rotation = 0.0F;
        this.updateMask(this.rotation, this.scale * this.minScale, this.offsetX, this.offsetY);
    }

    /**
     * Applies the same fit as fitImageToView to exampleBitmap inside sampleViewWidth by
     * sampleViewHeight, but draws no mask. sampleViewHeight and exampleBitmap must be set first,
     * which layoutViews does.
     */
    public final void fitSampleToView() {
        Matrix matrix = new Matrix();
        int bw = this.exampleBitmap.getWidth();
        int bh = this.exampleBitmap.getHeight();
        int vw = this.sampleViewWidth;
        // The left side uses integer division, so the width ratio is compared in whole percent;
        // for example, 800x600 gives 133 rather than 133.33.
        if (bw * 100 / bh >= vw * 100.0 / this.sampleViewHeight) {
            this.sampleMinScale = (float) vw / (float) bw;
            this.sampleDisplayHeight = (float) bh * this.sampleMinScale;
            this.sampleDisplayWidth = vw;
            this.sampleOffsetX = 0.0F;
            this.sampleOffsetY = ((float) this.sampleViewHeight - this.sampleDisplayHeight) / 2.0F;
        } else {
            this.sampleMinScale = (float) this.sampleViewHeight / (float) bh;
            this.sampleDisplayWidth = (float) bw * this.sampleMinScale;
            this.sampleDisplayHeight = this.sampleViewHeight;
            this.sampleOffsetX = ((float) vw - this.sampleDisplayWidth) / 2.0F;
            this.sampleOffsetY = 0.0F;
        }

        matrix.postScale(this.sampleMinScale, this.sampleMinScale);
        matrix.postTranslate(this.sampleOffsetX, this.sampleOffsetY);
        this.imageviewSample.setImageMatrix(matrix);
        this.sampleMatrix.set(matrix);
        this.savedSampleOffsetX = this.sampleOffsetX;
        this.savedSampleOffsetY = this.sampleOffsetY;
        this.sampleScale = 1.0F;
        this.sampleRotation = 0.0F;
    }

    /**
     * Draws nine colored circles, each handed to its own ParticleSystem with minDelay, all placed at the
     * horizontal center a quarter of the way down the screen. On screens under 720 px wide, the
     * value 60 passed to each is halved to 30.
     */
    public void spawnBursts(int minDelay) {
        int density = 1;
        if (this.screenWidth < 720) {
            density = 2;
        }

        int centerX = this.screenWidth / 2;
        int topY = this.screenHeight / 4;
        Bitmap bm1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm3 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm4 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm5 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm6 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm7 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm8 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap bm9 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Scale that draws a 32 px circle at the size dpToPx2 returns for 6 dp. If that size is 18
        // px, scale is 0.5625 and particles range from min(0.2, 0.28) = 0.2 to 1.6875.
        float scale = App.getInstance().dpToPx2(this, 6.0F) * 1.0F / 32;
        Canvas canvas1 = new Canvas(bm1);
        Canvas canvas2 = new Canvas(bm2);
        Canvas canvas3 = new Canvas(bm3);
        Canvas canvas4 = new Canvas(bm4);
        Canvas canvas5 = new Canvas(bm5);
        Canvas canvas6 = new Canvas(bm6);
        Canvas canvas7 = new Canvas(bm7);
        Canvas canvas8 = new Canvas(bm8);
        Canvas canvas9 = new Canvas(bm9);
        Paint paint1 = new Paint();
        paint1.setColor(-65536);
        paint1.setAlpha(200);
        float centerX_particle = 16.0F;
        float centerY_particle = 16.0F;
        float radius = 16.0F;
        canvas1.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-16711936);
        canvas2.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-16776961);
        canvas3.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-65281);
        canvas4.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-256);
        canvas5.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-16711681);
        canvas6.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-363882);
        canvas7.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-8575744);
        canvas8.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        paint1.setColor(-291766);
        canvas9.drawCircle(centerX_particle, centerY_particle, radius, paint1);
        // Each system holds up to 1000 particles that live 3000 ms and move at a random speed of
        // 0.1 to 0.4 in any direction from 0 to 360 degrees.
        ParticleSystem emitter = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm1), 3000L);
        emitter.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        float minParticleScale = Math.min(0.2F, scale / 2.0F);
        emitter.setScaleRange(minParticleScale, scale * 3.0F);
        emitter.setAcceleration(0.0005F, 90);
        emitter.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter1 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm2), 3000L);
        emitter1.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter1.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter1.setAcceleration(0.0005F, 90);
        emitter1.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter2 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm3), 3000L);
        emitter2.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter2.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter2.setAcceleration(0.0005F, 90);
        emitter2.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter3 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm4), 3000L);
        emitter3.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter3.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter3.setAcceleration(0.0005F, 90);
        emitter3.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter4 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm5), 3000L);
        emitter4.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter4.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter4.setAcceleration(0.0005F, 90);
        emitter4.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter5 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm6), 3000L);
        emitter5.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter5.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter5.setAcceleration(0.0005F, 90);
        emitter5.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter6 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm7), 3000L);
        emitter6.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter6.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter6.setAcceleration(0.0005F, 90);
        emitter6.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter7 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm8), 3000L);
        emitter7.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter7.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter7.setAcceleration(0.0005F, 90);
        emitter7.emit(centerX, topY, 60 / density, minDelay);
        ParticleSystem emitter8 = new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(), bm9), 3000L);
        emitter8.setSpeedModuleAndAngleRange(0.1F, 0.4F, 0, 360);
        emitter8.setScaleRange(Math.min(0.2F, scale / 2.0F), scale * 3.0F);
        emitter8.setAcceleration(0.0005F, 90);
        emitter8.emit(centerX, topY, 60 / density, minDelay);
    }

    /**
     * Writes two images through saveBitmapPng. The first is the raw fill layer under the name
     * tusePic, which onCreate looks for under savePath on the next start. The second is the
     * thumbnail thumbTuse, which layers the fills and then the line art over a background of color
     * -1. Any failure is swallowed, so a failed save gives no sign.
     */
    public void saveWork() {
        try {
            App.getInstance().saveBitmapPng(drawBitmap, this.saveName, "tusePic");
            Bitmap resultBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawColor(-1);
            Rect rect = new Rect(0, 0, this.bitmapWidth, this.bitmapHeight);
            // Fills are drawn first and the line art second, so the lines stay visible over the
            // colors.
            canvas.drawBitmap(drawBitmap, rect, rect, paint);
            canvas.drawBitmap(sketchBitmap, rect, rect, paint);
            App.getInstance().saveBitmapPng(resultBitmap, this.saveName, "thumbTuse");
            // The thumbnail is only needed for the save, so it is recycled at once.
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Builds a two-page guide labelled sketchTuse with a show count of 1, with both pages sharing
     * the 500 ms fade animations. layoutViews shows it, and the Controller is also kept in
     * guideController.
     */
    public final Controller showGuide() {
        Animation animationFadeIn = new AlphaAnimation(0.0F, 1.0F);
        animationFadeIn.setDuration(500L);
        animationFadeIn.setFillAfter(true);
        Animation animationFadeOut = new AlphaAnimation(1.0F, 0.0F);
        animationFadeOut.setDuration(500L);
        animationFadeOut.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("sketchTuse");
        builder.setShowCounts(1);
        GuidePage page1 = GuidePage.newInstance();
        page1.setLayoutRes(R.layout.view_guide_paintfangsuo);
        page1.setEnterAnimation(animationFadeIn);
        page1.setExitAnimation(animationFadeOut);
        builder.addGuidePage(page1);
        GuidePage page2 = GuidePage.newInstance();
        page2.setLayoutRes(R.layout.view_guide_tuse);
        page2.setEnterAnimation(animationFadeIn);
        page2.setExitAnimation(animationFadeOut);
        builder.addGuidePage(page2);
        this.guideController = builder.build();
        return this.guideController;
    }

    /**
     * Shows the full-screen video ad only when all five App conditions hold; otherwise it returns
     * without doing anything.
     */
    public final void loadInterstitialAd() {
        boolean showAd = App.getInstance().columnCount == 0 && App.getInstance().hasRated && App.getInstance().isPaused2 && App.getInstance().hasPermission2 && !App.getInstance().isErasing;

        if (!showAd) {
            return;
        }

        FullScreenAdHelper.showFullScreenAd(this, "YOUR_VIDEO_AD_SLOT_ID", null);
    }

    /**
     * Flies the star image from the painted point to the current end of the progress bar. The
     * start maps bitmap point (diffX, diffY) to the screen with the same rotation, scale and
     * offsets as the canvas. Example: with rotation 0, diffX 100, minScale 1.35, scale 1, offsetX
     * 0, the view at x 0 and a 40 px star, startX = 135 - 20 = 115.
     */
    public void animateStar(int diffX, int diffY) {
        int[] imagePos = new int[2];
        this.imageview.getLocationOnScreen(imagePos);
        int[] achorPos = new int[2];
        this.achor.getLocationOnScreen(achorPos);
        imagePos[1] -= achorPos[1];
        float sin = (float) Math.sin(this.rotation * Math.PI / 180.0);
        float cos = (float) Math.cos(this.rotation * Math.PI / 180.0);
        // screen position of the painted bitmap point
        float startY = diffY * this.minScale * this.scale * cos + this.minScale * diffX * this.scale * sin + this.offsetY + imagePos[1] - this.star.getHeight() / 2;
        float startX = diffX * this.minScale * this.scale * cos - diffY * this.minScale * this.scale * sin + this.offsetX + imagePos[0] - this.star.getWidth() / 2;
        int margin = App.getInstance().dpToPx2(this, 50.0F);
        // Guards the division below.
        if (this.totalRegions < 1) {
            this.totalRegions = 1;
        }

        // Uses integer arithmetic. Example: with screenWidth 1080, margin 150 and 5 of 20 regions
        // filled, targetX = 150 + 780 * 5 / 20 = 345, less half the star's width. The star
        // therefore aims at the point between the two margins that matches the filled fraction.
        float targetX = margin + (this.screenWidth - margin * 2) * this.filledCount / this.totalRegions - this.star.getWidth() / 2;
        this.progressTxt.getLocationOnScreen(imagePos);
        imagePos[1] -= achorPos[1];
        float targetY = imagePos[1] + this.progressTxt.getHeight() / 2 - this.star.getHeight() / 2;
        ObjectAnimator animX = ObjectAnimator.ofFloat(this.star, "translationX", startX, targetX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this.star, "translationY", startY, targetY);
        AnimatorSet set = new AnimatorSet();
        set.play(animX).with(animY);
        float moveX = targetX - startX;
        float moveY = targetY - startY;
        double distance = Math.sqrt(moveX * moveX + moveY * moveY);
        // The duration grows with the travel distance relative to the screen height and is clamped
        // to 600–1500 ms. For example, 800 px on a 2000 px screen gives 600.
        int duration = (int) (distance * 1500.0D / (double) this.screenHeight);
        if (duration <= 600) {
            duration = 600;
        } else if (duration >= 1500) {
            duration = 1500;
        }

        set.setDuration((long) duration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden when the flight ends and shown again by the next call.
                star.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        set.start();
        this.star.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts at most one tap per second, and only when allFilled is set and filledCount has
     * reached totalRegions. It saves, then either opens the result directly or hands that step to
     * the full-screen ad's skip listener.
     */
    public void next(View view) {
        if (System.currentTimeMillis() - this.lastNextClickTime < 1000L) {
            return;
        }

        this.lastNextClickTime = System.currentTimeMillis();
        if (!this.allFilled || this.filledCount < this.totalRegions) {
            App.getInstance().showToast(this, this.getString(R.string.toast_areas_not_colored));
            return;
        }

        this.saveWork();
        boolean needAd = App.getInstance().columnCount == 0
                && App.getInstance().hasPermission2
                && App.getInstance().isPaused2
                && !App.getInstance().isErasing;
        if (needAd) {
            try {
                FullScreenAdHelper adHelper = new FullScreenAdHelper(this, this, "YOUR_FULLSCREEN_AD_SLOT_ID", 1);
                // If creating the helper throws, the exception is dropped and the result screen is
                // not opened for this tap.
                adHelper.setSkipListener(() -> openResult());
            } catch (Throwable e) {
            }
        } else {
            this.openResult();
        }
    }

    /**
     * Applies one paint or erase step to the whole region under bitmap point (x, y). Every pixel
     * whose section color equals the tapped one, connected or not, is set to paintColor in mode 0
     * or cleared in any other mode. regionFilled, filledCount and the progress bar follow the
     * change, and awardStar adds the star animation for a new fill. The point must lie inside the
     * bitmap, which paintAtTouch checks before calling.
     */
    public void paintRegion(int x, int y, int mode, int paintColor, boolean awardStar) {
        // Each call reads the full bitmap and scans every pixel; for example, an 800x800 image
        // means 640,000 comparisons.
        int[] pixels = new int[drawBitmap.getWidth() * drawBitmap.getHeight()];
        drawBitmap.getPixels(pixels, 0, drawBitmap.getWidth(), 0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
        int color = this.pixelColors[drawBitmap.getWidth() * y + x];
        // A section pixel whose RGB is zero, whatever its alpha, belongs to no region, so the tap
        // does nothing there.
        if ((color & 16777215) == 0) {
            return;
        }

        int b = color & 255;
        int g = (color & '\uff00') >> 8;
        int r = (color & 16711680) >> 16;
        // region slot from the section color quantized in steps of 20
        int regionIndex = (r - 25) / 20 + (g - 25) / 20 * 10 + (b - 25) / 20 * 100;
        boolean hasSlot = regionIndex >= 0 && regionIndex < this.regionFilled.length;
        String rgbText = "r2:" + r + " g2:" + g + "  b2:" + b;

        if (mode == 0) {
            for (int i = 0; i < drawBitmap.getHeight(); ++i) {
                for (int j = 0; j < drawBitmap.getWidth(); ++j) {
                    int pixelPos = drawBitmap.getWidth() * i + j;
                    if (this.pixelColors[pixelPos] == color) {
                        pixels[pixelPos] = paintColor;
                    }
                }
            }

            // Only a non-zero paint on an unflagged region counts as a new fill. Painting color 0
            // in mode 0, which happens when undo restores a pixel value of 0, unflags the region
            // and lowers filledCount.
            if (hasSlot && !this.regionFilled[regionIndex] && paintColor != 0) {
                this.regionFilled[regionIndex] = true;
                this.filledCount++;
                this.updateProgress();
                if (awardStar) {
                    this.animateStar(x, y);
                }
            } else if (hasSlot && this.regionFilled[regionIndex] && paintColor == 0) {
                this.regionFilled[regionIndex] = false;
                this.filledCount--;
                this.updateProgress();
            }
        } else {
            for (int i = 0; i < drawBitmap.getHeight(); ++i) {
                for (int j = 0; j < drawBitmap.getWidth(); ++j) {
                    int pixelPos = drawBitmap.getWidth() * i + j;
                    if (this.pixelColors[pixelPos] == color) {
                        pixels[pixelPos] = 0;
                    }
                }
            }

            if (hasSlot && this.regionFilled[regionIndex]) {
                this.regionFilled[regionIndex] = false;
                // An erase lowers filledCount only down to 0.
                if (this.filledCount > 0) {
                    --this.filledCount;
                }

                this.updateProgress();
            }
        }

        // drawBitmap now refers to a new bitmap built from the edited array, and modified makes
        // exitSketch save the change.
        drawBitmap = Bitmap.createBitmap(pixels, drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.modified = true;
    }

    /**
     * Request code 0 comes from openResult. When the result screen's static fromHome flag is set,
     * this screen saves if needed and closes too; errors here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            try {
                if (SketchTuseResultActivity.fromHome) {
                    this.exitSketch();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Loads and checks every input before building the UI; any missing or mismatched piece closes
     * the screen with a data-error toast. The order matters: the dimensions come from the line
     * art, and the other images are checked against them. pixelColors and totalRegions must exist
     * before layoutViews draws the progress bar, and layoutViews fills colorButtons before
     * refreshSelectedColor uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sketch_tuse);
        ButterKnife.bind(this);
        instance = this;
        // Both paths end in the lastStatus folder. savePath is absolute and is used here to read
        // files, while saveName is relative and is used by saveBitmapPng.
        this.savePath = App.getStoragePath() + "/sketch/" + App.getInstance().lastStatus + "/";
        this.saveName = "/sketch/" + App.getInstance().lastStatus + "/";
        this.bitmapWidth = this.getIntent().getIntExtra("bmWidth", 800);
        this.bitmapHeight = this.getIntent().getIntExtra("bmHeight", 800);
        this.colorArrayStr = this.getIntent().getStringExtra("colorArray");
        this.accuracy = this.getIntent().getIntExtra("accuracy", 90);
        List<JsonObject> list = null;
        if (this.colorArrayStr != null && this.colorArrayStr.length() != 0) {
            try {
                // colorArray is a JSON list of objects with integer red, green and blue fields,
                // and each becomes an opaque color. For example, red 255, green 128 and blue 0
                // give 0xFFFF8000.
                list = new Gson().fromJson(this.colorArrayStr, new TypeToken<List<JsonObject>>() {}.getType());

                // An error stops the loop but keeps the colors already parsed. A 33rd entry
                // overflows colorValues, and an entry missing a channel fails on that entry. In
                // both cases list is non-null, so the screen still opens.
                for (int i = 0; i < list.size(); ++i) {
                    int r = list.get(i).get("red").getAsInt();
                    int g = list.get(i).get("green").getAsInt();
                    int b = list.get(i).get("blue").getAsInt();
                    this.colorValues[i] = 0xFF000000 + (r << 16) + (g << 8) + b;
                    ++this.colorCount;
                }
            } catch (Throwable e) {
                String colorError = "colorerror:" + e.toString();
            }
        }

        // A null list (bad JSON or no extra) or an empty one closes the screen.
        if (list == null || list.size() == 0) {
            App.getInstance().showToast(this, this.getString(R.string.toast_data_error));
            this.finish();
            return;
        }

        File sketchFile = new File(this.savePath + "/sketch");
        if (sketchFile.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(sketchFile);
                sketchBitmap = BitmapFactory.decodeStream(fileInputStream);
                // Copied to a mutable ARGB_8888 bitmap before tintBitmap is applied. On any
                // failure the file is deleted and the check below closes the screen.
                sketchBitmap = sketchBitmap.copy(Bitmap.Config.ARGB_8888, true);
                sketchBitmap = App.getInstance().tintBitmap(sketchBitmap, -16777216);
                fileInputStream.close();
            } catch (Throwable e) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable closeError) {
                    }
                }
                App.getInstance().deleteRecursive(sketchFile);
                sketchBitmap = null;
            }
        } else {
            sketchBitmap = null;
        }

        if (this.bitmapWidth <= 0 || this.bitmapHeight <= 0 || sketchBitmap == null) {
            App.getInstance().showToast(this, this.getString(R.string.toast_data_error));
            this.finish();
            return;
        }

        // The line art's size takes precedence over the intent extras.
        if (this.bitmapWidth != sketchBitmap.getWidth()) {
            this.bitmapWidth = sketchBitmap.getWidth();
        }

        if (this.bitmapHeight != sketchBitmap.getHeight()) {
            this.bitmapHeight = sketchBitmap.getHeight();
        }

        File drawFile = new File(this.savePath + "/tusePic");
        if (drawFile.exists()) {
            try {
                FileInputStream bmStream = new FileInputStream(drawFile);
                drawBitmap = BitmapFactory.decodeStream(bmStream);
                bmStream.close();
            } catch (Throwable e) {
                App.getInstance().deleteRecursive(drawFile);
                drawBitmap = null;
            }
        }

        // A saved fill layer is reused only when its size matches. Otherwise painting starts on a
        // blank bitmap and needsInit stays true.
        if (drawBitmap != null && drawBitmap.getWidth() == this.bitmapWidth && drawBitmap.getHeight() == this.bitmapHeight) {
            this.needsInit = false;
        } else {
            drawBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        // Example and section files that fail to decode are deleted, and the check below then
        // closes the screen.
        File exampleFile = new File(this.savePath + "/example");
        if (exampleFile.exists()) {
            try {
                FileInputStream exampleStream = new FileInputStream(exampleFile);
                exampleBitmap = BitmapFactory.decodeStream(exampleStream);
                exampleStream.close();
            } catch (Throwable e) {
                App.getInstance().deleteRecursive(exampleFile);
                exampleBitmap = null;
            }
        }

        Bitmap sectionBitmap = null;
        File sectionFile = new File(this.savePath + "/section");
        if (sectionFile.exists()) {
            try {
                FileInputStream sectionStream = new FileInputStream(sectionFile);
                Bitmap decoded = BitmapFactory.decodeStream(sectionStream);
                sectionStream.close();
                sectionBitmap = decoded;
            } catch (Throwable e) {
                App.getInstance().deleteRecursive(sectionFile);
            }
        }

        // All four images must share the line art's size, because pixelColors and drawBitmap are
        // read with the same pixel index.
        if (exampleBitmap == null || sectionBitmap == null || exampleBitmap.getWidth() != this.bitmapWidth || exampleBitmap.getHeight() != this.bitmapHeight || sectionBitmap.getWidth() != this.bitmapWidth || sectionBitmap.getHeight() != this.bitmapHeight) {
            App.getInstance().showToast(this, this.getString(R.string.toast_data_error));
            this.finish();
            return;
        }

        this.pixelColors = new int[sectionBitmap.getWidth() * sectionBitmap.getHeight()];
        // getPixels copies into the array, so pixelColors stays valid after sectionBitmap is
        // recycled below.
        sectionBitmap.getPixels(this.pixelColors, 0, sectionBitmap.getWidth(), 0, 0, sectionBitmap.getWidth(), sectionBitmap.getHeight());
        this.totalRegions = App.getInstance().countColors(sectionBitmap);
        // Restoring a saved session recounts the fills from the loaded layer. A full count sets
        // allFilled directly, without the celebration in onAllFinished.
        if (!this.needsInit) {
            this.countFilledRegions();
            if (this.filledCount >= this.totalRegions) {
                this.allFilled = true;
                App.getInstance().showToast(this, this.getString(R.string.toast_finish_submit));
                this.nextButton.setImageResource(R.drawable.sketch_submit);
            }
        }

        if (sectionBitmap != null && !sectionBitmap.isRecycled()) {
            sectionBitmap.recycle();
        }

        this.undoStack = new ArrayList<>();
        // Must follow the bitmap loading. It hands exampleBitmap, drawBitmap and sketchBitmap to
        // the views, fits the canvas and draws the first progress bar.
        this.layoutViews();
        this.currentColor = this.colorValues[0];
        this.selectedColorIndex = 1;
        this.refreshSelectedColor();
        GradientDrawable colorBackground = (GradientDrawable) this.paletteButton.getBackground();
        colorBackground.setColor(this.currentColor);

        try {
            this.paletteDialog = new ColorPickerDialog();
            // A color picked in the palette dialog becomes currentColor and clears the slot
            // selection by setting the index to 0. The mark is removed from the previous button
            // the same way resetSelectedColor does it.
            this.paletteDialog.setOnColorChangedListener(color -> {
                this.currentColor = color;
                if (this.selectedColorIndex > 0 && this.selectedColorIndex <= this.colorButtons.length) {
                    if (this.colorValues[this.selectedColorIndex - 1] != -1) {
                        this.colorButtons[this.selectedColorIndex - 1].setImageBitmap(null);
                    } else {
                        this.colorButtons[this.selectedColorIndex - 1].setImageResource(R.drawable.colorbk);
                    }
                }

                this.selectedColorIndex = 0;
                colorBackground.setColor(this.currentColor);
            });
        } catch (Throwable e) {
        }

        // Allows up to 10 simultaneous streams on the music stream; onAllFinished plays
        // finishSoundId.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        this.finishSoundId = this.soundPool.load(this, R.raw.finishall, 2);
        HashMap<String, String> imgMap = new HashMap<>();
        imgMap.put("number", "" + App.getInstance().lastStatus);
        // Analytics event that carries lastStatus under the key "number".
        MobclickAgent.onEvent(this, "SketchTuseActivity", imgMap);
        this.initBannerContainer();
        // The banner loads only under these App flags. Its width is the screen width in dp, but at
        // least 300; for example, 1080 px at density 3 gives 360.
        if (App.getInstance().isPaused2 && App.getInstance().isAnimating && !App.getInstance().hasLoaded) {
            try {
                this.initAds();
                String bannerCodeId = "YOUR_BANNER_AD_SLOT_ID";
                int expectedAdWidth = Math.max(300, (int) (this.screenWidth / getResources().getDisplayMetrics().density));
                int expectedAdHeight = 45;
                this.loadBannerAd(bannerCodeId, expectedAdWidth, expectedAdHeight);
            } catch (Throwable e) {
            }
        }

        // One-time hint: firstOpenTuse is stored as false after the first showing.
        if ((Boolean) App.getInstance().dialogHelper.get(this, "firstOpenTuse", Boolean.TRUE)) {
            App.getInstance().showToast(this, this.getString(R.string.toast_second_part_color));
            App.getInstance().dialogHelper.put(this, "firstOpenTuse", Boolean.FALSE);
        }

        this.loadInterstitialAd();
    }

    /**
     * Clears the views' bitmaps before recycling them, so no view draws a recycled bitmap. It also
     * releases the sound pool and clears the static references.
     */
    @Override
    public void onDestroy() {
        this.undoStack.clear();
        if (instance == this) {
            instance = null;
        }
        this.imageview.setImageBitmap(null);
        this.imageview2.setImageBitmap(null);
        this.imgTrans.setImageBitmap(null);
        this.imgTransMask.setImageBitmap(null);
        this.imageviewSample.setImageBitmap(null);
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            drawBitmap.recycle();
            drawBitmap = null;
        }

        if (sketchBitmap != null && !sketchBitmap.isRecycled()) {
            sketchBitmap.recycle();
            sketchBitmap = null;
        }

        if (this.exampleBitmap != null && !this.exampleBitmap.isRecycled()) {
            this.exampleBitmap.recycle();
            this.exampleBitmap = null;
        }

        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }

        if (this.soundPool != null) {
            this.soundPool.release();
        }

        super.onDestroy();
    }

    /**
     * Key code 4 with action 0 is the platform's back-key press. It goes through exitSketch so
     * work is saved before leaving, and the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 0) {
            this.exitSketch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Switches taps back to paint mode and moves the choose indicator to the pen.
     */
    public void pen(View view) {
        this.drawMode = 0;
        this.penChoose.setVisibility(View.VISIBLE);
        this.eraserChoose.setVisibility(View.GONE);
    }

    /**
     * Sizes every view from the screen dimensions and wires up the UI. Each canvas layer gets
     * screenWidth by viewHeight, and the sample view gets half the width by a third of the height.
     * fitImageToView runs after viewHeight is known and before CanvasTouchListener is created,
     * because that constructor copies the fitted offsets.
     */
    public void layoutViews() {
        this.viewHeight = this.screenHeight - App.getInstance().dpToPx2(this, 40.0F) - App.getInstance().dpToPx2(this, 50.0F);
        ViewGroup.LayoutParams paramsImage = this.imageview.getLayoutParams();
        paramsImage.width = this.screenWidth;
        paramsImage.height = this.viewHeight;
        this.imageview.setLayoutParams(paramsImage);
        this.imageview.setMaxWidth(paramsImage.width);
        this.imageview.setMaxHeight(paramsImage.height);
        ViewGroup.LayoutParams paramsImage2 = this.imageview2.getLayoutParams();
        paramsImage2.width = this.screenWidth;
        paramsImage2.height = this.viewHeight;
        this.imageview2.setLayoutParams(paramsImage2);
        this.imageview2.setMaxWidth(paramsImage2.width);
        this.imageview2.setMaxHeight(paramsImage2.height);
        ViewGroup.LayoutParams paramsImage3 = this.imgTrans.getLayoutParams();
        paramsImage3.width = this.screenWidth;
        paramsImage3.height = this.viewHeight;
        this.imgTrans.setLayoutParams(paramsImage3);
        this.imgTrans.setMaxWidth(paramsImage3.width);
        this.imgTrans.setMaxHeight(paramsImage3.height);
        Bitmap transMapBitmap = App.decodeRaw(this, R.drawable.transmap);
        Bitmap bitmap1;
        // The transmap background is fitted so its longer side is 752. With a 1080 by 1600 area,
        // the else branch asks alignBitmap for 1080 * 752 / 1600 = 507 by 752.
        if (this.screenWidth >= this.viewHeight) {
            int scaledHeight = this.viewHeight * 752 / this.screenWidth;
            bitmap1 = App.getInstance().alignBitmap(transMapBitmap, 752, scaledHeight, 0);
        } else {
            int scaledWidth = this.screenWidth * 752 / this.viewHeight;
            bitmap1 = App.getInstance().alignBitmap(transMapBitmap, scaledWidth, 752, 0);
        }

        this.imgTrans.setImageBitmap(bitmap1);

        ViewGroup.LayoutParams paramsImageMask = this.imgTransMask.getLayoutParams();
        paramsImageMask.width = this.screenWidth;
        paramsImageMask.height = this.viewHeight;
        this.imgTransMask.setLayoutParams(paramsImageMask);
        this.imgTransMask.setMaxWidth(paramsImageMask.width);
        this.imgTransMask.setMaxHeight(paramsImageMask.height);
        this.imageviewSample.setImageBitmap(this.exampleBitmap);
        ViewGroup.LayoutParams paramsImageSample = this.imageviewSample.getLayoutParams();
        this.sampleViewWidth = this.screenWidth / 2;
        this.sampleViewHeight = this.viewHeight / 3;
        paramsImageSample.width = this.sampleViewWidth;
        paramsImageSample.height = this.sampleViewHeight;
        this.imageviewSample.setLayoutParams(paramsImageSample);
        this.imageviewSample.setMaxWidth(paramsImageSample.width);
        this.imageviewSample.setMaxHeight(paramsImageSample.height);
        this.fitSampleToView();
        this.imageviewSample.setOnTouchListener(new SketchTuseActivity.SampleTouchListener());
        this.imageviewSample.setVisibility(View.GONE);
        this.thumbView.setBitmap(this.exampleBitmap);
        ViewGroup.LayoutParams paramsProgress = this.jindutiaoBtn.getLayoutParams();
        paramsProgress.width = this.screenWidth - App.getInstance().dpToPx2(this, 100.0F);
        // The height follows a 545:42 ratio, so a 780 px wide bar is 60 px tall.
        paramsProgress.height = paramsProgress.width * 42 / 545;
        this.jindutiaoBtn.setLayoutParams(paramsProgress);
        this.jindutiaoBtn.setMaxWidth(paramsProgress.width);
        this.jindutiaoBtn.setMaxHeight(paramsProgress.height);
        FrameLayout[] colorFrameLayouts = new FrameLayout[this.colorButtons.length];

        for (int i = 0; i < this.colorButtons.length; ++i) {
            // Buttons and frames are found by the composed ids color1..color32 and
            // colorframe1..colorframe32, so the layout must define all 32 of each.
            this.colorButtons[i] = this.findViewById(this.getResources().getIdentifier("color" + (i + 1), "id", this.getPackageName()));
            int frameNumber = i + 1;
            colorFrameLayouts[i] = this.findViewById(this.getResources().getIdentifier("colorframe" + frameNumber, "id", this.getPackageName()));
            // Slots beyond the parsed colors are still 0, so their frames are hidden.
            if (this.colorValues[i] == 0) {
                colorFrameLayouts[i].setVisibility(View.GONE);
            } else if (this.colorValues[i] == -1) {
                this.colorButtons[i].setImageResource(R.drawable.colorbk);
            }
        }

        // One LayoutParams object, taken from the first button and resized to 35 dp, is shared by
        // all 32 buttons. frameLayoutParams below is shared the same way.
        ViewGroup.LayoutParams colorButtonParams = this.colorButtons[0].getLayoutParams();
        int colorButtonSize = App.getInstance().dpToPx2(this, 35.0F);
        colorButtonParams.width = colorButtonSize;
        colorButtonParams.height = colorButtonSize;

        int i;
        for (i = 0; i < this.colorButtons.length; ++i) {
            this.colorButtons[i].setLayoutParams(colorButtonParams);
            this.colorButtons[i].setMaxWidth(colorButtonParams.width);
            this.colorButtons[i].setMaxHeight(colorButtonParams.height);
            if (this.colorValues[i] != 0) {
                this.colorButtons[i].setBackgroundColor(this.colorValues[i]);
            }
        }

        ViewGroup.LayoutParams frameLayoutParams = colorFrameLayouts[0].getLayoutParams();
        frameLayoutParams.height = colorButtonParams.height + App.getInstance().dpToPx2(this, 10.0F);
        frameLayoutParams.width = colorButtonParams.width + App.getInstance().dpToPx2(this, 4.0F);

        for (i = 0; i < this.colorButtons.length; ++i) {
            colorFrameLayouts[i].setLayoutParams(frameLayoutParams);
        }

        // Also draws the first mask through updateMask.
        this.fitImageToView();
        this.imageview2.setOnTouchListener(new SketchTuseActivity.CanvasTouchListener());
        this.star.setImageResource(R.drawable.star);
        this.imageview.setImageBitmap(drawBitmap);
        this.imageview2.setImageBitmap(sketchBitmap);
        this.updateUndoRedo();
        this.updateProgress();
        this.showGuide().show();
    }

    /**
     * Opens ColorPickerDialog seeded with the current color; any failure to show it is ignored.
     */
    public void palette(View view) {
        synchronized (this) {
            if (this.paletteDialog != null) {
                try {
                    this.paletteDialog.show(this.getSupportFragmentManager(), "color", this.currentColor);
                    App.getInstance().sleepMillis(100);
                } catch (Throwable e) {
                }
            }

        }
    }

    /**
     * Draws a low-resolution overlay that covers the parts of the canvas area not over the bitmap.
     * Each mask pixel is scaled up to screen coordinates and mapped into bitmap space with
     * rotatePoint. Points outside the bitmap, with a 3 px margin at the right and bottom, get
     * color -1118482, and points inside stay transparent. Example: a 1080 px screen and a 1600 px
     * view give a 300 by 444 mask sampled every 3.6 px, which is 133,200 rotatePoint calls per
     * update.
     */
    public void updateMask(float drawRotation, float drawScale, float drawOffsetX, float drawOffsetY) {
        int maskWidth = 300;
        int maskHeight = this.viewHeight * 300 / this.screenWidth;
        int[] mask = new int[maskWidth * maskHeight];
        float scale = (float) this.screenWidth / 300.0F;

        int y;
        int x;
        float x2;
        float y2;
        for (y = 0; y < maskHeight; ++y) {
            for (x = 0; x < maskWidth; ++x) {
                PointF point = App.getInstance().rotatePoint(drawRotation, drawScale, drawOffsetX, drawOffsetY, (float) x * scale, (float) y * scale);
                x2 = point.x;
                y2 = point.y;
                if (x2 < 0.0F || x2 >= (float) (this.bitmapWidth - 3) || y2 < 0.0F || y2 >= (float) (this.bitmapHeight - 3)) {
                    mask[x + y * maskWidth] = -1118482;
                } else {
                    mask[x + y * maskWidth] = 0;
                }
            }
        }

        // ARGB_4444 stores this often rebuilt overlay at 2 bytes per pixel.
        this.maskBitmap = Bitmap.createBitmap(mask, maskWidth, maskHeight, Bitmap.Config.ARGB_4444);
        this.imgTransMask.setImageBitmap(this.maskBitmap);
        this.imgTransMask.setVisibility(View.VISIBLE);
    }

    /**
     * Reapplies the last undone step. Tag 0 repaints the region with anchor.start in mode 0, and
     * any other tag erases it. No star is awarded for replays.
     */
    public void redo(View view) {
        if (this.redoStack != null && this.redoStack.size() > 0) {
            Vibrator vibrator = (Vibrator) this.getSystemService("vibrator");
            vibrator.vibrate(20L);

            int index = this.redoStack.size() - 1;
            Anchor anchor = this.redoStack.get(index);
            this.undoStack.add(anchor);
            this.redoStack.remove(index);
            int mode;
            int paintColor;
            if (anchor.tag == 0) {
                mode = 0;
                paintColor = anchor.start;
            } else {
                mode = 1;
                paintColor = 0;
            }

            this.paintRegion(anchor.x, anchor.y, mode, paintColor, false);
            this.imageview.setImageBitmap(drawBitmap);
            this.updateUndoRedo();
        }
    }

    /**
     * Moves the newest step to redoStack and repaints its region in mode 0 with anchor.end, for
     * both paint and erase steps. paintRegion updates the filled count along the way.
     */
    public void undo(View view) {
        ArrayList<Anchor> undoStack = this.undoStack;
        if (undoStack != null && undoStack.size() > 0) {
            Vibrator vibrator = (Vibrator) this.getSystemService("vibrator");
            vibrator.vibrate(20L);

            int index = undoStack.size() - 1;
            Anchor anchor = undoStack.get(index);
            this.redoStack.add(anchor);
            undoStack.remove(index);
            byte tag = anchor.tag;
            // restore the color the region had before the step
            this.paintRegion(anchor.x, anchor.y, 0, anchor.end, false);
            this.imageview.setImageBitmap(drawBitmap);
            this.updateUndoRedo();
        }
    }

    /**
     * The grey icons signal an empty stack.
     */
    public void updateUndoRedo() {
        this.undoButton.setImageResource(this.undoStack.size() > 0 ? R.drawable.sketch_undo : R.drawable.sketch_undogrey);
        this.redoButton.setImageResource(this.redoStack.size() > 0 ? R.drawable.sketch_redo : R.drawable.sketch_redogrey);
    }

    /**
     * Handles pan, pinch-zoom and rotation for the example image. Finger-down copies the
     * activity's sample state into transX, transY, scaleValue and rotateValue. Moves update those
     * values and the matrix, and finger-up commits them back. A final scale under 0.5 snaps back
     * to the fitted matrix.
     */
    public final class SampleTouchListener implements View.OnTouchListener {
        public int touchState = 0;
        public PointF downPoint = new PointF();
        public Matrix currentMatrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public PointF startMid;
        public float startDistance;
        public float transX = 0.0F;
        public float transY = 0.0F;
        public float scaleValue = 0.0F;
        public float startAngle = 0.0F;
        public float rotateValue = 0.0F;
        public int[] location = new int[2];

        public SampleTouchListener() {
        }

        /**
         * Returns the direction from the first point to the second in degrees, normalized to
         * 0..360. For example, (0, 0) to (0, -10) gives atan2 = -90, returned as 270. A jump
         * across 0, such as 359 to 1, gives a difference of -358, which rotates the same as +2.
         */
        public float pointerAngle(float fromX, float fromY, float toX, float toY) {
            float angle = (float) Math.toDegrees(Math.atan2((double) (toY - fromY), (double) (toX - fromX)));
            if (angle < 0.0F) {
                angle += 360.0F;
            }

            return angle;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Masking with 255 strips the pointer index, so pointer-down and pointer-up match
            // their cases.
            int action = event.getAction() & 255;
            long time;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.touchState = 1;
                    this.savedMatrix.set(SketchTuseActivity.this.imageviewSample.getImageMatrix());
                    this.downPoint.set(event.getX(), event.getY());
                    float x = event.getX();
                    float y = event.getY();
                    this.currentMatrix.set(this.savedMatrix);
                    this.transX = SketchTuseActivity.this.sampleOffsetX;
                    this.transY = SketchTuseActivity.this.sampleOffsetY;
                    this.scaleValue = SketchTuseActivity.this.sampleScale;
                    this.rotateValue = SketchTuseActivity.this.sampleRotation;
                    time = System.currentTimeMillis();
                    SketchTuseActivity.this.imageviewSample.getLocationOnScreen(this.location);
                    break;
                case MotionEvent.ACTION_UP:
                    time = System.currentTimeMillis();
                    float movedY = Math.abs(this.transY - SketchTuseActivity.this.sampleOffsetY);
                    float movedX = Math.abs(this.transX - SketchTuseActivity.this.sampleOffsetX);
                    SketchTuseActivity.this.sampleOffsetY = this.transY;
                    SketchTuseActivity.this.sampleOffsetX = this.transX;
                    SketchTuseActivity.this.sampleScale = this.scaleValue;
                    SketchTuseActivity.this.sampleRotation = this.rotateValue;
                    // A zoom that ends too small resets the sample's matrix, rotation and scale to
                    // the fitted state.
                    if (SketchTuseActivity.this.sampleScale < 0.5F) {
                        this.currentMatrix.set(SketchTuseActivity.this.sampleMatrix);
                        SketchTuseActivity.this.sampleOffsetX = SketchTuseActivity.this.savedSampleOffsetX;
                        SketchTuseActivity.this.sampleOffsetY = SketchTuseActivity.this.savedSampleOffsetY;
                        this.transX = SketchTuseActivity.this.savedOffsetX;
                        this.transY = SketchTuseActivity.this.savedOffsetY;
                        SketchTuseActivity.this.sampleScale = 1.0F;
                        this.scaleValue = 1.0F;
                        SketchTuseActivity.this.sampleRotation = 0.0F;
                        this.rotateValue = 0.0F;
                    } else {
                        this.currentMatrix = new Matrix();
                        this.currentMatrix.postScale(SketchTuseActivity.this.sampleMinScale * SketchTuseActivity.this.sampleScale, SketchTuseActivity.this.sampleMinScale * SketchTuseActivity.this.sampleScale);
                        this.currentMatrix.postRotate(SketchTuseActivity.this.sampleRotation);
                        this.currentMatrix.postTranslate(SketchTuseActivity.this.sampleOffsetX, SketchTuseActivity.this.sampleOffsetY);
                    }

                    this.touchState = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a pinch only when it is more than 10 px from the
                    // first. The current gesture's values are committed first, so the pinch builds
                    // on them.
                    this.startDistance = this.pointerDistance(event);
                    if (this.startDistance > 10.0F) {
                        this.touchState = 2;
                        this.startMid = this.midPoint(event);
                        SketchTuseActivity.this.sampleOffsetY = this.transY;
                        SketchTuseActivity.this.sampleOffsetX = this.transX;
                        SketchTuseActivity.this.sampleScale = this.scaleValue;
                        SketchTuseActivity.this.sampleRotation = this.rotateValue;
                        this.startAngle = this.pointerAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        this.savedMatrix.set(SketchTuseActivity.this.imageviewSample.getImageMatrix());
                    } else {
                        this.touchState = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One finger pans from the down point, on top of the matrix saved at
                    // finger-down.
                    if (this.touchState == 1) {
                        time = System.currentTimeMillis();
                        float dx = event.getX() - this.downPoint.x;
                        float dy = event.getY() - this.downPoint.y;
                        this.currentMatrix.set(this.savedMatrix);
                        this.currentMatrix.postTranslate(dx, dy);
                        this.transX = SketchTuseActivity.this.sampleOffsetX + dx;
                        this.transY = SketchTuseActivity.this.sampleOffsetY + dy;
                    } else if (this.touchState == 2) {
                        float distance = this.pointerDistance(event);
                        float angle = this.pointerAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        if (distance > 10.0F) {
                            // The scale factor is relative to the pinch start and is capped so the
                            // total stays at most 30. For example, a base of 20 and a ratio of 2
                            // would give 40, so the factor becomes 1.5.
                            float scale = distance / this.startDistance;
                            float baseScale = SketchTuseActivity.this.sampleScale;
                            this.scaleValue = baseScale * scale;
                            if (this.scaleValue > 30.0F) {
                                this.scaleValue = 30.0F;
                                scale = 30.0F / baseScale;
                            }

                            this.currentMatrix.set(this.savedMatrix);
                            this.currentMatrix.postScale(scale, scale, this.startMid.x, this.startMid.y);
                            this.currentMatrix.postRotate(angle - this.startAngle, this.startMid.x, this.startMid.y);
                            this.rotateValue = SketchTuseActivity.this.sampleRotation + (angle - this.startAngle);
                            PointF currentMid = this.midPoint(event);
                            float moveX = currentMid.x - this.startMid.x;
                            float moveY = currentMid.y - this.startMid.y;
                            this.currentMatrix.postTranslate(moveX, moveY);
                            double sin = Math.sin((double) SketchTuseActivity.this.sampleRotation * Math.PI / 180.0D);
                            double cos = Math.cos((double) SketchTuseActivity.this.sampleRotation * Math.PI / 180.0D);
                            double newSin = Math.sin((double) this.rotateValue * Math.PI / 180.0D);
                            double newCos = Math.cos((double) this.rotateValue * Math.PI / 180.0D);
                            float midY = this.startMid.y;
                            float midX = this.startMid.x;
                            float baseX = SketchTuseActivity.this.sampleOffsetX;
                            float baseY = SketchTuseActivity.this.sampleOffsetY;
                            // image origin relative to the pinch center, rotated and scaled to the new state
                            double relY = (midY * cos - midX * sin + baseX * sin - baseY * cos) * scale;
                            double relX = scale * (midX * cos + midY * sin - baseX * cos - baseY * sin);
                            // Worked case with both rotations at 0: relX = scale * (midX - baseX),
                            // so transX = currentMid.x - scale * (midX - baseX). With midX 500,
                            // baseX 100, scale 2 and currentMid.x 500, transX is -300, which keeps
                            // the image point under the pinch center under the fingers.
                            this.transX = (float) ((double) currentMid.x + relY * newSin - relX * newCos);
                            this.transY = (float) ((double) currentMid.y - relX * newSin - relY * newCos);
                        }
                    }
            }

            // Every event, including one that changes nothing, reapplies currentMatrix, and
            // returning true keeps the gesture's later events coming to this listener.
            SketchTuseActivity.this.imageviewSample.setImageMatrix(this.currentMatrix);
            return true;
        }

        /**
         * Needs two pointers; it is reached only on pointer-down and on pinch moves.
         */
        public final float pointerDistance(MotionEvent event) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt((double) (dx * dx + dy * dy));
        }

        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }
    }

    /**
     * Handles pinch, rotation and taps on the coloring canvas. One finger never pans: a move in
     * state 1 is ignored, and a short, still tap paints through paintAtTouch. Two fingers more
     * than 10 px apart scale the image, rotate it when rotateEnabled is set, and move it with
     * their midpoint, updating the mask as they go. Finger-up commits the new transform to the
     * activity.
     */
    public final class CanvasTouchListener implements View.OnTouchListener {
        public int touchState = 0;
        public PointF downPoint = new PointF();
        public Matrix currentMatrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public PointF startMid;
        public float startDistance;
        public float transX;
        public float transY;
        public float scaleValue;
        public float startRotation = 0.0F;
        public float rotateValue;
        public long lastDownTime;
        public int pointerCount;
        public int downX;
        public int downY;

        /**
         * Starts from the activity's transform at creation time, which is why layoutViews builds
         * this listener after fitImageToView.
         */
        public CanvasTouchListener() {
            this.transX = SketchTuseActivity.this.offsetX;
            this.transY = SketchTuseActivity.this.offsetY;
            this.scaleValue = SketchTuseActivity.this.scale;
            this.rotateValue = SketchTuseActivity.this.rotation;
            this.lastDownTime = 0L;
            this.pointerCount = 0;
            this.downX = 0;
            this.downY = 0;
        }

        /**
         * Returns 0 when the event has no second pointer, which leaves touchState at 0 in the
         * caller.
         */
        public final float pointerDistance(MotionEvent event) {
            try {
                float dx = event.getX(1) - event.getX(0);
                float dy = event.getY(1) - event.getY(0);
                return (float) Math.sqrt((double) (dx * dx + dy * dy));
            } catch (Throwable e) {
                return 0.0F;
            }
        }

        public float pointerAngle(float fromX, float fromY, float toX, float toY) {
            float angle = (float) Math.toDegrees(Math.atan2((double) (toY - fromY), (double) (toX - fromX)));
            if (angle < 0.0F) {
                angle += 360.0F;
            }

            return angle;
        }

        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }

        /**
         * Restores the fitted matrix and resets the transform fields of both this listener and the
         * activity. It is used when a pinch ends below scale 0.5.
         */
        public void resetMatrix() {
            this.currentMatrix.set(SketchTuseActivity.this.imageMatrix);
            this.transX = SketchTuseActivity.this.offsetX = SketchTuseActivity.this.savedOffsetX;
            this.transY = SketchTuseActivity.this.offsetY = SketchTuseActivity.this.savedOffsetY;
            this.scaleValue = SketchTuseActivity.this.scale = 1.0F;
            this.rotateValue = SketchTuseActivity.this.rotation = 0.0F;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction() & 255;
            switch (action) {
                // The saved matrix is rebuilt from the committed fields rather than read from the
                // view, so scale, rotation and offsets always agree with it.
                case MotionEvent.ACTION_DOWN:
                    this.touchState = 1;
                    this.savedMatrix = new Matrix();
                    this.savedMatrix.postScale(SketchTuseActivity.this.minScale * SketchTuseActivity.this.scale, SketchTuseActivity.this.minScale * SketchTuseActivity.this.scale);
                    this.savedMatrix.postRotate(SketchTuseActivity.this.rotation);
                    this.savedMatrix.postTranslate(SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY);
                    this.downPoint.set(event.getX(), event.getY());
                    this.currentMatrix.set(this.savedMatrix);
                    this.transX = SketchTuseActivity.this.offsetX;
                    this.transY = SketchTuseActivity.this.offsetY;
                    this.scaleValue = SketchTuseActivity.this.scale;
                    this.rotateValue = SketchTuseActivity.this.rotation;
                    if (SketchTuseActivity.this.drawMode == 0) {
                        PointF penPoint = App.getInstance().rotatePoint(SketchTuseActivity.this.rotation, SketchTuseActivity.this.scale * SketchTuseActivity.this.minScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, event.getX(), event.getY());
                        float penX = penPoint.x;
                        float penY = penPoint.y;
                        // The down time and position feed the tap test in ACTION_UP.
                        this.lastDownTime = System.currentTimeMillis();
                    } else if (SketchTuseActivity.this.drawMode == 1) {
                        PointF eraserPoint = App.getInstance().rotatePoint(SketchTuseActivity.this.rotation, SketchTuseActivity.this.scale * SketchTuseActivity.this.minScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, event.getX(), event.getY());
                        float eraserX = eraserPoint.x;
                        float eraserY = eraserPoint.y;
                        this.lastDownTime = System.currentTimeMillis();
                    }

                    this.downX = (int) event.getX();
                    this.downY = (int) event.getY();
                    break;
                default:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (this.pointerCount > 0) {
                        this.paintAtTouch(event, 1);
                    }

                    // A second finger more than 10 px away starts a pinch, measured from this
                    // start distance, midpoint and angle.
                    this.startDistance = this.pointerDistance(event);
                    if (this.startDistance > 10.0F) {
                        this.touchState = 2;
                        this.startMid = this.midPoint(event);
                        this.startRotation = this.pointerAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    } else {
                        // Any second finger moves the state away from 1, so the tap test at
                        // finger-up fails and a pinch never paints.
                        this.touchState = 0;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchState = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    float upX = event.getX();
                    float upY = event.getY();
                    float downMoveX = Math.abs(upX - (float) this.downX);
                    float downMoveY = Math.abs(upY - (float) this.downY);
                    // Commits the gesture's values to the activity before the matrix is rebuilt
                    // from them.
                    SketchTuseActivity.this.offsetY = this.transY;
                    SketchTuseActivity.this.offsetX = this.transX;
                    SketchTuseActivity.this.scale = this.scaleValue;
                    SketchTuseActivity.this.rotation = this.rotateValue;
                    // A pinch that ends below scale 0.5 snaps back to the fitted view.
                    if (SketchTuseActivity.this.scale < 0.5F) {
                        this.resetMatrix();
                    } else {
                        this.currentMatrix = new Matrix();
                        this.currentMatrix.postScale(SketchTuseActivity.this.minScale * SketchTuseActivity.this.scale, SketchTuseActivity.this.minScale * SketchTuseActivity.this.scale);
                        this.currentMatrix.postRotate(SketchTuseActivity.this.rotation);
                        this.currentMatrix.postTranslate(SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY);
                    }

                    SketchTuseActivity.this.updateMask(this.rotateValue, this.scaleValue * SketchTuseActivity.this.minScale, this.transX, this.transY);
                    // a short tap without movement paints the region
                    if (this.touchState == 1 && now - this.lastDownTime < 300L && downMoveX < 15.0F && downMoveY < 15.0F) {
                        // Example: a 200 ms tap that drifts 10 px paints, while a 350 ms press or
                        // a 20 px drift does not.
                        this.paintAtTouch(event, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only pinches act on a move; a single finger in state 1 does nothing here.
                    if (this.touchState != 1 && this.touchState == 2) {
                        // Any error, such as a pointer missing from the event, skips this move
                        // without ending the pinch.
                        try {
                            float distance = this.pointerDistance(event);
                            float angle = this.pointerAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            if (distance > 10.0F) {
                                // Same cap of 30 as the sample view, measured against the
                                // committed scale.
                                float scale = distance / this.startDistance;
                                this.scaleValue = SketchTuseActivity.this.scale * scale;
                                if (this.scaleValue > 30.0F) {
                                    this.scaleValue = 30.0F;
                                    scale = 30.0F / SketchTuseActivity.this.scale;
                                }

                                this.currentMatrix.set(this.savedMatrix);
                                this.currentMatrix.postScale(scale, scale, this.startMid.x, this.startMid.y);
                                if (SketchTuseActivity.this.rotateEnabled) {
                                    this.currentMatrix.postRotate(angle - this.startRotation, this.startMid.x, this.startMid.y);
                                    this.rotateValue = SketchTuseActivity.this.rotation + (angle - this.startRotation);
                                }

                                PointF currentPoint = this.midPoint(event);
                                float moveX = currentPoint.x - this.startMid.x;
                                float moveY = currentPoint.y - this.startMid.y;
                                this.currentMatrix.postTranslate(moveX, moveY);
                                double sin = Math.sin((double) SketchTuseActivity.this.rotation * Math.PI / 180.0D);
                                double cos = Math.cos((double) SketchTuseActivity.this.rotation * Math.PI / 180.0D);
                                double newSin = Math.sin((double) this.rotateValue * Math.PI / 180.0D);
                                double newCos = Math.cos((double) this.rotateValue * Math.PI / 180.0D);
                                // image origin relative to the pinch center, rotated and scaled to the new state
                                double relY = this.startMid.y * cos - this.startMid.x * sin + SketchTuseActivity.this.offsetX * sin - SketchTuseActivity.this.offsetY * cos;
                                double relX = this.startMid.x * cos + this.startMid.y * sin - SketchTuseActivity.this.offsetX * cos - SketchTuseActivity.this.offsetY * sin;
                                double scaledY = relY * scale;
                                double scaledX = scale * relX;
                                this.transX = (float) ((double) currentPoint.x + scaledY * newSin - scaledX * newCos);
                                this.transY = (float) ((double) currentPoint.y - scaledX * newSin - scaledY * newCos);
                                SketchTuseActivity.this.updateMask(this.rotateValue, this.scaleValue * SketchTuseActivity.this.minScale, this.transX, this.transY);
                            }
                        } catch (Throwable e) {
                        }
                    }
                    break;
            }

            // Both layers share one matrix, so the fills and the line art stay aligned.
            SketchTuseActivity.this.imageview.setImageMatrix(this.currentMatrix);
            SketchTuseActivity.this.imageview2.setImageMatrix(this.currentMatrix);
            return true;
        }

        /**
         * Turns a tap into one undoable step. The touch point is mapped into bitmap coordinates
         * with the committed transform, and a point outside the bitmap does nothing. The pixel's
         * current fill is read before paintRegion replaces drawBitmap. An Anchor holding the tool
         * tag, the position, the new color and that earlier value is then pushed, and redoStack is
         * cleared, because redone steps no longer follow from the new state.
         */
        public void paintAtTouch(MotionEvent event, int paintMode) {
            SketchTuseActivity.this.modified = true;
            byte drawX;
            Anchor anchor;
            if (SketchTuseActivity.this.drawMode == 0) {
                drawX = 0;
                float x = event.getX();
                float y = event.getY();
                PointF point = App.getInstance().rotatePoint(SketchTuseActivity.this.rotation, SketchTuseActivity.this.scale * SketchTuseActivity.this.minScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, x, y);
                int pipetteX = (int) point.x;
                // (int) truncates toward zero, so a point at -0.7 becomes 0 and still paints
                // column 0; the same holds for the row check.
                int pipetteY = (int) point.y;
                if (pipetteX < 0) {
                    return;
                }

                if (pipetteX < SketchTuseActivity.this.bitmapWidth && pipetteY >= 0 && pipetteY < SketchTuseActivity.this.bitmapHeight) {
                    int previousColor = SketchTuseActivity.drawBitmap.getPixel(pipetteX, pipetteY);
                    SketchTuseActivity.this.paintRegion(pipetteX, pipetteY, drawX, SketchTuseActivity.this.currentColor, true);
                    SketchTuseActivity.this.imageview.setImageBitmap(SketchTuseActivity.drawBitmap);
                    // Coordinates are stored as short, which holds values up to 32767.
                    anchor = new Anchor((byte) drawX, (short) pipetteX, (short) pipetteY, SketchTuseActivity.this.currentColor, previousColor);
                } else {
                    return;
                }
            } else {
                if (SketchTuseActivity.this.drawMode != 1) {
                    return;
                }

                drawX = 1;
                float x = event.getX();
                float y = event.getY();
                PointF point = App.getInstance().rotatePoint(SketchTuseActivity.this.rotation, SketchTuseActivity.this.scale * SketchTuseActivity.this.minScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, x, y);
                int pointX = (int) point.x;
                int pointY = (int) point.y;
                if (pointX < 0) {
                    return;
                }

                if (pointX < SketchTuseActivity.this.bitmapWidth && pointY >= 0 && pointY < SketchTuseActivity.this.bitmapHeight) {
                    int color = SketchTuseActivity.drawBitmap.getPixel(pointX, pointY);
                    SketchTuseActivity.this.paintRegion(pointX, pointY, drawX, 0, true);
                    SketchTuseActivity.this.imageview.setImageBitmap(SketchTuseActivity.drawBitmap);
                    // Erase steps store 0 as the new color and the erased pixel's value as the
                    // earlier one.
                    anchor = new Anchor((byte) drawX, (short) pointX, (short) pointY, 0, color);
                } else {
                    return;
                }
            }

            SketchTuseActivity.this.undoStack.add(anchor);
            SketchTuseActivity.this.redoStack.clear();
            SketchTuseActivity.this.updateUndoRedo();
        }
    }
}
