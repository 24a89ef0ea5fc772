/*
 * Connects the activity's captcha view to the view with that id in the inflated layout, and clears
 * the reference on unbind. Calling unbind a second time throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.symera.view.CaptchaView;

public class CaptchaActivity_ViewBinding implements Unbinder {
    public CaptchaActivity target;

    public CaptchaActivity_ViewBinding(CaptchaActivity target, View source) {
        this.target = target;

        target.captchaview = Utils.findRequiredViewAsType(source, R.id.captchaview, "field 'captchaview'", CaptchaView.class);
    }

    @Override
    public void unbind() {
        CaptchaActivity target = this.target;
        // target is set to null below, so a second unbind lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.captchaview = null;
    }
}
