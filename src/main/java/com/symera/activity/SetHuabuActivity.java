/*
 * Lets the user choose a new width, height and anchor for the canvas held by PaintActivity, and
 * returns them as an activity result. onCreate binds the views, then setupState copies the current
 * canvas bitmap and size into fields and wires the seek bars, checkbox and spinner. Every control
 * edits the shared width and height fields, keeping them in minSize..maxSize and, when keepRatio
 * is set, at the captured aspectRatio. Each change then calls refreshPreview to redraw the
 * preview. The OK button checks width × height against the pixel cap from the launching intent
 * before setting the result, and the back button just closes the screen.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.config.ServerConfig;
import app.ui.task.BaseActivity;

/**
 * Also listens to the anchor spinner: the chosen index sets where the preview image sits inside
 * its frame and is returned as the anchor.
 */
public class SetHuabuActivity extends BaseActivity implements AdapterView.OnItemSelectedListener
{
	@BindView(R.id.set_back) ImageButton setBack;
	@BindView(R.id.set_ok) TextView setOk;
	@BindView(R.id.imageview) ImageView imageview;
	@BindView(R.id.maodian) TextView maodian;
	@BindView(R.id.maodian_tv) TextView maodianTv;
	@BindView(R.id.maodian_spinner) Spinner maodianSpinner;
	@BindView(R.id.set_guding) CheckBox setGuding;
	@BindView(R.id.set_width_tv) TextView setWidthTv;
	@BindView(R.id.set_zidingyi_width) ImageView setZidingyiWidth;
	@BindView(R.id.set_width_lessen) TextView setWidthLessen;
	@BindView(R.id.set_widthbar) SeekBar setWidthbar;
	@BindView(R.id.set_width_add) TextView setWidthAdd;
	@BindView(R.id.set_height_tv) TextView setHeightTv;
	@BindView(R.id.set_zidingyi_height) ImageView setZidingyiHeight;
	@BindView(R.id.set_height_lessen) TextView setHeightLessen;
	@BindView(R.id.set_heightbar) SeekBar setHeightbar;
	@BindView(R.id.set_height_add) TextView setHeightAdd;
	@BindView(R.id.image_huabu) FrameLayout imageHuabu;
	@BindView(R.id.preview_fl) FrameLayout previewFl;
	/**
	 * Target canvas size in pixels; every control writes these two fields, and refreshPreview and
	 * the OK button read them.
	 */
	int width;
	int height;
	/**
	 * Lower bound for both sides and also the seek bar offset: progress p means a side of p +
	 * minSize.
	 */
	int minSize;
	private int maxSize ;
	boolean keepRatio;
	/**
	 * Width divided by height, captured when the ratio checkbox is checked or when a typed value
	 * is applied while it is checked.
	 */
	float aspectRatio;
	/**
	 * Index into the anchor spinner; starts at 4 (centre) and is sent back under the "achor"
	 * extra.
	 */
	int anchorIndex;
	/**
	 * Source bitmap taken from PaintActivity; previews are scaled copies of it, and this code does
	 * not change it.
	 */
	Bitmap originCanvas = null;
	/**
	 * Largest width × height the OK button accepts; it stays 0 unless the launching intent carries
	 * the extra, and while it is 0 every size is refused.
	 */
	private int maxAmountOfPixels = 0;
	
	/**
	 * Builds the launch intent; the extra key must match the one read in onCreate.
	 */
	public static class IntentFactory {
		public static Intent newIntent(Context context, int maxAmountOfPixels) {
			Intent intent = new Intent(context, SetHuabuActivity.class);
			intent.putExtra("com.symera.MAX_PIXEL_COUNT", maxAmountOfPixels);
			return intent;
		}
	}

	public SetHuabuActivity()
	{
		super();
		anchorIndex = 4;
	}

