/*
 * Links JiedanFragment's three @BindView fields to views in the inflated layout and clears them on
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

public class JiedanFragment_ViewBinding implements Unbinder {
  public JiedanFragment target;

  public JiedanFragment_ViewBinding(JiedanFragment target, View source) {
    this.target = target;

    target.jiedanRv = Utils.findRequiredViewAsType(source, R.id.jiedan_rv, "field 'jiedanRv'", RecyclerView.class);
    target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  public void unbind() {
    JiedanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jiedanRv = null;
    target.swipereFreshLayout = null;
    target.nothing = null;
  }
}
