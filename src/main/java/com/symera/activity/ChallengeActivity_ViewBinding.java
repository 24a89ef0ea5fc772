/*
 * Sets the activity's achor and imageview fields from views with those ids in the inflated layout.
 * unbind nulls both fields and the stored target, so a second unbind call throws
 * IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class ChallengeActivity_ViewBinding implements Unbinder {
    public ChallengeActivity target;

    public ChallengeActivity_ViewBinding(ChallengeActivity target, View source) {
        this.target = target;

        // achor is bound as a plain View, while imageview is checked to be an ImageView.
        target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    }

    @Override
    public void unbind() {
        ChallengeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.achor = null;
        target.imageview = null;
    }
}
