/*
 * Looks up HomeFragment's three bound views in the inflated layout and stores them in the
 * fragment's fields, then clears them on unbind. ButterKnife.bind in HomeFragment finds this class
 * by name and returns it as the Unbinder. findRequiredViewAsType throws if a view is missing or
 * has the wrong type.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;
import com.youth.banner.Banner;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", Banner.class);
    target.homeRv = Utils.findRequiredViewAsType(source, R.id.home_rv, "field 'homeRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding twice throws, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nothing = null;
    target.homeBanner = null;
    target.homeRv = null;
  }
}
