/*
 * Connects PaintFragment's four annotated view fields to views found by id in the inflated layout,
 * and clears them again. ButterKnife.bind in PaintFragment.onCreateView creates it and returns it
 * as the Unbinder that onDestroyView calls.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

public class PaintFragment_ViewBinding implements Unbinder {
  public PaintFragment target;

  public PaintFragment_ViewBinding(PaintFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from source or the view has another type,
    // so a mismatched layout fails here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.blank = Utils.findRequiredViewAsType(source, R.id.blank, "field 'blank'", ImageButton.class);
    target.Kawaii_LoadingView = Utils.findRequiredViewAsType(source, R.id.Kawaii_LoadingView, "field 'Kawaii_LoadingView'", Kawaii_LoadingView.class);
  }

  @Override
  public void unbind() {
    PaintFragment target = this.target;
    // Each binding can be unbound once; a second call throws because target was set to null the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swiperefreshlayout = null;
    target.blank = null;
    target.Kawaii_LoadingView = null;
  }
}
