/*
 * Lets the user pick a new width and height for the drawing canvas held by PaintActivity and
 * returns them as "width" and "height" int extras with RESULT_OK. onCreate binds the views, then
 * initCanvasState takes the current canvas bitmap, seeds the size fields, sliders and labels, and
 * installs the checkbox and slider listeners. The sliders, the one-pixel buttons and the two
 * typed-input dialogs all write canvasWidth and canvasHeight. While keepRatio is on, the sync
 * methods derive the other side from aspectRatio and clamp it to [minSide, maxSide]. Each change
 * ends in renderPreview, and the confirm button refuses any size whose pixel count exceeds
 * maxPixelCount.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.config.ServerConfig;
import app.ui.task.BaseActivity;

public class SetTuxiangActivity extends BaseActivity {

    /**
     * Intent Extra key, value 类型为 int，画布像素数超过该值时不做修改
     */
    private static final String EXTRA_MAX_PIXEL_COUNT =
            "com.symera.MAX_PIXEL_COUNT";
    /**
     * The view fields below are assigned by SetTuxiangActivity_ViewBinding during ButterKnife.bind
     * in onCreate and set back to null by its unbind, so they can be used only between those two
     * calls.
     */
    @BindView(R.id.set_back)
    public ImageButton setBack;
    @BindView(R.id.set_ok)
    public TextView setOk;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.set_guding)
    public CheckBox setGuding;
    @BindView(R.id.set_width_tv)
    public TextView setWidthTv;
    @BindView(R.id.set_zidingyi_width)
    public ImageView setZidingyiWidth;
    @BindView(R.id.set_width_lessen)
    public TextView setWidthLessen;
    @BindView(R.id.set_widthbar)
    public SeekBar setWidthbar;
    @BindView(R.id.set_width_add)
    public TextView setWidthAdd;
    @BindView(R.id.set_height_tv)
    public TextView setHeightTv;
    @BindView(R.id.set_zidingyi_height)
    public ImageView setZidingyiHeight;
    @BindView(R.id.set_height_lessen)
    public TextView setHeightLessen;
    @BindView(R.id.set_heightbar)
    public SeekBar setHeightbar;
    @BindView(R.id.set_height_add)
    public TextView setHeightAdd;
    @BindView(R.id.preview_fl)
    public FrameLayout previewFl;
    /**
     * Taken from PaintActivity.canvasBitmap in initCanvasState and only read afterwards: its size
     * is the origin for the preview scaling, and it is the pixels that get scaled.
     */
    public Bitmap sourceBitmap = null;
    /**
     * The requested canvas size in pixels, starting at the source bitmap size; this pair is what
     * set_ok returns. Slider progress is kept at side minus minSide.
     */
    public int canvasWidth, canvasHeight;
    /**
     * Bounds used by the buttons and the ratio sync: minSide is 200 and maxSide is copied from
     * ServerConfig.maxCanvasSide, both in initCanvasState.
     */
    public int minSide, maxSide;
    /**
     * Mirrors the checked state of setGuding; while true, changing one side through a slider or a
     * button recomputes the other side through aspectRatio.
     */
    public boolean keepRatio;
    /**
     * Width divided by height, captured when the checkbox becomes checked or when a dialog sets a
     * side while keepRatio is on; for example, 1200x800 gives 1.5.
     */
    public float aspectRatio;
    /**
     * Limit on canvasWidth * canvasHeight checked by set_ok; it is read from EXTRA_MAX_PIXEL_COUNT
     * in onCreate and stays 0 when that extra is absent.
     */
    public int maxPixelCount = 0;

    /**
     * One handler for all eight bound buttons, dispatched by view id; only set_back and a passing
     * set_ok finish the activity.
     */
    @OnClick({R.id.set_back, R.id.set_ok, R.id.set_zidingyi_width,
            R.id.set_width_lessen, R.id.set_width_add, R.id.set_zidingyi_height,
            R.id.set_height_lessen, R.id.set_height_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_back:
                finish();
                break;
            case R.id.set_ok:
                // When the limit is exceeded, a dialog is shown and the activity stays open. For
                // example, with a limit of 4000000, 2000x2001 = 4002000 is refused, while
                // 2000x2000 returns.
                if (canvasWidth * canvasHeight > maxPixelCount) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.insufficient_storage_space)
                            .setMessage(R.string
                                    .paint_activity_insufficient_storage_to_modify_canvas_size)
                            .setPositiveButton(R.string.confirm, null)
                            .show();
                    break;
                }
                // The caller reads the chosen size from the "width" and "height" extras of this
                // result intent.
                Intent intent = new Intent();
                intent.putExtra("width", canvasWidth);
                intent.putExtra("height", canvasHeight);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.set_width_lessen:
                decreaseWidth();
                break;
            case R.id.set_width_add:
                increaseWidth();
                break;
            case R.id.set_height_lessen:
                decreaseHeight();
                break;
            case R.id.set_height_add:
                increaseHeight();
                break;
            case R.id.set_zidingyi_width:
                showWidthInputDialog();
                break;
            case R.id.set_zidingyi_height:
                showHeightInputDialog();
                break;
        }
    }


    /**
     * This must run after ButterKnife.bind because it writes the bound sliders and labels. The
     * refresh call on PaintActivity's instance comes before the static canvasBitmap is read, so
     * the starting size is whatever that bitmap holds afterwards.
     */
    public final void initCanvasState() {
        PaintActivity.getInstance().refreshCanvasBitmap();

        sourceBitmap = PaintActivity.canvasBitmap;
        keepRatio = false;
        canvasWidth = sourceBitmap.getWidth();
        canvasHeight = sourceBitmap.getHeight();
        minSide = 200;
        // The per-side upper bound comes from ServerConfig.maxCanvasSide. Both input dialogs check
        // against the same field.
        maxSide = ServerConfig.maxCanvasSide;
        // Progress is offset by minSide: a 1080-wide canvas sets progress 880, and the listeners
        // add minSide back.
        setWidthbar.setProgress(canvasWidth - minSide);
        setHeightbar.setProgress(canvasHeight - minSide);
        setWidthTv.setText(canvasWidth + "");
        setHeightTv.setText(canvasHeight + "");

        imageview.setImageBitmap(sourceBitmap);


        // Checking the box records the ratio of the current size, so later changes keep that
        // shape. Unchecking only clears the flag; aspectRatio keeps its old value until the next
        // check.
        setGuding.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                keepRatio = true;
                aspectRatio = (float) canvasWidth / (float) canvasHeight;
            } else {
                keepRatio = false;
            }
        });

        setWidthbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. setProgress calls from the sync and button methods
                // also reach this listener, but with fromUser false, so they do not loop back into
                // the size fields.
                if (fromUser) {
                    canvasWidth = (seekBar.getProgress() + minSide);
                    setWidthTv.setText(canvasWidth + "");
                    if (keepRatio) {
                        // The width bar is passed in so that, if the derived height gets clamped,
                        // the width bar can be moved to the width that matches the clamped height.
                        syncHeightToWidth(seekBar);
                    }
                    renderPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setHeightbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    canvasHeight = (seekBar.getProgress() + minSide);
                    setHeightTv.setText(canvasHeight + "");
                    if (keepRatio) {
                        // The height bar is passed in so it can be corrected when the derived
                        // width gets clamped.
                        syncWidthToHeight(seekBar);
                    }
                    renderPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Height is set to canvasWidth / aspectRatio, truncated to an int. If the result falls outside
     * [minSide, maxSide], the height is clamped and the width is recomputed from it, with seekBar
     * (the width bar) and the width label updated. Example: ratio 0.5 and width 1500 give height
     * 3000; with maxSide 2000 the height becomes 2000 and the width 1000.
     */
    public final void syncHeightToWidth(SeekBar seekBar) {
        canvasHeight = (int) (canvasWidth / aspectRatio);
        if (canvasHeight < minSide) {
            canvasHeight = minSide;
            if (keepRatio) {
                canvasWidth = (int) (canvasHeight * aspectRatio);
                seekBar.setProgress(canvasWidth - minSide);
                setWidthTv.setText(canvasWidth + "");
            }
        } else if (canvasHeight > maxSide) {
            canvasHeight = maxSide;
            if (keepRatio) {
                canvasWidth = (int) (canvasHeight * aspectRatio);
                seekBar.setProgress(canvasWidth - minSide);
                setWidthTv.setText(canvasWidth + "");
            }
        }
        // The height bar and label are written last, so they show the final value in every branch.
        setHeightbar.setProgress(canvasHeight - minSide);
        setHeightTv.setText(canvasHeight + "");
    }

    /**
     * Mirror of syncHeightToWidth, with seekBar being the height bar. Example: ratio 2.0 and
     * height 1200 give width 2400; with maxSide 2000 the width becomes 2000 and the height 1000.
     */
    public final void syncWidthToHeight(SeekBar seekBar) {
        canvasWidth = (int) (canvasHeight * aspectRatio);
        if (canvasWidth < minSide) {
            canvasWidth = minSide;
            if (keepRatio) {
                canvasHeight = (int) (canvasWidth / aspectRatio);
                seekBar.setProgress(canvasHeight - minSide);
                setHeightTv.setText(canvasHeight + "");
            }
        } else if (canvasWidth > maxSide) {
            canvasWidth = maxSide;
            if (keepRatio) {
                canvasHeight = (int) (canvasWidth / aspectRatio);
                seekBar.setProgress(canvasHeight - minSide);
                setHeightTv.setText(canvasHeight + "");
            }
        }
        setWidthbar.setProgress(canvasWidth - minSide);
        setWidthTv.setText(canvasWidth + "");
    }

    /**
     * Builds a new bitmap from sourceBitmap with two stacked scales: first it is stretched to
     * canvasWidth x canvasHeight, then the result is scaled uniformly to fit inside previewFl.
     * Example: a 1000x1000 source, a 2000x1000 target and a 500x500 frame give scaleX 2, scaleY 1
     * and a fit factor of min(0.25, 0.5) = 0.25, so the preview is 500x250.
     */
    public final void renderPreview() {
        int originWidth = sourceBitmap.getWidth();
        int originHeight = sourceBitmap.getHeight();
        float scaleX = (float) canvasWidth / (float) originWidth;
        float scaleY = (float) canvasHeight / (float) originHeight;
        // This uses the frame's laid-out size, which is why onWindowFocusChanged calls this method
        // again once the layout has settled.
        float scaleXY = Math.min((float) previewFl.getWidth() / (float) canvasWidth,
                (float) previewFl.getHeight() / (float) canvasHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        matrix.postScale(scaleXY, scaleXY, canvasWidth / 2, canvasHeight / 2);
        // A fresh bitmap is allocated on every call, so a slider drag creates one per progress
        // step.
        Bitmap image = Bitmap.createBitmap(sourceBitmap, 0, 0, originWidth, originHeight, matrix, true);
        imageview.setImageBitmap(image);
    }


    /**
     * One-pixel step for the plus button, clamped at maxSide. The bar and label are updated before
     * the height is synced and the preview is redrawn.
     */
    public final void increaseWidth() {
        canvasWidth++;
        if (canvasWidth > maxSide) {
            canvasWidth = maxSide;
        }
        setWidthbar.setProgress(canvasWidth - minSide);
        setWidthTv.setText(canvasWidth + "");
        if (keepRatio) {
            syncHeightToWidth(setWidthbar);
        }
        renderPreview();
    }

    /**
     * One-pixel step down, clamped at minSide, with the same order of updates as increaseWidth.
     */
    public final void decreaseWidth() {
        canvasWidth--;
        if (canvasWidth < minSide) {
            canvasWidth = minSide;
        }
        setWidthbar.setProgress(canvasWidth - minSide);
        setWidthTv.setText(canvasWidth + "");
        if (keepRatio) {
            syncHeightToWidth(setWidthbar);
        }
        renderPreview();
    }

    /**
     * Height counterpart of increaseWidth; when keepRatio is on, the height bar is passed to the
     * sync so it can be corrected.
     */
    public final void increaseHeight() {
        canvasHeight++;
        if (canvasHeight > maxSide) {
            canvasHeight = maxSide;
        }
        setHeightbar.setProgress(canvasHeight - minSide);
        setHeightTv.setText(canvasHeight + "");
        if (keepRatio) {
            syncWidthToHeight(setHeightbar);
        }
        renderPreview();
    }

    public final void decreaseHeight() {
        canvasHeight--;
        if (canvasHeight < minSide) {
            canvasHeight = minSide;
        }
        setHeightbar.setProgress(canvasHeight - minSide);
        setHeightTv.setText(canvasHeight + "");
        if (keepRatio) {
            syncWidthToHeight(setHeightbar);
        }
        renderPreview();
    }

    /**
     * Opens a dialog with an EditText. On OK, the text must parse as an int from 200 to
     * ServerConfig.maxCanvasSide; an out-of-range number shows one toast, and empty or non-numeric
     * text is caught and shows another.
     */
    public final void showWidthInputDialog() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.width_200_2000);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(R.string.width_setting).setIcon(R.drawable.logosmall).setView(editText);
        inputDialog.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    String result = editText.getText().toString();
                    try {
                        int newWidth = Integer.parseInt(result);
                        // This checks against the literal 200 and the current
                        // ServerConfig.maxCanvasSide rather than against the minSide and maxSide
                        // fields.
                        if (newWidth >= 200 && newWidth <= ServerConfig.maxCanvasSide) {
                            canvasWidth = newWidth;
                            setWidthbar.setProgress(canvasWidth - minSide);
                            setWidthTv.setText(canvasWidth + "");
                            // Unlike the slider path, a typed width never changes the height. With
                            // keepRatio on, it re-captures aspectRatio from the new size instead;
                            // for example, 1600 typed against height 800 sets the ratio to 2.0.
                            if (keepRatio) {
                                aspectRatio = (float) canvasWidth / (float) canvasHeight;
                            }
                            renderPreview();
                        } else {
                            App.getInstance().showToast(SetTuxiangActivity.this, getString(R.string.enter_number_between_200_2000));
                        }
                    } catch (Throwable e) {
                        App.getInstance().showToast(SetTuxiangActivity.this, getString(R.string.please_enter_number));
                    }
                }
        ).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Same flow as the width dialog, applied to canvasHeight, with the same bounds and toasts.
     */
    public final void showHeightInputDialog() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.height_200_2000);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(R.string.height_setting).setIcon(R.drawable.logosmall).setView(editText);
        inputDialog.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    String result = editText.getText().toString();
                    try {
                        int newHeight = Integer.parseInt(result);
                        if (newHeight >= 200 && newHeight <= ServerConfig.maxCanvasSide) {
                            canvasHeight = newHeight;
                            setHeightbar.setProgress(canvasHeight - minSide);
                            setHeightTv.setText(canvasHeight + "");
                            if (keepRatio) {
                                aspectRatio = (float) canvasWidth / (float) canvasHeight;
                            }
                            renderPreview();
                        } else {
                            App.getInstance().showToast(SetTuxiangActivity.this, getString(R.string.enter_number_between_200_2000));
                        }
                    } catch (Throwable e) {
                        App.getInstance().showToast(SetTuxiangActivity.this, getString(R.string.please_enter_number));
                    }
                }
        ).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Views are bound before initCanvasState, which uses them. MobclickAgent records a
     * "TuxiangAdjust" event, and maxPixelCount is read last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tuxiang);
        ButterKnife.bind(this);
        initCanvasState();

        MobclickAgent.onEvent(this, "TuxiangAdjust");

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_MAX_PIXEL_COUNT)) {
            maxPixelCount = intent.getIntExtra(EXTRA_MAX_PIXEL_COUNT, 0);
        }
    }

    /**
     * This runs every time the window regains focus, for example after a dialog closes, and then
     * redraws the preview at the current size.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 等待FrameLayout的尺寸更新结束后再渲染
            renderPreview();
        }
    }

    /**
     * Only the createIntent method here fills EXTRA_MAX_PIXEL_COUNT, which is private to the
     * activity.
     */
    public static class IntentFactory {

        /**
         * 生成启动设置画布尺寸 Activity 的 Intent 对象
         * <p>添加 {@link #EXTRA_MAX_PIXEL_COUNT} 值确保后续画布尺寸不会变得比该数更大。
         *
         * @param maxPixelCount 画布像素数上限
         * @return 启动 SetTuxiangActivity 的 Intent 对象
         */
        public static Intent createIntent(Context context, int maxPixelCount) {
            Intent intent = new Intent(context, SetTuxiangActivity.class);
            intent.putExtra(EXTRA_MAX_PIXEL_COUNT, maxPixelCount);
            return intent;
        }
    }
}
