/*
 * Connects SketchResultActivity to its layout. The constructor finds the result ImageButton, the
 * set_save LinearLayout and the set_sign RelativeLayout inside source and assigns them to the
 * activity's fields result, setSave and setSign. unbind nulls those fields again, and a second
 * unbind throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class SketchResultActivity_ViewBinding implements Unbinder {
    public SketchResultActivity target;

    public SketchResultActivity_ViewBinding(SketchResultActivity target, View source) {
        this.target = target;

        target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", ImageButton.class);
        target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
        target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SketchResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.result = null;
        target.setSave = null;
        target.setSign = null;
    }
}
