/*
 * Links XuqiuFragment's three @BindView fields to views in the inflated layout and clears them on
 * unbind. The constructor looks up each id in source and casts it, failing if a view is absent or
 * of another type. unbind nulls the fields and the stored target, so a second unbind throws.
 */
package com.symera.fragment.commission;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.symera.R;

public class XuqiuFragment_ViewBinding implements Unbinder {
  public XuqiuFragment target;

  public XuqiuFragment_ViewBinding(XuqiuFragment target, View source) {
    this.target = target;

    target.xuqiuRv = Utils.findRequiredViewAsType(source, R.id.xuqiu_rv, "field 'xuqiuRv'", RecyclerView.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    XuqiuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xuqiuRv = null;
    target.nothing = null;
    target.swipereFreshLayout = null;
  }
}
