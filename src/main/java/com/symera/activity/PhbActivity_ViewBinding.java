/*
 * Connects eight views of an inflated layout to the matching public fields of a PhbActivity, and
 * unbind clears them again. The constructor looks up each view by resource id and casts it to the
 * field's type. ButterKnife's Utils throws IllegalStateException, quoting the field name, if the
 * id is missing or the view has another type. Binding must come before unbind, and unbind can run
 * only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class PhbActivity_ViewBinding implements Unbinder {
    public PhbActivity target;

    public PhbActivity_ViewBinding(PhbActivity target, View source) {
        this.target = target;

        target.phb = Utils.findRequiredViewAsType(source, R.id.phb, "field 'phb'", ImageButton.class);
        target.hscroll = Utils.findRequiredViewAsType(source, R.id.hscrol, "field 'hscroll'", ScrollView.class);
        target.yxzpbackground = Utils.findRequiredViewAsType(source, R.id.yxzpbackground, "field 'yxzpbackground'", ImageButton.class);
        target.yxzpback = Utils.findRequiredViewAsType(source, R.id.yxzpback, "field 'yxzpback'", ImageButton.class);
        target.yxzptext = Utils.findRequiredViewAsType(source, R.id.yxzptext, "field 'yxzptext'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.spinner2 = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'spinner2'", Spinner.class);
        target.yxzpforward = Utils.findRequiredViewAsType(source, R.id.yxzpforward, "field 'yxzpforward'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PhbActivity target = this.target;
        // The first unbind sets target to null, so a second call fails here instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to these views, so they are not held
        // after the layout is gone.
        target.phb = null;
        target.hscroll = null;
        target.yxzpbackground = null;
        target.yxzpback = null;
        target.yxzptext = null;
        target.spinner = null;
        target.spinner2 = null;
        target.yxzpforward = null;
    }
}
