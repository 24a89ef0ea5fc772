/*
 * Assigns GuideActivity's tab bar and pager fields from views found by id and type in the given
 * root. unbind clears both fields and the target, so a second unbind throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.guideTab = Utils.findRequiredViewAsType(source, R.id.guide_tab, "field 'guideTab'", TabLayout.class);
    target.guideVp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideTab = null;
    target.guideVp = null;
  }
}
