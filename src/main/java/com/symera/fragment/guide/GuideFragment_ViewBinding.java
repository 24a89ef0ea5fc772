/*
 * Connects GuideFragment to its inflated view. The constructor finds guide_img and stores it in
 * guideImg. unbind drops the fragment reference and that field, and a repeat call throws
 * IllegalStateException.
 */
package com.symera.fragment.guide;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class GuideFragment_ViewBinding implements Unbinder {
  public GuideFragment target;

  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    target.guideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guideImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind hit the check above.
    this.target = null;

    target.guideImg = null;
  }
}
