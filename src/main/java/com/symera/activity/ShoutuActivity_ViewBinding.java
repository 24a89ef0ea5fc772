/*
 * Fills ShoutuActivity's four view fields from the given root view by id, throwing if any view is
 * missing or has the wrong type, and sets the fields back to null on unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.symera.R;

public class ShoutuActivity_ViewBinding implements Unbinder {
  public ShoutuActivity target;

  public ShoutuActivity_ViewBinding(ShoutuActivity target, View source) {
    this.target = target;

    target.shoutuRv = Utils.findRequiredViewAsType(source, R.id.shoutu_rv, "field 'shoutuRv'", RecyclerView.class);
    target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShoutuActivity target = this.target;
    // Unbinding works only once: target is cleared on the next line, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shoutuRv = null;
    target.swipereFreshLayout = null;
    target.nothing = null;
    target.imageview = null;
  }
}
