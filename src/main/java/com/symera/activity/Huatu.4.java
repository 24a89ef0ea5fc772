package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.symera.R;

import app.ui.task.BaseActivity;
import app.ui.util.DislikeDialog;
import app.ui.util.ToastHelper;

@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {
    public static final int MAX_LENGTH = 1000;
    public static final int MAX_STACK_SIZE = 2000;

    //填色画布
    public static Bitmap canvasBitmap;
    /**
     * Static region tables hold one slot per region id (0..MAX_LENGTH-1). They are shared by every
     * Huatu instance and last as long as the class stays loaded.
     */
    public static boolean[] colorFilled = new boolean[MAX_LENGTH];
    public static int[] bucketFirst = new int[MAX_LENGTH];
    public static int[] bucketSecond = new int[MAX_LENGTH];
    public static int[] bucketThird = new int[MAX_LENGTH];
    public static int[] bucketX = new int[MAX_LENGTH];
    public static int[] bucketY = new int[MAX_LENGTH];
    public static int[] brushMode = new int[MAX_LENGTH];
    public ImageButton colorButton;
    public ImageButton eraserButton;
    public ImageButton album;
    public float scale;
    public LinearLayout blockArea;
    public LinearLayout brushLayout;
    public ImageView canvasView;
    public LinearLayout bottomLayout;
    public ImageView overlayView;
    //色相、饱和度、亮度
    public SeekBar seekBrightness;
    public RadioGroup radioGroup2;
    public RadioButton yuantu;
    public RadioButton tusegao;
    public SeekBar seekHue;
    public RadioButton fb;
    public SeekBar seekSaturation;
    public SeekBar seekAlpha;
    public TextView labelText;
    public TextView infoText;
    public View coverView;
    public boolean canvasCleared;
    public int currentMode;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public long lastClickTime = 0L;
    public int alphaPercent = 100;
    public int fillStep = 0;                //填色记录索引
    public int counts = 0;
    public boolean active2 = false;
    public ImageButton[] btns = new ImageButton[56];
    public ImageButton[] btns22 = new ImageButton[5];
    public int brushStep = 1;
    public int sel = 1;
    public int changdu = 5;
    public int[] colorBrushSizes = new int[56];
    public int[] bucketUndoA = new int[MAX_STACK_SIZE];
    public int[] bucketUndoB = new int[MAX_STACK_SIZE];
    public int[] bucketUndoC = new int[MAX_STACK_SIZE];
    public int[] bucketUndoX = new int[MAX_STACK_SIZE];
    public int[] bucketUndoY = new int[MAX_STACK_SIZE];
    public int[] bucketUndoFlag = new int[MAX_STACK_SIZE];
    public int[] btns2 = new int[5];
    public int[] strokeX = new int[MAX_STACK_SIZE];
    public int[] strokeY = new int[MAX_STACK_SIZE];
    public int[] strokeRed = new int[MAX_STACK_SIZE];
    public int[] strokeGreen = new int[MAX_STACK_SIZE];
    public int[] strokeBlue = new int[MAX_STACK_SIZE];
    public int[] strokeBrush = new int[MAX_STACK_SIZE];
    public boolean[] strokeFlag = new boolean[MAX_STACK_SIZE];
    public int step = 0;                //笔画/填色记录索引
    public int backStep = 0;
    public int[] pixelColors = null;
    public boolean eraserActive = false;
    public boolean mixing = false;
    public float brushHardness = 0.2F;
    public float currentScale = 1.0F;
    public boolean autoPlaying = false;
    public Bitmap backupBitmap = null;
    public boolean active = false;

    public void vibrate2(int ms) {

        // Any failure, such as a missing vibrator service, is swallowed so a vibration never
        // breaks the caller.
        try {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
        } catch (Throwable t) {
            // 忽略
        }
    }

    /**
     * Fills the region at (x, y), then records one history entry. Entries kept in 0..step-1; a new
     * entry discards any redo by setting backStep = step.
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

        step++;
        // When the history is full, the oldest entry is dropped and the rest shift left by one,
        // leaving step at MAX_STACK_SIZE - 1 (1999).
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
        // Anything past step can no longer be redone, so the redo icon switches to redog_xml, the
        // same icon resetCanvas shows for an empty history.
        backStep = step;
        undoButton.setImageResource(R.drawable.undo_xml);
        redoButton.setImageResource(R.drawable.redog_xml);
    }

    public void resetToolIcons() {
        eraserActive = false;
        album.setImageResource(R.drawable.xpcnew);
        eraserButton.setImageResource(R.drawable.tsmsj);
    }


    /**
     * The ad view is added only once rendering succeeds, and the container is emptied first so it
     * holds at most one ad.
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
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override public void onIdle() {}
            @Override public void onDownloadActive(long total, long cur, String file, String ext) {
                if (!isAdShowing(Huatu.this)) setAdShowing(Huatu.this, true);
            }
            @Override public void onDownloadPaused(long total, long cur, String file, String ext) {
                ToastHelper.show(Huatu.this, getString(R.string.toast_download_pause), Toast.LENGTH_LONG);
            }
            @Override public void onDownloadFailed(long total, long cur, String file, String ext) {
                ToastHelper.show(Huatu.this, getString(R.string.toast_download_fail), Toast.LENGTH_LONG);
            }
            @Override public void onDownloadFinished(long total, String file, String ext) {}
            @Override public void onInstalled(String file, String ext) {}
        });
    }



    /**
     * With enableFilter, a custom dialog is set only when the ad has at least one filter word;
     * otherwise no dislike handling is attached at all.
     */
    public final void configureDislike(TTNativeExpressAd ad, boolean enableFilter) {
        if (enableFilter) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                DislikeDialog dlg = new DislikeDialog(this, dislikeInfo);
                dlg.setFilterItemListener(new DislikeDialog.FilterItemListener() {
                    @Override public void onItemClick(FilterWord fw) {
                        getAdContainer(Huatu.this).removeAllViews();
                    }
                });
                dlg.setPromptClickListener(new DislikeDialog.PromptClickListener() {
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
     * The parameters are the tapped pixel's x and y, not sizes. Precondition: pixelColors is
     * non-null, has one entry per canvasBitmap pixel, and (x, y) lies inside the bitmap.
     */
    public void fillRegion(int width, int height) {

        int px = width;
        int py = height ;

        int target = pixelColors[py * canvasBitmap.getWidth() + px];

        // 由区域标记色计算区域编号
        int nRed = (Color.red(target) - 25) / 20;
        int nGreen = (Color.green(target) - 25) / 20;
        int nBlue = (Color.blue(target) - 25) / 20;
        int pos = 10 * nGreen + nRed + 100 * nBlue;

        // An unfilled region has nothing to clear, so nothing is changed or recorded.
        if (!colorFilled[pos]) {
            return;
        }

        // Starts from the current canvas and turns only pixels sharing the target marker color
        // white. This scans every pixel on each call.
        int[] aInt = new int[canvasBitmap.getWidth() * canvasBitmap.getHeight()];
        canvasBitmap.getPixels(aInt, 0, canvasBitmap.getWidth(), 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
        for (int y = 0; y < canvasBitmap.getHeight(); y++) {
            for (int x = 0; x < canvasBitmap.getWidth(); x++) {
                int index = y * canvasBitmap.getWidth() + x;
                if (pixelColors[index] == target) {
                    aInt[index] = 0xFFFFFFFF;
                }
            }
        }

        // -1 means no tap point was stored for this region, so the current tap is recorded
        // instead.
        if (bucketX[pos] == -1) {
            bucketUndoX[fillStep] = px;
        } else {
            bucketUndoX[fillStep] = bucketX[pos];
        }

        if (bucketY[pos] == -1) {
            bucketUndoY[fillStep] = py;
        } else {
            bucketUndoY[fillStep] = bucketY[pos];
        }

        bucketUndoA[fillStep] = bucketFirst[pos];
        bucketUndoB[fillStep] = bucketSecond[pos];
        bucketUndoC[fillStep] = bucketThird[pos];

        // After its old colors are saved for undo, the region returns to the empty state: zero
        // colors and -1 tap coordinates.
        bucketFirst[pos] = 0;
        bucketSecond[pos] = 0;
        bucketThird[pos] = 0;
        bucketX[pos] = -1;
        bucketY[pos] = -1;

        // Same overflow rule as the stroke history: drop the oldest entry, shift left, cap at
        // MAX_STACK_SIZE - 1. bucketUndoFlag is not shifted here.
        if (++fillStep >= MAX_STACK_SIZE) {
            for (int i = 0; i < MAX_STACK_SIZE - 1; i++) {
                bucketUndoA[i] = bucketUndoA[i + 1];
                bucketUndoB[i] = bucketUndoB[i + 1];
                bucketUndoC[i] = bucketUndoC[i + 1];
                bucketUndoX[i] = bucketUndoX[i + 1];
                bucketUndoY[i] = bucketUndoY[i + 1];
            }
            fillStep = MAX_STACK_SIZE - 1;
        }

        // counts tracks filled regions, so clearing one lowers it by one.
        counts--;

        colorFilled[pos] = false;

        // The canvas is rebuilt from the edited pixel array instead of being modified in place.
        canvasBitmap = Bitmap.createBitmap(aInt, canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(canvasBitmap);
        autoPlaying = false;
        overlayView.setVisibility(View.INVISIBLE);
        updateProgressBar();

          }


 /**
  * Runs the handler for the checked tool button; if none of the three is checked, nothing happens.
  */
 public void onToolChanged() {

     int id = radioGroup2.getCheckedRadioButtonId();

     if (yuantu.getId() == id) {
         yuantu(null);
     }else if (tusegao.getId() == id) {
         tusegao(null);
     }else if (fb.getId() == id) {
         wcquyu(null);
     }
 }



    public void resetCanvas() {
        resetPickMode();
        // eraseColor needs a mutable bitmap, and a canvas rebuilt from a pixel array may not be
        // one, so a mutable copy is made first.
        canvasBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasBitmap.eraseColor(Color.WHITE);
        counts = 0;
        // Returns every region to empty; -1 is the "no tap point" value fillRegion checks for.
        for (int i = 0; i < MAX_LENGTH; i++) {
            colorFilled[i] = false;
            bucketFirst[i] = 0;
            bucketSecond[i] = 0;
            bucketThird[i] = 0;
            bucketX[i] = -1;
            bucketY[i] = -1;
            brushMode[i] = 0;
        }
        fillStep = 0;

        for (int i = 0; i < MAX_STACK_SIZE; i++) {
            bucketUndoA[i] = 0;
            bucketUndoB[i] = 0;
            bucketUndoC[i] = 0;
            bucketUndoX[i] = 0;
            bucketUndoY[i] = 0;
            bucketUndoFlag[i] = 0;
            strokeRed[i] = 0;
            strokeGreen[i] = 0;
            strokeBlue[i] = 0;
            strokeX[i] = 0;
            strokeY[i] = 0;
            // Flags reset to true, not false.
            strokeFlag[i] = true;
            strokeBrush[i] = 0;

        }

        step = 0;
        backStep = 0;

        // Both history lists are empty now, so undo and redo both show their undog and redog
        // icons.
        undoButton.setImageResource(R.drawable.undog_xml);
        redoButton.setImageResource(R.drawable.redog_xml);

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
     * sel is 1-based, so btns[sel - 1] is the selected swatch. Values without their own icon
     * (1..10, 34..38) fall through to goutuse.
     */
    public void updateColorSelection() {
        resetPickMode();
        mixing=false;
        resetHistoryButtons();
        if (sel == 11) {
            btns[sel-1].setImageResource(R.drawable.color11j);
        }else if (sel == 12) {
            btns[sel-1].setImageResource(R.drawable.color12j);
        }else if (sel == 13) {
            btns[sel-1].setImageResource(R.drawable.color13j);
        }else  if (sel == 14) {
            btns[sel-1].setImageResource(R.drawable.color14j);
        }else if (sel == 15) {
            btns[sel-1].setImageResource(R.drawable.color15j);
        }else  if (sel == 16) {
            btns[sel-1].setImageResource(R.drawable.color16j);
        }else if (sel == 17) {
            btns[sel-1].setImageResource(R.drawable.color17j);
        }else if (sel == 18) {
            btns[sel-1].setImageResource(R.drawable.color18j);
        }else if (sel == 19) {
            btns[sel-1].setImageResource(R.drawable.color19j);
        }else if (sel == 20) {
            btns[sel-1].setImageResource(R.drawable.color20j);
        }else if (sel == 21) {
            btns[sel-1].setImageResource(R.drawable.color21j);
        }else  if (sel == 22) {
            btns[sel-1].setImageResource(R.drawable.color22j);
        }else  if (sel == 23) {
            btns[sel-1].setImageResource(R.drawable.color23j);
        }else if (sel == 24) {
            btns[sel-1].setImageResource(R.drawable.color24j);
        }else  if (sel == 25) {
            btns[sel-1].setImageResource(R.drawable.color25j);
        }else if (sel == 26) {
            btns[sel-1].setImageResource(R.drawable.color26j);
        }else if (sel == 27) {
            btns[sel-1].setImageResource(R.drawable.color27j);
        }else  if (sel == 28) {
            btns[sel-1].setImageResource(R.drawable.color28j);
        }else  if (sel == 29) {
            btns[sel-1].setImageResource(R.drawable.color29j);
        }else if (sel == 30) {
            btns[sel-1].setImageResource(R.drawable.color30j);
        }else if (sel == 31) {
            btns[sel-1].setImageResource(R.drawable.color31j);
        }else if (sel == 32) {
            btns[sel-1].setImageResource(R.drawable.colorzidingyij);
        }else if (sel == 33) {
            btns[sel-1].setImageResource(R.drawable.color33j);
        }else  if (sel == 39) {
            btns[sel-1].setImageResource(R.drawable.color39j);
        }else if (sel == 40) {
            btns[sel-1].setImageResource(R.drawable.color40j);
        }else  if (sel == 41) {
            btns[sel-1].setImageResource(R.drawable.color41j);
        }else if (sel == 42) {
            btns[sel-1].setImageResource(R.drawable.color42j);
        }else if (sel == 43) {
            btns[sel-1].setImageResource(R.drawable.color43j);
        }else if (sel == 44) {
            btns[sel-1].setImageResource(R.drawable.color44j);
        }else if (sel == 45) {
            btns[sel-1].setImageResource(R.drawable.color45j);
        }else if (sel == 46) {
            btns[sel-1].setImageResource(R.drawable.color46j);
        }else if (sel == 47) {
            btns[sel-1].setImageResource(R.drawable.color47j);
        }else  if (sel == 48) {
            btns[sel-1].setImageResource(R.drawable.color48j);
        }else  if (sel == 49) {
            btns[sel-1].setImageResource(R.drawable.color49j);
        }else if (sel == 50) {
            btns[sel-1].setImageResource(R.drawable.color50j);
        }else  if (sel == 51) {
            btns[sel-1].setImageResource(R.drawable.color51j);
        }else if (sel == 52) {
            btns[sel-1].setImageResource(R.drawable.color52j);
        }else if (sel == 53) {
            btns[sel-1].setImageResource(R.drawable.color53j);
        }else  if (sel == 54) {
            btns[sel-1].setImageResource(R.drawable.color54j);
        }else  if (sel == 55) {
            btns[sel-1].setImageResource(R.drawable.color55j);
        }else if (sel == 56) {
            btns[sel-1].setImageResource(R.drawable.color56j);
        }else {
            btns[sel-1].setImageResource(R.drawable.goutuse);
        }


        // Swatch 32 is the custom color, built from the sliders. Hue progress is used directly in
        // degrees; saturation and brightness are percentages scaled to 0..1. Example: hue 200,
        // saturation 50, brightness 80 gives HSV {200, 0.5, 0.8}.
        if (sel == 32) {
            blockArea.setVisibility(View.INVISIBLE);
            brushLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            int h = seekHue.getProgress();
            float s = seekSaturation.getProgress() / 100f;
            float v2 = seekBrightness.getProgress() / 100f;
            int color = Color.HSVToColor(new float[]{h, s, v2});
            colorButton.setBackgroundColor(color);

        } else {
            blockArea.setVisibility(View.VISIBLE);
            brushLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            applyPaletteColors();
            clearSelectedShape();
            // Each swatch keeps its own brush size, so switching swatches restores the size stored
            // for it.
            changdu = colorBrushSizes[sel - 1];
            highlightSelectedColor();
        }
        resetToolIcons();
    }
    public void clear(View view) {
        // Only acts when active2 is set; otherwise the tap is ignored.
        if (active2) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)
                    .setIcon(R.drawable.logosmall)
                    .setMessage(R.string.emptying_canvas_can_not_undone)
                    .setNegativeButton(R.string.clear,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whiches) {
                                    resetCanvas();
                                    // Clearing also resets opacity: the preview alpha goes back to
                                    // 1.0 (100 percent).
                                    alphaPercent = 100;
                                    seekAlpha.setProgress(20);
                                    getOpacityPreview(Huatu.this).setAlpha(alphaPercent / 100f);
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
    }}
