/*
 * Drives a layer settings dialog and its child dialogs, reporting every user choice to a
 * LayerListener, plus a MaskListener for the mask entry. showLayerDialog must run first: it builds
 * the blend-mode and filter lists and the main dialog that the filter, blend-mode, rename and
 * confirm dialogs read and close. Opacity lives in the opacity field, kept in step with the seek
 * bar, and is reported while dragging, on release, and on close. Actions that change the layer
 * close the main dialog through dismissLayerDialog, which reports the final opacity.
 */
package app.paint.settings;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * 图层设置页面
 */
public class LayerSettingsDialog implements View.OnClickListener {
	public Context context;
	public String layerName;
	/**
	 * Percent in 0..maxOpacity; the plus and minus buttons clamp to that range.
	 */
	public int opacity = 100;
	public int maxOpacity = 100;
	public AlertDialog dialog,mixedModeDialog,filterDialog;
	/**
	 * dialogShowing lets the main dialog's dismiss listener tell a cancel apart from a close
	 * through dismissLayerDialog.
	 */
	public boolean dialogShowing=false,mixedDialogShowing=false;
	public TextView opacityText,modeText;
	public SeekBar opacitySeekBar;
	public ArrayList<MixedModeItem> blendModes;
	public ArrayList<FilterItem> filters;
	public MixedModeAdapter blendModeAdapter;
	/**
	 * -1 means no selection, but showLayerDialog looks up its label directly, so callers must pass
	 * 0..3 there.
	 */
	public int blendModeIndex=-1;
	public FilterAdapter filterAdapter;
	public LayerListener listener;
	public MaskListener maskListener;
	/**
	 * Told true when a drag on the opacity bar begins to hide the panel, and false when the drag
	 * ends.
	 */
	public TouchListener visibilityListener;

	public interface MaskListener {
		void onMaskClick();
	}

	public interface TouchListener{
		void onTouchChanged(boolean isTouch);
	}

	/**
	 * Every call site checks for null first, so leaving the listener unset only silences reports.
	 */
	public interface LayerListener {

		void onRename(String newName);

		void onDialogClosed(int opacity);

		void onMixedModeShown(int blendMode);

		void onFilterSelected(String filterName, int filterId);

		void onOpacityChanging(int opacity);

		void onOpacityShown(int opacity);

		void onMove();

		void onCopy();

		void onClear();

		void onFlip();

		void onMerge();

		void onMixedModeDismissed(int blendModeId);

		void onBlendModeSelected(int blendMode);

		void onDelete();

		void onOpacityCommitted(int opacity);
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public LayerSettingsDialog(Context context) {
		this.context = context;
	}

