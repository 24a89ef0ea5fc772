package com.symera.activity;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;

import app.ui.task.BaseActivity;
import lib.paint.dialog.ColorPickerDialog;
import lib.paint.util.ToastHelper;
import app.share.ImageZoomHelper;
import f.n.a.d_2;
import java.util.List;

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity
{
    public static int requestCode = 101;
    // 当前线稿 / 填色结果
    public static Bitmap canvasBitmap;
    // 每个色块是否已填色
    public static boolean[] colorFilled = new boolean[1000];
    // 每个色块最近一次填色记录：RGB、坐标、标记
    public static int[] savedUndoA = new int[1000];
    /**
     * These arrays are indexed by the region number computed in undo, 0..999.
     */
    public static int[] savedUndoB = new int[1000];
    public static int[] savedUndoC = new int[1000];
    public static int[] savedUndoX = new int[1000];
    public static int[] savedUndoY = new int[1000];
    public static int[] savedBucketFlags = new int[1000];

    // --- 画布缩放与偏移 ---
    public float offsetX;
    public float offsetY;
    public float lastOffsetX;
    public float lastOffsetY;
    public float baseScale;
    public float scaledWidth;
    public float scaledHeight;

    public LinearLayout brushLayout;
    public LinearLayout blockArea;
    // 三层画布
    public ImageView canvasView;
    public LinearLayout paletteLayout;
    public ImageView overlayView;
    // 调色板：亮度 / 色相 / 饱和度
    public SeekBar brightnessBar;
    public ImageView coloredView;
    public ImageView allImageView;
    public SeekBar hueBar;
    public SeekBar saturationBar;
    public TextView depthText;
    public f.b.a.a.b.b openDiyPlateGuide;
    // 广告容器
    public FrameLayout adContainer;
    public TTAdNative adLoader;
    public ColorPickerDialog colorDialog;
    public int canvasHeight;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton pickButton;
    // 油漆桶撤回记录数
    public int bucketCount = 0;
    // 已填色的色块数
    public int filledCount = 0;
    public ImageButton[] blockButtons = new ImageButton[9];
    public ImageButton[] historyButtons = new ImageButton[5];
    public int brushStep = 1;
    public int selectedColorIndex = 1;
    public int brushSize = 5;
    public int[] colorBrushSizes = new int[56];
    // 油漆桶撤回栈：RGB、坐标、标记
    public int[] bucketUndoA = new int[2000];
    /**
     * Parallel stacks share one index, with bucketCount as the number of entries in use. Undo
     * reads entry bucketCount - 1.
     */
    public int[] bucketUndoB = new int[2000];
    public int[] bucketUndoC = new int[2000];
    public int[] bucketUndoX = new int[2000];
    public int[] bucketUndoY = new int[2000];
    public int[] bucketFlags = new int[2000];
    public int[] brushSizes = new int[5];
    // 是否处于取色模式
    public boolean isPixelMode = false;
    // 填色历史：坐标、RGB、标记
    public int[] undoX = new int[2000];
    /**
     * Parallel history arrays share one index; steps from historyCount up to historyEnd can be
     * redone.
     */
    public int[] undoY = new int[2000];
    public int[] historyRed = new int[2000];
    public int[] historyGreen = new int[2000];
    public int[] historyBlue = new int[2000];
    public int[] historyFlag = new int[2000];
    public boolean[] historyFilled = new boolean[2000];
    public int historyCount = 0;
    public int historyEnd = 0;
    // 色块编号图
    public int[] pixelColors = null;
    public int[] colorMap = null;
    public boolean customColorMode = false;
    public float scale = 0.2F;
    public float baseZoom = 1.0F;
    public Matrix drawMatrix = new Matrix();
    public boolean vipGuideShown = false;
    public int fullImageState = 0;
    public boolean busy = false;

    public final void loadBannerAd(String codeId, int width, int height)
    {
        try{
            // Earlier ad views are removed before loading, so a stale ad does not stay visible.
            // Any throwable from the setup is swallowed, so ad failures never reach the caller.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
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
                ToastHelper.show(Huatu.this, "load error : " + code + ", " + message);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list)
            {
                // An empty or null result hides the container. Otherwise only the first of up to
                // three returned ads is rendered.
                if (list == null || list.size() == 0)
                {
                    adContainer.setVisibility(View.GONE);
                    return;
                }

                mTTAd = list.get(0);
                // The slide interval is given in milliseconds: 30 * 1000 is 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
        }catch (Throwable e){}

    }

    // 会员可打开自定义调色板，否则显示会员引导图
    public void palette(View view)
    {
        // The dialog opens only when all three conditions hold. Inside this branch the method
        // always returns, even when colorDialog is null, so the guide image and toast are skipped.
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
                        float[] hsv = new float[3];
                        // Brightness and saturation progress are divided by 100 to reach the 0..1
                        // range Color.HSVToColor expects; hue progress is passed straight through
                        // as degrees. Example: progress 50 becomes 0.5.
                        hsv[2] = brightnessBar.getProgress() / 100.0F;
                        hsv[0] = hueBar.getProgress();
                        hsv[1] = saturationBar.getProgress() / 100.0F;
                        int color = Color.HSVToColor(hsv);
                        colorDialog.show(getSupportFragmentManager(), "color", color);
                        App.getApp().recordUsage(100);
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

            // These flags are set only if decoding and showing the guide succeed. The toast below
            // is shown either way.
            this.fullImageState = 2;
            this.vipGuideShown = true;
        }catch (Throwable e){}

        String msg = getString(R.string.palettes_need_vip);
        App.getApp().showToast(this, msg);
    }

    // 等比缩放线稿并居中显示
    public final void fitCanvasToView()
    {
        Matrix matrix = new Matrix();
        int bitmapWidth = canvasBitmap.getWidth();
        int bitmapHeight = canvasBitmap.getHeight();
        int viewWidth = this.screenWidth;
        // This ratio uses integer division, so it is truncated to a whole percent before the
        // comparison. Example: a 1000x1500 line art gives 66, and a 1080x1920 view gives 56.25.
        // Width fits, so scale is 1.08, scaledHeight is 1620 and offsetY is (1920 - 1620) / 2 =
        // 150.
        double ratio = bitmapWidth * 100 / bitmapHeight;
        int viewHeight = this.canvasHeight;

        if (ratio >= viewWidth * 100.0 / viewHeight)
        {
            scale = (float) viewWidth / bitmapWidth;
            // Each branch updates only one of scaledHeight and scaledWidth; the other keeps its
            // earlier value.
            scaledHeight = bitmapHeight * scale;
            offsetX = 0.0F;
            offsetY = (viewHeight - scaledHeight) / 2.0F;
        }
        else
        {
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
        baseScale = scale;
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        baseZoom = 1.0f;
    }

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

    public void showColorFlash(int colorValue, int x, int y, int duration)
    {
        int size = 32;
        Bitmap particles = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float scaleTo = App.getApp().dpToPx2(this, 6.0f) * 1f / size;

        Canvas emitterCanvas = new Canvas(particles);
        Paint paintMini = new Paint();
        paintMini.setColor(colorValue);
        // The alpha must be set after setColor, because setColor replaces the paint's whole ARGB
        // value, alpha included.
        paintMini.setAlpha(200);

        float circleRadius = size / 2;

        emitterCanvas.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);

        d_2 emitter = new d_2(
                this,
                1000,
                new BitmapDrawable(getResources(), particles),
                400L
        );
        emitter.q(0.05f, 0.4f, 0, 360);
        emitter.p(Math.min(0.2f, scaleTo / 4), scaleTo * 1.5f);
        emitter.i(x, y, 200, duration);
    }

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
                    clearRegion(undoX[index], undoY[index]);
                }
                else
                {
                    fillRegion(undoX[index], undoY[index], historyRed[index], historyGreen[index],
                            historyBlue[index], historyFlag[index], 2);
                }
                // The position advances only when a step was replayed. Reaching historyEnd greys
                // out the redo button below.
                this.historyCount++;
                undoButton.setImageResource(R.drawable.undo_xml);
                vibrate(35);
            }
            if (this.historyCount == historyEnd)
            {
                redoButton.setImageResource(R.drawable.redog_xml);
            }
        }
    }

    // 九色彩带粒子动画
    public void showRainbowAnimation(int duration)
    {
        // Narrow screens (under 720 px) halve the particle rate, from 60 to 30.
        int divisor = screenWidth < 720 ? 2 : 1;
        int centerX = screenWidth / 2;
        // All nine emitters start from the horizontal centre, a quarter of the way down the
        // screen.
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
        paintMini.setColor(-363882);
        emitterCanvas7.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(-8575744);
        emitterCanvas8.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);
        paintMini.setColor(-291766);
        emitterCanvas9.drawCircle(circleRadius, circleRadius, circleRadius, paintMini);

        long timeToLive = 3000;
        d_2 emitter = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesRed), timeToLive);
        emitter.q(0.1f, 0.4f, 0, 360);
        float halfScale = scaleTo / 2.0f;
        float minScale = Math.min(0.2f, halfScale);
        float maxScale = scaleTo * 3.0f;
        emitter.p(minScale, maxScale);
        emitter.l(0.0005f, 90);
        int particlesPerSecond = 60 / divisor;
        emitter.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter2 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesGreen), timeToLive);
        emitter2.q(0.1f, 0.4f, 0, 360);
        emitter2.p(Math.min(0.2f, halfScale), maxScale);
        emitter2.l(0.0005f, 90);
        emitter2.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter3 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesBlue), timeToLive);
        emitter3.q(0.1f, 0.4f, 0, 360);
        emitter3.p(Math.min(0.2f, halfScale), maxScale);
        emitter3.l(0.0005f, 90);
        emitter3.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter4 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesMagenta), timeToLive);
        emitter4.q(0.1f, 0.4f, 0, 360);
        emitter4.p(Math.min(0.2f, halfScale), maxScale);
        emitter4.l(0.0005f, 90);
        emitter4.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter5 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesYellow), timeToLive);
        emitter5.q(0.1f, 0.4f, 0, 360);
        emitter5.p(Math.min(0.2f, halfScale), maxScale);
        emitter5.l(0.0005f, 90);
        emitter5.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter6 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesCyan), timeToLive);
        emitter6.q(0.1f, 0.4f, 0, 360);
        emitter6.p(Math.min(0.2f, halfScale), maxScale);
        emitter6.l(0.0005f, 90);
        emitter6.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter7 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesPink), timeToLive);
        emitter7.q(0.1f, 0.4f, 0, 360);
        emitter7.p(Math.min(0.2f, halfScale), maxScale);
        emitter7.l(0.0005f, 90);
        emitter7.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter8 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesBrown), timeToLive);
        emitter8.q(0.1f, 0.4f, 0, 360);
        emitter8.p(Math.min(0.2f, halfScale), maxScale);
        emitter8.l(0.0005f, 90);
        emitter8.i(centerX, centerY, particlesPerSecond, duration);

        d_2 emitter9 = new d_2(this, 1000, new BitmapDrawable(getResources(), particlesOrange), timeToLive);
        emitter9.q(0.1f, 0.4f, 0, 360);
        emitter9.p(Math.min(0.2f, halfScale), maxScale);
        emitter9.l(0.0005f, 90);
        emitter9.i(centerX, centerY, particlesPerSecond, duration);
    }

    public void sekuai(View view)
    {
        // The old shape button must be cleared before brushSize changes, because
        // clearSelectedShape finds the button through brushSize.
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
        // selectedColorIndex is 1-based. Values up to 56 map onto the 56 slots of colorBrushSizes.
        if (colorIndex <= 56)
        {
            colorBrushSizes[colorIndex - 1] = brushSize;
        }
        markSelectedShape();
    }

    public void setDepthText(String text)
    {
        depthText.setText(getString(R.string.line_draft_depth) + text);
    }

    public void tsms(View view)
    {
        enterBucketMode();
        resetToolIcons();
        // The custom colour panel is closed only if it is open.
        if (customColorMode)
        {
            closeCustomColorPanel();
        }
        App.getApp().showToast(this, getString(R.string.switch_to_paint_bucket));
    }

    public void tusegao(View view)
    {
        // Switches to the colouring layer: the line-art bitmap is shown and the overlay is hidden.
        brushStep = 1;
        canvasView.setImageBitmap(canvasBitmap);
        canvasView.setVisibility(View.VISIBLE);
        coloredView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
    }

    public void tutorial(View view)
    {
        openDiyPlateGuide.m();
        createGuide().o();
    }

    // 从线稿取色
    public void pickColorAt(int x, int y)
    {
        // Pick mode is left before either outcome, so a failed pick also ends it.
        isPixelMode = false;
        pickButton.setImageResource(R.drawable.quseguannew);
        App app;
        int msgId;
        // Colours can be picked only on the colouring layer (brushStep 1). Other layers just get a
        // toast.
        if (brushStep == 1)
        {
            int coloredPixel = canvasBitmap.getPixel(x, y);
            // Only the RGB channels are kept; the alpha byte of the pixel is dropped. getPixel
            // throws if x or y lies outside the bitmap.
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

    public void undo(View view)
    {
        resetToolIcons();
        if (brushStep == 1)
        {
            int count = this.historyCount;
            if (count < 1)
            {
                return;
            }
            // historyCount is the current position in the history and historyEnd is the end of the
            // steps that can be redone; undo never takes historyCount below 0.
            this.historyCount = count - 1;
            int filledBefore = filledCount;
            // With no bucket records left, only the history position moves back and the views are
            // refreshed.
            if (bucketCount > 0)
            {
                int[] pixels = new int[Huatu.canvasBitmap.getWidth() * Huatu.canvasBitmap.getHeight()];
                Bitmap bitmap = Huatu.canvasBitmap;
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, Huatu.canvasBitmap.getWidth(), Huatu.canvasBitmap.getHeight());
                int x = bucketUndoX[bucketCount - 1];
                int y = bucketUndoY[bucketCount - 1];
                int regionColor = pixelColors[Huatu.canvasBitmap.getWidth() * y + x];
                int red = bucketUndoA[bucketCount - 1];
                int green = bucketUndoB[bucketCount - 1];
                int blue = bucketUndoC[bucketCount - 1];
                int flag = bucketFlags[bucketCount - 1];
                bucketCount--;
                // 色块编号：RGB 各分量按 20 一档量化
                int index = (((0xff0000 & regionColor) >> 16) - 25) / 20 + (((0xff00 & regionColor) >> 8) - 25) / 20 * 10
                        + ((regionColor & 0xff) - 25) / 20 * 100;
                // The index above packs each channel into one decimal digit. For channels in
                // 25..224 the result runs 0..999, which matches the 1000-slot per-region arrays.
                // Example: red 45, green 65, blue 25 gives 1 + 2*10 + 0*100 = 21.
                savedUndoA[index] = red;
                // The popped record is also stored under its region index, replacing any earlier
                // record for the same region.
                savedUndoB[index] = green;
                savedUndoC[index] = blue;
                savedUndoX[index] = x;
                savedUndoY[index] = y;
                savedBucketFlags[index] = flag;
                // A record of 256 in every channel means the region was blank before that fill.
                // Undo therefore paints every pixel of that region white and marks it unfilled.
                // 256 lies outside 0..255, so it cannot clash with a real colour.
                if (red == 256 && green == 256 && blue == 256)
                {
                    // 恢复为未填色（白色）
                    for (int row = 0; row < Huatu.canvasBitmap.getHeight(); row++)
                    {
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
                    // The static canvasBitmap is replaced by a new bitmap here. That is why
                    // canvasView is handed Huatu.canvasBitmap again after this block.
                    Huatu.canvasBitmap = Bitmap.createBitmap(pixels, Huatu.canvasBitmap.getWidth(), Huatu.canvasBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                }
                else
                {
                    if (!colorFilled[index])
                    {
                        colorFilled[index] = true;
                        filledCount++;
                    }
                    fillRegion(x, y, red, green, blue, flag, 1);
                }
                vibrate(35);
            }
            canvasView.setImageBitmap(Huatu.canvasBitmap);
            canvasView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.INVISIBLE);
            coloredView.setVisibility(View.VISIBLE);
            // updateProgress runs only when the filled-region count actually changed.
            if (filledCount != filledBefore)
            {
                updateProgress();
            }
            if (this.historyCount < 1)
            {
                undoButton.setImageResource(R.drawable.undog_xml);
            }
            // Once the position is behind the end, redo becomes available again.
            if (this.historyCount < historyEnd)
            {
                redoButton.setImageResource(R.drawable.redo_xml);
            }
        }
    }

    // 退出取色模式
    public void resetToolIcons()
    {
        // Leaves pick mode and restores the normal picker icon.
        isPixelMode = false;
        pickButton.setImageResource(R.drawable.quseguannew);
    }

    public void clearSelectedShape()
    {
        // brushSize must be 1..9 to index the nine block buttons.
        blockButtons[brushSize - 1].setImageBitmap(null);
    }
}
