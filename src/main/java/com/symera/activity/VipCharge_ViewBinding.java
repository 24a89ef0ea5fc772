/*
 * The constructor first attaches a click listener to each of seven ids, then fills nine fields.
 * Several ids, such as the four month buttons and the back button, serve both as click sources and
 * as fields. clickViews keeps the clickable views so that unbind can detach their listeners after
 * nulling the fields. A second unbind throws.
 */
package com.symera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

/**
 * Binds VipCharge's fields from its @BindView ids; the @OnClick views forward their clicks to
 * onViewClicked.
 */
public class VipCharge_ViewBinding implements Unbinder {
    public VipCharge target;
    /**
     * Kept only so that unbind can remove the listeners; the array's order matches ids.
     */
    public View[] clickViews;

    public VipCharge_ViewBinding(final VipCharge target, View source) {
        this.target = target;
        int[] ids = {R.id.vip_back, R.id.one_month, R.id.six_month, R.id.three_month, R.id.twelve_month, R.id.vip_chongzhi, R.id.vip_candy_chongzhi};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Throws if any of the seven ids is absent from the layout, so the layout must contain
            // all of them.
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            // ButterKnife's debouncing listener drops repeated clicks that arrive in quick
            // succession, so a double tap on a charge button reaches onViewClicked once.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    // onViewClicked receives the clicked view itself, so it must tell the seven
                    // sources apart by their ids.
                    target.onViewClicked(clicked);
                }
            });
        }
        target.oneMonth = Utils.findRequiredViewAsType(source, R.id.one_month, "field 'oneMonth'", ImageView.class);
        target.sixMonth = Utils.findRequiredViewAsType(source, R.id.six_month, "field 'sixMonth'", ImageView.class);
        target.threeMonth = Utils.findRequiredViewAsType(source, R.id.three_month, "field 'threeMonth'", ImageView.class);
        target.twelveMonth = Utils.findRequiredViewAsType(source, R.id.twelve_month, "field 'twelveMonth'", ImageView.class);
        target.vipAgree = Utils.findRequiredViewAsType(source, R.id.vip_agree, "field 'vipAgree'", TextView.class);
        target.vipBack = Utils.findRequiredViewAsType(source, R.id.vip_back, "field 'vipBack'", ImageView.class);
        target.vipCb = Utils.findRequiredViewAsType(source, R.id.vip_cb, "field 'vipCb'", CheckBox.class);
        target.vipCandyChongzhi = Utils.findRequiredViewAsType(source, R.id.vip_candy_chongzhi, "field 'vipCandyChongzhi'", TextView.class);
        target.vipChongzhi = Utils.findRequiredViewAsType(source, R.id.vip_chongzhi, "field 'vipChongzhi'", Button.class);
    }

    @Override
    public void unbind() {
        VipCharge target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.oneMonth = null;
        target.sixMonth = null;
        target.threeMonth = null;
        target.twelveMonth = null;
        target.vipAgree = null;
        target.vipBack = null;
        target.vipCb = null;
        target.vipCandyChongzhi = null;
        target.vipChongzhi = null;
        // Detaching the listeners means no click can reach a VipCharge whose fields have just been
        // nulled.
        for (View v : clickViews) v.setOnClickListener(null);
        clickViews = null;
    }
}
