/*
 * Connects SketchPaintSet to its layout. The constructor finds the three SwitchButton views by id
 * inside source and stores them in the activity's public fields. unbind later nulls those fields
 * and drops the activity reference. A lookup fails if an id is missing or the view has another
 * type, and unbind may run only once.
 */
package com.symera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.symera.view.SwitchButton;

public class SketchPaintSet_ViewBinding implements Unbinder {
    public SketchPaintSet target;

    public SketchPaintSet_ViewBinding(SketchPaintSet target, View source) {
        this.target = target;

        target.switch_rotation = Utils.findRequiredViewAsType(source, R.id.switch_rotation, "field 'switch_rotation'", SwitchButton.class);
        target.switch_vibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switch_vibrate'", SwitchButton.class);
        target.switch_nextStep = Utils.findRequiredViewAsType(source, R.id.switch_nextStep, "field 'switch_nextStep'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        SketchPaintSet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switch_rotation = null;
        target.switch_vibrate = null;
        target.switch_nextStep = null;
    }
}
