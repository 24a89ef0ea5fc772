/*
 * Connects SketchTuseResultActivity to its layout. The constructor finds the result ImageButton,
 * the set_save LinearLayout and the set_sign RelativeLayout in source and writes them into result,
 * setSave and setSign. unbind nulls the three fields and the stored activity, so a second call
 * throws IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class SketchTuseResultActivity_ViewBinding implements Unbinder {
    public SketchTuseResultActivity target;

    public SketchTuseResultActivity_ViewBinding(SketchTuseResultActivity target, View source) {
        this.target = target;

        target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", ImageButton.class);
        target.setSave = Utils.findRequiredViewAsType(source, R.id.set_save, "field 'setSave'", LinearLayout.class);
        target.setSign = Utils.findRequiredViewAsType(source, R.id.set_sign, "field 'setSign'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SketchTuseResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.result = null;
        target.setSave = null;
        target.setSign = null;
    }
}
