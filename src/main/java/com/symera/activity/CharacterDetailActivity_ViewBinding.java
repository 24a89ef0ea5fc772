/*
 * Connects the activity's achor and imageview fields to views found in a root view, failing if
 * either id is missing or imageview is not an ImageView; unbind nulls both fields.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.symera.R;

import butterknife.internal.Utils;

public class CharacterDetailActivity_ViewBinding implements Unbinder {
  public CharacterDetailActivity activity;

  public CharacterDetailActivity_ViewBinding(CharacterDetailActivity activity, View source) {
    this.activity = activity;
    activity.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    activity.imageview =  Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    CharacterDetailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the stored activity first makes any second unbind throw the exception above.
    this.activity = null;

    activity.achor = null;
    activity.imageview = null;

  }
}
