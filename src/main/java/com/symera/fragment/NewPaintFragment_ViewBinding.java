/*
 * Binds NewPaintFragment's list, its pull-to-refresh layout and its empty-state image to views
 * found by id in the given root. unbind nulls all of them and drops the target. Calling it twice
 * throws IllegalStateException, so each binding can be cleared only once.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class NewPaintFragment_ViewBinding implements Unbinder {
    public NewPaintFragment target;

    public NewPaintFragment_ViewBinding(NewPaintFragment target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view has another type, so the layout
        // must contain all three.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
        target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewPaintFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipereFreshLayout = null;
        target.nothing = null;
    }
}
