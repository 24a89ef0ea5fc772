/*
 * Binds JielongListActivity's tab layout and pager from a source view and nulls them on unbind.
 * Because unbind clears target, a second call throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class JielongListActivity_ViewBinding implements Unbinder {
    public JielongListActivity target;

    public JielongListActivity_ViewBinding(JielongListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or has another type. The quoted field
        // name appears only in that error message.
        target.indexTab = Utils.findRequiredViewAsType(source, R.id.index_tab, "field 'indexTab'", TabLayout.class);
        target.paintVp = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'paintVp'", ViewPager.class);
    }

    @Override
    public void unbind() {
        JielongListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexTab = null;
        target.paintVp = null;
    }
}
