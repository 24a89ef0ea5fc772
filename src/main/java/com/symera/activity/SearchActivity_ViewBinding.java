/*
 * Assigns SearchActivity's four view fields from an inflated layout and later clears them, so the
 * fields are only usable between construction and unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class SearchActivity_ViewBinding implements Unbinder {
    public SearchActivity target;

    /**
     * Looks up each id in source and stores the view in the matching target field; each
     * description string names that field for the failure message.
     */
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.searchTab = Utils.findRequiredViewAsType(source, R.id.search_tab, "field 'searchTab'", TabLayout.class);
        target.searchVp = Utils.findRequiredViewAsType(source, R.id.search_vp, "field 'searchVp'", ViewPager.class);
        target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
        target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind is rejected: target is nulled right after this check, so any repeat call
        // finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchTab = null;
        target.searchVp = null;
        target.achor = null;
        target.numplus = null;
    }
}
