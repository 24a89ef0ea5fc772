/*
 * Wires the Login screen's views into the Login activity's fields and gives five of them click
 * handling, then reverses all of it in unbind. The constructor looks up each view by id in the
 * source layout, casts it to the field's type and stores it on the target. The tappable views all
 * forward to the same target.onViewClicked, passing the clicked view. The binder keeps its own
 * references to those five views so unbind can detach their listeners after the target's fields
 * have been cleared. Call unbind only once per binder.
 */
package com.symera.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the target until unbind; a null target marks the bindings as already cleared.
 */
public class Login_ViewBinding implements Unbinder {
  public Login target;

  /**
   * The five View fields keep the clickable views so their listeners can still be removed in
   * unbind, after the target's matching fields are already null.
   */
  public View logTvSendView;

  public View logImgbtCancelView;

  public View logModeOneView;

  public View logModeTwoView;

  public View logImgView;

  /**
   * Any required id that is missing from source, or a view of the wrong type, throws during
   * construction, so binding fails fast rather than leaving null fields behind.
   */
  public Login_ViewBinding(final Login target, View source) {
    this.target = target;

    View view;
    target.logEtPhone = Utils.findRequiredViewAsType(source, R.id.log_et_phone, "field 'logEtPhone'", EditText.class);
    target.logEtCode = Utils.findRequiredViewAsType(source, R.id.log_et_code, "field 'logEtCode'", EditText.class);
    // The description names both the field and the method, so a missing view's error says that a
    // click handler depended on it too.
    view = Utils.findRequiredView(source, R.id.log_tv_send, "field 'logTvSend' and method 'onViewClicked'");
    target.logTvSend = Utils.castView(view, R.id.log_tv_send, "field 'logTvSend'", TextView.class);
    logTvSendView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap reaches
    // onViewClicked once; the same pattern repeats for each clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.logCb = Utils.findRequiredViewAsType(source, R.id.log_cb, "field 'logCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.log_imgbt_cancel, "field 'logImgbtCancel' and method 'onViewClicked'");
    target.logImgbtCancel = Utils.castView(view, R.id.log_imgbt_cancel, "field 'logImgbtCancel'", ImageButton.class);
    logImgbtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound with findRequiredViewAsType get no listener and so need no extra reference kept
    // on the binder.
    target.logTvAgreement = Utils.findRequiredViewAsType(source, R.id.log_tv_agreement, "field 'logTvAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.log_mode_one, "field 'logModeOne' and method 'onViewClicked'");
    target.logModeOne = Utils.castView(view, R.id.log_mode_one, "field 'logModeOne'", TextView.class);
    logModeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_mode_two, "field 'logModeTwo' and method 'onViewClicked'");
    target.logModeTwo = Utils.castView(view, R.id.log_mode_two, "field 'logModeTwo'", TextView.class);
    logModeTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.whiteBlock = Utils.findRequiredViewAsType(source, R.id.white_block, "field 'whiteBlock'", RelativeLayout.class);
    target.hideModeCode = Utils.findRequiredViewAsType(source, R.id.hide_mode_code, "field 'hideModeCode'", LinearLayout.class);
    target.logEtImg = Utils.findRequiredViewAsType(source, R.id.log_et_img, "field 'logEtImg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.log_img, "field 'logImg' and method 'onViewClicked'");
    target.logImg = Utils.castView(view, R.id.log_img, "field 'logImg'", ImageView.class);
    logImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    Login target = this.target;
    // A second unbind finds target already null and throws, so the owner must call it exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its hold on the view tree after teardown.
    target.logEtPhone = null;
    target.logEtCode = null;
    target.logTvSend = null;
    target.logCb = null;
    target.logImgbtCancel = null;
    target.logTvAgreement = null;
    target.logModeOne = null;
    target.logModeTwo = null;
    target.whiteBlock = null;
    target.hideModeCode = null;
    target.logEtImg = null;
    target.logImg = null;

    // Listeners are detached through the binder's own references because the target's fields were
    // set to null above.
    logTvSendView.setOnClickListener(null);
    logTvSendView = null;
    logImgbtCancelView.setOnClickListener(null);
    logImgbtCancelView = null;
    logModeOneView.setOnClickListener(null);
    logModeOneView = null;
    logModeTwoView.setOnClickListener(null);
    logModeTwoView = null;
    logImgView.setOnClickListener(null);
    logImgView = null;
  }
}
