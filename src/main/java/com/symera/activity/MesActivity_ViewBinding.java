/*
 * Links MesActivity's list, refresh layout and placeholder image fields to views found in a
 * layout, and clears them again. Each lookup is by id and expected type, and a missing or wrongly
 * typed view makes it fail.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class MesActivity_ViewBinding implements Unbinder {
  public MesActivity target;

  public MesActivity_ViewBinding(MesActivity target, View source) {
    this.target = target;

    target.mesRv = Utils.findRequiredViewAsType(source, R.id.mes_rv, "field 'mesRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
  }

  @Override
  public void unbind() {
    MesActivity target = this.target;
    // A second unbind finds target already null and throws, so it may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mesRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
  }
}
