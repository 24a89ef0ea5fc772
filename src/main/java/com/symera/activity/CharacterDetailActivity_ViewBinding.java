package com.symera.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.symera.R;

import d.c.c_2;

public class CharacterDetailActivity_ViewBinding implements Unbinder {
  public CharacterDetailActivity activity;

  /**
   * Binds achor and imageview from source by view id.
   */
  public CharacterDetailActivity_ViewBinding(CharacterDetailActivity activity, View source) {
    this.activity = activity;
    activity.achor = c_2.b(source, R.id.achor, "field 'achor'");
    activity.imageview =  c_2.c(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    CharacterDetailActivity activity = this.activity;
    // A second unbind throws instead of silently clearing the fields again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.achor = null;
    activity.imageview = null;

  }
}
