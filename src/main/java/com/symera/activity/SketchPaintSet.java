/*
 * Drawing settings screen with three on/off switches and two choice dialogs. Each change writes a
 * shared field on the App singleton, saves it through App's dialogHelper under a fixed key, shows
 * a toast and logs a MobclickAgent event. onCreate binds the switch views with ButterKnife and
 * only then calls applySwitchStates, so each switch first shows the value App already holds. The
 * toggle handlers flip a boolean and redraw their own switch. The two dialogs rebuild their labels
 * on every open, so the row matching the current value carries its "current" string. Leaving goes
 * through back, which finishes with a zoom transition.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;

import java.util.HashMap;

/**
 * 素描绘画的一些基本功能设置
 */
@SuppressLint("ResourceType")
public class SketchPaintSet extends BaseActivity{

	/**
	 * Shows App.gridEnabled, which rotation toggles and saves under "sketchrotate".
	 */
	@BindView(R.id.switch_rotation)
	public SwitchButton switch_rotation;
	/**
	 * Shows App.isBlendOn, which vibrate toggles and saves under "vibrate".
	 */
	@BindView(R.id.switch_vibrate)
	public SwitchButton switch_vibrate;
    /**
     * Shows App.autoSaveEnabled, which nextStep toggles and saves under "autoNextStep".
     */
    @BindView(R.id.switch_nextStep)
    public SwitchButton switch_nextStep;

	/**
	 * Only sets what each switch shows from the App fields, with no saving or logging; it
	 * dereferences the bound switch fields, so it must run after ButterKnife.bind.
	 */
	public void applySwitchStates() {
		if (App.getInstance().gridEnabled) {
			switch_rotation.showOpenState();
		} else {
			switch_rotation.showCloseState();
		}
		if (App.getInstance().isBlendOn) {
			switch_vibrate.showOpenState();
		} else {
			switch_vibrate.showCloseState();
		}
        if (App.getInstance().autoSaveEnabled) {
            switch_nextStep.showOpenState();
        } else {
            switch_nextStep.showCloseState();
        }
	}
	
