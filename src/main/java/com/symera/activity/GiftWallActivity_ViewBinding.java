/*
 * Binds GiftWallActivity's layout views into its public fields and routes clicks on the rank,
 * send-gift and send-candy buttons to onViewClicked. The constructor looks up each required view
 * in source. unbind later clears those fields and the three click listeners, and it may run only
 * once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.R;

public class GiftWallActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    public GiftWallActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    public View rankView;
    public View sendGiftView;
    public View sendCandyView;

    public GiftWallActivity_ViewBinding(final GiftWallActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method for the error Butter Knife raises when
        // the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.giftwall_rank, "field 'giftwallRank' and method 'onViewClicked'");
        target.giftwallRank = Utils.castView(view, R.id.giftwall_rank, "field 'giftwallRank'", Button.class);
        rankView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap opens one screen or dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views without click handlers are looked up and cast in one step.
        target.giftwallTx = Utils.findRequiredViewAsType(source, R.id.giftwall_tx, "field 'giftwallTx'", ImageView.class);
        target.giftwallRv = Utils.findRequiredViewAsType(source, R.id.giftwall_rv, "field 'giftwallRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.giftwall_sendgift, "field 'giftwallSendgift' and method 'onViewClicked'");
        target.giftwallSendgift = Utils.castView(view, R.id.giftwall_sendgift, "field 'giftwallSendgift'", Button.class);
        sendGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.giftwall_sendcandy, "field 'giftwallSendcandy' and method 'onViewClicked'");
        target.giftwallSendcandy = Utils.castView(view, R.id.giftwall_sendcandy, "field 'giftwallSendcandy'", Button.class);
        sendCandyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.giftwallRl = Utils.findRequiredViewAsType(source, R.id.giftwall_rl, "field 'giftwallRl'", RelativeLayout.class);
        target.giftwallBottom = Utils.findRequiredViewAsType(source, R.id.giftwall_bottom, "field 'giftwallBottom'", LinearLayout.class);
        target.giftwallNogift = Utils.findRequiredViewAsType(source, R.id.giftwall_nogift, "field 'giftwallNogift'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GiftWallActivity target = this.target;
        // A second call fails instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.giftwallRank = null;
        target.giftwallTx = null;
        target.giftwallRv = null;
        target.giftwallSendgift = null;
        target.giftwallSendcandy = null;
        target.giftwallRl = null;
        target.giftwallBottom = null;
        target.giftwallNogift = null;

        // Removing the listeners drops the anonymous handlers, each of which holds a reference to
        // the activity.
        rankView.setOnClickListener(null);
        rankView = null;
        sendGiftView.setOnClickListener(null);
        sendGiftView = null;
        sendCandyView.setOnClickListener(null);
        sendCandyView = null;
    }
}
