/*
 * Fills CommissionActivity's four view fields by looking up required views by id in the source
 * view. The string argument names the field, so a failed lookup reports which field could not be
 * bound. unbind nulls the same four fields and may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class CommissionActivity_ViewBinding implements Unbinder {
    private CommissionActivity target;

    public CommissionActivity_ViewBinding(CommissionActivity target, View source) {
        this.target = target;

        target.commissionTab = Utils.findRequiredViewAsType(source, R.id.commission_tab, "field 'commissionTab'", TabLayout.class);
        target.commissionVp = Utils.findRequiredViewAsType(source, R.id.commission_vp, "field 'commissionVp'", ViewPager.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
        target.commissionRl = Utils.findRequiredViewAsType(source, R.id.commission_rl, "field 'commissionRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CommissionActivity target = this.target;
        // A second call finds target already null and throws, so the bindings are released at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commissionTab = null;
        target.commissionVp = null;
        target.imageView = null;
        target.commissionRl = null;
    }
}
