package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.brush.BrushSettings;
import app.paint.picker.ColorPickerDialog;
import app.paint.settings.PaintSettingsPanel;
import app.ui.task.ApplyMatrixTask;
import app.ui.task.BaseActivity;
import app.ui.util.AdManager;
import app.ui.util.ToastHelper;
import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.view.StrokeTextView;
import com.symera.view.ThumbView;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import com.symera.pallette.PaletteDatabase;
import app.paint.palette.ColorEntity;
import app.ui.task.SketchNextStepTask;
import app.ui.task.UpdateThumbTask;
import com.plattysoft.leonids.ParticleSystem;
import java.io.File;
import java.util.Random;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.symera.R;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Vibrator;
import app.ui.util.DislikeDialog;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.umeng.analytics.MobclickAgent;
import java.io.InputStream;
import java.util.HashMap;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import butterknife.ButterKnife;
import app.share.FullScreenAdHelper;
import java.io.FileInputStream;
import android.view.MotionEvent;
import app.ui.task.ClearCanvasTask;
import app.ui.task.ResetSketchTask;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {
    public static SketchPaintActivity currentActivity;
    @BindView(com.symera.R.id.imageview1)
    public ImageView imageview;
    @BindView(com.symera.R.id.imageview0)
    public ImageView imageview0;
    @BindView(com.symera.R.id.imageviewTemp1)
    public ImageView imageviewTemp;
    @BindView(com.symera.R.id.imageviewTemp0)
    public ImageView imageviewTemp0;
    /**
     * canvasWidth and canvasHeight2 are the image size that fitImageToView reads; canvasHeight is
     * used as the view height.
     */
    public int canvasWidth = 800;
    public int canvasHeight2 = 800;
    @BindView(com.symera.R.id.back)
    public ImageView backButton;
    @BindView(com.symera.R.id.redo)
    public ImageView redoButton;
    @BindView(com.symera.R.id.undo)
    public ImageView undoButton;
    @BindView(com.symera.R.id.next)
    public ImageView nextButton;
    @BindView(com.symera.R.id.pen)
    public ImageButton penBtn;
    @BindView(com.symera.R.id.eraser)
    public ImageButton eraserBtn;
    @BindView(com.symera.R.id.penChoose)
    public ImageButton penChoose;
    @BindView(com.symera.R.id.eraserChoose)
    public ImageButton eraserChoose;
    @BindView(com.symera.R.id.palette)
    public ImageButton paletteButton;
    @BindView(com.symera.R.id.thumb)
    public ImageButton thumbBtn;
    @BindView(com.symera.R.id.seekbar_tv)
    public StrokeTextView seekbarTv;
    @BindView(com.symera.R.id.imageviewBoth0)
    public FrameLayout imageviewBoth0;
    @BindView(com.symera.R.id.imageviewBoth1)
    public FrameLayout imageviewBoth1;
    @BindView(com.symera.R.id.achor)
    public View achor;
    @BindView(com.symera.R.id.seekbar_mes_rl)
    public RelativeLayout seekbarMesRl;
    @BindView(com.symera.R.id.quse_color)
    public ImageView quseColor;
    public boolean adLoading;
    @BindView(com.symera.R.id.quse_guide)
    public RelativeLayout quseGuide;
    public boolean guideDismissed = false;
    @BindView(com.symera.R.id.imgBackGround)
    public ImageView imgBackGround;
    @BindView(com.symera.R.id.imageview3)
    public ImageView imageview3;
    @BindView(com.symera.R.id.imageviewCircle)
    public ImageView imageviewCircle;
    @BindView(com.symera.R.id.jindutiao)
    public ImageButton jindutiaoBtn;
    @BindView(com.symera.R.id.progressTxt)
    public TextView progressTxt;
    @BindView(com.symera.R.id.seekbar_img)
    public ImageView seekbarImg;
    @BindView(com.symera.R.id.thumbview)
    public ThumbView thumbView;
    public Bitmap mainBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap backupBitmap;
    public Bitmap tempBitmap;
    public Bitmap eraserBitmap;
    public Bitmap colorBitmap;
    public Bitmap backgroundBitmap2;
    public Bitmap backgroundBitmap3;
    public Bitmap drawBitmap;
    public Bitmap brushPreviewBitmap;
    public float offsetX;
    public float offsetY;
    public float initialPanX;
    public float initialPanY;
    public float scaledWidth;
    public float scaledHeight;
    public float brushScale;
    public float brushAlpha;
    /**
     * This is only a starting value; fitImageToView replaces it with the image-to-view fit scale.
     */
    public float baseScale = 0.2F;
    public float rotation = 0.0F;
    public long strokeStartTime = 0L;
    public int penColor = -13583123;
    public int penAlpha = 255;
    public int canvasHeight;
    public float zoomScale = 1.0F;
    public float brushSize = 10.0F;
    public float hitRadius = 10.0F;
    public float brushSizeWide = 10.0F;
    public float brushSizeNarrow = 10.0F;
    public float brushSizeBase = 10.0F;
    public float brushSizeX3 = 10.0F;
    public float brushSizeX4 = 10.0F;
    public float blurSize = 10.0F;
    public float airbrushSize = 10.0F;
    public float markerSize = 10.0F;
    public float blurRadius = 10.0F;
    public int penOpacity = 100;
    public int eraserOpacity = 100;
    public int gridY = 100;
    public int gridSpacing = 100;
    public int charcoalOpacity = 100;
    public int gridStep = 100;
    public int blurOpacity = 100;
    public int airbrushOpacity = 100;
    public int markerOpacity = 100;
    public int toolMode = 0;
    public int actionMode = 32;
    public boolean colorModeOn = false;
    public Canvas baseCanvas;
    public Canvas overlayCanvas;
    public Canvas auxCanvas;
    public Canvas layerCanvas;
    public Canvas circleCanvas;
    public Paint strokePaint;
    public Paint eraserPaint2;
    public Paint highlightPaint;
    public Paint eraserPaint;
    public Paint eraserPaint3;
    public Paint fillPaint;
    public Paint cursorPaint;
    public ArrayList<BrushSettings> redoHistory = new ArrayList<>();
    public boolean hasDrawn = false;
    public int minBrushSize = App.getApp().dpToPx(null, 5.0F);
    public float maxStrokeWidth = App.getApp().dpToPx(null, 8.0F);
    public Bitmap bitmapCacheA;
    public Bitmap sprayBitmap;
    public Bitmap bitmapCacheC;
    public Bitmap bitmapCacheD;
    public Bitmap bitmapCacheE;
    public Bitmap bitmapCacheF;
    public Controller undoManager;
    public int currentIndex = 0;
    public List<BrushSettings> strokeList = new ArrayList<>();
    public int actionIndex = 0;
    public ArrayList<Integer> pendingXs = new ArrayList<>();
    public ArrayList<Integer> pendingYs = new ArrayList<>();
    public ArrayList<Boolean> pendingFlags = new ArrayList<>();
    public int pointerCount = 0;
    public boolean isFinished = false;
    public boolean autoSaveEnabled = false;
    public boolean fixedBrushSize = false;
    public PaintSettingsPanel brushController;
    public boolean dirty = false;
    public boolean fixedSpacing = false;
    public Path strokePath;
    public PathMeasure strokeMeasure;
    public Matrix baseMatrix = new Matrix();
    public float scaleFactor = 1.0F;
    public ImageButton[] toolButtons = new ImageButton[20];
    public ColorPickerDialog colorPicker;
    public int collectedCount = 0;
    public int lastSelectedIndex = -1;
    public int gridSizeX = 100;
    public int accuracy = 100;
    public boolean drawing = false;
    public boolean animating = false;
    public long lastSaveTime = 0L;
    public boolean isReady = false;
    public Handler uiHandler = new Handler();
    public Paint bitmapPaint;
    public Bitmap cacheBitmap;
    public boolean idle = true;
    public Bitmap cacheBitmap1;
    public Bitmap cacheBitmap2;
    public Bitmap cacheBitmap3;
    public Bitmap cacheBitmap4;
    public Bitmap cacheBitmap5;
    public Bitmap cacheBitmap6;
    public int colorIndex = 0;
    public boolean isVisible = true;
    public TTNativeExpressAd bannerAd;
    public SoundPool soundPool;
    public TTAdNative adLoader;

    public final void loadBannerAd(String codeId, int width, int height) {
        this.expressContainer.removeAllViews();
        // 0 is View.VISIBLE and 8 is View.GONE.
        this.expressContainer.setVisibility(0);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 90)
                .build();
        this.adLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastHelper.showToast(SketchPaintActivity.this, "load error : " + code + ", " + message);
                SketchPaintActivity.this.expressContainer.removeAllViews();
                SketchPaintActivity.this.expressContainer.setVisibility(8);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result hides the container rather than leaving a blank slot.
                if (ads == null || ads.size() == 0) {
                    SketchPaintActivity.this.expressContainer.setVisibility(8);
                    return;
                }
                // Up to three ads are requested, but only the first is shown. setupNativeAd runs
                // before render().
                bannerAd = ads.get(0);
                bannerAd.setSlideIntervalTime(30000);
                setupNativeAd(bannerAd);
                lastSaveTime = System.currentTimeMillis();
                bannerAd.render();
            }
        });
    }
    public String savePath = "";
    public String fileName = "";
    public int brushType = 0;
    public String colorArray = "";
    public FrameLayout expressContainer;
    public static ArrayList<BrushSettings> strokeHistory = new ArrayList<>();
    public static Bitmap baseBitmap;
    public Canvas colorPreviewCanvas;

    /**
     * These static accessors expose private state to other classes; each setter returns the value
     * it stored.
     */
    public static boolean isAdLoading(SketchPaintActivity activity) {
        return activity.adLoading;
    }

    public static boolean setAdLoading(SketchPaintActivity activity, boolean z) {
        activity.adLoading = z;
        return z;
    }

    public static Paint getStrokePaint(SketchPaintActivity activity) {
        return activity.strokePaint;
    }

    public static boolean isGuideDismissed(SketchPaintActivity activity) {
        return activity.guideDismissed;
    }

    public static boolean setGuideDismissed(SketchPaintActivity activity, boolean z) {
        activity.guideDismissed = z;
        return z;
    }

    public static void animateFitToRectOf(SketchPaintActivity activity, float f2, float f3, float f4, float f5) {
        activity.animateFitToRect(f2, f3, f4, f5);
    }

    public static Paint getFillPaint(SketchPaintActivity activity) {
        return activity.fillPaint;
    }

    /**
     * This forwards to showColorPreview with the given width and height.
     */
    public static void updateCanvasSizeOf(SketchPaintActivity activity, int width, int height) {
        activity.showColorPreview(width, height);
    }

    public static Paint getEraserPaint(SketchPaintActivity activity) {
        return activity.eraserPaint;
    }

    /**
     * This returns colorPreviewCanvas.
     */
    public static Canvas getMainCanvas(SketchPaintActivity activity) {
        return activity.colorPreviewCanvas;
    }

    public static FrameLayout getAdContainer(SketchPaintActivity activity) {
        return activity.expressContainer;
    }

    public static TTNativeExpressAd getBannerAd(SketchPaintActivity activity) {
        return activity.bannerAd;
    }

    public static TTNativeExpressAd setBannerAd(SketchPaintActivity activity, TTNativeExpressAd ad) {
        activity.bannerAd = ad;
        return ad;
    }

    public static void bindBannerAd(SketchPaintActivity activity, TTNativeExpressAd ad) {
        activity.setupNativeAd(ad);
    }

    public static SketchPaintActivity getInstance() {
        return currentActivity;
    }

    // Builds a smoothed path through the stroke's points using cubic segments.
    public Path buildStrokePath(BrushSettings stroke) {
        if (stroke == null) {
            return null;
        }

        ArrayList<Integer> xList = new ArrayList<>();
        ArrayList<Integer> yList = new ArrayList<>();
        for (int i = 0; i < stroke.xPoints.size(); i++) {
            // shortValue() keeps only the low 16 bits, so each coordinate is read as a signed
            // short; values outside -32768..32767 wrap around.
            xList.add(Integer.valueOf(stroke.xPoints.get(i).shortValue()));
            yList.add(Integer.valueOf(stroke.yPoints.get(i).shortValue()));
        }

        if (xList.size() > 0) {
            Path path = new Path();
            path.reset();
            int x0 = xList.get(0);
            int y0 = yList.get(0);
            float lastX = x0;
            float lastY = y0;
            path.moveTo(lastX, lastY);
            // A single point still gets a zero-length segment so the stroke draws as a dot instead
            // of an empty path.
            if (xList.size() == 1) {
                path.lineTo(lastX, lastY);
            } else {
                // The four-point window starts with every slot at the first point. The first pass
                // finds prev equal to curr and skips, so no curve is emitted until a real segment
                // exists.
                int prevPrevX = x0;
                int prevPrevY = y0;
                int prevX = x0;
                int prevY = y0;
                int currX = x0;
                int currY = y0;
                int nextX = x0;
                int nextY = y0;
                for (int i = 1; i < xList.size(); i++) {
                    nextX = xList.get(i);
                    nextY = yList.get(i);
                    // A curve is added only when prev and curr differ. This skips repeated points,
                    // and it also means len1 > 0, so totalBS and totalAS can never be zero here.
                    if (prevX != currX || prevY != currY) {
                        int dx1 = currX - prevX;
                        int dy1 = currY - prevY;
                        float len1 = (float) Math.sqrt((dx1 * dx1) + (dy1 * dy1));
                        int dx2 = prevPrevX - prevX;
                        int dy2 = prevPrevY - prevY;
                        float len2 = (float) Math.sqrt((dx2 * dx2) + (dy2 * dy2));
                        int dx3 = currX - nextX;
                        int dy3 = currY - nextY;
                        float len3 = (float) Math.sqrt((dx3 * dx3) + (dy3 * dy3));
                        float totalBS = len2 + len1;
                        float totalAS = len3 + len1;
                        // Each control point moves along the chord of the neighbouring points,
                        // weighted by this segment's share of the two lengths and divided by 2.5.
                        // With len1 == len2 the factor is 0.5 / 2.5 = 0.2 of (curr - prevPrev).
                        float c1x = prevX + (currX - prevPrevX) * len1 / totalBS / 2.5F;
                        float c1y = prevY + (currY - prevPrevY) * len1 / totalBS / 2.5F;
                        float c2x = currX - (nextX - prevX) * len1 / totalAS / 2.5F;
                        float c2y = currY - (nextY - prevY) * len1 / totalAS / 2.5F;
                        path.cubicTo(c1x, c1y, c2x, c2y, currX, currY);
                    }
                    // The window does not shift on the last pass. After the loop, curr is the
                    // second-to-last point and next is the last point, and the closing segment
                    // below joins them.
                    if (i < xList.size() - 1) {
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                        prevX = currX;
                        prevY = currY;
                        currX = nextX;
                        currY = nextY;
                    }
                }
                int dx4 = currX - prevX;
                int dy4 = currY - prevY;
                float len4 = (float) Math.sqrt((dx4 * dx4) + (dy4 * dy4));
                int dx5 = currX - nextX;
                int dy5 = currY - nextY;
                float len5 = (float) Math.sqrt((dx5 * dx5) + (dy5 * dy5));
                float total = len4 + len5;
                float endX = nextX;
                float endY = nextY;
                float ex1 = (nextX - prevX) * len5 / total / 2.5F + currX;
                float ey1 = currY + (nextY - prevY) * len5 / total / 2.5F;
                // The second control point lies on the last chord, so the curve reaches the end
                // point heading straight along it.
                float ex2 = endX - (nextX - currX) / 2.5F;
                float ey2 = endY - (nextY - currY) / 2.5F;
                path.cubicTo(ex1, ey1, ex2, ey2, endX, endY);
            }
            return path;
        }
        return null;
    }

    /**
     * Stamps the given points with the view transform that is current now; it does nothing while
     * strokeList is null.
     */
    public void replayStrokes(ArrayList<Integer> xPoints, ArrayList<Integer> yPoints, ArrayList<Boolean> flags) {
        if (this.strokeList == null) {
            return;
        }
        drawBrushStamps(xPoints, yPoints, flags, this.offsetX, this.offsetY, this.rotation, this.zoomScale);
    }

    // Animates the view transform back to the initial pan with no zoom or rotation.
    public final void animateResetTransform() {
        // This blocks for about 10 × 20 ms. It must run off the UI thread, and every frame is
        // posted to the UI thread.
        for (int i = 1; i <= 10; i++) {
            // Linear blend over ten steps from the current zoom, pan and rotation to zoom 1, the
            // initial pan and no rotation.
            float newScale = ((1.0F * i) + (zoomScale * (10 - i))) / 10.0F;
            float newTx = ((initialPanX * i) + (offsetX * (10 - i))) / 10.0F;
            float newTy = ((initialPanY * i) + (offsetY * (10 - i))) / 10.0F;
            float newRot = (rotation * (10 - i)) / 10.0F;
            Matrix frameMatrix = new Matrix();
            // Order matters: scale, then rotate about the view origin, then translate. All five
            // image layers get the same matrix so they stay aligned.
            frameMatrix.postScale(baseScale * newScale, baseScale * newScale);
            frameMatrix.postRotate(newRot);
            frameMatrix.postTranslate(newTx, newTy);
            App.getApp().sleepMillis(20);
            // A new Matrix is built on every pass, so each posted Runnable applies its own frame.
            Matrix finalMatrix = frameMatrix;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgBackGround.setImageMatrix(finalMatrix);
                    imageview0.setImageMatrix(finalMatrix);
                    imageviewTemp0.setImageMatrix(finalMatrix);
                    imageview.setImageMatrix(finalMatrix);
                    imageviewTemp.setImageMatrix(finalMatrix);
                }
            });
        }
        // The fields are only overwritten after the loop, because each frame blends from their old
        // values. Runnables posted earlier may still run after this point.
        offsetX = initialPanX;
        offsetY = initialPanY;
        zoomScale = 1.0F;
        rotation = 0.0F;
    }

    // Animates the view so that the given canvas rectangle fills the screen.
    public final void animateFitToRect(float left, float right, float top, float bottom) {
        // Both aspects are scaled by 100, and canvasHeight is used here as the view height. rectH
        // is kept at least 1 so a flat rectangle does not divide by zero.
        double screenAspect = (screenWidth * 100.0) / canvasHeight;
        float rectW = right - left;
        float rectH = bottom - top;
        float rectAspect = (rectW * 100.0F) / Math.max(rectH, 1.0F);
        // A rectangle wider than the screen fits its width and is centred vertically; otherwise it
        // fits its height and is centred horizontally. Example: screen 1080×1920, baseScale 0.5,
        // rect 100..640 × 0..400 gives scaleFactor 1080/540/0.5 = 4, target x = -100·0.5·4 = -200,
        // target y = (1920 - 400·0.5·4)/2 = 560.
        if (rectAspect >= screenAspect) {
            scaleFactor = screenWidth / rectW / baseScale;
            // brushScale and brushAlpha hold the target x and y translation for the animation
            // below.
            brushScale = (-left) * baseScale * scaleFactor;
            brushAlpha = (canvasHeight - (bottom + top) * baseScale * scaleFactor) / 2.0F;
        } else {
            scaleFactor = (canvasHeight / rectH) / baseScale;
            brushAlpha = (-top) * baseScale * scaleFactor;
            brushScale = (screenWidth - (left + right) * baseScale * scaleFactor) / 2.0F;
        }
        // Ten frames of about 30 ms run on a worker thread, and each matrix is applied through
        // runOnUiThread. The transform fields are written from this thread once the loop ends.
        new Thread(() -> {
            for (int idx = 1; idx <= 10; idx++) {
                float sc = ((scaleFactor * idx) + (zoomScale * (10 - idx))) / 10.0F;
                float tx = ((brushScale * idx) + (offsetX * (10 - idx))) / 10.0F;
                float ty = ((brushAlpha * idx) + (offsetY * (10 - idx))) / 10.0F;
                float rot = (rotation * (10 - idx)) / 10.0F;
                Matrix m = new Matrix();
                m.postScale(baseScale * sc, baseScale * sc);
                m.postRotate(rot);
                m.postTranslate(tx, ty);
                runOnUiThread(new ApplyMatrixTask(this, m, tx, ty, rot, sc));
                App.getApp().sleepMillis(30);
            }
            // These are committed only after the loop, since every frame blends from the old
            // offsetX, offsetY, zoomScale and rotation.
            offsetX = brushScale;
            offsetY = brushAlpha;
            zoomScale = scaleFactor;
            rotation = 0.0F;
            lastSaveTime = System.currentTimeMillis();
            animating = true;
            idle = true;
            drawing = false;
            SketchPaintActivity.this.initGuide().show();
        }).start();
    }

    // Scales and centres the image inside the view; closes the screen if the sizes are invalid.
    public final void fitImageToView() {
        Matrix fitMatrix = new Matrix();
        int imgW = canvasWidth;
        int imgH = canvasHeight2;
        int viewW = screenWidth;
        int viewH = canvasHeight;
        // Zero or negative sizes would divide by zero below, so the screen shows an error and
        // closes instead. viewW is not part of this check.
        if (imgH <= 0 || imgW <= 0 || viewH <= 0) {
            App.getApp().showToast(this, getString(com.symera.R.string.toast_data_error));
            finish();
            return;
        }
        // Aspects are compared ×100. A wider image fits the view width and is letterboxed
        // vertically. Example: image 800×800 in a 1080×1920 view gives baseScale 1.35,
        // scaledHeight 1080 and offsetY (1920 - 1080)/2 = 420.
        double viewAspect = (viewW * 100.0) / viewH;
        double imgAspect = (imgW * 100.0F) / imgH;
        if (imgAspect >= viewAspect) {
            baseScale = viewW / (float) imgW;
            scaledHeight = imgH * baseScale;
            scaledWidth = viewW;
            offsetX = 0.0F;
            offsetY = (viewH - scaledHeight) / 2.0F;
        } else {
            baseScale = viewH / (float) imgH;
            scaledWidth = imgW * baseScale;
            scaledHeight = viewH;
            offsetX = (viewW - scaledWidth) / 2.0F;
            offsetY = 0.0F;
        }
        fitMatrix.postScale(baseScale, baseScale);
        fitMatrix.postTranslate(offsetX, offsetY);
        imgBackGround.setImageMatrix(fitMatrix);
        imageview0.setImageMatrix(fitMatrix);
        imageviewTemp0.setImageMatrix(fitMatrix);
        imageview.setImageMatrix(fitMatrix);
        imageviewTemp.setImageMatrix(fitMatrix);
        // baseMatrix and initialPanX/Y record this fitted rest state; animateResetTransform
        // returns to initialPanX/Y.
        baseMatrix.set(fitMatrix);
        initialPanX = offsetX;
        initialPanY = offsetY;
        zoomScale = 1.0F;
        rotation = 0.0F;
    }

    /**
     * play color burst
     * @param radie emitting time of the particles
     */
    public void playColorBurst(final int radie){
        // Screens narrower than 720 px use scale 2, which halves covarOdds from 60 to 30.
        int scale = screenWidth < 720 ? 2 : 1;
        final int emmitCX= screenWidth /2;
        final int emmitCY= screenHeight /4;

        Bitmap icon13 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconG1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconB1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconY1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconC1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconP1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconC12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconB12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconF12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // bs is the pixel size of 6 dp divided by the 32 px icon size.
        float bs = App.getInstance().dpToPx2(this, 6.0f) * 1.0f/ 32;
        Canvas c13 = new Canvas(icon13);
        Canvas cG1 = new Canvas(iconG1);
        Canvas cB1 = new Canvas(iconB1);
        Canvas cY1 = new Canvas(iconY1);
        Canvas cC1 = new Canvas(iconC1);
        Canvas cP1 = new Canvas(iconP1);
        Canvas cC12 = new Canvas(iconC12);
        Canvas cB12 = new Canvas(iconB12);
        Canvas cF12 = new Canvas(iconF12);
        Paint pW = new Paint();
        pW.setColor(Color.RED);
        pW.setAlpha(200);
        // setColor replaces the alpha too, so only the red icon keeps alpha 200.
        c13.drawCircle(16, 16,16,pW);
        pW.setColor(Color.GREEN);
        cG1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.BLUE);
        cB1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.MAGENTA);
        cY1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.YELLOW);
        cC1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.CYAN);
        cP1.drawCircle(16, 16,16,pW);
        // Negative literals are ARGB colours whose alpha byte is 0xFF.
        pW.setColor(-363882);
        cC12.drawCircle(16, 16,16,pW);
        pW.setColor(-8575744);
        cB12.drawCircle(16, 16,16,pW);
        pW.setColor(-291766);
        cF12.drawCircle(16, 16,16,pW);

        final int covarOdds=60/scale;

        // All nine emitters are set up the same way and differ only in their icon.
        final ParticleSystem emitter13=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),icon13),3000L);
        emitter13.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitter13.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitter13.setAcceleration(0.0005f, 90);
        emitter13.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterG1=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconG1),3000L);
        emitterG1.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterG1.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterG1.setAcceleration(0.0005f, 90);
        emitterG1.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterB1=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconB1),3000L);
        emitterB1.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterB1.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterB1.setAcceleration(0.0005f, 90);
        emitterB1.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterY1=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconY1),3000L);
        emitterY1.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterY1.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterY1.setAcceleration(0.0005f, 90);
        emitterY1.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterC1=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconC1),3000L);
        emitterC1.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterC1.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterC1.setAcceleration(0.0005f, 90);
        emitterC1.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterP1=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconP1),3000L);
        emitterP1.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterP1.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterP1.setAcceleration(0.0005f, 90);
        emitterP1.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterC12=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconC12),3000L);
        emitterC12.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterC12.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterC12.setAcceleration(0.0005f, 90);
        emitterC12.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterB12=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconB12),3000L);
        emitterB12.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterB12.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterB12.setAcceleration(0.0005f, 90);
        emitterB12.emit(emmitCX, emmitCY, covarOdds, radie);
        final ParticleSystem emitterF12=new ParticleSystem(this, 1000, new BitmapDrawable(this.getResources(),iconF12),3000L);
        emitterF12.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        emitterF12.setScaleRange(Math.min(0.2f,bs/2f),bs*3);
        emitterF12.setAcceleration(0.0005f, 90);
        emitterF12.emit(emmitCX, emmitCY, covarOdds, radie);

    }
    /**
     * Replays the action at actionIndex on auxCanvas from a new thread. Does nothing once
     * actionIndex reaches the list size.
     */
    public void animateCurrentAction(){
        if(actionIndex < strokeList.size()){
            idle =false;
            animating =true;

            /**
             * start a new thread to draw paint action
             * */
            new Thread(()->{
                // Clears the overlay so that only the current action is visible.
                auxCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                animateResetTransform();
                final BrushSettings lastAction=strokeList.get(actionIndex);
                // Only tag 35 actions are drawn. For other tags, nothing is drawn and no
                // SketchNextStepTask is posted.
                if(lastAction.tag== 35){
                    float weight=lastAction.weights.get(0).floatValue();
                    hitRadius=weight;
                    // With fixedBrushSize set, the user's brush sizes are kept and only hitRadius
                    // follows the recorded weight.
                    if(!fixedBrushSize){
                        // Worked sizes for weight 12: blurSize 16, the other blur sizes 20,
                        // brushSizeWide 14.4.
                        blurSize=weight*4/3;
                        markerSize=weight*5/3;
                        airbrushSize=weight*5/3;
                        brushSizeX3=weight*5/3;
                        brushSizeX4=weight*5/3;
                        brushSizeBase=weight;
                        brushSizeWide=weight*6/5;
                        brushSizeNarrow=weight;
                        // 按当前画笔类型选用对应的大小
                        if(actionMode== 32)
                        {
                            brushSize=blurSize;
                        }
                        else if(actionMode== 31)
                        {
                            brushSize=markerSize;
                        }else  if(actionMode== 34){
                            brushSize=airbrushSize;
                        }else if(actionMode== 23){
                            brushSize=brushSizeX3;
                        }else if(actionMode== 24){
                            brushSize=brushSizeX4;
                        }else if(actionMode==22){
                            brushSize=weight;
                        }else if(actionMode==21){
                            brushSize=brushSizeWide;
                        }
                        else if(actionMode==0){
                            brushSize=weight;
                        }
                    }
                    if(!isFinished){
                        blurRadius = hitRadius;
                    }
                    final short alpha2=lastAction.indexList.get(0).shortValue();

                    strokePath= buildStrokePath(lastAction);
                    samplePoints(strokePath,lastAction);
                    // The first action keeps the current colorIndex; later ones pick a random
                    // value from 0..5.
                    if(actionIndex>0)
                        colorIndex= new Random().nextInt(6);
                    /**开始重绘*/

                    Paint paint5 = new Paint();
                    paint5.setAntiAlias(true);
                    paint5.setDither(true);
                    paint5.setFilterBitmap(true);
                    paint5.setStrokeCap(Paint.Cap.ROUND);

                    paint5.setStrokeWidth(hitRadius);

                    paint5.setStyle(Paint.Style.STROKE);
                    paint5.setPathEffect(new CornerPathEffect(hitRadius/2));
                    paint5.setColor(lastAction.colorIndexes.get(0).intValue());
                    paint5.setAlpha(alpha2);
                    // SRC replaces destination pixels, alpha included, so overlapping segments of
                    // one stroke do not build up opacity.
                    paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                    strokeMeasure=new PathMeasure(strokePath,false);
                    float length= strokeMeasure.getLength();
                    // About one segment per 2 px of path, clamped to 1..300, so strokes longer
                    // than 600 px get longer segments. A zero-length path gets js = 1, which keeps
                    // the divisions at 324 and 337 off zero.
                    int js = (int) (length/2);  //划分规定
                    if(js >300)  js=300;
                    else if(js <1)  js=1;
                    float[] tan = new float[2];//切点坐标数组
                    // 按动画速度设置和笔画长度决定总时长
                    int inteval= 1000;

                    if(App.getInstance().defaultLayerType ==1){
                        // The thresholds use integer division of the shorter canvas side: 800/20 =
                        // 40 px for "short" and 800/2 = 400 px for "medium".
                        if(length==0.0f || length<Math.min(canvasWidth, canvasHeight2)/20){
                            inteval =500;
                        }else if(length<=Math.min(canvasWidth, canvasHeight2)/2){
                            inteval=(int)(700.0f*length*2/Math.min(canvasWidth, canvasHeight2))+500;
                        }else{
                            inteval=(int)(2400.0f*length/Math.min(canvasWidth, canvasHeight2));
                            if(inteval>3000){
                                inteval=3000;
                            }
                        }
                    }else if(App.getInstance().defaultLayerType ==0){
                        // With layer type 0, points and short strokes keep the default 1000 ms;
                        // only longer strokes change it, capped at 4000 ms.
                        if(length!=0.0f && !(length<Math.min(canvasWidth, canvasHeight2)/20)){
                            if(length<=Math.min(canvasWidth, canvasHeight2)/2){
                                inteval=1000+(int)(500.0f*length*2/Math.min(canvasWidth, canvasHeight2));
                            }else{
                                inteval=(int)(3000.0f*length/Math.min(canvasWidth, canvasHeight2));
                                if(inteval>4000){
                                    inteval=4000;
                                }
                            }
                        }
                    }else if(length==0.0f){//this is a point
                        inteval =300;
                    }else if(length<Math.min(canvasWidth, canvasHeight2)/20){
                        inteval =400;
                    }else if(length<=Math.min(canvasWidth, canvasHeight2)/2){
                        inteval=(int)(600.0f*length*2/Math.min(canvasWidth, canvasHeight2))+400;
                    }else{
                        inteval=(int)(2000.0f*length/Math.min(canvasWidth, canvasHeight2));
                        if(inteval>2000){
                            inteval=2000;
                        }
                    }

                    // Turns the total duration into a per-segment sleep using integer division. On
                    // an 800×800 canvas with layer type 1, a 200 px stroke gives 700*200*2/800+500
                    // = 850 ms; js is 100, so each step sleeps 8 ms.
                    inteval=inteval/js;

                    String s="js:"+js+" inteval:"+inteval +" length:"+length;
                    long t7=System.currentTimeMillis();
                    for(int i = 0; i< js; i++) {
                        float[] pos2=  new float[2];
                        float[] pos3=  new float[2];
                        // A zero-length path yields no positions, so both ends of the segment use
                        // the first recorded point.
                        if(length==0.0f){//this is a point
                            pos2[0]= lastAction.xPoints.get(0).shortValue();
                            pos2[1]= lastAction.yPoints.get(0).shortValue();
                            pos3[0]= lastAction.xPoints.get(0).shortValue();
                            pos3[1]= lastAction.yPoints.get(0).shortValue();
                        }else {
                            strokeMeasure.getPosTan(i * length / js, pos2, tan);
                            strokeMeasure.getPosTan((i + 1) * length / js, pos3, tan);
                        }
                        auxCanvas.drawLine(pos2[0],pos2[1],pos3[0],pos3[1],paint5);
                        // The thumb is moved at most every 20 ms. When each step already sleeps
                        // more than 25 ms, every step posts an update.
                        if(System.currentTimeMillis()-t7>=20L||inteval>25) {
                            t7=System.currentTimeMillis();
                            runOnUiThread(new UpdateThumbTask(this,pos2));
                        }
                        App.getInstance().sleepMillis(inteval);

                    }

                    // Posted only after every segment has been drawn.
                    runOnUiThread(new SketchNextStepTask(this,lastAction));
                }
            }).start();
        }
    }
    /**
     * 点选颜色；取画布上该点的颜色，透明部分按白底混合
     *
     */
    public void commitPoint(int x,int y){
        colorModeOn=false;
        // x and y must lie inside baseBitmap, or getPixel throws.
        int pixel = baseBitmap.getPixel(x, y);
        int r=(0xff0000 & pixel)>>16;
        int g=(0x00ff00 & pixel)>>8;
        int b=0x0000ff & pixel;
        // The signed shift gives -128..-1 for alpha values of 128 and above; adding 256 restores
        // 0..255. For example, 0xFF gives -1, which becomes 255.
        int newAlpha=pixel>>24;
        if(newAlpha<0){
            newAlpha=256+newAlpha;
        }if(newAlpha>255||newAlpha<0)
        {newAlpha=0;}

        //开始透明色运算
        if(newAlpha==0){//full transparent
            r=255;
            g=255;
            b=255;
        }else{
            // Blends the sampled channel over white: (255-a)*255 + c*a, then divides by 255. With
            // a = 128 and c = 0 this gives 127.
            r=(255-newAlpha)*255+r*newAlpha;
            r=r/255;
            g=(255-newAlpha)*255+g*newAlpha;
            g=g/255;
            b=(255-newAlpha)*255+b*newAlpha;
            b=b/255;
        }

        // Subtracting 16777216 equals adding 0xFF000000 in int arithmetic, so the picked colour is
        // always opaque.
        penColor = (r<<16)-16777216+(g<<8)+b;
        ((GradientDrawable) paletteButton.getBackground()).setColor(penColor);

        ColorEntity colorEntity = new ColorEntity(null,Integer.valueOf(penColor));
        // The picked colour is stored in the palette on the calling thread.
        PaletteDatabase.getJiyisePaletteDatabase(this).getPaletteDao().insert(colorEntity);
        App.getInstance().showToast(this,getString(com.symera.R.string.colorpicking_success));
        applyColor(penColor);
    }
    public void countCoveredPoints(){
        // canvasWidth × canvasHeight2 must fit inside baseBitmap, or getPixels throws.
        int[] allPixels = new int[canvasWidth*canvasHeight2];
        baseBitmap.getPixels(allPixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight2);
        int alreadyCounted=0,zeroCount3=0;
        // Counts the points already marked before they are overwritten below.
        for(int s=0; s< pendingFlags.size(); s++){if(pendingFlags.get(s)){alreadyCounted++;}}
        // pendingXs, pendingYs and pendingFlags are read by the same index, so all
        // three must have the same length.
        for(int i = 0; i< pendingXs.size(); i++){
            int x= pendingXs.get(i).intValue();
            int y= pendingYs.get(i).intValue();
            // Checks a square of side hitRadius around each point, clamped to the canvas. For
            // hitRadius 10 at x = 3, left becomes 0 and right 8.
            int left=(int)(x-hitRadius /2);
            int right=(int)(x+hitRadius /2);
            int top=(int)(y-hitRadius /2);
            int bottom=(int)(y+hitRadius /2);
            if(right>=canvasWidth){right=canvasWidth-1;}
            if(left<0){left=0;}
            if(bottom>=canvasHeight2){bottom=canvasHeight2-1;}
            if(top<0){top=0;}
            boolean hasMark=false;
            for(int ix=left;ix<=right;ix++){
                for(int iy=top;iy<=bottom;iy++){
                    // A point counts as covered if any pixel in its square is not 0, the fully
                    // transparent value.
                    if(allPixels[canvasWidth*iy+ix]!=0){
                        hasMark=true;
                        break;
                    }
                }
                if(hasMark){break;}
            }
            if(hasMark){
                pendingFlags.set(i,true);
                zeroCount3++;
            }else{
                pendingFlags.set(i,false);
            }
        }
        // 在统计的时候，是计算它哪些点被覆盖住了，刷新计数。
        collectedCount=collectedCount+zeroCount3-alreadyCounted;


        clearSelection();
    }
    public void animateThumbAlongPath(){
            // Steps are paced with sleepMillis and views are touched only through runOnUiThread,
            // so this runs on a worker thread.
            final BrushSettings action=strokeList.get(actionIndex);
            if(action.tag== 35){
                final short alpha2=action.indexList.get(0).shortValue();

                final Path strokePath= buildStrokePath(action);

                final Paint paint5 = new Paint();
                paint5.setAntiAlias(true);
                paint5.setDither(true);
                paint5.setFilterBitmap(true);
                paint5.setStrokeCap(Paint.Cap.ROUND);

                paint5.setStrokeWidth(hitRadius);
                paint5.setStyle(Paint.Style.STROKE);
                paint5.setPathEffect(new CornerPathEffect(hitRadius /2));
                paint5.setColor(0xFF30BCED);
                paint5.setAlpha(alpha2);
                paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));


                PathMeasure strokeMeasure=new PathMeasure(strokePath,false);
                float length = strokeMeasure.getLength();
                // Always 200 segments, or 1 for a point.
                int js = 200;  //划分规定

                if(length==0.0f){
                    js=1;
                }

                float[] tan = new float[2];//切点坐标数组
                int timeMax=1200;
                int inteval;
                // On an 800 px canvas, a 600 px stroke takes 1200*600*2/800 = 1800 ms, about 9 ms
                // per segment. Strokes from 40 to 400 px keep 1200 ms.
                if(length>Math.min(canvasWidth, canvasHeight2)/2){
                    timeMax=(int)(1200.0f*length*2/Math.min(canvasWidth, canvasHeight2));
                    if(timeMax>3000)
                        timeMax=3000;
                }else if(length==0.0f){
                    timeMax=500;
                }else if(length<Math.min(canvasWidth, canvasHeight2)/20){
                    timeMax=800;
                }

                inteval=timeMax/js;

                long t7=System.currentTimeMillis();
                String s="js:"+js+" inteval:"+inteval +" length:"+length;
                for(int i = 0; i< js; i++) {
                    final float[] pos2=  new float[2];
                    float[] pos3=  new float[2];
                    if(length==0.0f){//this is a point
                        pos2[0]= action.xPoints.get(0).shortValue();
                        pos2[1]= action.yPoints.get(0).shortValue();
                        pos3[0]= action.xPoints.get(0).shortValue();
                        pos3[1]= action.yPoints.get(0).shortValue();
                    }else {
                        strokeMeasure.getPosTan(i * length / js, pos2, tan);
                        strokeMeasure.getPosTan((i + 1) * length / js, pos3, tan);
                    }
                    long now=System.currentTimeMillis();
                    // Clearing thumbAnimating stops the loop at the next step; the button is still
                    // hidden afterwards.
                    if(!thumbAnimating){
                        break;
                    }
                    if(now-t7>=20L||inteval>25) {
                        t7=System.currentTimeMillis();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 把画布坐标换算成屏幕坐标，移动拇指按钮
                                float screenX=pos2[0]*baseScale*zoomScale+offsetX;
                                float screenY=pos2[1]*baseScale*zoomScale+offsetY;
                                RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) thumbBtn.getLayoutParams();
                                int left=(int)screenX;
                                int top=(int)screenY;
                                layoutpar.setMargins(left, top, screenWidth -left-400, canvasHeight-top-200);
                                thumbBtn.setLayoutParams(layoutpar);
                                thumbBtn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    App.getInstance().sleepMillis(inteval);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether the loop finished or was stopped.
                        thumbBtn.setVisibility(View.GONE);
                    }
                });
            }
        }
    /**
     * save sketch and its thumb.
     * 在后台保存草记
     * */
    public void saveSketchAndThumb(){
            try {
                App.getInstance().saveBitmapPng(baseBitmap, fileName,"sketch");


                // Only one actionCount entry remains, and its folder name is the current
                // actionIndex.
                App.getInstance().deleteRecursive(new File(savePath+"/actionCount/"));
                new File(savePath+"/actionCount/"+actionIndex).mkdirs();

                // save png file m bitmap for thumb
                Bitmap m = Bitmap.createBitmap(canvasWidth, canvasHeight2, Bitmap.Config.ARGB_8888);
                Canvas canvas= new Canvas(m);
                Paint paint=new Paint();
                paint.setAlpha(255);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                // White fill so that transparent areas come out white in the thumbnail PNG.
                canvas.drawColor(Color.WHITE);



                final Rect aihb = new Rect(0,0,canvasWidth,canvasHeight2);
                // The background must be drawn before the sketch so that the sketch stays on top.
                if(backgroundBitmap2!=null){
                    canvas.drawBitmap(backgroundBitmap2, aihb, aihb, paint);
                }
                canvas.drawBitmap(baseBitmap, aihb, aihb, paint);
                App.getInstance().saveBitmapPng(m, fileName,"thumb");
                if(m!=null && !m.isRecycled()){m.recycle();}
            } catch (Throwable e) {
                e.printStackTrace();
            }

    }
    /**
     * save actions.
     * 在后台保存草记
     * */
    public void saveActions(ArrayList<BrushSettings> list){

        // Errors are swallowed; the caller gets no signal.
        try{
            // A null or empty list writes nothing and leaves any existing c.txt as it is.
            if(list != null && list.size()>0) {
                //改成存矢量数据
                App.getInstance().saveRecords(this,savePath +"/c.txt",true, list,canvasWidth, canvasHeight2, (byte)13);
            }
        }catch(Throwable throwable){

        }
    }
    public float mPivotX,mPivotY;
    public Paint paint5 =null;
    public boolean thumbAnimating =false;
    /**
     * Builds the two-page guide shown over the new-paint button.
     */
    public final Controller initGuide() {
        TextView anchorView = (TextView) findViewById(R.id.newpaint);
        // Both guide pages share these two animation objects. setFillAfter keeps the final alpha
        // once each animation ends.
        Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
        enterAnimation.setDuration(500L);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
        exitAnimation.setDuration(500L);
        exitAnimation.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("sketch");
        builder.setShowCounts(1);
        GuidePage firstPage = GuidePage.newInstance();
        firstPage.addHighLight(anchorView);
        firstPage.setLayoutRes(R.layout.view_guide_sketch);
        firstPage.setEnterAnimation(enterAnimation);
        firstPage.setExitAnimation(exitAnimation);
        builder.addGuidePage(firstPage);
        GuidePage secondPage = GuidePage.newInstance();
        secondPage.addHighLight(anchorView);
        secondPage.setLayoutRes(R.layout.view_guide_paintfangsuo2);
        secondPage.setEnterAnimation(enterAnimation);
        secondPage.setExitAnimation(exitAnimation);
        builder.addGuidePage(secondPage);
        // The built result is returned and also kept in undoManager.
        return undoManager = builder.build();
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
        if (!(App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2
                && App.getInstance().hasRated && !App.getInstance().isErasing && !firstOpen)) {
            return;
        }
        FullScreenAdHelper.showFullScreenAd(this, "YOUR_AD_SLOT_ID", null);
    }
    public void initLayout() {
        cacheBitmap3 = App.decodeRaw(this, R.drawable.damond_pink);

        cacheBitmap4 = App.decodeRaw(this, R.drawable.damond_pink2);

        cacheBitmap5 = App.decodeRaw(this, R.drawable.damond_pink3);
        cacheBitmap6 = App.decodeRaw(this, R.drawable.damond_pink4);
        cacheBitmap1 = App.decodeRaw(this, R.drawable.damond_red);
        cacheBitmap2 = App.decodeRaw(this, R.drawable.damond_purple);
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
            this.markerSize = (float) size;
            this.markerOpacity = opacity;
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

        ParticleSystem emitter = new ParticleSystem(this,
                200,  // 最大粒子数
                new BitmapDrawable(getResources(), dotBitmap), // Dot-Bitmap
                500); // 生命周期

        emitter.setSpeedModuleAndAngleRange(0.1f, 0.3f, 0, 360);
        // The lower bound is capped at 0.2, so large densities do not raise it.
        emitter.setScaleRange(Math.min(0.2f, brushSc / 2), brushSc * 2.5f);

        emitter.setFadeOut(250);

        emitter.emit(screenX, screenY, 40, 250);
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
        this.finishAndSave();

    }
    @Override
    public void onPaintSelected(String selectPaintName, int selectIndex) {

        String message = "selectPaintName: " + selectPaintName + "selectIndex:" + selectIndex;
        // Any name containing the localized eraser string is ignored completely, so neither
        // toolMode nor actionMode changes for it.
        if (!selectPaintName.contains(this.getString(R.string.eraser))) {
            // The mapping from selectIndex to actionMode is 0→32, 1→21, 2→24, 3→34, 4→31, 5→23 and
            // 6→22. Any other index only updates toolMode.
            this.toolMode = selectIndex;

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
                this.brushSize = this.markerSize;
                this.penOpacity = this.markerOpacity;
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
                ToastHelper.showToast(activity, getString(R.string.toast_download_pause));

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastHelper.showToast(activity, getString(R.string.toast_download_fail));

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {


            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });


    }
    public int brushOpacity = 100;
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
            dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord word) {
                    // Any chosen reason removes every view in the ad container, not just this ad.
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                }
            });
            dialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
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
        this.bitmapPaint.setStrokeWidth(App.getInstance().dpToPx(this, 6));
        this.bitmapPaint.setColor(pixel);
        // Draws a ring, 6 dp wide with a 26 dp radius, in the sampled colour, centred on
        // cacheBitmap's size.
        this.colorPreviewCanvas.drawCircle(this.cacheBitmap.getWidth() / 2, this.cacheBitmap.getHeight() / 2, App.getInstance().dpToPx(this, 26), this.bitmapPaint);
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
            this.penOpacity = this.blurOpacity;
            // Opacity is a percentage mapped to 0..255 with truncation: 50 gives 127.
            this.penAlpha = (this.penOpacity * 255) / 100;
        } else {
            this.brushController.showDialog(getString(R.string.eraser), (int) this.brushSize, this.penOpacity, this.actionMode, 100, 100, 0, this.penColor);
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
        this.circleCanvas.drawCircle((float) x, (float) y, App.getInstance().dpToPx(null, 12) / this.zoomScale / this.baseScale, this.cursorPaint);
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
        int marginPx = App.getInstance().dpToPx(this, 50);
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
    public Bitmap maskedColorBitmap = null;
    public Bitmap circleBitmap = null;
    // 把一笔记录重新画到画布上，返回笔刷类型，出错返回 -1
    public int drawStroke(Canvas canvas, Canvas targetCanvas, Bitmap strokeBitmap, Bitmap backgroundBitmap, BrushSettings ss) {
        if (ss == null) return -1;
        short alpha = ss.width;
        byte b = ss.tag;
        int color = ss.color;
        short originX = ss.originX;
        short originY = ss.originY;
        short endX = ss.endX;
        short endY = ss.endY;
        float angle = ss.scale;
        short endAngle = ss.rotation;
        List<Integer> Xpoints = new ArrayList<>();
        List<Integer> Ypoints = new ArrayList<>();
        List<Integer> cpXpoints = new ArrayList<>();
        List<Integer> colorpoints = new ArrayList<>();
        List<Integer> indexpoints = new ArrayList<>();
        List<Float> weightpoints = new ArrayList<>();
        List<Integer> pressurePoints = new ArrayList<>();
        // This copy runs before the try block. If yPoints, or a list the tag needs (controlPoints,
        // indexList, colorIndexes, weights, pressures), is shorter than xPoints, the exception
        // leaves the method instead of becoming -1. Each value is narrowed to short, or to byte
        // for pressures, so anything outside that range wraps.
        for (int i = 0; i < ss.xPoints.size(); i++) {
            Xpoints.add((int) ss.xPoints.get(i).shortValue());
            Ypoints.add((int) ss.yPoints.get(i).shortValue());
            // These tags read a per-point rotation from controlPoints. The branches for 24, 32 and
            // 34 add it to the canvas rotation.
            if (b == 24 || b == 32 || b == 34 || b == 44 || b == 47 || b == 49)
                cpXpoints.add((int) ss.controlPoints.get(i).shortValue());
            // Only tag 35 carries a per-point colour, alpha (from indexList) and width (from
            // weights). Each list needs one entry per x point.
            if (b == 35) {
                indexpoints.add((int) ss.indexList.get(i).shortValue());
                colorpoints.add(ss.colorIndexes.get(i).intValue());
                weightpoints.add(ss.weights.get(i).floatValue());
            }
            if (b == 42 || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49 || b == 41)
                pressurePoints.add((int) ss.pressures.get(i).byteValue());
        }
        float pathWeight = ss.radius;
        float taperLength = ss.spacing;
        // applyColor is called only for these tags, and only when the stroke colour differs from
        // currentIndex.
        if ((b == 21 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 43
                || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) && color != currentIndex) applyColor(color);
        Paint cachePaint = new Paint();
        cachePaint.setAntiAlias(true);
        cachePaint.setDither(true);//会使图像更平滑
        cachePaint.setFilterBitmap(true);
        cachePaint.setStrokeCap(Paint.Cap.ROUND);
        // Tags 9, 22, 25 and 42 keep Paint's default FILL style. They skip the stroke width and
        // corner effect set here.
        if (b != 9 && b != 22 && b != 25 && b != 42) {
            cachePaint.setStrokeWidth(pathWeight);
            cachePaint.setStyle(Paint.Style.STROKE);
            cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2));
        }
        cachePaint.setColor(color);
        // setColor also replaces the paint's alpha, so setAlpha has to come after it. The listed
        // tags draw fully opaque into the stroke layer. Their stroke alpha is applied once, when
        // the layer is copied through eraserPaint2, so overlapping stamps cannot build up past the
        // stroke's alpha.
        if (b == 21 || b == 22 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 42
                || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) {
            cachePaint.setAlpha(255);
        } else {
            cachePaint.setAlpha(alpha);
        }
        // With SRC_OVER each piece blends over what is already on canvas. The other tags use SRC,
        // so where successive pieces of one stroke overlap, the later piece replaces the pixels
        // under it. A translucent stroke therefore does not darken at its joints.
        if (b == 9 || b == 6 || b == 5 || b == 4 || b == 3 || b == 21 || b == 22 || b == 23 || b == 24 || b == 31 || b == 32 || b == 34 || b == 37 || b == 42
                || b == 43 || b == 44 || b == 45 || b == 46 || b == 47 || b == 48 || b == 49) {
            cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        } else {
            cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        try {
            if (b == 35) {//渐变
                // The layer is cleared first so nothing already on it is copied with this stroke.
                // It is cleared again at the end so the layer is empty for the next call.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // An empty gradient stroke returns right after the clear, without touching
                // targetCanvas.
                if (Xpoints.size() <= 0) return b;
                int firstX = Xpoints.get(0);
                int firstY = Ypoints.get(0);
                int firstColor = colorpoints.get(0);
                int firstAlpha = indexpoints.get(0);
                float firstWidth = weightpoints.get(0);
                // A single point becomes a dot. With the round cap, its diameter is that point's
                // width.
                if (Xpoints.size() == 1) {
                    cachePaint.setStrokeWidth(firstWidth);
                    cachePaint.setPathEffect(new CornerPathEffect(firstWidth / 2.0F));
                    cachePaint.setColor(firstColor);
                    cachePaint.setAlpha(firstAlpha);
                    canvas.drawPoint(firstX, firstY, cachePaint);
                    return b;
                }
                // The window holds three consecutive points (pp, prev, cur) plus the lookahead
                // point last. On the first pass cur equals prev, so no curve is drawn until two
                // distinct points are known. Each piece runs from prev to cur and is drawn one
                // point behind the input.
                int ppX = firstX, ppY = firstY, prevX = firstX, prevY = firstY, curX = firstX, curY = firstY;
                int lastX = firstX, lastY = firstY;
                int prevColor = firstColor, curColor = firstColor, lastColor = firstColor;
                int prevAlpha = firstAlpha, curAlpha = firstAlpha, lastAlpha = firstAlpha;
                float prevWidth = firstWidth, curWidth = firstWidth, lastWidth = firstWidth;
                // With points p0, p1, p2 the loop draws p0 to p1 at i = 2, and the code after the
                // loop draws p1 to p2.
                for (int i = 1; i < Xpoints.size(); i++) {
                    lastX = Xpoints.get(i);
                    lastY = Ypoints.get(i);
                    lastColor = colorpoints.get(i);
                    lastAlpha = indexpoints.get(i);
                    lastWidth = weightpoints.get(i);
                    if (curX != prevX || curY != prevY) {
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - lastX, dy1 = curY - lastY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        Path path = new Path();
                        path.reset();
                        path.moveTo(prevX, prevY);
                        // Each control point follows the direction of the neighbouring points. It
                        // is scaled by this piece's share of the two adjacent chord lengths and
                        // then divided by 2.5. Example: pp = (-10,0), prev = (0,0), cur = (10,0)
                        // gives len0 = len = 10, so the first control point is 0 + 20 * 10 / 20 /
                        // 2.5 = 4, at (4,0).
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (lastX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (lastY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        // When width, alpha and colour match at both ends, the piece is drawn as
                        // one path. Otherwise it is cut into short lines so those three values can
                        // change along it.
                        if (prevWidth == curWidth && prevAlpha == curAlpha && prevColor == curColor) {
                            cachePaint.setStrokeWidth(prevWidth);
                            cachePaint.setPathEffect(new CornerPathEffect(prevWidth / 2.0F));
                            cachePaint.setColor(prevColor);
                            cachePaint.setAlpha(prevAlpha);
                            canvas.drawPath(path, cachePaint);
                        } else {
                            // 分段插值线宽、颜色和透明度
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // This gives about one line per 2 pixels of curve, at most 300. A
                            // piece shorter than 2 pixels gives 0 lines and draws nothing.
                            int segments = (int) pathLength / 2;
                            if (segments > 300) segments = 300;
                            float[] tan = new float[2];
                            int startBlue = prevColor & 0xff;
                            int startGreen = (prevColor & 0xff00) >> 8;
                            int startRed = (prevColor & 0xff0000) >> 16;
                            int endBlue = curColor & 0xff;
                            int endGreen = (curColor & 0xff00) >> 8;
                            int endRed = (curColor & 0xff0000) >> 16;
                            for (int j = 0; j < segments; j++) {
                                float[] point1 = new float[2];
                                float[] point2 = new float[2];
                                // point2 of line j is point1 of line j + 1, so the lines join end
                                // to end, and the last one ends exactly at pathLength.
                                measure.getPosTan(pathLength * j / segments, point1, tan);
                                measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                                float w = j * (curWidth - prevWidth) / segments + prevWidth;
                                // Because + binds tighter than <<, each whole interpolated channel
                                // is shifted, not just the difference term. Only the low 24 bits
                                // of each colour are used. Subtracting 16777216 sets the top byte
                                // to 0xFF, and setAlpha below replaces it anyway. Example: red
                                // going from 255 to 0 over 10 segments gives 255 + (-255 * 5) / 10
                                // = 128 at j = 5, since integer division truncates toward zero. j
                                // stops at segments - 1, so a piece never quite reaches its end
                                // values; the next piece starts from them.
                                int segmentColor = (startRed + (endRed - startRed) * j / segments << 16)
                                        + (startGreen + (endGreen - startGreen) * j / segments << 8)
                                        + (startBlue + (endBlue - startBlue) * j / segments) - 16777216;
                                int segmentAlpha = j * (curAlpha - prevAlpha) / segments + prevAlpha;
                                cachePaint.setStrokeWidth(w);
                                cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                                cachePaint.setColor(segmentColor);
                                cachePaint.setAlpha(segmentAlpha);
                                canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                            }
                        }
                    }
                    // Shifting stops at the last point, so after the loop prev, cur and last hold
                    // the final three points for the closing piece.
                    if (i < Xpoints.size() - 1) {
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = lastX;
                        curY = lastY;
                        prevColor = curColor;
                        curColor = lastColor;
                        prevAlpha = curAlpha;
                        curAlpha = lastAlpha;
                        prevWidth = curWidth;
                        curWidth = lastWidth;
                    }
                }
                // This is the closing piece, from cur to last. With only two points, prev equals
                // cur, len is 0 and sum equals len1. Both control points then sit on the chord,
                // 1/2.5 of its length from each end, so the piece is straight.
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx1 = curX - lastX, dy1 = curY - lastY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum = len + len1;
                Path path = new Path();
                path.reset();
                path.moveTo(curX, curY);
                path.cubicTo(curX + (lastX - prevX) * len1 / sum / 2.5F, curY + (lastY - prevY) * len1 / sum / 2.5F,
                        lastX - (lastX - curX) / 2.5F, lastY - (lastY - curY) / 2.5F, lastX, lastY);
                if (lastWidth == curWidth && lastAlpha == curAlpha && lastColor == curColor) {
                    cachePaint.setStrokeWidth(lastWidth);
                    cachePaint.setPathEffect(new CornerPathEffect(lastWidth / 2.0F));
                    cachePaint.setColor(lastColor);
                    cachePaint.setAlpha(lastAlpha);
                    canvas.drawPath(path, cachePaint);
                } else {
                    PathMeasure measure = new PathMeasure(path, false);
                    float pathLength = measure.getLength();
                    int segments = (int) pathLength / 2;
                    if (segments > 300) segments = 300;
                    float[] tan = new float[2];
                    int endBlue = lastColor & 0xff;
                    int endGreen = (0xff00 & lastColor) >> 8;
                    int endRed = (0xff0000 & lastColor) >> 16;
                    int startBlue = curColor & 0xff;
                    int startGreen = (0xff00 & curColor) >> 8;
                    int startRed = (0xff0000 & curColor) >> 16;
                    for (int j = 0; j < segments; j++) {
                        float[] point1 = new float[2];
                        float[] point2 = new float[2];
                        measure.getPosTan(pathLength * j / segments, point1, tan);
                        measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                        float w = curWidth + j * (lastWidth - curWidth) / segments;
                        int segmentColor = (startRed + (endRed - startRed) * j / segments << 16)
                                + (startGreen + (endGreen - startGreen) * j / segments << 8)
                                + (startBlue + (endBlue - startBlue) * j / segments) - 16777216;
                        int segmentAlpha = j * (lastAlpha - curAlpha) / segments + curAlpha;
                        cachePaint.setStrokeWidth(w);
                        cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                        cachePaint.setColor(segmentColor);
                        cachePaint.setAlpha(segmentAlpha);
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                    }
                }
                // Unlike the other tags, this copy is sized from baseBitmap, so baseBitmap must be
                // set before a tag 35 stroke is replayed.
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()),
                        new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), eraserPaint2);
                // eraserPaint2 is shared, so its transfer mode is cleared after each copy and none
                // carries into the next stroke.
                eraserPaint2.setXfermode(null);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                return b;
            } else if (b == 0) {
                Path path = new Path();
                // The window starts at the stroke origin. The recorded points follow it, and
                // endX/endY close the stroke after the loop.
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawn = false;
                // When the lists are empty or differ in length, nothing goes on the layer. The
                // !drawn branch below then draws straight onto targetCanvas.
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    float drawnLength = 0.0F;
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - nextX, dy1 = curY - nextY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        path.reset();
                        path.moveTo(prevX, prevY);
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        // totalLength adds the chord len, not the curve length, so taper distance
                        // is measured along straight lines between points.
                        float totalLength = drawnLength + len;
                        // The start taper applies only while the drawn distance is still under
                        // taperLength. A taperLength below 6 turns tapering off entirely.
                        if (taperLength >= 6.0F && drawnLength < taperLength) {
                            // 起笔渐粗
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // This gives about one line per 2 pixels, at most 25 per piece. While
                            // tapering, a piece under 2 pixels gets no lines.
                            int segments = (int) pathLength / 2;
                            if (segments > 25) segments = 25;
                            float[] tan = new float[2];
                            for (int j = 0; j < segments; j++) {
                                float[] point1 = new float[2];
                                float[] point2 = new float[2];
                                measure.getPosTan(j * pathLength / segments, point1, tan);
                                measure.getPosTan(pathLength * (j + 1) / segments, point2, tan);
                                // Width grows with the distance from the stroke start. Example:
                                // taperLength 30, pathWeight 10, drawnLength 0, len 15 gives the
                                // last line of the piece ratio 15 / 30 = 0.5, so width 5. Once the
                                // distance passes 30 the ratio is capped at 1.
                                float ratio = (drawnLength + (totalLength - drawnLength) * (j + 1) / segments) / taperLength;
                                if (ratio > 1.0F) ratio = 1.0F;
                                float w = ratio * pathWeight;
                                cachePaint.setStrokeWidth(w);
                                cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                                canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                            }
                        } else {
                            cachePaint.setStrokeWidth(pathWeight);
                            cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2.0F));
                            canvas.drawPath(path, cachePaint);
                        }
                        drawnLength = totalLength;
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                    drawn = true;
                }
                // With no points, the stroke is a dot at the origin, or a line from the origin
                // (curX still holds originX) to the end point. It is drawn with SRC_OVER directly
                // on targetCanvas, bypassing the layer.
                if (!drawn) {
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    if (endX == originX && endY == originY) {
                        targetCanvas.drawPoint(endX, endY, cachePaint);
                    } else {
                        targetCanvas.drawLine(curX, curY, endX, endY, cachePaint);
                    }
                    return b;
                }
                // The closing step draws two cubics. The first runs prev to cur, with its end
                // tangent aimed at the end point. The second runs cur to endX/endY, with its last
                // control point 1/2.5 of the way back toward cur.
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                // The end taper spans the whole closing path, in up to 50 lines of about 2 pixels
                // each.
                if (taperLength >= 6.0F) {
                    // 收笔渐细
                    PathMeasure measure = new PathMeasure(path, false);
                    float pathLength = measure.getLength();
                    int segments = (int) pathLength / 2;
                    if (segments > 50) segments = 50;
                    float[] tan = new float[2];
                    for (int j = 0; j < segments; j++) {
                        float[] point1 = new float[2];
                        float[] point2 = new float[2];
                        measure.getPosTan(j * pathLength / segments, point1, tan);
                        measure.getPosTan((j + 1) * pathLength / segments, point2, tan);
                        float remain = segments - j;
                        float ratio;
                        // sum1 is the closing chord total. If it is under taperLength, the width
                        // falls linearly to nearly 0 over the whole path. Otherwise the width
                        // stays full and thins over roughly the last taperLength. Example:
                        // segments 50, sum1 60, taperLength 30 gives ratio 2 (capped to 1) at j =
                        // 0, exactly 1 at j = 25, and 0.04 on the last line.
                        if (sum1 < taperLength) {
                            ratio = remain * 1.0F / segments;
                        } else {
                            ratio = remain * sum1 * 1.0F / segments / taperLength;
                        }
                        if (ratio > 1.0F) {
                            ratio = 1.0F;
                        } else if (ratio < 0.0F) {
                            ratio = 0.0F;
                        }
                        float w = ratio * pathWeight;
                        cachePaint.setStrokeWidth(w);
                        cachePaint.setPathEffect(new CornerPathEffect(w / 2.0F));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], cachePaint);
                    }
                } else {
                    cachePaint.setStrokeWidth(pathWeight);
                    cachePaint.setPathEffect(new CornerPathEffect(pathWeight / 2.0F));
                    canvas.drawPath(path, cachePaint);
                }
                // Tag 0's alpha was already set on cachePaint, so eraserPaint2's alpha is not
                // touched here.
                Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 21) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Stamps are spaced pathWeight / 16 apart, with at most one stamp per
                            // pixel of curve. Example: pathWeight 32 over 20 pixels gives 10
                            // stamps; pathWeight 4 over 20 pixels gives 80, capped to 20. A
                            // pathWeight of 0 makes the quotient infinite, so the cap sets count
                            // to the length. A 0 / 0 quotient casts to 0 and falls into the
                            // single-stamp branch.
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            // A piece too short for two stamps gets one stamp, placed at its start
                            // point rather than at a measured point.
                            if (count <= 1) {
                                // The stamp is a pathWeight square centred on the point. The int
                                // casts truncate toward zero, so pathWeight 5 gives -2..2, only 4
                                // pixels wide.
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                // A null stamp bitmap draws nothing, but the layer is still copied
                                // to targetCanvas below.
                                if (bitmapCacheF != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    // The canvas is moved to the point and rotated there, so the
                                    // stamp turns about its own centre. canvas.rotate takes
                                    // degrees. save and restore keep one stamp's transform from
                                    // reaching the next.
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                // j < count leaves out the piece's end point, because it is the
                                // next piece's start. The closing loop uses j <= count, so the
                                // final end point also gets a stamp.
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheF != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheF != null) {
                        Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    // Inclusive bound: the closing path gets count + 1 stamps, covering both of
                    // its ends.
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheF != null) {
                            Rect src = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheF, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                // The stamps were drawn opaque, and the stroke's alpha is applied here in one
                // pass. It is then reset to 255 so eraserPaint2 is left opaque for the next call.
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 22) {
                cachePaint.setStyle(Paint.Style.FILL);
                cachePaint.setStrokeWidth(pathWeight);
                // Each rectangle is pathWeight wide and pathWeight / 6 tall; pathWeight 24 gives
                // 24 by 4.
                float halfHeight = pathWeight / 12.0F;
                cachePaint.setPathEffect(new CornerPathEffect(halfHeight));
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Spacing is pathWeight / 48, three times as dense as the bitmap
                            // stamps, still capped at one per pixel of curve.
                            int count = (int) (48.0F * pathLength / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float halfWidth = pathWeight / 2.0F;
                                canvas.save();
                                canvas.translate(prevX, prevY);
                                canvas.rotate(-angle);
                                // The canvas is already translated to the point, so the prevX and
                                // prevY terms cancel and the rectangle is centred on 0,0.
                                canvas.drawRect(prevX - halfWidth - prevX, prevY - halfHeight - prevY,
                                        halfWidth + prevX - prevX, prevY + halfHeight - prevY, cachePaint);
                                canvas.restore();
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = point[0];
                                    float halfWidth = pathWeight / 2.0F;
                                    float x2 = point[0] + halfWidth;
                                    float y1 = point[1] - halfHeight;
                                    float y2 = point[1] + halfHeight;
                                    canvas.save();
                                    canvas.translate(point[0], point[1]);
                                    canvas.rotate(-angle);
                                    // For the same reason, x1 - halfWidth - point[0] is -halfWidth
                                    // and x2 - point[0] is halfWidth.
                                    canvas.drawRect(x1 - halfWidth - point[0], y1 - point[1], x2 - point[0], y2 - point[1], cachePaint);
                                    canvas.restore();
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (48.0F * pathLength / pathWeight);
                count = count > pathLength ? (int) pathLength : count;
                if (count <= 1) {
                    float halfWidth = pathWeight / 2.0F;
                    canvas.save();
                    canvas.translate(prevX, prevY);
                    canvas.rotate(-angle);
                    canvas.drawRect(prevX - halfWidth - prevX, prevY - halfHeight - prevY,
                            halfWidth + prevX - prevX, prevY + halfHeight - prevY, cachePaint);
                    canvas.restore();
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = point[0];
                        float halfWidth = pathWeight / 2.0F;
                        float x2 = point[0] + halfWidth;
                        float y1 = point[1] - halfHeight;
                        float y2 = point[1] + halfHeight;
                        canvas.save();
                        canvas.translate(point[0], point[1]);
                        canvas.rotate(-angle);
                        canvas.drawRect(x1 - halfWidth - point[0], y1 - point[1], x2 - point[0], y2 - point[1], cachePaint);
                        canvas.restore();
                    }
                }
                Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 23) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                if (bitmapCacheA != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                    // The stamp is pathWeight wide and two thirds as tall;
                                    // pathWeight 30 gives (-15,-10,15,10).
                                    Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                            (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    if (bitmapCacheA != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                        Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                                (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    if (bitmapCacheA != null) {
                        Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                        Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        if (bitmapCacheA != null) {
                            Rect src = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                            Rect dst = new Rect((int) (-pathWeight / 2.0F), (int) (-pathWeight / 3.0F),
                                    (int) (pathWeight / 2.0F), (int) (pathWeight / 3.0F));
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheA, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 24) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            // The rotation stored with the next point is used for this piece. The
                            // closing piece uses endAngle instead.
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            // Spacing is pathWeight / 8, half the density of the other bitmap
                            // stamps, still capped at one per pixel.
                            int count = (int) (8.0F * pathLength / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (sprayBitmap != null) {
                                    Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (sprayBitmap != null) {
                                        Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (8.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (sprayBitmap != null) {
                        Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (sprayBitmap != null) {
                            Rect src = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(sprayBitmap, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 1) {
                // The stroke goes onto the layer with SRC. The layer is then applied to
                // targetCanvas with DST_OUT, which removes the destination wherever the layer has
                // coverage.
                cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawn = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        int dx = curX - prevX, dy = curY - prevY;
                        float len = (float) Math.sqrt(dx * dx + dy * dy);
                        int dx0 = ppX - prevX, dy0 = ppY - prevY;
                        float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                        int dx1 = curX - nextX, dy1 = curY - nextY;
                        float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                        path.reset();
                        path.moveTo(prevX, prevY);
                        path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                        canvas.drawPath(path, cachePaint);
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                    drawn = true;
                }
                if (!drawn) {
                    // With no points, the dot or line is erased directly from targetCanvas, and
                    // cachePaint is then set back to SRC.
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    if (endX == originX && endY == originY) {
                        targetCanvas.drawPoint(endX, endY, cachePaint);
                    } else {
                        targetCanvas.drawLine(curX, curY, endX, endY, cachePaint);
                    }
                    cachePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    int dx = curX - prevX, dy = curY - prevY;
                    float len = (float) Math.sqrt(dx * dx + dy * dy);
                    int dx0 = ppX - prevX, dy0 = ppY - prevY;
                    float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                    int dx1 = curX - endX, dy1 = curY - endY;
                    float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                    float sum0 = len0 + len;
                    float sum1 = len1 + len;
                    float endDx = endX - prevX;
                    float endDy = endY - prevY;
                    path.reset();
                    path.moveTo(prevX, prevY);
                    path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                            curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                    path.cubicTo(curX + endDx * len1 / sum1 / 2.5F, curY + endDy * len1 / sum1 / 2.5F,
                            endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                    canvas.drawPath(path, cachePaint);
                    Rect srcRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    Rect destRect2 = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    // 擦除
                    eraserPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    targetCanvas.drawBitmap(strokeBitmap, srcRect2, destRect2, eraserPaint2);
                    eraserPaint2.setXfermode(null);
                }
                return b;
            } else if (b == 31) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (bitmapCacheE != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle);
                                    canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheE != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle);
                                        canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheE != null) {
                        Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle);
                        canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheE != null) {
                            Rect src = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle);
                            canvas.drawBitmap(bitmapCacheE, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 32) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawnAny = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                if (bitmapCacheC != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                    Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                                    if (bitmapCacheC != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                            // Set only when a piece was actually stamped. A stroke that never
                            // moved gets the extra layers at its closing stamp.
                            drawnAny = true;
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                    if (bitmapCacheC != null) {
                        Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                        Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                        // 只有一个点时多叠几层
                        if (!drawnAny) {
                            // With no movement, the stamp is drawn 4 times in all here and 5 times
                            // for tag 34. Under SRC_OVER, each extra draw makes that single mark
                            // more opaque.
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                        }
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float x1 = -pathWeight / 2.0F, x2 = pathWeight / 2.0F;
                        if (bitmapCacheC != null) {
                            Rect src = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                            Rect dst = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(bitmapCacheC, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            } else if (b == 34) {
                Path path = new Path();
                int ppX = originX, ppY = originY, prevX = originX, prevY = originY, curX = originX, curY = originY;
                boolean drawnAny = false;
                if (Xpoints.size() == Ypoints.size() && Xpoints.size() > 0) {
                    for (int i = 0; i < Xpoints.size(); i++) {
                        int nextX = Xpoints.get(i), nextY = Ypoints.get(i);
                        if (curX != prevX || curY != prevY) {
                            int rotation = cpXpoints.get(i);
                            int dx = curX - prevX, dy = curY - prevY;
                            float len = (float) Math.sqrt(dx * dx + dy * dy);
                            int dx0 = ppX - prevX, dy0 = ppY - prevY;
                            float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                            int dx1 = curX - nextX, dy1 = curY - nextY;
                            float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                            path.reset();
                            path.moveTo(prevX, prevY);
                            path.cubicTo(prevX + (curX - ppX) * len / (len0 + len) / 2.5F,
                                    prevY + (curY - ppY) * len / (len0 + len) / 2.5F,
                                    curX - (nextX - prevX) * len / (len1 + len) / 2.5F,
                                    curY - (nextY - prevY) * len / (len1 + len) / 2.5F, curX, curY);
                            PathMeasure measure = new PathMeasure(path, false);
                            float pathLength = measure.getLength();
                            int count = (int) (pathLength * 16.0F / pathWeight);
                            if (count > pathLength) count = (int) pathLength;
                            if (count <= 1) {
                                float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                                // Stamp height is pathWeight * 250 / 356 of its width. pathWeight
                                // 40 gives a half height of 14.04, truncated to 14, so the rect is
                                // (-20,-14,20,14).
                                float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                                if (bitmapCacheD != null) {
                                    Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                    Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                    canvas.save();
                                    canvas.translate(prevX, prevY);
                                    canvas.rotate(-angle + rotation);
                                    canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                                    canvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int j = 0; j < count; j++) {
                                    float[] point = new float[2];
                                    measure.getPosTan(j * pathLength / count, point, tan);
                                    float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                                    float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                                    if (bitmapCacheD != null) {
                                        Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                        canvas.save();
                                        canvas.translate(point[0], point[1]);
                                        canvas.rotate(-angle + rotation);
                                        canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                                        canvas.restore();
                                    }
                                }
                            }
                            drawnAny = true;
                        }
                        ppX = prevX;
                        ppY = prevY;
                        prevX = curX;
                        prevY = curY;
                        curX = nextX;
                        curY = nextY;
                    }
                }
                int dx = curX - prevX, dy = curY - prevY;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                int dx0 = ppX - prevX, dy0 = ppY - prevY;
                float len0 = (float) Math.sqrt(dx0 * dx0 + dy0 * dy0);
                int dx1 = curX - endX, dy1 = curY - endY;
                float len1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
                float sum0 = len0 + len;
                float sum1 = len1 + len;
                float endDx = endX - prevX;
                float endDy = endY - prevY;
                path.reset();
                path.moveTo(prevX, prevY);
                path.cubicTo(prevX + (curX - ppX) * len / sum0 / 2.5F, prevY + (curY - ppY) * len / sum0 / 2.5F,
                        curX - endDx * len / sum1 / 2.5F, curY - len * endDy / sum1 / 2.5F, curX, curY);
                path.cubicTo(endDx * len1 / sum1 / 2.5F + curX, endDy * len1 / sum1 / 2.5F + curY,
                        endX - (endX - curX) / 2.5F, endY - (endY - curY) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float pathLength = measure.getLength();
                int count = (int) (16.0F * pathLength / pathWeight);
                if (count > pathLength) count = (int) pathLength;
                if (count <= 1) {
                    float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                    float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                    if (bitmapCacheD != null) {
                        Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        canvas.save();
                        canvas.translate(prevX, prevY);
                        canvas.rotate(-angle + endAngle);
                        canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                        // 只有一个点时多叠几层
                        if (!drawnAny) {
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                        }
                        canvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int j = 0; j <= count; j++) {
                        float[] point = new float[2];
                        measure.getPosTan(j * pathLength / count, point, tan);
                        float left = -pathWeight / 2.0F, right = pathWeight / 2.0F;
                        float top = -pathWeight * 250.0F / 2.0F / 356.0F, bottom = pathWeight * 250.0F / 2.0F / 356.0F;
                        if (bitmapCacheD != null) {
                            Rect src = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                            Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            canvas.save();
                            canvas.translate(point[0], point[1]);
                            canvas.rotate(-angle + endAngle);
                            canvas.drawBitmap(bitmapCacheD, src, dst, cachePaint);
                            canvas.restore();
                        }
                    }
                }
                eraserPaint2.setAlpha(alpha);
                targetCanvas.drawBitmap(strokeBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), eraserPaint2);
                eraserPaint2.setAlpha(255);
                eraserPaint2.setXfermode(null);
                return b;
            }
            // An unhandled tag reaches this point after the paint setup and returns the tag
            // without drawing anything.
            return b;
        } catch (Throwable e) {
            // Any Throwable raised inside the try, errors included, ends as -1, with whatever was
            // already drawn left on canvas.
            return -1;
        }
    }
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
            // The colouring path (brushType > 0 with colour data) goes to openSketchTuse, and
            // everything else goes to goToResult. If the ad helper throws, the code falls through
            // to the direct call, so navigation still happens.
            if (brushType > 0 && colorArray != null && colorArray.length() > 0) {
                if (App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
                    try {
                        new FullScreenAdHelper(this, this, "YOUR_FULLSCREEN_AD_ID", 1).setSkipListener(() -> openSketchTuse());
                        return;
                    } catch (Throwable ignored) {
                    }
                }
                openSketchTuse();
            } else {
                if (App.getInstance().columnCount == 0 && App.getInstance().hasPermission2 && App.getInstance().isPaused2 && !App.getInstance().isErasing) {
                    try {
                        new FullScreenAdHelper(this, this, "YOUR_FULLSCREEN_AD_ID", 1).setSkipListener(() -> goToResult());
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
        savePath += "/sketch/" + App.lastStatus + "/";
        fileName = "/sketch/" + App.lastStatus + "/";
        // 从上一个页面拿到画布的尺寸
        canvasWidth = getIntent().getIntExtra("bmWidth", 800);
        canvasHeight2 = getIntent().getIntExtra("bmHeight", 800);
        brushType = getIntent().getIntExtra("tuse", 0);
        colorArray = getIntent().getStringExtra("colorArray");
        // 是否为Tuse模式
        File tuseFile = new File(savePath + "/tuse");
        // Tuse模式输出子文件夹
        if (brushType > 0) {
            tuseFile.mkdirs();
        } else if (tuseFile.exists()) {
            brushType = 1;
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
                Bitmap bm;
                try {
                    bm = BitmapFactory.decodeStream(sketchFIS);
                } finally {
                    sketchFIS.close();
                }
                // A failed decode (decodeStream returns null) reaches the catch through copy().
                // Any unreadable sketch file is deleted, and a blank canvas is used instead.
                backupBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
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
        if (brushType > 0 && colorArray != null && colorArray.length() > 0) {
            // The first-use hint is shown only once, because the preference is set to false right
            // after.
            Boolean isFirst = (Boolean) App.getInstance().dialogHelper.get(this, "firstOpenTuseSketch", Boolean.TRUE);
            if (isFirst) {
                App.getInstance().showToast(this, getString(R.string.firstpart_line_drafting));
                App.getInstance().dialogHelper.put(this, "firstOpenTuseSketch", Boolean.FALSE);
            }
            actionMode = 21;
            toolMode = 1;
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
                FileInputStream referenceFIS = new FileInputStream(referenceFile);
                try {
                    colorBitmap = BitmapFactory.decodeStream(referenceFIS);
                } finally {
                    referenceFIS.close();
                }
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
        if (brushType > 0) {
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
            colorPicker = new ColorPickerDialog();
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
        map.put("number", "" + App.lastStatus);
        MobclickAgent.onEvent(this, "SketchPaintActivity", map);
        hideExpressContainer();
        // 初始化底部广告
        if (App.getInstance().isPaused2 && App.getInstance().isAnimating && !App.getInstance().hasLoaded) {
            try {
                initAds();//初始化广告
                loadBannerAd("YOUR_BANNER_AD_ID", Math.max(300, (int) (screenWidth / getResources().getDisplayMetrics().density)), 45);
            } catch (Throwable ignored) {
            }
        }
        showFirstOpenAd();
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
        running = false;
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
    /**
     * Turns touches into strokes, colour picks, or pinch zoom and rotation. The transform fields
     * hold a pinch preview that is committed on lift. The point fields keep the last three curve
     * points in bitmap pixels.
     */
    public final class PaintTouchListener implements View.OnTouchListener {
        public final SketchPaintActivity outer = SketchPaintActivity.this;
        public float strokeLength;
        public float prevStrokeLength;
        public float startSpacing;
        public PointF midPoint;
        public int pointerCount = 0;
        public PointF startPointF = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix matrix2 = new Matrix();
        public float startAngle = 0.0F;
        public float panX;
        public float panY;
        public float newScale;
        public float rotationAngle;
        public Path strokePath = new Path();
        public int curX;
        public int curY;
        /**
         * curX is the end of the curve drawn next, prevX its start, and prevPrevX the point before
         * that, used for the start tangent.
         */
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public int downX;
        public int downY;
        /**
         * Sizes at the end and the start of the current curve; stamps are interpolated between
         * them.
         */
        public float stampSize;
        public float prevStampSize;
        public int stampAlpha;
        public long downTime;
        public float baseStrokeWidth;
        public int strokeAlpha;
        /**
         * recordedXs, recordedYs and recordedPressures get one entry per kept sample;
         * recordedAngles only in the random-angle modes.
         */
        public ArrayList<Short> recordedXs = new ArrayList<>();
        public ArrayList<Short> recordedYs = new ArrayList<>();
        public ArrayList<Short> recordedAngles = new ArrayList<>();
        public ArrayList<Byte> recordedPressures = new ArrayList<>();
        public int pointCount;
        public float lastSampleX;
        public float lastSampleY;
        /**
         * Every raw sample of the stroke, including those below the movement threshold; cleared on
         * touch-down and on pointer lift.
         */
        public ArrayList<Integer> pathX = new ArrayList<>();
        public ArrayList<Integer> pathY = new ArrayList<>();
        /**
         * True from ACTION_DOWN until the lift; every later event is ignored while it is false.
         */
        public boolean isTracking;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // While not idle, every event is consumed and tracking stops. Tracking is only set
            // again on ACTION_DOWN, so the rest of that gesture is ignored even if idle turns true
            // mid-gesture.
            if (!idle) {
                isTracking = false;
                return true;
            }
            // Any touch stops the periodic thumb animation that AnimationThread runs.
            animating = false;
            try {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // The thumbnail is hidden while the touch lies in the band from 150 dp left of
                // screenWidth up to it, between 10 and 113 dp from the top. It is shown again for
                // touches elsewhere. A failure here is swallowed so it never stops the touch
                // handling.
                if (x < screenWidth
                        && x >= screenWidth - App.getInstance().dpToPx2(SketchPaintActivity.this, 150.0F)
                        && y >= App.getInstance().dpToPx2(SketchPaintActivity.this, 10.0F)
                        && y <= App.getInstance().dpToPx2(SketchPaintActivity.this, 113.0F)) {
                    thumbView.setVisibility(View.GONE);
                } else {
                    thumbView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable ignored) {
            }

            int action = motionEvent.getAction();
            // The low byte is the action without the pointer index: 0 down, 1 up, 2 move, 5
            // another pointer down, 6 a pointer up.
            switch (action & 255) {
                case 0: {
                    isTracking = true;
                    pointerCount = 1;
                    matrix2 = new Matrix();
                    // The order matches the view matrix: scale, then rotate, then translate, so
                    // offsetX and offsetY are screen pixels and are not scaled. This snapshot is
                    // the base that every pinch move starts from.
                    matrix2.postScale(baseScale * zoomScale, baseScale * zoomScale);
                    matrix2.postRotate(rotation);
                    matrix2.postTranslate(offsetX, offsetY);
                    startPointF.set(motionEvent.getX(), motionEvent.getY());
                    matrix.set(matrix2);
                    // The preview values start equal to the committed ones, so a gesture without a
                    // pinch commits them back unchanged on lift.
                    panX = offsetX;
                    panY = offsetY;
                    newScale = zoomScale;
                    rotationAngle = rotation;
                    setAdLoading(SketchPaintActivity.this, false);
                    Paint layerPaint = new Paint();
                    layerPaint.setXfermode(null);
                    // Type 2 is a hardware layer. The plain paint clears the DST_OUT blending that
                    // mode 1 may have left from the previous stroke; mode 1 sets it again below.
                    imageviewTemp.setLayerType(2, layerPaint);
                    // While hasDrawn is true, no stroke state is set up and one-finger moves are
                    // skipped; two-finger pinching still works.
                    if (!hasDrawn) {
                        if (colorModeOn) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                            downX = (int) point.x;
                            downY = (int) point.y;
                        } else {
                            switch (actionMode) {
                                case 0:
                                case 21:
                                case 23:
                                case 24:
                                case 31:
                                case 32:
                                case 34: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    // Mode 0 draws with SRC at the pen alpha, so where the stroke
                                    // crosses itself the pixels are replaced rather than darkened.
                                    // The other modes draw opaque and fade the whole overlay view
                                    // to penAlpha instead, so overlapping stamps within one stroke
                                    // keep one even opacity. Example: penAlpha 128 gives a view
                                    // alpha of about 0.5.
                                    if (actionMode == 0) {
                                        getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                        getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    } else {
                                        getStrokePaint(SketchPaintActivity.this).setAlpha(255);
                                        imageviewTemp.setAlpha(penAlpha / 255.0F);
                                        getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                        applyColor(penColor);
                                    }
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    // The touch is converted with the same rotation, scale and
                                    // offset as the view matrix. The result is compared with
                                    // canvasWidth and canvasHeight2 elsewhere, so it is in bitmap
                                    // pixels.
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    // All three curve points start at the touch, so the first kept
                                    // move draws no curve and only shifts them.
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    downTime = System.currentTimeMillis();
                                    pathX.clear();
                                    pathY.clear();
                                    pathX.add(pointX);
                                    pathY.add(pointY);
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    strokeLength = 0.0F;
                                    prevStrokeLength = 0.0F;
                                    recordedPressures.clear();
                                    // Both stamp sizes start at brushSize, so the first curve is
                                    // stamped at an even size.
                                    prevStampSize = stampSize = brushSize;
                                    checkHitPoint(lastSampleX, lastSampleY);
                                    break;
                                }
                                case 22: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                    imageviewTemp.setAlpha(penAlpha / 255.0F);
                                    getStrokePaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                    // The fill paint draws this mode's bars; its corner radius of
                                    // brushSize / 12 is half the bar height.
                                    getFillPaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 12.0F));
                                    getFillPaint(SketchPaintActivity.this).setColor(penColor);
                                    getFillPaint(SketchPaintActivity.this).setAlpha(255);
                                    getFillPaint(SketchPaintActivity.this).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    downTime = System.currentTimeMillis();
                                    pathX.clear();
                                    pathY.clear();
                                    pathX.add(pointX);
                                    pathY.add(pointY);
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    recordedPressures.clear();
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    strokeLength = 0.0F;
                                    prevStrokeLength = 0.0F;
                                    stampAlpha = 255;
                                    checkHitPoint(lastSampleX, lastSampleY);
                                    break;
                                }
                                case 1: {
                                    baseStrokeWidth = brushSize;
                                    strokeAlpha = penAlpha;
                                    getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                    getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(brushSize / 2.0F));
                                    getStrokePaint(SketchPaintActivity.this).setColor(penColor);
                                    getStrokePaint(SketchPaintActivity.this).setAlpha(strokeAlpha);
                                    PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                    getStrokePaint(SketchPaintActivity.this).setXfermode(porterDuffXfermode);
                                    Paint erasePaint = new Paint();
                                    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                    // For mode 1 the overlay view is composited with DST_OUT. What
                                    // is drawn on it removes pixels of the views beneath it on
                                    // screen instead of adding paint.
                                    imageviewTemp.setLayerType(2, erasePaint);
                                    float x = motionEvent.getX();
                                    float y = motionEvent.getY();
                                    PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                    int pointX = (int) point.x;
                                    int pointY = (int) point.y;
                                    curX = pointX;
                                    curY = pointY;
                                    prevX = pointX;
                                    prevY = pointY;
                                    prevPrevX = pointX;
                                    prevPrevY = pointY;
                                    downX = pointX;
                                    downY = pointY;
                                    lastSampleX = pointX;
                                    lastSampleY = pointY;
                                    downTime = System.currentTimeMillis();
                                    // Mode 1 resets only the points and recorded coordinates.
                                    // pathX, pathY, pressures and stamp sizes keep their old
                                    // values.
                                    pointCount = 0;
                                    recordedXs.clear();
                                    recordedYs.clear();
                                    recordedAngles.clear();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    motionEvent.getX();
                    motionEvent.getY();
                    break;
                }
                case 1: {
                    if (!isTracking) {
                        return true;
                    }

                    // While autoSaveEnabled is set, every pending callback on uiHandler is dropped
                    // on each lift.
                    if (autoSaveEnabled) {
                        uiHandler.removeCallbacksAndMessages(null);
                    }

                    // The preview transform is committed first, because the matrix below is
                    // rebuilt from these fields.
                    offsetY = panY;
                    offsetX = panX;
                    zoomScale = newScale;
                    rotation = rotationAngle;
                    // A zoom below 0.5 is not kept; the view is reset instead.
                    if (zoomScale < 0.5F) {
                        resetTransform();
                    } else {
                        matrix = new Matrix();
                        matrix.postScale(baseScale * zoomScale, baseScale * zoomScale);
                        matrix.postRotate(rotation);
                        matrix.postTranslate(offsetX, offsetY);
                    }

                    if (!hasDrawn) {
                        if (colorModeOn) {
                            // Only a plain one-finger gesture acts on lift. After a pinch or a
                            // pointer lift, pointerCount is 0 and nothing is committed or drawn.
                            if (pointerCount == 1) {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                quseGuide.setVisibility(View.GONE);
                                // The picker sits above the finger, so sample the point under the guide
                                float adjustedY = y - (quseGuide.getHeight() / 2 + App.getInstance().dpToPx2(null, 30.0F));
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, adjustedY);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                // Samples outside the bitmap are ignored, so commitPoint only gets
                                // x in 0..bitmapWidth - 1 and y in 0..bitmapHeight - 1.
                                if (pointX >= 0 && pointX < canvasWidth && pointY >= 0 && pointY < canvasHeight2) {
                                    commitPoint(pointX, pointY);
                                }
                            }
                        } else if (pointerCount == 1) {
                            // handleAction gets 0 on lift; the pointer-down path below passes 1.
                            handleAction(motionEvent, 0);
                        }
                    }

                    thumbView.setVisibility(View.VISIBLE);
                    isTracking = false;
                    // The circle canvas is cleared at the end of every tracked gesture.
                    circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    break;
                }
                case 2: {
                    if (!isTracking) {
                        return true;
                    }

                    // pointerCount 1 draws and 2 pinches. 0, set after a pointer lift or a second
                    // finger too close, ignores moves until the next touch-down.
                    if (pointerCount == 1) {
                        if (hasDrawn) {
                            break;
                        }
                        if (colorModeOn) {
                            int touchX = (int) motionEvent.getX();
                            int touchY = (int) motionEvent.getY();
                            PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, touchX,
                                    touchY - quseGuide.getHeight() / 2 - App.getInstance().dpToPx2(null, 30.0F));
                            int pointX = (int) point.x;
                            int pointY = (int) point.y;
                            // The guide moves and the sample updates only while the sampled point
                            // is inside the bitmap; outside, both stay as they were.
                            if (pointX >= 0 && pointX < canvasWidth && pointY >= 0 && pointY < canvasHeight2) {
                                // This flag is set true while sampling and cleared on touch-down.
                                // While it is set, the pinch and pointer handlers below skip their
                                // work.
                                setAdLoading(SketchPaintActivity.this, true);
                                quseGuide.layout(touchX - quseGuide.getWidth() / 2,
                                        touchY - quseGuide.getHeight() - App.getInstance().dpToPx2(null, 30.0F),
                                        touchX + quseGuide.getWidth() / 2,
                                        touchY - App.getInstance().dpToPx2(null, 30.0F));
                                updateCanvasSizeOf(SketchPaintActivity.this, pointX, pointY);
                            }
                            break;
                        }
                        switch (actionMode) {
                            case 0: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                // Every raw sample goes into pathX and pathY, including those the
                                // movement threshold below drops.
                                pathX.add(pointX);
                                pathY.add(pointY);
                                // Skip samples that moved less than the minimum on screen
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                // Movement is measured in bitmap pixels and multiplied by
                                // baseScale * zoomScale to compare it in screen pixels. Example:
                                // with a 10-pixel minimum at scale 0.2, a sample must move 50
                                // bitmap pixels; at zoom 5 the scale is 1 and 10 pixels is enough.
                                // A skipped sample leaves lastSampleX and lastSampleY in place, so
                                // slow motion still adds up to a kept sample.
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // segment is the span from prevX to curX, which is the curve drawn
                                // this time. previousSegment and nextSegment are its neighbours
                                // and weight the two control points.
                                float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                                float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                float startWeight = previousSegment + segment;
                                float endWeight = nextSegment + segment;
                                prevStrokeLength = strokeLength;
                                strokeLength = prevStrokeLength + segment;
                                // Smooth the segment between the last two points with a cubic curve
                                strokePath.reset();
                                strokePath.moveTo(prevX, prevY);
                                // Each control point lies along the chord through the neighbouring
                                // points. Its distance is the chord scaled by this segment's share
                                // of the two spans, divided by 2.5. Example: equal spans give a
                                // share of 0.5, so the control point lies a fifth of the chord
                                // away from its end. The curve ends at curX, not at the new
                                // sample, so drawing trails the finger by one sample: the next
                                // point is needed for the end tangent.
                                strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                        prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                        curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                        curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                // The taper runs only while two things hold: maxStrokeWidth is at
                                // least 6 bitmap pixels, and the stroke's on-screen length so far
                                // is below maxStrokeWidth. Example: maxStrokeWidth 16 at an
                                // on-screen scale of 0.2 is 80 bitmap pixels. A stroke 40 bitmap
                                // pixels long is 8 screen pixels, so it is drawn at half of
                                // baseStrokeWidth.
                                if (maxStrokeWidth / zoomScale / baseScale >= 6.0F
                                        && prevStrokeLength * zoomScale * baseScale < maxStrokeWidth) {
                                    // Taper the start of the stroke until it reaches maxStrokeWidth on screen
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // There is one line piece per 2 units of curve length, at most
                                    // 25. A curve shorter than 2 gives zero steps and draws
                                    // nothing in this branch.
                                    int steps = (int) length / 2;
                                    if (steps > 25) {
                                        steps = 25;
                                    }
                                    float[] tangent = new float[2];
                                    int step = 0;
                                    while (step < steps) {
                                        float[] from = new float[2];
                                        float[] to = new float[2];
                                        measure.getPosTan(step * length / (float) steps, from, tangent);
                                        step++;
                                        measure.getPosTan(length * step / (float) steps, to, tangent);
                                        // The taper grows linearly across this segment, from the
                                        // stroke length before it to the length after it. It is
                                        // clamped to 1 so the width never exceeds baseStrokeWidth.
                                        float taper = (prevStrokeLength + (strokeLength - prevStrokeLength) * step / (float) steps)
                                                * zoomScale * baseScale / maxStrokeWidth;
                                        if (taper > 1.0F) {
                                            taper = 1.0F;
                                        }
                                        getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth * taper);
                                        getStrokePaint(SketchPaintActivity.this).setPathEffect(new CornerPathEffect(baseStrokeWidth * taper / 2.0F));
                                        overlayCanvas.drawLine(from[0], from[1], to[0], to[1], getStrokePaint(SketchPaintActivity.this));
                                    }
                                } else {
                                    overlayCanvas.drawPath(strokePath, getStrokePaint(SketchPaintActivity.this));
                                }
                                // The full width is restored because the taper loop leaves the
                                // shared stroke paint at its last tapered width.
                                getStrokePaint(SketchPaintActivity.this).setStrokeWidth(baseStrokeWidth);
                                applyBrushPoint(curX, curY);
                                // The snapped point, not the raw sample, becomes the next curve
                                // end and is what gets recorded.
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                // Coordinates are stored as short, which holds only -32768 to
                                // 32767; larger values wrap.
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                // The points shift only after drawing and recording, because the
                                // curve above uses the old three points.
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                // Pressure is recorded as a fixed 100, one entry per recorded
                                // point.
                                recordedPressures.add((byte) 100);
                                checkHitPoint(curX, curY);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 1: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                // This mode neither snaps nor adds to pathX and pathY; the raw
                                // sample becomes the next curve end.
                                float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                                float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                float startWeight = previousSegment + segment;
                                float endWeight = nextSegment + segment;
                                strokePath.reset();
                                strokePath.moveTo(prevX, prevY);
                                strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                        (curY - prevPrevY) * segment / startWeight / 2.5F + prevY,
                                        curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                        curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                overlayCanvas.drawPath(strokePath, getStrokePaint(SketchPaintActivity.this));
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                recordedXs.add((short) pointX);
                                recordedYs.add((short) pointY);
                                pointCount++;
                                boolean hit = false;

                                // Clear every pending target within hitRadius of the current point
                                for (int index = 0; index < pendingXs.size(); index++) {
                                    if (pendingFlags.get(index)) {
                                        float distanceX = Math.abs(curX - pendingXs.get(index));
                                        if (distanceX < hitRadius) {
                                            float distanceY = Math.abs(curY - pendingYs.get(index));
                                            if (distanceY < hitRadius) {
                                                pendingFlags.set(index, false);
                                                collectedCount--;
                                                hit = true;
                                            }
                                        }
                                    }
                                }

                                // Replay and selection clearing happen at most once per move, and
                                // only when at least one target was cleared.
                                if (hit) {
                                    replayStrokes(pendingXs, pendingYs, pendingFlags);
                                    clearSelection();
                                }

                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = pointX;
                                curY = pointY;
                                break;
                            }
                            case 21: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // Drawing only when the last two points differ keeps segment above
                                // zero, so startWeight and endWeight are never zero in the
                                // divisions below. Right after touch-down all three points are
                                // equal, so the first kept move draws nothing and only shifts the
                                // points.
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // 32 * length / (stampSize + prevStampSize) gives 16 stamps
                                    // per average brush width, capped at one per unit of length.
                                    // Example: size 10 over a 50-unit curve asks for 80 stamps and
                                    // is capped at 50.
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    // With one step or less, a single stamp of the older size is
                                    // drawn at prevX, prevY, the start of the curve.
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (bitmapCacheF != null) {
                                            Rect source = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                            // The int casts truncate toward zero, so a size below
                                            // 2 gives an empty target that draws nothing.
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            // The canvas is turned back by the current view
                                            // rotation, so the stamp keeps the same orientation on
                                            // screen whatever the canvas angle.
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(bitmapCacheF, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            // The stamp size moves linearly from prevStampSize to
                                            // stampSize along the curve, so a size change between
                                            // samples does not jump.
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (bitmapCacheF != null) {
                                                Rect source = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(bitmapCacheF, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 22: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // Steps are 48 per brush width, capped at one per unit of
                                    // length. Example: brushSize 12 over a 30-unit curve asks for
                                    // 120 and is capped at 30.
                                    int steps = (int) (48.0F * length / brushSize);
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        int centerX = prevX;
                                        float size = brushSize;
                                        int centerY = prevY;
                                        overlayCanvas.save();
                                        overlayCanvas.translate(prevX, prevY);
                                        overlayCanvas.rotate(-rotationAngle);
                                        // Translating by prevX, prevY and subtracting it again
                                        // centres a rectangle of brushSize by brushSize / 6 on the
                                        // curve start, turned to stay upright on screen. Example:
                                        // size 12 gives a 12 by 2 bar.
                                        overlayCanvas.drawRect(centerX - size / 2.0F - prevX, centerY - size / 12.0F - prevY,
                                                centerX + size / 2.0F - prevX, centerY + size / 12.0F - prevY,
                                                getFillPaint(SketchPaintActivity.this));
                                        overlayCanvas.restore();
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(step * length / steps, position, tangent);
                                            float left = position[0];
                                            float size = brushSize;
                                            float right = position[0] + size / 2.0F;
                                            float top = position[1] - size / 12.0F;
                                            float bottom = position[1] + size / 12.0F;
                                            overlayCanvas.save();
                                            overlayCanvas.translate(position[0], position[1]);
                                            overlayCanvas.rotate(-rotationAngle);
                                            // Each step draws the same centred bar: left ends at
                                            // -size / 2 and right at +size / 2 around the curve
                                            // point.
                                            overlayCanvas.drawRect(left - size / 2.0F - position[0], top - position[1],
                                                    right - position[0], bottom - position[1],
                                                    getFillPaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                // This mode leaves stampSize and prevStampSize as they were.
                                stampAlpha = 255;
                                break;
                            }
                            case 23: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        // This stamp is drawn two thirds as tall as it is wide.
                                        // Example: size 12 gives a target from -6, -4 to 6, 4.
                                        float top = -size / 3.0F;
                                        float bottom = size / 3.0F;
                                        if (bitmapCacheA != null) {
                                            Rect source = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(bitmapCacheA, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float negative = -size;
                                            float left = negative / 2.0F;
                                            float right = size / 2.0F;
                                            float top = negative / 3.0F;
                                            float bottom = size / 3.0F;
                                            if (bitmapCacheA != null) {
                                                Rect source = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(bitmapCacheA, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedPressures.add((byte) 100);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 31: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (bitmapCacheE != null) {
                                            Rect source = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle);
                                            overlayCanvas.drawBitmap(bitmapCacheE, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (bitmapCacheE != null) {
                                                Rect source = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle);
                                                overlayCanvas.drawBitmap(bitmapCacheE, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 24: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                // One random angle per kept sample is shared by every stamp of
                                // this curve. It is kept in recordedAngles so the stroke can be
                                // rebuilt the same way. Only this mode and the other random-angle
                                // modes add to recordedAngles, so its length matches the point
                                // lists only in those modes.
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    // 16 instead of 32 gives half the density, 8 stamps per
                                    // average width.
                                    int steps = (int) (16.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps <= 1) {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (sprayBitmap != null) {
                                            Rect source = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(sprayBitmap, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    } else {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (sprayBitmap != null) {
                                                Rect source = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(sprayBitmap, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 34: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    // This is the same rule as the other stamp modes with the
                                    // branches swapped. More than one step walks the curve;
                                    // otherwise one stamp is drawn at the curve start.
                                    if (steps > 1) {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float negative = -size;
                                            float left = negative / 2.0F;
                                            float right = size / 2.0F;
                                            // The stamp image is 356 x 250
                                            float top = negative * 250.0F / 2.0F / 356.0F;
                                            // Example: size 10 gives a half-height of about 3.5,
                                            // truncated to a target from -5, -3 to 5, 3.
                                            float bottom = size * 250.0F / 2.0F / 356.0F;
                                            if (bitmapCacheD != null) {
                                                Rect source = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(bitmapCacheD, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    } else {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size * 250.0F / 2.0F / 356.0F;
                                        float bottom = size * 250.0F / 2.0F / 356.0F;
                                        if (bitmapCacheD != null) {
                                            Rect source = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(bitmapCacheD, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            case 32: {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                PointF point = App.getInstance().rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, x, y);
                                int pointX = (int) point.x;
                                int pointY = (int) point.y;
                                pathX.add(pointX);
                                pathY.add(pointY);
                                float moved = (float) Math.sqrt((pointX - lastSampleX) * (pointX - lastSampleX)
                                        + (pointY - lastSampleY) * (pointY - lastSampleY));
                                if (moved * baseScale * zoomScale < minBrushSize) {
                                    return true;
                                }
                                lastSampleX = pointX;
                                lastSampleY = pointY;
                                float width = brushSize;
                                int angle = new Random().nextInt(360);
                                if (curX != prevX || curY != prevY) {
                                    float segment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float previousSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float startWeight = previousSegment + segment;
                                    float endWeight = nextSegment + segment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * segment / startWeight / 2.5F,
                                            prevY + (curY - prevPrevY) * segment / startWeight / 2.5F,
                                            curX - (pointX - prevX) * segment / endWeight / 2.5F,
                                            curY - (pointY - prevY) * segment / endWeight / 2.5F, curX, curY);
                                    PathMeasure measure = new PathMeasure(strokePath, false);
                                    float length = measure.getLength();
                                    int steps = (int) (32.0F * length / (stampSize + prevStampSize));
                                    if (steps > length) {
                                        steps = (int) length;
                                    }
                                    if (steps > 1) {
                                        float[] tangent = new float[2];
                                        for (int step = 0; step < steps; step++) {
                                            float[] position = new float[2];
                                            measure.getPosTan(length * step / (float) steps, position, tangent);
                                            float size = prevStampSize + (stampSize - prevStampSize) * step / (float) steps;
                                            float low = -size / 2.0F;
                                            float high = size / 2.0F;
                                            if (bitmapCacheC != null) {
                                                Rect source = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                                Rect target = new Rect((int) low, (int) low, (int) high, (int) high);
                                                overlayCanvas.save();
                                                overlayCanvas.translate(position[0], position[1]);
                                                overlayCanvas.rotate(-rotationAngle + angle);
                                                overlayCanvas.drawBitmap(bitmapCacheC, source, target, getStrokePaint(SketchPaintActivity.this));
                                                overlayCanvas.restore();
                                            }
                                        }
                                    } else {
                                        float size = prevStampSize;
                                        float left = -size / 2.0F;
                                        float right = size / 2.0F;
                                        float top = -size / 2.0F;
                                        float bottom = size / 2.0F;
                                        if (bitmapCacheC != null) {
                                            Rect source = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                            Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                            overlayCanvas.save();
                                            overlayCanvas.translate(prevX, prevY);
                                            overlayCanvas.rotate(-rotationAngle + angle);
                                            overlayCanvas.drawBitmap(bitmapCacheC, source, target, getStrokePaint(SketchPaintActivity.this));
                                            overlayCanvas.restore();
                                        }
                                    }
                                }
                                applyBrushPoint(curX, curY);
                                PointF snapped = snapToPath(pointX, pointY, curX, curY);
                                int snappedX = (int) snapped.x;
                                int snappedY = (int) snapped.y;
                                recordedXs.add((short) snappedX);
                                recordedYs.add((short) snappedY);
                                recordedAngles.add((short) angle);
                                pointCount++;
                                imageviewTemp.setImageBitmap(tempBitmap);
                                imageviewTemp.setVisibility(View.VISIBLE);
                                checkHitPoint(curX, curY);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = snappedX;
                                curY = snappedY;
                                recordedPressures.add((byte) 100);
                                prevStampSize = stampSize;
                                stampSize = width;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (pointerCount == 2 && !isAdLoading(SketchPaintActivity.this)) {
                        try {
                            float spacing = distanceBetweenFingers(motionEvent);
                            float angle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                            // Moves with the fingers 10 pixels or less apart are ignored.
                            if (spacing > 10.0F) {
                                float scale = spacing / startSpacing;
                                newScale = zoomScale * scale;
                                // The zoom factor is capped at 30, and scale is recomputed so the
                                // matrix matches the capped value. Example: zoomScale 20 and a
                                // pinch to twice the spacing asks for 40, which becomes 30 with
                                // scale 1.5.
                                if (newScale > 30.0F) {
                                    newScale = 30.0F;
                                    scale = 30.0F / zoomScale;
                                }

                                // The matrix is rebuilt from the touch-down snapshot on every
                                // move. Scale, rotation and pan are therefore always relative to
                                // the gesture start and never compound across move events.
                                matrix.set(matrix2);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                // Rotation follows the fingers only while gridEnabled is set.
                                // Otherwise rotationAngle keeps the value copied at touch-down,
                                // and the pinch only scales and pans.
                                if (App.getInstance().gridEnabled) {
                                    matrix.postRotate(angle - startAngle, midPoint.x, midPoint.y);
                                    rotationAngle = rotation + (angle - startAngle);
                                }

                                PointF currentMid = midPoint(motionEvent);
                                float moveX = currentMid.x - midPoint.x;
                                float moveY = currentMid.y - midPoint.y;
                                matrix.postTranslate(moveX, moveY);
                                // Recompute the offset so the pinch center stays under the fingers after scaling and rotating
                                double sin = Math.sin(rotation * 3.141592653589793 / 180.0);
                                double cos = Math.cos(rotation * 3.141592653589793 / 180.0);
                                double newSin = Math.sin(rotationAngle * 3.141592653589793 / 180.0);
                                double newCos = Math.cos(rotationAngle * 3.141592653589793 / 180.0);
                                // along and across are the old pinch center's offset from the
                                // canvas origin, expressed in the canvas's own axes using the
                                // rotation at touch-down. The code scales them, turns them by the
                                // new angle and subtracts them from the current center. The
                                // resulting offset keeps the same canvas point under the fingers.
                                // Example with no rotation, scale 2, old and new center (100, 100)
                                // and offset (0, 0): along = across = 100, so panX = panY = 100 -
                                // 200 = -100. The point that sat at 100 is then drawn at 2 * 100 -
                                // 100 = 100 again.
                                double across = midPoint.y * cos - midPoint.x * sin + offsetX * sin - offsetY * cos;
                                double along = midPoint.x * cos + midPoint.y * sin - offsetX * cos - offsetY * sin;
                                double scaledAcross = across * scale;
                                double scaledAlong = (double) scale * along;
                                panX = (float) (currentMid.x + scaledAcross * newSin - scaledAlong * newCos);
                                panY = (float) (currentMid.y - scaledAlong * newSin - scaledAcross * newCos);
                                // The preview pan, angle and scale are passed here because
                                // offsetX, rotation and zoomScale are not updated until the finger
                                // lifts.
                                drawBrushStamps(pendingXs, pendingYs, pendingFlags, panX, panY, rotationAngle, newScale);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    break;
                }
                case 5: {
                    if (!isTracking) {
                        return true;
                    }

                    if (!isAdLoading(SketchPaintActivity.this)) {
                        // A stroke that already has recorded points is handed to handleAction with
                        // 1 before the gesture turns into a pinch.
                        if (pointCount > 0) {
                            handleAction(motionEvent, 1);
                        }

                        startSpacing = distanceBetweenFingers(motionEvent);
                        // A second finger 10 pixels or less from the first does not start a pinch.
                        // pointerCount 0 then ignores moves for the rest of the gesture.
                        if (startSpacing > 10.0F) {
                            pointerCount = 2;
                            midPoint = midPoint(motionEvent);
                            // midPoint and startAngle are the references against which each pinch
                            // move measures scale, rotation and pan.
                            startAngle = angleBetween(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                        } else {
                            pointerCount = 0;
                        }
                    }
                    break;
                }
                case 6: {
                    if (!isTracking) {
                        return true;
                    }

                    if (!isAdLoading(SketchPaintActivity.this)) {
                        // Lifting any finger ends both drawing and pinching; the remaining finger
                        // does nothing until a new touch-down.
                        pointerCount = 0;
                        pathX.clear();
                        pathY.clear();
                    }
                    break;
                }
                default:
                    break;
            }

            // All five views take the same matrix so background, layers and overlays stay aligned.
            // The early returns above skip this and leave the matrices as they were.
            imgBackGround.setImageMatrix(matrix);
            imageview0.setImageMatrix(matrix);
            imageviewTemp0.setImageMatrix(matrix);
            imageview.setImageMatrix(matrix);
            imageviewTemp.setImageMatrix(matrix);
            return true;
        }

        // Finishes the current stroke: draws its last segment, records it and refreshes the views.
        public void handleAction(MotionEvent event, int action)
        {
            // Each mode maps the up position to canvas space, draws the last segment into the
            // overlay, merges the overlay into the base canvas, clears the overlay and appends one
            // BrushSettings whose type byte equals the mode. Modes 1 and 21 return early and run
            // their own tail. The other modes fall through to the shared tail at the end.
            SketchPaintActivity activity = SketchPaintActivity.this;
            // Set before the switch, so an unknown mode or a pen stroke lying wholly off the
            // canvas still marks the picture modified, although nothing is recorded.
            dirty = true;
            switch (actionMode)
            {
                case 0:
                {
                    // --- Pen ---
                    float sx = event.getX();
                    float sy = event.getY();
                    // The view rotation, the combined scale zoomScale * baseScale and the pan offsets
                    // turn the screen point into picture coordinates. The int cast truncates
                    // toward zero, so -0.7 becomes 0, not -1.
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    float strokeWidth = brushSize;
                    // A count of zero means no move points were recorded for this stroke. The tap
                    // or single segment is drawn straight onto the base canvas, with no curve and
                    // no overlay.
                    if (pointCount == 0)
                    {
                        // SRC_OVER blends the dot or line over the existing picture instead of
                        // replacing the pixels under it.
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        // The tap is drawn only if the current point or the stroke start lies
                        // inside the 0..canvasWidth by 0..canvasHeight area.
                        if ((x >= 0 && x < canvasWidth && y >= 0 && y < canvasHeight2) || (downX >= 0 && downX < canvasWidth && downY >= 0 && downY < canvasHeight2))
                        {
                            // Identical start and end would give a zero-length line, so a single
                            // point of the brush width is drawn instead.
                            if (x == downX && y == downY)
                            {
                                getStrokePaint(activity).setStrokeWidth(strokeWidth);
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                                baseCanvas.drawPoint(x, y, getStrokePaint(activity));
                            }
                            else
                            {
                                getStrokePaint(activity).setStrokeWidth(strokeWidth);
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                                baseCanvas.drawLine(curX, curY, x, y, getStrokePaint(activity));
                            }
                            // Every tap branch leaves this paint in SRC mode once it has drawn.
                            getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        }
                        else
                        {
                            // Returning here skips the record and the shared tail, so the redo
                            // history is kept and no step is advanced.
                            return;
                        }
                    }
                    else
                    {
                        // --- Record Point ---
                        pathX.add(x);
                        pathY.add(y);
                        // --- Bezier Control Points ---
                        float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                        // The three distances are dist0 = |last - prev|, lastDist0 = |prev -
                        // prevPrev| and dist = |new - last|. They weight how far each control
                        // point reaches, in proportion to the neighbouring segment lengths.
                        float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                        float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                        // The tangent at prev is parallel to the chord from prevPrev to last, so
                        // the previous segment joins smoothly. For points at x = 0, 10, 20, 30 on
                        // one line, ctrlX1 = 10 + 20 * 10 / 20 / 2.5 = 14.
                        float ctrlX1 = prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F;
                        float ctrlY1 = prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F;
                        // The tangent at last is parallel to the chord from prev to the new point.
                        // With the same points, ctrlX3 = 20 + 20 * 10 / 20 / 2.5 = 24.
                        float ctrlX3 = curX + (x - prevX) * dist / (dist + dist0) / 2.5F;
                        float ctrlY3 = curY + (y - prevY) * dist / (dist + dist0) / 2.5F;
                        float endX = x;
                        float endY = y;
                        // No later point is known, so the end control lies on the chord back
                        // toward last, 1 / 2.5 of its length. For last 20 and new 30 this gives 30
                        // - 10 / 2.5 = 26.
                        float ctrlX4 = endX - (x - curX) / 2.5F;
                        float ctrlY4 = endY - (y - curY) / 2.5F;
                        strokePath.reset();
                        strokePath.moveTo(prevX, prevY);
                        // The mirror of ctrlX3 on the incoming side. With the same points it is 20
                        // - 4 = 16, which makes the controls 14, 16, 24 and 26 and keeps the
                        // spacing even.
                        strokePath.cubicTo(ctrlX1, ctrlY1, curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                                curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                        // maxStrokeWidth is in screen pixels, and dividing by zoomScale * baseScale
                        // gives canvas units. The taper is drawn only while that is at least 6.
                        // For 24 px at baseScale 0.2 the limit is crossed above zoomScale 20.
                        if (maxStrokeWidth / zoomScale / baseScale >= 6.0F)
                        {
                            // --- Tapered stroke end ---
                            strokePath.cubicTo(ctrlX3, ctrlY3, ctrlX4, ctrlY4, endX, endY);
                            PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                            float v0 = pathMeasure.getLength();
                            // The cast applies to the length before the integer division. A length
                            // of 41.7 gives 41 / 2 = 20 pieces, and the cap keeps the count at or
                            // below 50. A curve shorter than 2 gives 0 pieces, so the loop draws
                            // nothing.
                            int num = (int) v0 / 2;
                            if (num > 50)
                            {
                                num = 50;
                            }
                            float[] tangent = new float[2];
                            for (int i = 0; i < num; i++)
                            {
                                float[] startPoint = new float[2];
                                float[] endPoint = new float[2];
                                pathMeasure.getPosTan(i * v0 / num, startPoint, tangent);
                                pathMeasure.getPosTan((i + 1) * v0 / num, endPoint, tangent);
                                float scale;
                                // This compares the two segment lengths, converted to screen
                                // pixels, with maxStrokeWidth. Short, slow motion tapers linearly
                                // along the whole curve.
                                if ((dist + dist0) * baseScale * zoomScale < maxStrokeWidth)
                                {
                                    // This falls from 1 at the first piece to 1/num at the last.
                                    // With 20 pieces, piece 19 is drawn at 5% of baseStrokeWidth.
                                    scale = (num - i) * 1.0F / num;
                                }
                                else
                                {
                                    // Fast motion stretches the ramp by the factor distance /
                                    // maxStrokeWidth. With a factor of 2 and 20 pieces, pieces 0
                                    // to 10 clamp to full width and piece 15 is drawn at 0.5.
                                    scale = (num - i) * (dist + dist0) * 1.0F * zoomScale * baseScale / num / maxStrokeWidth;
                                }
                                // The clamp keeps the drawn width between 0 and baseStrokeWidth.
                                if (scale > 1.0F)
                                {
                                    scale = 1.0F;
                                }
                                else if (scale < 0.0F)
                                {
                                    scale = 0.0F;
                                }
                                getStrokePaint(activity).setStrokeWidth(baseStrokeWidth * scale);
                                // The corner radius follows the shrinking width at half its size,
                                // the same ratio as in the tap branch.
                                getStrokePaint(activity).setPathEffect(new CornerPathEffect(baseStrokeWidth * scale / 2.0F));
                                overlayCanvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], getStrokePaint(activity));
                            }
                        }
                        else
                        {
                            // Narrow strokeHistory draw the whole curve in one call with the current
                            // paint width.
                            strokePath.cubicTo(ctrlX3, ctrlY3, ctrlX4, ctrlY4, endX, endY);
                            overlayCanvas.drawPath(strokePath, getStrokePaint(activity));
                        }
                        Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                        Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                        // The overlay holds only this segment and is merged over the full canvas
                        // area. The eraser paint's transfer mode is then cleared, so the next user
                        // starts without one.
                        baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                        getEraserPaint(activity).setXfermode(null);
                    }
                    checkHitSegment(curX, curY, x, y);
                    // --- Refresh View ---
                    imageview.setImageBitmap(baseBitmap);
                    // The clear must come after the merge, or the segment would be lost. The temp
                    // view then shows the empty overlay.
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    thumbView.setSecondImage(baseBitmap);
                    // The stroke duration is in milliseconds since downTime, narrowed to int.
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    // Coordinates and penAlpha are cast to short, so values outside -32768..32767
                    // wrap. The pen record stores the maximum width in canvas units, which the
                    // eraser record sets to 0.
                    BrushSettings newMaterial = new BrushSettings((byte) 0,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor,
                            recordedXs, recordedYs, duration, (byte) 0,
                            maxStrokeWidth / zoomScale / baseScale, 0.0F);
                    // These lists are cleared right after being handed to the record and are
                    // reused for the next stroke. pointCount = 0 marks the next stroke as fresh.
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    break;
                }
                case 1:
                {
                    // --- Erase ---
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    if (pointCount == 0)
                    {
                        // DST_OUT removes base pixels wherever the brush is opaque. Unlike the
                        // pen, this branch has no bounds check.
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        if (x == downX && y == downY)
                        {
                            baseCanvas.drawPoint(x, y, getStrokePaint(activity));
                        }
                        else
                        {
                            baseCanvas.drawLine(curX, curY, x, y, getStrokePaint(activity));
                        }
                        getStrokePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    else
                    {
                        float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                        float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                        float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                        float endX = x;
                        float endY = y;
                        strokePath.reset();
                        strokePath.moveTo(prevX, prevY);
                        // This is the same two-cubic curve as the pen, rebuilt inline. It starts
                        // at prev, passes last and ends at the new point.
                        strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                                prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                                curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                                curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                        strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                                curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                                endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                        overlayCanvas.drawPath(strokePath, getStrokePaint(activity));
                        Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                        Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                        // --- Cut the erased shape out of the picture ---
                        getEraserPaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                        getEraserPaint(activity).setXfermode(null);
                    }
                    // --- Unmark selection points touched by the eraser ---
                    boolean touchHit = false;
                    // pendingXs, pendingYs and pendingFlags are indexed together. Only entries
                    // still flagged are tested.
                    for (int j = 0; j < pendingXs.size(); j++)
                    {
                        if (!pendingFlags.get(j))
                        {
                            continue;
                        }
                        // This is a square box test on the two segment ends only, not the points
                        // between them. With hitRadius 10, an offset of (9, 9) hits although its
                        // distance is about 12.7.
                        if ((Math.abs(curX - pendingXs.get(j)) < hitRadius && Math.abs(curY - pendingYs.get(j)) < hitRadius)
                                || (Math.abs(x - pendingXs.get(j)) < hitRadius && Math.abs(y - pendingYs.get(j)) < hitRadius))
                        {
                            pendingFlags.set(j, false);
                            // collectedCount drops by one for each point unmarked here, so it tracks the
                            // flagged entries.
                            collectedCount--;
                            touchHit = true;
                        }
                    }
                    if (touchHit)
                    {
                        // Redrawing and clearing the selection run once per stroke, however many
                        // points were hit.
                        replayStrokes(pendingXs, pendingYs, pendingFlags);
                        clearSelection();
                    }
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setVisibility(View.VISIBLE);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 1,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor,
                            recordedXs, recordedYs, duration, (byte) 0,
                            0.0F, 0.0F);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    // This case does its own redo clearing and button update and then returns.
                    // recordedPressures is not cleared and advanceStep is not called for erase strokeHistory.
                    redoHistory.clear();
                    updateUndoRedoButtons();
                    return;
                }
                case 21:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    // --- Stamp the texture along the path ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // Stamps are spaced about brushSize / 16 apart, and there is never more than
                    // one per unit of length. A length of 30 with brush 10 gives 48, capped to 30.
                    // With brush 40 it gives 12. A zero brushSize makes the ratio infinite, which
                    // the cast turns into Integer.MAX_VALUE before the cap.
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    // At most one piece gets a single stamp at prev, the start of the curve.
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (bitmapCacheF != null)
                        {
                            Rect srcRect = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                            // The canvas is translated to the stamp point first, so this square is
                            // centred on it. The int cast truncates odd half sizes.
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            // Stamps turn against rotationAngle, and the record stores the same
                            // angle.
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(bitmapCacheF, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        // The loop is inclusive, so num pieces get num + 1 stamps covering both
                        // ends of the curve.
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (bitmapCacheF != null)
                            {
                                Rect srcRect = new Rect(0, 0, bitmapCacheF.getWidth(), bitmapCacheF.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(bitmapCacheF, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    // penAlpha is applied once, when the overlay is merged. Overlapping stamps
                    // therefore never go beyond the pen opacity.
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    // This restores full alpha for the other users of the eraser paint.
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh View ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 21,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    pointCount = 0;
                    strokeHistory.add(newStroke);
                    redoHistory.clear();
                    recordedPressures.clear();
                    updateUndoRedoButtons();
                    // The listed steps repeat the shared tail, because this case returns before
                    // reaching it.
                    advanceStep();
                    checkHitPoint(x, y);
                    // The sleep runs off the UI thread. The refresh is then posted to the UI
                    // thread about 50 ms after this method has returned.
                    new Thread(() -> {
                        App.getInstance().sleep(50);
                        // Inside the lambda, this is the PaintTouchListener, not the thread.
                        SketchPaintActivity.this.runOnUiThread(new ClearCanvasTask(this));
                    }).start();
                    return;
                }
                case 22:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    // --- Draw thin rotated rectangles along the path ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float v0 = pathMeasure.getLength();
                    // The factor 48 spaces rectangles about brushSize / 48 apart. A length of 30
                    // with brush 12 gives 120, capped to 30.
                    int num = (int) (48.0F * v0 / brushSize);
                    if (num > v0)
                    {
                        num = (int) v0;
                    }
                    if (num <= 1)
                    {
                        float centerX = prevX;
                        float width = brushSize;
                        float centerY = prevY;
                        overlayCanvas.save();
                        overlayCanvas.translate(prevX, prevY);
                        overlayCanvas.rotate(-rotationAngle);
                        // The rectangle is brushSize wide and brushSize / 6 tall, centred on prev.
                        // Brush 12 gives 12 by 2.
                        overlayCanvas.drawRect(centerX - width / 2.0F - prevX, centerY - width / 12.0F - prevY,
                                centerX + width / 2.0F - prevX, centerY + width / 12.0F - prevY, getFillPaint(activity));
                        overlayCanvas.restore();
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int j = 0; j <= num; j++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(j * v0 / num, currentPoint, tangentPoint);
                            float left = currentPoint[0];
                            float width = brushSize;
                            // left - width / 2 and right, taken relative to the stamp point, span
                            // -width / 2 to +width / 2. This is the same centred rectangle as the
                            // single-stamp case.
                            float right = currentPoint[0] + width / 2.0F;
                            float top = currentPoint[1] - width / 12.0F;
                            float bottom = currentPoint[1] + width / 12.0F;
                            overlayCanvas.save();
                            overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawRect(left - width / 2.0F - currentPoint[0], top - currentPoint[1],
                                    right - currentPoint[0], bottom - currentPoint[1], getFillPaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 22,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    break;
                }
                case 23:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    float strokeWidth = brushSize;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    // --- Stamp size grows from the start size to the brush size ---
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // Dividing by the sum of both sizes means 32 / (a + b) = 16 / average. Spacing
                    // therefore follows the mean stamp size.
                    int num = (int) (32.0F * totalLength / (stampSize + strokeWidth));
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        // A single stamp uses the starting size, not brushSize.
                        float size = stampSize;
                        float wStart = -size / 2.0F;
                        float wEnd = size / 2.0F;
                        // The stamp height is two thirds of its width.
                        float hStart = -size / 3.0F;
                        float hEnd = size / 3.0F;
                        if (bitmapCacheA != null)
                        {
                            Rect srcRect = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(bitmapCacheA, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(totalLength * i / num, currentPoint, tangentPoint);
                            // The size grows linearly from stampSize at the first stamp to
                            // brushSize at the last. Start 4, brush 10 and num 6 give 4, 5, 6, 7,
                            // 8, 9, 10.
                            float size = stampSize + (strokeWidth - stampSize) * i / num;
                            float wStart = -size / 2.0F;
                            float wEnd = size / 2.0F;
                            float hStart = -size / 3.0F;
                            float hEnd = size / 3.0F;
                            if (bitmapCacheA != null)
                            {
                                Rect srcRect = new Rect(0, 0, bitmapCacheA.getWidth(), bitmapCacheA.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(bitmapCacheA, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh Image ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 23,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    recordedPressures.clear();
                    pointCount = 0;
                    strokeHistory.add(newStroke);
                    break;
                }
                case 31:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (bitmapCacheE != null)
                        {
                            Rect srcRect = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle);
                            overlayCanvas.drawBitmap(bitmapCacheE, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (bitmapCacheE != null)
                            {
                                Rect srcRect = new Rect(0, 0, bitmapCacheE.getWidth(), bitmapCacheE.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle);
                                overlayCanvas.drawBitmap(bitmapCacheE, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh the image view ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    // --- Record stroke ---
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 31,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            duration, (byte) 0,
                            0.0F, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    break;
                }
                case 32:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    // --- Random rotation of the stamps of this segment ---
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (bitmapCacheC != null)
                        {
                            Rect srcRect = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(bitmapCacheC, srcRect, destRect, getStrokePaint(activity));
                            // A tap draws the same stamp four times in all, so a lone dab reaches
                            // the density of overlapping stamps along a line.
                            if (pointCount == 0)
                            {
                                // --- Make a single dab darker ---
                                overlayCanvas.drawBitmap(bitmapCacheC, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(bitmapCacheC, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(bitmapCacheC, srcRect, destRect, getStrokePaint(activity));
                            }
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (bitmapCacheC != null)
                            {
                                Rect srcRect = new Rect(0, 0, bitmapCacheC.getWidth(), bitmapCacheC.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(bitmapCacheC, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh the Image ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 32,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            recordedAngles, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    recordedAngles.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    break;
                }
                case 24:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    // The factor 8 gives half the stamp density of the other textured brushes. A
                    // length of 30 with brush 10 gives 24 stamps.
                    int num = (int) (8.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        float hStart = -brushSize / 2.0F;
                        float hEnd = brushSize / 2.0F;
                        if (sprayBitmap != null)
                        {
                            Rect srcRect = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(sprayBitmap, srcRect, destRect, getStrokePaint(activity));
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int j = 0; j <= num; j++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(j * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize / 2.0F;
                            float hEnd = brushSize / 2.0F;
                            if (sprayBitmap != null)
                            {
                                Rect srcRect = new Rect(0, 0, sprayBitmap.getWidth(), sprayBitmap.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(sprayBitmap, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh Image ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newStroke = new BrushSettings((byte) 24,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            recordedAngles, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    recordedAngles.clear();
                    recordedPressures.clear();
                    pointCount = 0;
                    strokeHistory.add(newStroke);
                    break;
                }
                case 34:
                {
                    float sx = event.getX();
                    float sy = event.getY();
                    PointF point = App.getInstance()
                                         .rotatePoint(rotation, zoomScale * baseScale, offsetX, offsetY, sx, sy);
                    int x = (int) point.x;
                    int y = (int) point.y;
                    int offsetAngle = new Random().nextInt(360);
                    pathX.add(x);
                    pathY.add(y);
                    float dist0 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float lastDist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float endX = x;
                    float endY = y;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist0 / (lastDist0 + dist0) / 2.5F,
                            prevY + (curY - prevPrevY) * dist0 / (lastDist0 + dist0) / 2.5F,
                            curX - (x - prevX) * dist0 / (dist + dist0) / 2.5F,
                            curY - (y - prevY) * dist0 / (dist + dist0) / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist / (dist + dist0) / 2.5F,
                            curY + (y - prevY) * dist / (dist + dist0) / 2.5F,
                            endX - (x - curX) / 2.5F, endY - (y - curY) / 2.5F, endX, endY);
                    PathMeasure pathMeasure = new PathMeasure(strokePath, false);
                    float totalLength = pathMeasure.getLength();
                    int num = (int) (16.0F * totalLength / brushSize);
                    if (num > totalLength)
                    {
                        num = (int) totalLength;
                    }
                    if (num <= 1)
                    {
                        // --- Texture keeps its 356:250 aspect ratio ---
                        float wStart = -brushSize / 2.0F;
                        float wEnd = brushSize / 2.0F;
                        // The height follows a 250/356 ratio of the width. Brush 20 gives a half
                        // height of 7.02, truncated to 7, so the stamp is 20 by 14.
                        float hStart = -brushSize * 250.0F / 2.0F / 356.0F;
                        float hEnd = brushSize * 250.0F / 2.0F / 356.0F;
                        if (bitmapCacheD != null)
                        {
                            Rect srcRect = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                            Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                            overlayCanvas.save();
                            overlayCanvas.translate(prevX, prevY);
                            overlayCanvas.rotate(-rotationAngle + offsetAngle);
                            overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                            // A tap draws this stamp five times in all.
                            if (pointCount == 0)
                            {
                                // --- Make a single dab darker ---
                                overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                            }
                            overlayCanvas.restore();
                        }
                    }
                    else
                    {
                        float[] tangentPoint = new float[2];
                        for (int i = 0; i <= num; i++)
                        {
                            float[] currentPoint = new float[2];
                            pathMeasure.getPosTan(i * totalLength / num, currentPoint, tangentPoint);
                            float wStart = -brushSize / 2.0F;
                            float wEnd = brushSize / 2.0F;
                            float hStart = -brushSize * 250.0F / 2.0F / 356.0F;
                            float hEnd = brushSize * 250.0F / 2.0F / 356.0F;
                            if (bitmapCacheD != null)
                            {
                                Rect srcRect = new Rect(0, 0, bitmapCacheD.getWidth(), bitmapCacheD.getHeight());
                                Rect destRect = new Rect((int) wStart, (int) hStart, (int) wEnd, (int) hEnd);
                                overlayCanvas.save();
                                overlayCanvas.translate(currentPoint[0], currentPoint[1]);
                                overlayCanvas.rotate(-rotationAngle + offsetAngle);
                                overlayCanvas.drawBitmap(bitmapCacheD, srcRect, destRect, getStrokePaint(activity));
                                overlayCanvas.restore();
                            }
                        }
                    }
                    Rect sourceRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight2);
                    getEraserPaint(activity).setAlpha(penAlpha);
                    baseCanvas.drawBitmap(tempBitmap, sourceRect, targetRect, getEraserPaint(activity));
                    getEraserPaint(activity).setAlpha(255);
                    getEraserPaint(activity).setXfermode(null);
                    checkHitSegment(curX, curY, endX, endY);
                    // --- Refresh the Image ---
                    imageview.setImageBitmap(baseBitmap);
                    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageviewTemp.setImageBitmap(tempBitmap);
                    imageviewTemp.setAlpha(1.0F);
                    thumbView.setSecondImage(baseBitmap);
                    int duration = (int) (System.currentTimeMillis() - downTime);
                    BrushSettings newMaterial = new BrushSettings((byte) 34,
                            (short) downX, (short) downY, (short) x, (short) y, (short) penAlpha, brushSize, penColor, recordedXs, recordedYs,
                            recordedAngles, duration, (byte) 0,
                            (short) offsetAngle, rotationAngle);
                    pathX.clear();
                    pathY.clear();
                    recordedXs.clear();
                    recordedYs.clear();
                    recordedAngles.clear();
                    pointCount = 0;
                    strokeHistory.add(newMaterial);
                    break;
                }
                // Unknown modes return without a record or the shared tail.
                default:
                    return;
            }
            // A new stroke invalidates redo, so the redo list is cleared before the buttons are
            // refreshed.
            redoHistory.clear();
            recordedPressures.clear();
            updateUndoRedoButtons();
            advanceStep();
        }
        /**
         * Index 1 is read unconditionally, so at least two pointers must be down.
         */
        public final PointF midPoint(MotionEvent event)
        {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }
        /**
         * Both the gesture start and the live offsets go back to the initial pan, and zoomScale and
         * rotation return to neutral. Screen-to-canvas mapping is left at baseScale alone.
         */
        public void resetTransform()
        {
            matrix.set(baseMatrix);
            panX = offsetX = initialPanX;
            panY = offsetY = initialPanY;
            zoomScale = 1.0F;
            newScale = 1.0F;
            rotation = 0.0F;
            rotationAngle = 0.0F;
        }
    }
    /**
     * Worker thread that starts the action animation after a delay. It then polls every 200 ms
     * while isReady and runs the thumb animation at most once every 2 seconds while animating is
     * set.
     */
    public class AnimationThread extends Thread {
        @Override
        public void run() {
            // With something to show, the view changes go through runOnUiThread; in the other
            // branch animateCurrentAction is called directly on this thread.
            if (isVisible && colorBitmap != null) {
                // 等待1000毫秒
                App.getInstance().sleepMillis(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageview0.setImageBitmap(backgroundBitmap);
                        // 设置融合两层图的透明度
                        imageviewBoth0.setAlpha(0.3F);
                        animateCurrentAction();
                    }
                });
            } else {
                // 等待300毫秒
                App.getInstance().sleepMillis(300);
                animateCurrentAction();
            }

            while (running) {
                // Any touch clears animating, so the thumb animation stops as soon as the canvas
                // is touched.
                if (animating) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // lastSaveTime holds the time of the last thumb animation run here. With a 200
                    // ms poll, the actual gap is between 2000 and about 2200 ms.
                    if (currentTimeMillis - lastSaveTime >= 2000L) {
                        animateThumbAlongPath();
                        lastSaveTime = System.currentTimeMillis();
                    }
                }
                // 休眠等待200毫秒
                App.getInstance().sleepMillis(200);
            }
        }
    }

    /** Keeps AnimationThread going while the page is open. */
    public boolean running;

    /** Shows how much of the sketch is traced: collected points of all points. */
    public void clearSelection() {
        progressTxt.setText(collectedCount * 100 / Math.max(1, gridSizeX) + "%");
    }

    /** The thumb marker stays hidden until a step is demonstrated. */
    public void initThumbPaint() {
        thumbBtn.setVisibility(View.GONE);
    }

    /** Every point of the current step has been traced. */
    public boolean isAllDone() {
        for (Boolean done : pendingFlags) {
            if (!done) return false;
        }
        return true;
    }

    public void openSketchTuse() {
        Intent intent = new Intent(this, SketchTuseActivity.class);
        intent.putExtra("bmWidth", canvasWidth);
        intent.putExtra("bmHeight", canvasHeight2);
        intent.putExtra("colorArray", colorArray);
        intent.putExtra("accuracy", accuracy);
        // Request code 1 must match the branch in onActivityResult that checks
        // SketchTuseResultActivity.fromHome.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void hideExpressContainer() {
        expressContainer = findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);
    }

    public void initAds() {
        adLoader = AdManager.createAdNative(this);
        AdManager.getManager().requestPermissionIfNecessary(this);
    }

    /** The paints and the colour-preview ring that the canvases don't set up. */
    public void initCanvasPaint() {
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setFilterBitmap(true);
        bitmapPaint = new Paint();
        cacheBitmap = Bitmap.createBitmap(App.getInstance().dpToPx(this, 64), App.getInstance().dpToPx(this, 64), Bitmap.Config.ARGB_8888);
        colorPreviewCanvas = new Canvas(cacheBitmap);
    }

    public void initPaintManager() {
        brushController = new PaintSettingsPanel(this);
        brushController.setListener(this);
    }

    public void pen(View view) {
        hideColorGuide(true);
        if (this.actionMode == 1) {
            this.actionMode = 32;
            this.brushSize = this.blurSize;
            this.penOpacity = this.brushOpacity;
            this.penAlpha = (this.penOpacity * 255) / 100;
        } else {
            this.brushController.showDialog(getString(R.string.sketch_pen), (int) this.brushSize, this.penOpacity, this.actionMode, 60, 100, 1, this.penColor);
        }
        this.penChoose.setVisibility(View.VISIBLE);
        this.eraserChoose.setVisibility(View.GONE);
    }

    /** Takes back the last stroke: the canvas is rebuilt from the remaining strokes off the UI thread, then ResetSketchTask shows it. */
    public void undo(View view) {
        if (strokeHistory.size() == 0 || hasDrawn) return;
        redoHistory.add(strokeHistory.remove(strokeHistory.size() - 1));
        redrawHistory();
    }

    public void redo(View view) {
        if (redoHistory.size() == 0 || hasDrawn) return;
        strokeHistory.add(redoHistory.remove(redoHistory.size() - 1));
        redrawHistory();
    }

    public void redrawHistory() {
        hasDrawn = true;
        doneListener = App.getInstance().createLoadingDialog(this, doneListener, getString(R.string.loading));
        new Thread(() -> {
            createPaintCanvas();
            for (BrushSettings stroke : new ArrayList<>(strokeHistory)) renderStroke(stroke);
            runOnUiThread(new ResetSketchTask(this));
        }).start();
    }

    public float distanceBetweenFingers(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Degrees of the line from (x0, y0) to (x1, y1). */
    public float angleBetween(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
