/*
 * Binds the fragment's three annotated views: the constructor looks each one up by id in the
 * inflated layout and stores it in the target's field, failing if a view is missing or has another
 * type, and unbind sets those fields back to null.
 */
package com.symera.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class CharacterListFragment_ViewBinding implements Unbinder {
    public CharacterListFragment target;

    public CharacterListFragment_ViewBinding(CharacterListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipereFreshLayout = Utils.findRequiredViewAsType(source, R.id.swipereFreshLayout, "field 'swipereFreshLayout'", SwipeRefreshLayout.class);
        target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    }

    @Override
    public void unbind() {
        CharacterListFragment target = this.target;
        // A second unbind throws, because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipereFreshLayout = null;
        target.nothing = null;
    }
}
