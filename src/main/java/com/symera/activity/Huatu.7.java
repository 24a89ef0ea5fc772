package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import butterknife.ButterKnife;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.lib.core.base.view.PickerView;
import app.ui.dialog.ColorPickerDialog;
import app.ui.task.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {

    // UI components
    public ImageView canvasView;
    public ImageView overlayView;
    public SeekBar sizeBar;
    public ImageView coloredView;
    public ImageView allImageView;
    public RadioButton checkHighQuality;
    public SeekBar hueBar;
    public PickerView pickerView;

    public int regionTotal = 10;
    public int maxBrush = 10;
    public int alphaPercent = 100;
    public int currentStep = 0;
    public int filledCount = 0;

    // Bitmaps
    public static Bitmap canvasBitmap;
    public static Bitmap lineBitmap;
    public Bitmap backupBitmap = null;

    public int[] colorBrushSizes = new int[56];
    public int[] brushSizes = new int[5];
    public int[] historyRed = new int[5];
    public int[] historyBlue = new int[5];

    // Color map
    public int[] colorMap = null;
    public int[] pixelColors = null;

    // Picture info
    public static int pictureId = 101;
    public static boolean isPainting;

    // Sound
    public SoundPool soundPool;
    public int soundId = 0;

    public int[] historyRed2 = new int[2000];
    public int[] historyGreen = new int[2000];
    public int[] undoX = new int[2000];
    public int[] undoY = new int[2000];
    public int[] entryFlags = new int[2000];
    public int[] historyFlag = new int[2000];
    public boolean[] historyFilled = new boolean[2000];
    public int[] bucketUndoA = new int[2000];
    public int[] bucketUndoB = new int[2000];
    public int[] bucketUndoC = new int[2000];
    public int[] bucketUndoX = new int[2000];
    public int[] bucketUndoY = new int[2000];
    public int[] bucketFlags = new int[2000];

    public static boolean[] colorFilled = new boolean[1000];
    public static int[] bucketFirst = new int[1000];
    public static int[] bucketSecond = new int[1000];
    public static int[] bucketThird = new int[1000];
    public static int[] bucketX = new int[1000];
    public static int[] bucketY = new int[1000];
    public static int[] brushMode = new int[1000];

    // Region tracking
    public boolean[] regionHasPixels = new boolean[1000];
    public boolean busy = false;
    public boolean isPixelMode;
    public boolean completed = false;
    public boolean eraserActive = false;
    public boolean colorSelected = false;
    public boolean adShown = false;
    public int innovationScore = 100;
    public int lastPos = 0;
    public int historyCount = 0;
    public int historyCount2 = 0;
    public int lastProgress = -1;

    public ColorPickerDialog colorDialog;

    public boolean active2 = false;
    public int brushStep = 1;

    // UI buttons
    public ImageButton backButton;
    public ImageButton pickButton;
    public TTNativeExpressAd adView;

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

        for (int i = 0; i < 2000; i++) {
            bucketUndoA[i] = 0;
            bucketUndoB[i] = 0;
            bucketUndoC[i] = 0;
            bucketUndoX[i] = 0;
            bucketUndoY[i] = 0;
            bucketFlags[i] = 0;
            historyRed2[i] = 0;
            historyGreen[i] = 0;
            entryFlags[i] = 0;
            undoX[i] = 0;
            undoY[i] = 0;
            historyFilled[i] = true;
            historyFlag[i] = 0;
        }

        // The static arrays outlive this activity, so they are reset on every open before c.txt is
        // read.
        for (int i = 0; i < 1000; i++) {
            colorFilled[i] = false;
            bucketFirst[i] = 0;
            bucketSecond[i] = 0;
            bucketThird[i] = 0;
            // -1 is the value for "no position", kept when an older c.txt holds no coordinates.
            bucketX[i] = -1;
            bucketY[i] = -1;
            brushMode[i] = 0;
        }

        for (int i = 0; i < 5; i++) {
            historyRed[i] = 250;
            brushSizes[i] = 250;
            historyBlue[i] = 250;
        }

        filledCount = 0;
        active2 = true;
        TuseResultActivity.goHomeRequested = false;

        alphaPercent = 100;
        initViews();
        pictureId = App.lastStatus;
        File alphaDir;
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
                // The line art alpha is the name of the first entry in "sd". Values above 100
                // clamp to 100, and negative ones leave the default of 100.
                int alphaVal = Integer.parseInt(alphaStrings[0]);
                if (alphaVal <= 100 && alphaVal >= 0) {
                    alphaPercent = alphaVal;
                } else if (alphaVal >= 100) {
                    alphaPercent = 100;
                }
            }
        }
        coloredView.setAlpha(alphaPercent / 100f);

        App.getInstance().copyFile(App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/lunkuodata", App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/lunkuodata");
        App.getInstance().copyFile(App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/shilidata", App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/shilidata");
        String linePath;
        FileInputStream lineStream;
        String fenge;
        FileInputStream fengestream;
        String shili;
        FileInputStream shilistream;
        Bitmap fengeBitmap;
        try {
            int[] colorArray;
            linePath = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/lunkuodata";
            lineStream = new FileInputStream(linePath);
            fenge = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/fengedata";
            fengestream = new FileInputStream(fenge);
            shili = App.getInstance().getStoragePath() + "/zuixinpic/" + pictureId + "/shilidata";
            shilistream = new FileInputStream(shili);
            // decodeStream returns null for an unreadable file. The resulting exception lands in
            // the Throwable catch, which shows a toast and finishes.
            lineBitmap = BitmapFactory.decodeStream(lineStream).copy(Bitmap.Config.ARGB_8888, true);

            colorArray = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];

            lineBitmap.getPixels(colorArray, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
            int transparentCount = 0;
            for (int y = 0; y < lineBitmap.getHeight(); y++) {
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int lv = colorArray[y * lineBitmap.getWidth() + x] >> 24 & 0xFF;
                    if (lv > 128) {
                        transparentCount++;
                    }

                }
            }
            // Counts pixels with alpha above 128. If at least half the image is like that, for
            // example 500000 of 1000x1000, the line art is treated as opaque and converted below.
            if (transparentCount >= lineBitmap.getHeight() * lineBitmap.getWidth() / 2) {
                isPainting = false;
            } else {
                isPainting = true;
            }
            if (!isPainting) {
                // Mostly opaque line art: turn darkness into alpha
                for (int y = 0; y < lineBitmap.getHeight(); y++) {
                    for (int x = 0; x < lineBitmap.getWidth(); x++) {
                        // Alpha becomes 255 minus the darkest channel, and the color becomes
                        // black. For example, (200, 180, 220) has minimum 180, giving alpha 75, so
                        // white turns fully transparent and black turns fully opaque.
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
            fengeBitmap = BitmapFactory.decodeStream(fengestream);
            colorMap = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
            // The region map and the sample image are read with the line art's width as stride and
            // its size as area. Both files must be at least that large, or getPixels throws and
            // the catch below closes the page.
            fengeBitmap.getPixels(colorMap, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
            if (fengeBitmap != null && !fengeBitmap.isRecycled()) {
                fengeBitmap.recycle();
            }
            backupBitmap = BitmapFactory.decodeStream(shilistream);
            pixelColors = new int[lineBitmap.getWidth() * lineBitmap.getHeight()];
            backupBitmap.getPixels(pixelColors, 0, lineBitmap.getWidth(), 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());

            int[] quSeColorCount = new int[1000];

            boolean[] bycol = new boolean[1000];
            int[] qucol = new int[1000];
            int newcol = 0;
            // Count pixels per quantized region color
            for (int y = 0; y < lineBitmap.getHeight(); y++) {
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int tcolor = colorMap[y * lineBitmap.getWidth() + x];
                    if ((tcolor & 0xFFFFFF) > 0) {
                        // Packs each region color into a bucket index of three decimal digits: red
                        // gives the ones, green the tens, blue the hundreds. For example, (45, 65,
                        // 85) gives 1 + 2*10 + 3*100 = 321. Channels from 25 to 224 map to digits
                        // 0 to 9, so the index stays within the 1000-entry tables.
                        quSeColorCount[(((tcolor & 0xFF0000) >> 16) - 25) / 20 + (((tcolor & 0xFF00) >> 8) - 25) / 20 * 10 + ((tcolor & 0xFF) - 25) / 20 * 100]++;
                        // Seeds the merge color with the first non-black pixel. A small bucket
                        // that appears before any large one in row order then still has a color to
                        // take.
                        if (newcol == 0) {
                            newcol = tcolor;
                        }
                    }
                }
            }
            // A bucket is small when it has fewer than 1/2500 of all pixels. For example, a
            // 1000x1000 picture gives 400 pixels.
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
                for (int x = 0; x < lineBitmap.getWidth(); x++) {
                    int tcolor = colorMap[y * lineBitmap.getWidth() + x];
                    if ((tcolor & 0xFFFFFF) > 0) {
                        int col = ((tcolor & 0xFF0000) >> 16) - 25;
                        col = col / 20 + (((tcolor & 0xFF00) >> 8) - 25) / 20 * 10 + ((tcolor & 0xFF) - 25) / 20 * 100;
                        // A small bucket takes the color of the large-region pixel scanned most
                        // recently before its own first pixel, in row order. qucol then pins that
                        // choice, so every later pixel of the bucket gets the same color. 0 can
                        // mean "not chosen yet" because newcol is always a nonzero color.
                        if (bycol[col]) {
                            if (qucol[col] != 0) {
                                colorMap[y * lineBitmap.getWidth() + x] = qucol[col];
                            } else {
                                colorMap[y * lineBitmap.getWidth() + x] = newcol;
                                qucol[col] = newcol;
                            }
                        } else {
                            if (!regionHasPixels[col]) {
                                regionHasPixels[col] = true;
                            }
                            // Only pixels of large buckets move the merge color forward, so small
                            // buckets never pass their color on to each other.
                            newcol = tcolor;
                        }
                    }
                }
            }
            // Progress is measured against large buckets only; merged ones are not counted.
            regionTotal = 0;
            for (int i = 0; i < 1000; i++) {
                if (regionHasPixels[i]) {
                    regionTotal++;
                }
            }
            maxBrush = 10;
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
                    // The brush count is the name of the first entry in the "total" directory. It
                    // bounds loops over the 1000-entry static arrays and must match the count used
                    // when c.txt was written.
                    maxBrush = Integer.parseInt(tfile[0]);
                }
            }
        } catch (Throwable e) {
            App.getInstance().showToast(this, getString(R.string.error_loading_exit_page));
            finish();
            return;
        }

        int width = lineBitmap.getWidth();
        int height = lineBitmap.getHeight();
        canvasBitmap = null;
        String path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/data2";
        File outputFile = new File(path);
        if (outputFile.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(outputFile);
                canvasBitmap = BitmapFactory.decodeStream(fileInputStream);
                // An undecodable saved canvas makes the whole cache directory for this picture be
                // deleted. The blank canvas further down is then used.
                if (canvasBitmap == null) {
                    App.getInstance().deleteDirectory(new File(App.getInstance().getStoragePath() + "/piccache/" + pictureId));
                } else {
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
                        // Layout of c.txt: an optional 1001 marker, then the filled count, then
                        // maxBrush lines of 1/0 flags, then maxBrush records of first, second,
                        // third, [x, y only after the marker], and mode. An empty file yields -1
                        // here.
                        filledCount = newtotal;
                    } else {
                        ntotal = br.readLine();
                        if (ntotal != null)
                            filledCount = Integer.valueOf(ntotal);
                    }

                    for (int i = 0; i < maxBrush; i++) {
                        line = br.readLine();
                        if (line != null) {
                            // Missing lines keep the defaults set in onCreate. A bad number stops
                            // reading and leaves the entries read so far in place.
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

                        // Files without the marker lack x and y, so those entries stay at -1.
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
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Caps the restored count so a stale file cannot report more regions than this picture
        // has.
        if (filledCount > regionTotal) {
            filledCount = regionTotal;
        }

        if (canvasBitmap == null) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A fresh canvas is used when nothing was saved or the saved file could not be read.
            canvasBitmap.eraseColor(0xFFF6F8F4);
        }

        String canvasFilePath = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/";

        canvasView.setImageBitmap(canvasBitmap);
        coloredView.setImageBitmap(lineBitmap);

        fitCanvasToView();

        canvasView.setOnTouchListener(new PaintTouchListener());

        if (filledCount >= regionTotal) {
            completed = true;
        }

        updateProgressBar();

        // Only picture ids from 101 continue. Others leave with the out-of-memory message.
        if (canvasBitmap != null && pictureId >= 101) {
            MobclickAgent.onEvent(this, "tuseOpen");

            try {
                colorDialog = new ColorPickerDialog();
                colorDialog.setOnColorSelectedListener(onColorChangedListener -> {
                    // Splits the picked 0xRRGGBB value into channels.
                    int clyred = onColorChangedListener >> 16 & 0xFF;
                    int clygreen = onColorChangedListener >> 8 & 0xFF;
                    int clyblue = onColorChangedListener & 0xFF;
                    setColorRgb(clyred, clygreen, clyblue);
                });
            } catch (Throwable ignore) {
            }

            active = true;
            HideCheckThread thread = new HideCheckThread();
            thread.start();

            App.getInstance().adaptScreen(this, 20.0F);
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundId = soundPool.load(this, R.raw.finishall, 2);
            initAdContainer();
            boolean isFirstOpen = (Boolean) App.getInstance().settingsStore.get(Huatu.this, "firstOpenHuatu", Boolean.TRUE);

            if (isFirstOpen) {
                App.getInstance().settingsStore.put(Huatu.this, "firstOpenHuatu", Boolean.FALSE);
            }

            // The banner is skipped on the very first open, since isFirstOpen was read before the
            // flag was cleared.
            if (App.getInstance().columnCount == 0 && App.getInstance().isTouchEnabled && App.getInstance().isPaused2 && !isFirstOpen) {
                try {
                    initAds();
                    loadBannerAd("AD_SLOT_ID", Math.max(300, App.getInstance().dpToPx(this, screenWidth)), 45);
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
        try {
            if (canvasView != null) {
                // Views drop their bitmaps before the shared static bitmaps are recycled, so no
                // view draws a recycled bitmap.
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
                // The static references are cleared so the next open does not reuse a recycled
                // bitmap.
                canvasBitmap = null;
            }
            if (lineBitmap != null && !lineBitmap.isRecycled()) {
                lineBitmap.recycle();
                lineBitmap = null;
            }
        } catch (Throwable ignore) {
        }
        pixelColors = null;
        colorMap = null;
        active2 = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back first closes the full picture preview, and only leaves the page when it is
            // already hidden.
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
        try {
            // The canvas is saved before c.txt, and errors in each step are ignored. A failure
            // while writing can leave c.txt partly written.
            App.getInstance().saveBitmapPng(canvasBitmap, "/piccache/" + pictureId + "/",
                    "data2");
        } catch (Exception e1) {
        }
        try {
            String path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt";
            File file;
            file = new File(path);
            if (file.exists()) {
                // The writer below appends, so the old file must go first or the new data would
                // follow the old.
                file.delete();
            }
            path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/sd/";
            File f;
            f = new File(path);
            if (f.exists()) {
                // Removes the previous alpha entry so that onCreate finds only one name in "sd".
                App.getInstance().deleteDirectory(f);
            }
            // The line art alpha is stored as the name of a directory
            String alphastring = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/sd/" + alphaPercent;
            File f2 = new File(alphastring);
            f2.mkdirs();
            path = App.getInstance().getStoragePath() + "/piccache/" + pictureId + "/c.txt";
            FileWriter fw = new FileWriter(path, true);
            // Always writes the marker, so the next load takes the layout with x and y.
            fw.write(1001+"\r\n");
            String savepic = filledCount + "\r\n";
            fw.write(savepic);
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
        if (canvasBitmap != null) {
            saveColoredBitmap();
        }
        super.onPause();
    }

    public class HideCheckThread extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms while active. Once the preview slot is no longer visible, it
            // sends message 20 a single time, because isFirstRun is cleared.
            while (active) {
                if (isFirstRun) {
                    ImageView slot = Huatu.getPreviewSlot(Huatu.this);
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

}