	/**
	 * Must run after ButterKnife.bind because every step touches bound views. PaintActivity is
	 * asked to prepare its canvas bitmap before its static field is read, so those two lines must
	 * stay in this order.
	 */
	private void setupState()
	{
		keepRatio = false;
		PaintActivity.getInstance().prepareCanvasBitmap();
		originCanvas = PaintActivity.canvasBitmap;
		width = originCanvas.getWidth();
		height = originCanvas.getHeight();
		minSize = 200;
		// Upper bound shared by the clamps; the dialogs check ServerConfig.maxCanvasSide directly.
		maxSize=ServerConfig.maxCanvasSide;
		// Seek bars store the offset from minSize; for example, a 1024-pixel width gives progress
		// 824.
		setWidthbar.setProgress(width - minSize);
		setHeightbar.setProgress(height - minSize);
		setWidthTv.setText("" + width);
		setHeightTv.setText("" + height);
		imageview.setImageBitmap(originCanvas);
		maodianSpinner.setOnItemSelectedListener(this);
		// Selecting the stored index calls onItemSelected, which applies the matching gravity.
		maodianSpinner.setSelection(anchorIndex);
		setGuding.setOnCheckedChangeListener(
				(buttonView, isChecked) ->
				{
					// The ratio is fixed at the moment of checking; for example, 1200 × 800 gives
					// 1.5. Unchecking leaves the old value in place but stops its use.
					if (isChecked)
					{
						aspectRatio = ((float) width) / height;
					}
					keepRatio = isChecked;
				});
		setWidthbar.setOnSeekBarChangeListener(
			new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// The sync methods' setProgress calls also arrive here, with fromUser false;
					// skipping them stops one bar's update from feeding back into the other.
					if (fromUser)
					{
						width = seekBar.getProgress() + minSize;
						setWidthTv.setText("" + width);
						if (keepRatio)
						{
							syncHeightWithWidth(seekBar);
						}
						refreshPreview();
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
					
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					
				}
			});
		setHeightbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					height = seekBar.getProgress() + minSize;
					setHeightTv.setText("" + height);
					if (keepRatio)
					{
						syncWidthWithHeight(seekBar);
					}
					refreshPreview();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
		});
	}
	
	/**
	 * Derives height from width at the fixed ratio and moves the height bar to match. If the
	 * result falls outside minSize..maxSize, height is clamped and width is recomputed from it so
	 * the ratio still holds. With ratio 1.5, width 900 gives height 600; width 250 gives 166, so
	 * height becomes 200, width becomes 300, and the width bar passed in moves to progress 100.
	 */
	private void syncHeightWithWidth(SeekBar seekBar)
	{
		height = (int) (width / aspectRatio);
		if (height < minSize)
		{
			height = minSize;
			if (keepRatio)
			{
				width = (int) (minSize * aspectRatio);
				seekBar.setProgress(width - minSize);
				setWidthTv.setText(width + "");
			}
		} else if (height > maxSize)
		{
			height = maxSize;
			if (keepRatio)
			{
				width = (int) (maxSize * aspectRatio);
				seekBar.setProgress(width - minSize);
				setWidthTv.setText(width + "");
			}
		}
		setHeightbar.setProgress(height - minSize);
		setHeightTv.setText("" + height);
	}
	
	/**
	 * Mirror of syncHeightWithWidth: width follows height, and the height bar passed in is
	 * corrected when width must be clamped. With ratio 0.5, height 300 gives width 150, so width
	 * becomes 200 and height 400.
	 */
	private void syncWidthWithHeight(SeekBar seekBar)
	{
		width = (int) (height * aspectRatio);
		if (width < minSize)
		{
			width = minSize;
			if (keepRatio)
			{
				height = (int) (minSize / aspectRatio);
				seekBar.setProgress(height - minSize);
				setHeightTv.setText(height + "");
			}
		} else if (width > maxSize)
		{
			width = maxSize;
			if (keepRatio)
			{
				height = (int) (maxSize / aspectRatio);
				seekBar.setProgress(height - minSize);
				setHeightTv.setText(height + "");
			}
		}
		setWidthbar.setProgress(width - minSize);
		setWidthTv.setText("" + width);
	}
	
	/**
	 * Fits the target size into the preview frame. The scale is the smaller of frame width / width
	 * and frame height / height, the source bitmap is drawn at that scale, and imageHuabu is
	 * resized to the target size at the same scale. For example, a frame of 800 × 600 and a target
	 * of 1000 × 500 give scale min(0.8, 1.2) = 0.8 and an outline of 800 × 400.
	 */
	private void refreshPreview()
	{
		float wscale = ((float) previewFl.getWidth()) / width;
		float hscale = ((float) previewFl.getHeight()) / height;
		float scale = Math.min(wscale, hscale);
		int originWidth = originCanvas.getWidth();
		int originHeight = originCanvas.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, width / 2, height / 2);
		Bitmap canvas = Bitmap.createBitmap(originCanvas, 0, 0, originWidth, originHeight, matrix, true);
		imageview.setImageBitmap(canvas);
		// The image view takes the scaled bitmap's size so that the anchor gravity can place it
		// within the outline.
		ViewGroup.LayoutParams imageParams = imageview.getLayoutParams();
		imageParams.width = canvas.getWidth();
		imageParams.height = canvas.getHeight();
		imageview.setLayoutParams(imageParams);
		ViewGroup.LayoutParams framLayoutParams = imageHuabu.getLayoutParams();
		framLayoutParams.width = (int)(width * scale);
		framLayoutParams.height = (int)(height * scale);
		imageHuabu.setLayoutParams(framLayoutParams);
	}
	
	@OnClick({R.id.maodian_tv, R.id.set_ok, R.id.set_back, R.id.set_zidingyi_width, R.id.set_zidingyi_height, R.id.set_width_lessen, R.id.set_width_add, R.id.set_height_lessen, R.id.set_height_add}) public void onViewClicked(View view)
	{
		switch (view.getId())
		{
			case R.id.maodian_tv: maodianSpinner.performClick(); break;
			case R.id.set_ok:
				// 计算当前预设的宽和高是否超出限制大小（像素数）
				if (width * height > maxAmountOfPixels ) {
					new AlertDialog.Builder(this).
									setTitle(R.string.insufficient_storage_space).
									setMessage(R.string.paint_activity_insufficient_storage_to_modify_canvas_size).
									setPositiveButton(R.string.confirm, null).
									show();
					// On refusal no result is set and the screen stays open, so the user can
					// shrink the size.
					return;
				}
				// The caller must read these exact keys, including "achor" for the anchor index.
				Intent o = new Intent();
				o.putExtra("width", width);
				o.putExtra("height", height);
				o.putExtra("achor", anchorIndex);
				setResult(RESULT_OK, o);
				// falls through: close the screen after setting the result
			case R.id.set_back: finish(); break;
			case R.id.set_height_add: increaseHeight(); break;
			case R.id.set_height_lessen: decreaseHeight(); break;
			case R.id.set_width_add: increaseWidth(); break;
			case R.id.set_width_lessen: decreaseWidth(); break;
			case R.id.set_zidingyi_height: showHeightDialog(); break;
			case R.id.set_zidingyi_width:
				showWidthDialog();
				break;
			default:
		}
	}

	/**
	 * Typed values from 200 to ServerConfig.maxCanvasSide are written straight to width. With
	 * keepRatio on, the ratio is re-taken from the new size rather than moving height. Non-numeric
	 * input makes parseInt throw, and the catch shows a toast instead.
	 */
	private void showWidthDialog()
	{
		// Showing a dialog on an activity that is finishing can fail, so the request is dropped.
		if(isFinishing())
			return;
		final EditText inputServer = new EditText(SetHuabuActivity.this);
		inputServer.setHint(R.string.width_200_2000);
		new AlertDialog.Builder(this)
			.setTitle(R.string.width_setting).setIcon(R.drawable.logosmall)
			.setView(inputServer).setPositiveButton(R.string.ok,
				(dialogInterface, i) -> {
					String s = inputServer.getText().toString();
					try
					{
						int v = Integer.parseInt(s);
						if (v >= 200 && v <= ServerConfig.maxCanvasSide)
						{
							width = v;
							setWidthbar.setProgress(width - minSize);
							setWidthTv.setText("" + width);
							if (keepRatio)
							{
								aspectRatio = ((float) width) / height;
							}
							refreshPreview();
						} else
						{
							Toast.makeText(SetHuabuActivity.this, getString(R.string.enter_number_between_200_2000), Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e)
					{
						Toast.makeText(SetHuabuActivity.this, getString(R.string.please_enter_number), Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {}).show();
	}

	/**
	 * Same flow as showWidthDialog, applied to height, with the same range and ratio handling.
	 */
	private void showHeightDialog()
	{
		if(isFinishing())
			return;
		final EditText inputServer = new EditText(SetHuabuActivity.this);
		inputServer.setHint(R.string.height_200_2000);
		new AlertDialog.Builder(this).setTitle(R.string.height_setting).setIcon(R.drawable.logosmall)
			.setView(inputServer).setPositiveButton(R.string.ok,
				(dialogInterface, i) -> {
					String s = inputServer.getText().toString();
					try
					{
						int v = Integer.parseInt(s);
						if (v >= 200 && v <= ServerConfig.maxCanvasSide)
						{
							height = v;
							setHeightbar.setProgress(height - minSize);
							setHeightTv.setText("" + height);
							if (keepRatio)
							{
								aspectRatio = ((float) width) / height;
							}
							refreshPreview();
						} else
						{
							Toast.makeText(SetHuabuActivity.this, getString(R.string.enter_number_between_200_2000), Toast.LENGTH_SHORT).show();
						}
					} catch (Throwable e)
					{
						Toast.makeText(SetHuabuActivity.this, getString(R.string.please_enter_number), Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {}).show();
	}

	/**
	 * One-pixel step up, clamped to maxSize before the bar and label are updated; at maxSize a
	 * press leaves height unchanged. With keepRatio on, width is then derived through
	 * syncWidthWithHeight.
	 */
	private void increaseHeight()
	{
		height++;
		if (height > maxSize)
		{
			height = maxSize;
		}
		setHeightbar.setProgress(height - minSize);
		setHeightTv.setText("" + height);
		if (keepRatio)
		{
			syncWidthWithHeight(setHeightbar);
		}
		refreshPreview();
	}

	/**
	 * One-pixel step down, clamped at minSize, so 200 stays 200.
	 */
	private void decreaseHeight()
	{
		height--;
		if (height < minSize)
		{
			height = minSize;
		}
		setHeightbar.setProgress(height - minSize);
		setHeightTv.setText("" + height);
		if (keepRatio)
		{
			syncWidthWithHeight(setHeightbar);
		}
		refreshPreview();
	}

	/**
	 * Width counterpart of increaseHeight; it syncs height from width.
	 */
	private void increaseWidth()
	{
		width++;
		if (width > maxSize)
		{
			width = maxSize;
		}
		setWidthbar.setProgress(width - minSize);
		setWidthTv.setText("" + width);
		if (keepRatio)
		{
			syncHeightWithWidth(setWidthbar);
		}
		refreshPreview();
	}

	/**
	 * Width counterpart of decreaseHeight.
	 */
	private void decreaseWidth()
	{
		width--;
		if (width < minSize)
		{
			width = minSize;
		}
		setWidthbar.setProgress(width - minSize);
		setWidthTv.setText("" + width);
		if (keepRatio)
		{
			syncHeightWithWidth(setWidthbar);
		}
		refreshPreview();
	}

	/**
	 * ButterKnife.bind must come before setupState, which uses the bound views. The pixel cap is
	 * read before any click on OK can reach onViewClicked.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_huabu);
		ButterKnife.bind(this);
		setupState();
		MobclickAgent.onEvent(this, "HuabuAdjust");
		// 获取传递过来的最大允许像素值信息
		Intent intent = this.getIntent();
		if (intent != null && intent.hasExtra("com.symera.MAX_PIXEL_COUNT")) {
			maxAmountOfPixels = intent.getIntExtra("com.symera.MAX_PIXEL_COUNT", 0);
		}
	}

	/**
	 * Maps the spinner index to a 3 × 3 grid of gravities, read row by row: 0–2 along the top, 3–5
	 * across the middle and 6–8 along the bottom, left to right. An index outside 0–8 is stored
	 * but leaves the layout unchanged.
	 */
	@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		String[] maodians = getResources().getStringArray(R.array.maodian_languages);
		maodianTv.setText(maodians[i]);
		// The new params are copied from the current ones, so the size set by refreshPreview is
		// kept and only the gravity changes.
		ViewGroup.MarginLayoutParams originLayoutParams = new ViewGroup.MarginLayoutParams(imageview.getLayoutParams());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originLayoutParams);
		anchorIndex = i;
		switch (i)
		{
			case 0: layoutParams.gravity = Gravity.LEFT; break;
			case 1: layoutParams.gravity = Gravity.CENTER_HORIZONTAL; break;
			case 2: layoutParams.gravity = Gravity.RIGHT; break;
			case 3: layoutParams.gravity = Gravity.CENTER_VERTICAL; break;
			case 4: layoutParams.gravity = Gravity.CENTER; break;
			case 5: layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; break;
			case 6: layoutParams.gravity = Gravity.BOTTOM; break;
			case 7: layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; break;
			case 8: layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM; break;
			default: return;
		}
		imageview.postInvalidate();
		imageview.setLayoutParams(layoutParams);
	}

	@Override public void onNothingSelected(AdapterView<?> adapterView) {}

	/**
	 * Views report a size of 0 until they are laid out; once the window has focus, the preview
	 * frame is measured and refreshPreview can compute a real scale.
	 */
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			refreshPreview();
		}
	}
}
