/*
 * Fills LocalActivity's view fields from the given root. Each view is looked up by id and checked
 * against its declared type: a TabLayout and ViewPager pair, a floating action button, two image
 * buttons, two image views and a RelativeLayout. A missing or mistyped view makes
 * findRequiredViewAsType fail while the binding is being built. unbind clears exactly the same
 * eight fields.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class LocalActivity_ViewBinding implements Unbinder {
  public LocalActivity target;

  public LocalActivity_ViewBinding(LocalActivity target, View source) {
    this.target = target;

    target.localTab = Utils.findRequiredViewAsType(source, R.id.local_tab, "field 'localTab'", TabLayout.class);
    target.localVp = Utils.findRequiredViewAsType(source, R.id.local_vp, "field 'localVp'", ViewPager.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plus'", FloatingActionButton.class);
    target.qiandao2 = Utils.findRequiredViewAsType(source, R.id.qiandao2, "field 'qiandao2'", ImageButton.class);
    target.qiandao3 = Utils.findRequiredViewAsType(source, R.id.qiandao3, "field 'qiandao3'", ImageButton.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.imageviewall = Utils.findRequiredViewAsType(source, R.id.imageviewall, "field 'imageviewall'", ImageView.class);
    target.imageviewallParent = Utils.findRequiredViewAsType(source, R.id.imageviewall_parent, "field 'imageviewallParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocalActivity target = this.target;
    // The target is dropped before the fields are nulled, so any later unbind hits this check and
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.localTab = null;
    target.localVp = null;
    target.plus = null;
    target.qiandao2 = null;
    target.qiandao3 = null;
    target.imageview = null;
    target.imageviewall = null;
    target.imageviewallParent = null;
  }
}
