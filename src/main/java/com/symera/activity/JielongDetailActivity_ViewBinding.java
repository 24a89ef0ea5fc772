/*
 * Binds nine views from the detail layout into JielongDetailActivity's fields; no click listeners
 * are attached, so unbind only clears the activity's references.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class JielongDetailActivity_ViewBinding implements Unbinder {
  public JielongDetailActivity target;

  public JielongDetailActivity_ViewBinding(JielongDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the quoted
    // field.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageButton.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radiobutton, "field 'radioGroup'", RadioGroup.class);
    target.checkOrigin = Utils.findRequiredViewAsType(source, R.id.checkOrigin, "field 'checkOrigin'", RadioButton.class);
    target.checkPixel = Utils.findRequiredViewAsType(source, R.id.checkPixel, "field 'checkPixel'", RadioButton.class);
    target.bole_ll = Utils.findRequiredViewAsType(source, R.id.bole_ll, "field 'bole_ll'", LinearLayout.class);
    target.bole_rv = Utils.findRequiredViewAsType(source, R.id.bole_rv, "field 'bole_rv'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.participateTV = Utils.findRequiredViewAsType(source, R.id.participatetext, "field 'participateTV'", TextView.class);
  }

  @Override
  public void unbind() {
    JielongDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.textView = null;
    target.radioGroup = null;
    target.checkOrigin = null;
    target.checkPixel = null;
    target.bole_ll = null;
    target.bole_rv = null;
    target.titleView = null;
    target.participateTV = null;
  }
}
