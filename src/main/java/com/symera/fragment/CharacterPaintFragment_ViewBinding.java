/*
 * Fills the fragment's three view fields from the inflated layout and later clears them.
 * ButterKnife.bind in the fragment creates this object, and onDestroyView calls its unbind through
 * the returned Unbinder. Each lookup fails if the view is missing or has a different type.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class CharacterPaintFragment_ViewBinding implements Unbinder {
    public CharacterPaintFragment target;

    public CharacterPaintFragment_ViewBinding(CharacterPaintFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
        target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    }

    @Override
    public void unbind() {
        CharacterPaintFragment target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipereFreshLayout = null;
        target.nothing = null;
    }
}
