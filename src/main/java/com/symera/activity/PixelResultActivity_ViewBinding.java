/*
 * Wires the two views of the result screen into PixelResultActivity's fields at construction. It
 * clears them again on unbind, so the binding no longer holds the activity or its views.
 */
package com.symera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class PixelResultActivity_ViewBinding implements Unbinder {
  public PixelResultActivity target;

  public PixelResultActivity_ViewBinding(PixelResultActivity target, View source) {
    this.target = target;

    target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
    target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PixelResultActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setSave = null;
    target.setSign = null;
  }
}
