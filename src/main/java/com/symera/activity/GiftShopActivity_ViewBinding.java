/*
 * Binds GiftShopActivity's grid and the root layout that anchors the gift popup to views found by
 * id, and clears them again on unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class GiftShopActivity_ViewBinding implements Unbinder {
  public GiftShopActivity target;

  public GiftShopActivity_ViewBinding(GiftShopActivity target, View source) {
    this.target = target;

    target.giftshopRv = Utils.findRequiredViewAsType(source, R.id.giftshop_rv, "field 'giftshopRv'", RecyclerView.class);
    target.giftshopRl = Utils.findRequiredViewAsType(source, R.id.giftshop_rl, "field 'giftshopRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GiftShopActivity target = this.target;
    // A second unbind throws, because the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftshopRv = null;
    target.giftshopRl = null;
  }
}
