/*
 * Binds four view fields of a SketchFragment to views found under a source view, and clears them
 * again through ButterKnife's Unbinder contract. The constructor must run before unbind, and
 * unbind works only once per instance.
 */
package com.symera.fragment.sketch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class SketchFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value afterwards marks the bindings as cleared.
   */
  public SketchFragment target;

  public SketchFragment_ViewBinding(SketchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class, so each field is either set or construction fails.
    target.sketchRv = Utils.findRequiredViewAsType(source, R.id.sketch_rv, "field 'sketchRv'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    target.expressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'expressContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SketchFragment target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so the views are not held
    // past unbind.
    target.sketchRv = null;
    target.swiperefreshlayout = null;
    target.nothing = null;
    target.expressContainer = null;
  }
}
