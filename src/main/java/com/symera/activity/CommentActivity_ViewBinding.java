/*
 * Fills CommentActivity's two view fields from the inflated layout and nulls them again in unbind.
 * findRequiredViewAsType fails at bind time if either id is missing or has the wrong type.
 */
package com.symera.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class CommentActivity_ViewBinding implements Unbinder {
    public CommentActivity activity;

    public CommentActivity_ViewBinding(CommentActivity activity, View source) {
        this.activity = activity;
        activity.commentTab = Utils.findRequiredViewAsType(source, R.id.comment_tab, "field 'commentTab'", TabLayout.class);
        activity.commentVp = Utils.findRequiredViewAsType(source, R.id.comment_vp, "field 'commentVp'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CommentActivity activity = this.activity;
        // The first unbind clears the activity reference, so a second call throws.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.commentTab = null;
        activity.commentVp = null;
    }
}
