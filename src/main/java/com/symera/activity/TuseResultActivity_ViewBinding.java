/*
 * Finds TuseResultActivity's three views by id in the source view and stores them in its fields.
 * unbind clears those fields and may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class TuseResultActivity_ViewBinding implements Unbinder {
    public TuseResultActivity target;

    public TuseResultActivity_ViewBinding(TuseResultActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // message names the field.
        target.setSave = Utils.findRequiredViewAsType(source, R.id.menu_setSave, "field 'setSave'", LinearLayout.class);
        target.setSign = Utils.findRequiredViewAsType(source, R.id.menu_setSign, "field 'setSign'", RelativeLayout.class);
        target.result = Utils.findRequiredViewAsType(source, R.id.activity_drawphoto_setting_result, "field 'result'", ImageButton.class);
    }

    @Override
    public void unbind() {
        TuseResultActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.setSave = null;
        target.setSign = null;
        target.result = null;
    }
}
