/*
 * Fills Huatu's horizontal scroll view and TextView fields from the given root by id and type.
 * unbind nulls both fields and the target, so calling it again throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class Huatu_ViewBinding implements Unbinder {
  public Huatu target;

  public Huatu_ViewBinding(Huatu target, View source) {
    this.target = target;

    target.hscrol2 = Utils.findRequiredViewAsType(source, R.id.hscrol2, "field 'hscrol2'", HorizontalScrollView.class);
    target.huatuye = Utils.findRequiredViewAsType(source, R.id.huatuye, "field 'huatuye'", TextView.class);
  }

  @Override
  public void unbind() {
    Huatu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hscrol2 = null;
    target.huatuye = null;
  }
}