	/**
	 * Both option lists are rebuilt here on each call, so the child dialogs always see a fresh
	 * set.
	 */
	public void showLayerDialog(String name, int opacity, boolean maskVisible, int blendModeIndex, boolean showMaskEnabled) {
		layerName = name;
		this.opacity = opacity;
		this.blendModeIndex=blendModeIndex;

		View dialogView = LayoutInflater.from(context).inflate(R.layout.layer_dialog, null);
		blendModes = new ArrayList<>();
		initBlendModes();
		RelativeLayout mixedMode = (RelativeLayout) dialogView.findViewById(R.id.mixedmode);
		modeText = (TextView) dialogView.findViewById(R.id.mixedmode_tv);
		// Throws if blendModeIndex is outside 0..3, because blendModes holds exactly four entries.
		modeText.setText(blendModes.get(blendModeIndex).getName());
		LinearLayout nongdu = (LinearLayout) dialogView.findViewById(R.id.set_ll);
		RelativeLayout nongduBg = (RelativeLayout) dialogView.findViewById(R.id.set_bg);
		filters = new ArrayList<>();
		initFilters();
		LinearLayout lvjing = (LinearLayout) dialogView.findViewById(R.id.set_lvjing);
		LinearLayout set_copy = (LinearLayout) dialogView.findViewById(R.id.set_copy);
		LinearLayout set_clear = (LinearLayout) dialogView.findViewById(R.id.set_clear);
		LinearLayout set_delete = (LinearLayout) dialogView.findViewById(R.id.set_delete);
		LinearLayout set_hebing = (LinearLayout) dialogView.findViewById(R.id.set_hebing);
		LinearLayout set_mengban = (LinearLayout) dialogView.findViewById(R.id.set_mengban);
		LinearLayout set_move = (LinearLayout) dialogView.findViewById(R.id.set_move);
		TextView mengbanTv = (TextView) dialogView.findViewById(R.id.mengban_tv);
		// The mask entry reads as release when a mask already exists and as create otherwise.
		if (showMaskEnabled) {
			mengbanTv.setText(R.string.shifang_mengban);
		} else {
			mengbanTv.setText(R.string.chuangjian_mengban);
		}
		LinearLayout set_zuoyoufanzhuan = (LinearLayout) dialogView.findViewById(R.id.set_zuoyoufanzhuan);
		LinearLayout setName = (LinearLayout) dialogView.findViewById(R.id.set_name);
		opacityText = (TextView) dialogView.findViewById(R.id.set_nongdutext);
		opacitySeekBar = (SeekBar) dialogView.findViewById(R.id.layer_nongdubar);
		final TextView paint_nongdu_lessen = (TextView) dialogView.findViewById(R.id.paint_nongdu_lessen);
		final TextView paint_nongdu_add = (TextView) dialogView.findViewById(R.id.paint_nongdu_add);
		dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
		dialog.setCancelable(true);
		// dismissLayerDialog clears dialogShowing, so this only runs it when the dialog closed
		// some other way, such as a back press, and onDialogClosed is not reported twice.
		dialog.setOnDismissListener(dialog -> {
			if (dialogShowing)
				dismissLayerDialog();
		});
		dialog.show();
		dialogShowing=true;

		if(listener!=null)
			listener.onOpacityShown(this.opacity);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The width is 75% of the display width, for example 1080 px gives 810 px.
		params.width = (int) (defaultDisplay.getWidth() * 0.75);
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(dialogView);
		// The bar is set before its listener is attached, so the starting value does not raise
		// onOpacityChanging.
		opacitySeekBar.setProgress(this.opacity);
		opacityText.setText(this.opacity + "%");
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Ends a drag: restores the panel hidden while dragging and commits the value, the
				// only place onOpacityCommitted fires.
				LayerSettingsDialog.this.opacity = arg0.getProgress();
				opacityText.setText(LayerSettingsDialog.this.opacity + "%");
				nongduBg.setBackground(context.getResources().getDrawable(R.drawable.seekbar_paint_bg2));
				nongdu.setVisibility(View.VISIBLE);
				paint_nongdu_lessen.setText("➖");
				paint_nongdu_add.setText("➕");
				if(visibilityListener!=null){
					visibilityListener.onTouchChanged(false);
				}
				if(listener!=null)
					listener.onOpacityCommitted(LayerSettingsDialog.this.opacity);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Also fires when the plus and minus buttons move the bar; arg2 is true only for
				// user drags, so only drags hide the panel, while button steps report changes
				// without a commit.
				LayerSettingsDialog.this.opacity = arg0.getProgress();
				opacityText.setText(LayerSettingsDialog.this.opacity + "%");
				if(listener!=null)
					listener.onOpacityChanging(LayerSettingsDialog.this.opacity);
				if (arg2) {
					nongduBg.setBackgroundColor(context.getResources().getColor(R.color.trans));
					nongdu.setVisibility(View.GONE);
					paint_nongdu_lessen.setText("");
					paint_nongdu_add.setText("");
					if(visibilityListener!=null){
						visibilityListener.onTouchChanged(true);
					}
				}
			}
		});
		lvjing.setOnClickListener(this);
		mixedMode.setOnClickListener(this);
		set_copy.setOnClickListener(this);
		set_clear.setOnClickListener(this);
		set_delete.setOnClickListener(this);
		set_hebing.setOnClickListener(this);
		set_mengban.setOnClickListener(this);
		set_move.setOnClickListener(this);
		set_zuoyoufanzhuan.setOnClickListener(this);
		setName.setOnClickListener(this);
		paint_nongdu_lessen.setOnClickListener(this);
		paint_nongdu_add.setOnClickListener(this);
	}

	public final void  showRenameDialog() {
		final EditText editText = new EditText(context);
		// The current name is prefilled, and any text, even empty, is passed to onRename.
		editText.setText(layerName);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.enter_a_new_name);
		builder.setIcon(R.drawable.logosmall);
		builder.setView(editText);
		// Not cancelable and given only an OK button, so the only way out renames the layer and
		// closes the layer dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, (dialog1, which) -> {
			String newName = editText.getText().toString();
			if(listener!=null) {
				listener.onRename(newName);
			}
			dismissLayerDialog();
		});
		builder.show();
	}
	
	/**
	 * A step at 100 stays at 100; setProgress then re-reads the value through onProgressChanged.
	 */
	public final void increaseOpacity() {
		opacity++;
		if (opacity > maxOpacity)
			opacity = maxOpacity;
		opacitySeekBar.setProgress(opacity);
	}
	
	public final void decreaseOpacity() {
		opacity--;
		// A step below 0 is clamped, so 0 stays 0.
		if (opacity < 0)
			opacity = 0;
		opacitySeekBar.setProgress(opacity);
	}

	/**
	 * Reads the filters list built by showLayerDialog, so it only works after that call.
	 */
	public final void  showFilterDialog() {
		View inflate = LayoutInflater.from(context).inflate(R.layout.lvjing_dialog, null);
		ImageButton backBtn = (ImageButton) inflate.findViewById(R.id.lvjing_back);
		RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.lvjing_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		filterAdapter = new FilterAdapter(filters);
		recyclerView.setAdapter(filterAdapter);
		filterDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
		filterDialog.setCancelable(false);
		filterDialog.show();
		WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		params.width = (int) (defaultDisplay.getWidth() * 0.74);
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;
		filterDialog.getWindow().setAttributes(params);
		filterDialog.getWindow().setContentView(inflate);

		// Back closes only the filter list and leaves the layer dialog open.
		backBtn.setOnClickListener(v -> filterDialog.dismiss());
		filterAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			// Picking a filter reports its name and id, then closes both dialogs.
			if(view.getId()== R.id.lvjing_rl){
				if(listener!=null)
					listener.onFilterSelected(filters.get(position).getName(), filters.get(position).getId());
				filterDialog.dismiss();
				dismissLayerDialog();
			}
		});
	}
	
	public final void  showBlendModeDialog() {
		View inflate = LayoutInflater.from(context).inflate(R.layout.mixedmode_dialog, null);
		ImageButton backBtn = (ImageButton) inflate.findViewById(R.id.mixedmode_back);
		RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.mixedmode_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		blendModeAdapter = new MixedModeAdapter(blendModes);
		recyclerView.setAdapter(blendModeAdapter);
		// The adapter marks the current mode unless none is set.
		if(blendModeIndex!=-1){
			blendModeAdapter.setSelectedPosition(blendModeIndex);
		}
		mixedModeDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
		mixedModeDialog.setCancelable(false);
		// Every way of closing routes through dismissBlendModeDialog, so onMixedModeDismissed
		// always reports the final index.
		mixedModeDialog.setOnDismissListener(dialog -> dismissBlendModeDialog());
		mixedModeDialog.show();
		mixedDialogShowing=true;

		if(listener!=null)
			listener.onMixedModeShown(blendModeIndex);
		WindowManager.LayoutParams params = mixedModeDialog.getWindow().getAttributes();
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		params.width = (int) (defaultDisplay.getWidth() * 0.74);
		params.alpha = 1.0f;
		params.dimAmount = 0.0f;
		mixedModeDialog.getWindow().setAttributes(params);
		mixedModeDialog.getWindow().setContentView(inflate);

		backBtn.setOnClickListener(v -> {
			// The layer dialog's mode label is refreshed only here, on back; choices made in the
			// list do not update it until then.
			modeText.setText(blendModes.get(blendModeIndex).getName());
			mixedModeDialog.dismiss();
		});

		blendModeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			if(view.getId()== R.id.mixedrv_rl){
				// Each tap applies at once: the index is stored, the list redrawn, and the choice
				// reported before the dialog closes.
				blendModeIndex=position;
				blendModeAdapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				if(listener!=null)
					listener.onBlendModeSelected(blendModeIndex);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no effect; clear, delete and rename ask first, while
		// the other layer actions close the dialog before calling their listener.
		switch (v.getId()) {
			case R.id.paint_nongdu_lessen:
				decreaseOpacity();
				break;
			case R.id.paint_nongdu_add:
				increaseOpacity();
				break;
			case R.id.set_lvjing:
				showFilterDialog();
				break;
			case R.id.mixedmode:
				showBlendModeDialog();
				break;
			// onDialogClosed fires before onCopy, because the dialog is closed first.
			case R.id.set_copy:
				dismissLayerDialog();
				if(listener!=null)
					listener.onCopy();
				break;
			case R.id.set_clear:
				showClearConfirm();
				break;
			case R.id.set_delete:
				showDeleteConfirm();
				break;
			case R.id.set_hebing:
				dismissLayerDialog();
				if(listener!=null)
					listener.onMerge();
				break;
			case R.id.set_mengban:
				dismissLayerDialog();
				if(maskListener!=null){
					maskListener.onMaskClick();
				}
				break;
			case R.id.set_move:
				dismissLayerDialog();
				if(listener!=null)
					listener.onMove();
				break;
			case R.id.set_zuoyoufanzhuan:
				dismissLayerDialog();
				if(listener!=null)
					listener.onFlip();
				break;
			case R.id.set_name:
				showRenameDialog();
				break;
		}
	}

	public final void showClearConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tishi);
		builder.setMessage(R.string.confirm_clear_layer);
		builder.setIcon(R.drawable.logosmall);
		// Cancel leaves the layer dialog open, while OK closes it and then reports onClear.
		builder.setPositiveButton(R.string.ok, (dialog, which) -> {
					dismissLayerDialog();
					if(listener!=null)
						listener.onClear();
				}
		);
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});
		builder.show();
	}

	public final void  showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.confirm_delete_layer);
		builder.setIcon(R.drawable.logosmall);
		// Unlike the other actions, onDelete is reported before the dialog closes and sends
		// onDialogClosed.
		builder.setPositiveButton(R.string.ok,(dialog, which) -> {
			if(listener!=null)
				listener.onDelete();
			dismissLayerDialog();
		});
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});
		builder.show();
	}

	public final void initFilters() {
		// Each filter id equals its position in the list, 0 through 9, and onFilterSelected passes
		// that id along.
		filters.add(new FilterItem(context.getString(R.string.liangdutiaojie),0));//亮度调节
		filters.add(new FilterItem(context.getString(R.string.sexiangbaohedu),1));//色相饱和度
		filters.add(new FilterItem(context.getString(R.string.gaosimohu),2));//高斯模糊
		filters.add(new FilterItem(context.getString(R.string.ruihua),3));//锐化
		filters.add(new FilterItem(context.getString(R.string.masaike),4));//马赛克
		filters.add(new FilterItem(context.getString(R.string.heibai),5));//黑白
		filters.add(new FilterItem(context.getString(R.string.fanxiang),6));//反向
		filters.add(new FilterItem(context.getString(R.string.chazhaobianyuan),7));//查找边缘
		filters.add(new FilterItem(context.getString(R.string.fudiao),8));//浮雕
		filters.add(new FilterItem(context.getString(R.string.xuanwo),9));//漩涡
	}

	public final void initBlendModes() {
		// List positions 0..3 are the blend-mode indexes used by blendModeIndex and every
		// blend-mode callback.
		blendModes.add(new MixedModeItem(context.getString(R.string.zhengchang),false));//正常
		blendModes.add(new MixedModeItem(context.getString(R.string.zhengpiandiedi),false));//正片叠底
		blendModes.add(new MixedModeItem(context.getString(R.string.faguang),false));//发光
		blendModes.add(new MixedModeItem(context.getString(R.string.lvse),false));//滤色
	}

	/**
	 * Needs the dialog from showLayerDialog, and reports the opacity at the moment of closing.
	 */
	public void dismissLayerDialog() {
		dialog.dismiss();
		dialogShowing=false;
		if(listener!=null)
			listener.onDialogClosed(opacity);
	}

	/**
	 * Needs the dialog from showBlendModeDialog.
	 */
	public void dismissBlendModeDialog(){
		mixedModeDialog.dismiss();
		mixedDialogShowing=false;
		if(listener!=null)
			listener.onMixedModeDismissed(blendModeIndex);
	}
	
	public void setListener(LayerListener listener) {
		this.listener = listener;
	}

	public void setMaskListener(MaskListener listener){
		this.maskListener=listener;
	}
}
