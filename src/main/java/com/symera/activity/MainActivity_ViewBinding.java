/*
 * Looks up nineteen views in the main layout by id and assigns them to MainActivity's fields, and
 * unbind sets the same fields back to null. No listeners are attached here, so unbinding only
 * clears fields. A missing id or a view of the wrong type throws while binding. The binder keeps
 * the target only to detect a repeated unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.view.SelectModeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * Every lookup is required, so the layout passed as source must contain all nineteen ids or
   * construction throws.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
    // achor is fetched with findRequiredView and stored as a plain View, so no type check is made
    // for it.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
    target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);
    target.indexTab = Utils.findRequiredViewAsType(source, R.id.index_tab, "field 'indexTab'", TabLayout.class);
    // Field and id names differ here: paintVp comes from id viewPage, and below mypage_frame comes
    // from id mypage and plusBtn from id plus.
    target.paintVp = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'paintVp'", ViewPager.class);
    target.bottomLeft = Utils.findRequiredViewAsType(source, R.id.bottomleft, "field 'bottomLeft'", ImageButton.class);
    target.bottomCenter = Utils.findRequiredViewAsType(source, R.id.bottomcenter, "field 'bottomCenter'", ImageButton.class);
    target.bottomRight = Utils.findRequiredViewAsType(source, R.id.bottomright, "field 'bottomRight'", ImageButton.class);
    target.faxianBtn = Utils.findRequiredViewAsType(source, R.id.faxian, "field 'faxianBtn'", ImageButton.class);
    target.meBtn = Utils.findRequiredViewAsType(source, R.id.me, "field 'meBtn'", ImageButton.class);
    target.faxianTxt = Utils.findRequiredViewAsType(source, R.id.faxiantext, "field 'faxianTxt'", TextView.class);
    target.meTxt = Utils.findRequiredViewAsType(source, R.id.metext, "field 'meTxt'", TextView.class);
    target.mypage_frame = Utils.findRequiredViewAsType(source, R.id.mypage, "field 'mypage_frame'", FrameLayout.class);
    target.xiaoxiweidu = Utils.findRequiredViewAsType(source, R.id.xiaoxiweidu, "field 'xiaoxiweidu'", ImageButton.class);
    target.main_search_weidu = Utils.findRequiredViewAsType(source, R.id.main_search_weidu, "field 'main_search_weidu'", ImageButton.class);
    target.plusBtn = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plusBtn'", FloatingActionButton.class);
    // selectMode must be a SelectModeView in the layout, or the cast check throws.
    target.selectMode = Utils.findRequiredViewAsType(source, R.id.selectMode, "field 'selectMode'", SelectModeView.class);
    target.homeTabbar = Utils.findRequiredViewAsType(source, R.id.home_tabbar, "field 'homeTabbar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is reset to null; no listener cleanup is needed since none were set.
    target.empty = null;
    target.achor = null;
    target.imageView = null;
    target.numplus = null;
    target.indexTab = null;
    target.paintVp = null;
    target.bottomLeft = null;
    target.bottomCenter = null;
    target.bottomRight = null;
    target.faxianBtn = null;
    target.meBtn = null;
    target.faxianTxt = null;
    target.meTxt = null;
    target.mypage_frame = null;
    target.xiaoxiweidu = null;
    target.main_search_weidu = null;
    target.plusBtn = null;
    target.selectMode = null;
    target.homeTabbar = null;
  }
}
