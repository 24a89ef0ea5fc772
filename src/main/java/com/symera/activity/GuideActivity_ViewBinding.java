package com.symera.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

import d.c.c_2;

public class GuideActivity_ViewBinding implements Unbinder {
  public GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.guideTab = c_2.c(source, R.id.guide_tab, "field 'guideTab'", TabLayout.class);
    target.guideVp = c_2.c(source, R.id.guide_vp, "field 'guideVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // Unbind works once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideTab = null;
    target.guideVp = null;
  }
}
