/*
 * Binds NewPaintOneLineFragment's recyclerView, swipereFreshLayout and nothing fields to the views
 * with matching ids in the given root. unbind sets all of them to null and drops its target, and a
 * second call throws IllegalStateException because the target is already gone.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class NewPaintOneLineFragment_ViewBinding implements Unbinder {
    public NewPaintOneLineFragment target;

    public NewPaintOneLineFragment_ViewBinding(NewPaintOneLineFragment target, View source) {
        this.target = target;

        // Any lookup fails when its id is absent or the view has a different type, so the layout
        // must supply all three.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
        target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewPaintOneLineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipereFreshLayout = null;
        target.nothing = null;
    }
}
