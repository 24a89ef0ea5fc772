/*
 * Binds GalleryActivity's grid and count label to views found by id in the given root view, and
 * clears them again on unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
  public GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.giftwallRv = Utils.findRequiredViewAsType(source, R.id.giftwall_rv, "field 'giftwallRv'", RecyclerView.class);
    target.gallerytv = Utils.findRequiredViewAsType(source, R.id.gallerytv, "field 'gallerytv'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // A second unbind throws, because the target is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftwallRv = null;
    target.gallerytv = null;
  }
}
