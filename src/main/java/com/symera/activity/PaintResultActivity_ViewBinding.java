/*
 * Connects a PaintResultActivity to two views under a given root view. The constructor looks up
 * set_save as a LinearLayout and set_sign as a RelativeLayout and writes them into the activity's
 * fields. unbind clears both fields, and a second unbind call throws.
 */
package com.symera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class PaintResultActivity_ViewBinding implements Unbinder {
  public PaintResultActivity target;

  public PaintResultActivity_ViewBinding(PaintResultActivity target, View source) {
    this.target = target;

    target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
    target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaintResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setSave = null;
    target.setSign = null;
  }
}
