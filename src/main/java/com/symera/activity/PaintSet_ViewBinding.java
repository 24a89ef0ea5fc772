/*
 * Fills PaintSet's four SwitchButton fields from a root view and clears them again. The
 * constructor must run before PaintSet reads those fields. unbind works only once, because it
 * nulls target before clearing and throws when target is already null.
 */
package com.symera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.symera.view.SwitchButton;

public class PaintSet_ViewBinding implements Unbinder {
  public PaintSet target;

  public PaintSet_ViewBinding(PaintSet target, View source) {
    this.target = target;

    target.switch_rotation = Utils.findRequiredViewAsType(source, R.id.switch_rotation, "field 'switch_rotation'", SwitchButton.class);
    target.switch_pickcolor = Utils.findRequiredViewAsType(source, R.id.switch_pickcolor, "field 'switch_pickcolor'", SwitchButton.class);
    // The id is switch_pressuseuse while the field is switch_pressureUse, so a change to that
    // layout id must be matched here.
    target.switch_pressureUse = Utils.findRequiredViewAsType(source, R.id.switch_pressuseuse, "field 'switch_pressureUse'", SwitchButton.class);
    target.switch_penMode = Utils.findRequiredViewAsType(source, R.id.switch_penMode, "field 'switch_penMode'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    PaintSet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_rotation = null;
    target.switch_pickcolor = null;
    target.switch_pressureUse = null;
    target.switch_penMode = null;
  }
}
