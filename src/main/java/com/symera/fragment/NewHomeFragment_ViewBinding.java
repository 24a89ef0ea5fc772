/*
 * Binds NewHomeFragment's homeBanner field to the home_banner view inside the given root; unbind
 * clears that field again, and a second unbind throws IllegalStateException.
 */
package com.symera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.youth.banner.Banner;

public class NewHomeFragment_ViewBinding implements Unbinder {
    public NewHomeFragment target;

    public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
        this.target = target;

        // Fails when the view is missing or is not a Banner.
        target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", Banner.class);
    }

    @Override
    public void unbind() {
        NewHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeBanner = null;
    }
}
