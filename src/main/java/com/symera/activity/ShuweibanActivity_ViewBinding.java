/*
 * ButterKnife binding for ShuweibanActivity: the constructor finds key_set_rv in the source view
 * as a RecyclerView and assigns it to keySetRv, and unbind clears that field. A second unbind
 * throws IllegalStateException because the first one nulls target.
 */
package com.symera.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class ShuweibanActivity_ViewBinding implements Unbinder {
  public ShuweibanActivity target;

  public ShuweibanActivity_ViewBinding(ShuweibanActivity target, View source) {
    this.target = target;

    // A required lookup, so a missing id or a view of another type makes construction throw.
    target.keySetRv = Utils.findRequiredViewAsType(source, R.id.key_set_rv, "field 'keySetRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShuweibanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keySetRv = null;
  }
}
