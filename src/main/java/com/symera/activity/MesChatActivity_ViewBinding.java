/*
 * Assigns MesChatActivity's tab strip, pager and settings button from a layout and later clears
 * them. Each lookup by id fails if the view is missing or of another type; unbind nulls the fields
 * once and throws on a repeated call.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MesChatActivity_ViewBinding implements Unbinder {
  public MesChatActivity target;

  public MesChatActivity_ViewBinding(MesChatActivity target, View source) {
    this.target = target;

    target.mesTab = Utils.findRequiredViewAsType(source, R.id.mes_tab, "field 'mesTab'", TabLayout.class);
    target.mesVp = Utils.findRequiredViewAsType(source, R.id.mes_vp, "field 'mesVp'", ViewPager.class);
    target.setBtn = Utils.findRequiredViewAsType(source, R.id.set, "field 'setBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MesChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesTab = null;
    target.mesVp = null;
    target.setBtn = null;
  }
}
