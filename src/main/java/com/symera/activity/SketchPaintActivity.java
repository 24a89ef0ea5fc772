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
import app.paint.util.ToastHelper;
import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.view.StrokeTextView;
import com.symera.view.ThumbView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener {
    public static SketchPaintActivity currentActivity;
    @BindView(com.symera.R.id.imageview)
    public ImageView imageview;
    @BindView(com.symera.R.id.imageview0)
    public ImageView imageview0;
    @BindView(com.symera.R.id.imageviewTemp)
    public ImageView imageviewTemp;
    @BindView(com.symera.R.id.imageviewTemp0)
    public ImageView imageviewTemp0;
    /**
     * canvasWidth and canvasHeight2 are the image size that fitImageToView reads; canvasHeight is
     * used as the view height.
     */
    public int canvasWidth = 800;
    public int canvasHeight2 = 800;
    @BindView(com.symera.R.id.backButton)
    public ImageView backButton;
    @BindView(com.symera.R.id.redoButton)
    public ImageView redoButton;
    @BindView(com.symera.R.id.undoButton)
    public ImageView undoButton;
    @BindView(com.symera.R.id.nextButton)
    public ImageView nextButton;
    @BindView(com.symera.R.id.penBtn)
    public ImageButton penBtn;
    @BindView(com.symera.R.id.eraserBtn)
    public ImageButton eraserBtn;
    @BindView(com.symera.R.id.penChoose)
    public ImageButton penChoose;
    @BindView(com.symera.R.id.eraserChoose)
    public ImageButton eraserChoose;
    @BindView(com.symera.R.id.paletteButton)
    public ImageButton paletteButton;
    @BindView(com.symera.R.id.thumbBtn)
    public ImageButton thumbBtn;
    @BindView(com.symera.R.id.seekbarTv)
    public StrokeTextView seekbarTv;
    @BindView(com.symera.R.id.imageviewBoth0)
    public FrameLayout imageviewBoth0;
    @BindView(com.symera.R.id.imageviewBoth1)
    public FrameLayout imageviewBoth1;
    @BindView(com.symera.R.id.achor)
    public View achor;
    @BindView(com.symera.R.id.seekbarMes_rl)
    public RelativeLayout seekbarMesRl;
    @BindView(com.symera.R.id.quseColor)
    public ImageView quseColor;
    public boolean adLoading;
    @BindView(com.symera.R.id.quseGuide)
    public RelativeLayout quseGuide;
    public boolean guideDismissed = false;
    @BindView(com.symera.R.id.img_back_ground)
    public ImageView imgBackGround;
    @BindView(com.symera.R.id.imageview3)
    public ImageView imageview3;
    @BindView(com.symera.R.id.imageviewCircle)
    public ImageView imageviewCircle;
    @BindView(com.symera.R.id.jindutiaoBtn)
    public ImageButton jindutiaoBtn;
    @BindView(com.symera.R.id.progress_txt)
    public TextView progressTxt;
    @BindView(com.symera.R.id.seekbar_img)
    public ImageView seekbarImg;
    @BindView(com.symera.R.id.thumbView)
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
    public int sampleSize = 32;
    public boolean eraserMode = false;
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
    public f.b.a.a.b.b undoManager;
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
    public boolean isPending = false;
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
                ToastHelper.show(SketchPaintActivity.this, "load error : " + code + ", " + message);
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
            SketchPaintActivity.this.createGuide().o();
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

}