	/**
	 * 退出
	 */
	public void back(View view) {
		finish();
		// Called right after finish so the zoom animation applies to this exit; onKeyDown routes
		// the back key here with a null view, which is fine because the view is never read.
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	/**
	 * 绘画引导的速度设置
	 */
	public void speedSet(View view) {
		// 添加选项卡
		String[] items = new String[3];
        // Marks the current speed in the labels: 0 marks slow, 1 marks medium, and any other
        // value, not just 2, marks fast. Example: defaultLayerType 1 gives slow,
        // medium_speed_current, fast.
        if (App.getInstance().defaultLayerType == 0) {
            items[0] = getString(R.string.slow_current);
            items[1] = getString(R.string.medium_speed);     
            items[2] = getString(R.string.fast);
        } else if (App.getInstance().defaultLayerType == 1) {
            items[0] = getString(R.string.slow);
            items[1] = getString(R.string.medium_speed_current);  
            items[2] = getString(R.string.fast);
        } else {
            items[0] = getString(R.string.slow);
            items[1] = getString(R.string.medium_speed);     
            items[2] = getString(R.string.fast_current);
        }
		

		// 创建警告对话框
		if (!isFinishing()) {
			// Skips the dialog once the activity is finishing, when its window may already be
			// going away.
			new AlertDialog.Builder(this)
					.setTitle(R.string.demonstrate_speed_settings)
					.setIcon(R.drawable.logosmall)
					.setItems(items, new DialogInterface.OnClickListener() {
						// which is the tapped row, 0 to 2, and the row index itself becomes
						// defaultLayerType and the value saved under "exampleSpeed", so row order
						// must match the stored speed codes.
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							// 根据选中的项设置演示速度并保存
							if (which == 0) {
								App.getInstance().defaultLayerType = 0;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "exampleSpeed",
										0);
								map.put("kind", "slow");
								App.getInstance()
										.showToast(
												SketchPaintSet.this,
												getString(R.string.demonstration_linespeed_set_slow));
							} else if (which == 1) {
								App.getInstance().defaultLayerType = 1;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "exampleSpeed",
										1);
								map.put("kind", "middle");
								App.getInstance()
										.showToast(
												SketchPaintSet.this,
												getString(R.string.demonstration_linespeed_set_mediumspeed));
							} else if (which == 2) {
								App.getInstance().defaultLayerType = 2;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "exampleSpeed",
										2);
								map.put("kind", "quick");
								App.getInstance()
										.showToast(
												SketchPaintSet.this,
												getString(R.string.demonstration_linespeed_set_fast));
							}
							// Logged after the branch, with kind slow, middle or quick; with three
							// rows, which always falls in one branch, so kind is always set.
							MobclickAgent.onEvent(SketchPaintSet.this,
									"speedSet", map);
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								// The cancel button only dismisses the dialog; nothing is saved or
								// logged.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	/**
	 * 震动设置
	 */
	public void vibrate(View view) {
		// Toggle whose branch depends on the current isBlendOn: the field, the saved "vibrate"
		// value, the toast and the switch all move to the opposite state together, and the event
		// records the new state as on or off.
		HashMap<String, String> map = new HashMap<String, String>();
		if (!App.getInstance().isBlendOn) {
			map.put("kind", "on");
			App.getInstance().isBlendOn = true;
			App.getInstance().dialogHelper
					.save(this, "vibrate", true);
			App.getInstance().showToast(SketchPaintSet.this,
					getString(R.string.start_vibration_prompt));
			switch_vibrate.showOpenState();
		} else {
			map.put("kind", "off");
			App.getInstance().isBlendOn = false;
			App.getInstance().dialogHelper
					.save(this, "vibrate", false);
			App.getInstance().showToast(SketchPaintSet.this,
					getString(R.string.no_vibration_prompt));
			switch_vibrate.showCloseState();
		}
		MobclickAgent.onEvent(SketchPaintSet.this, "vibrateSet", map);
	}
	
	/**
	 * 笔刷抖动功能开启设置
	 */
	public void trembleSet(View view) {
		// 点击之间先判断这个当前选中的修正模式是否是当前模式，若是则把当前模式选为被选中模式
		String[] strings = new String[4];
		// Default labels for the four levels; at most one is then swapped for its "current"
		// variant.
		strings[0] = getString(R.string.close);
		strings[1] = getString(R.string.mild);
		strings[2] = getString(R.string.moderate);
		strings[3] = getString(R.string.severe);
		// Only the stored strengths 0, 6, 9 and 12 are recognised. For example, brushMode 9
		// relabels row 2 as moderate_current, and any other value leaves no row marked.
		if (App.getInstance().brushMode == 0) {
			strings[0] = getString(R.string.close_current);
		} else if (App.getInstance().brushMode == 6) {
			strings[1] = getString(R.string.mild_current);
		} else if (App.getInstance().brushMode == 9) {
			strings[2] = getString(R.string.moderate_current);
		} else if (App.getInstance().brushMode == 12) {
			strings[3] = getString(R.string.severe_current);
		}

		if (!isFinishing()) {
			new AlertDialog.Builder(SketchPaintSet.this)
					.setTitle(R.string.set_doudongxiuzheng)
					.setIcon(R.drawable.logosmall)
					.setItems(strings, new DialogInterface.OnClickListener() {
						// Maps the row to a strength: row 0 to 0 (off), 1 to 6 (low), 2 to 9
						// (middle), 3 to 12 (high). The strength, not the row index, goes into
						// brushMode and is saved under "xiuzhengSet", and the same key names the
						// logged event.
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							if (which == 0) {
								App.getInstance().brushMode = 0;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "xiuzhengSet", 0);
								map.put("kind", "off");
								App.getInstance()
										.showToast(SketchPaintSet.this,
												getString(R.string.close_doudonxiuzheng));
							} else if (which == 1) {
								App.getInstance().brushMode = 6;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "xiuzhengSet", 6);
								map.put("kind", "low");
								App.getInstance()
										.showToast(SketchPaintSet.this,
												getString(R.string.mild_doudonxiuzheng));
							} else if (which == 2) {
								App.getInstance().brushMode = 9;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "xiuzhengSet", 9);
								map.put("kind", "middle");
								App.getInstance()
										.showToast(SketchPaintSet.this,
												getString(R.string.moderate_doudonxiuzheng));
							} else if (which == 3) {
								App.getInstance().brushMode = 12;
								App.getInstance().dialogHelper.save(
										SketchPaintSet.this, "xiuzhengSet", 12);
								map.put("kind", "high");
								App.getInstance()
										.showToast(SketchPaintSet.this,
												getString(R.string.severe_doudonxiuzheng));
							}
							
							MobclickAgent.onEvent(SketchPaintSet.this,
									"xiuzhengSet", map);
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}

	/**
	 * 画布是否允许旋转
	 */
	public void rotation(View view) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Same toggle pattern as vibrate, applied to gridEnabled with key "sketchrotate" and event
		// "sketchMapRotateSet".
		if (!App.getInstance().gridEnabled) {
			map.put("kind", "on");
			App.getInstance().gridEnabled = true;
			App.getInstance().dialogHelper.save(this,
					"sketchrotate", true);		

			App.getInstance()
					.showToast(
							SketchPaintSet.this,
							getString(R.string.allow_canvas_rotate));
			switch_rotation.showOpenState();

		} else {
			App.getInstance().gridEnabled = false;
			App.getInstance().dialogHelper.save(this,
					"sketchrotate", false);
			map.put("kind", "off");

			App.getInstance().showToast(SketchPaintSet.this,
					getString(R.string.no_canvas_rotate));
			switch_rotation.showCloseState();
		}
		MobclickAgent.onEvent(SketchPaintSet.this, "sketchMapRotateSet", map);
	}
	
	/**
	 * 下一步绘画设置
	 */
	public void nextStep(View view) {
	    HashMap<String, String> map = new HashMap<String, String>();
        // Same toggle pattern, applied to autoSaveEnabled with key "autoNextStep" and event
        // "nextStepSet".
        if (!App.getInstance().autoSaveEnabled) {
            map.put("kind", "on");
            App.getInstance().autoSaveEnabled = true;
            App.getInstance().dialogHelper.save(this, "autoNextStep", true);
            App.getInstance().showToast(this, getString(R.string.open_nextpaint));
            switch_nextStep.showOpenState();
        } else {
            map.put("kind", "off");
            App.getInstance().autoSaveEnabled = false;
            App.getInstance().dialogHelper.save(this, "autoNextStep", false);
            App.getInstance().showToast(this, getString(R.string.close_nextpaint));
            switch_nextStep.showCloseState();
        }
        MobclickAgent.onEvent(this, "nextStepSet", map);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch_paint_set);
		// Binding must come before applySwitchStates, which reads the three switch fields.
		ButterKnife.bind(this);
		applySwitchStates();
		
		MobclickAgent.onEvent(this, "sketchPaintSetActivity");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键退出设置页
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    // Returning true consumes the back key-down so the base handling does not also run;
		    // other keys fall through to the base class.
		    back(null);
		    return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
