/*
 * ButterKnife binding for SketchActivity: the constructor finds sketch_tab as a TabLayout and
 * sketch_vp as a ViewPager in the source view and assigns them to the activity. It throws if
 * either view is missing or of another type. unbind nulls both fields and throws
 * IllegalStateException if called a second time.
 */
package com.symera.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;


public class SketchActivity_ViewBinding implements Unbinder {
  public SketchActivity target;

  public SketchActivity_ViewBinding(SketchActivity target, View source) {
    this.target = target;

    target.sketchTab = Utils.findRequiredViewAsType(source, R.id.sketch_tab, "field 'sketchTab'", TabLayout.class);
    target.sketchVp = Utils.findRequiredViewAsType(source, R.id.sketch_vp, "field 'sketchVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SketchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sketchTab = null;
    target.sketchVp = null;
  }
}
