/*
 * Assigns LandingPageActivity's image, title text and button layout fields from views found by id
 * and type in the given root. findRequiredViewAsType fails when a view is missing or has a
 * different type. unbind clears all three fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class LandingPageActivity_ViewBinding implements Unbinder {
  public LandingPageActivity target;

  public LandingPageActivity_ViewBinding(LandingPageActivity target, View source) {
    this.target = target;

    target.landingpageImg = Utils.findRequiredViewAsType(source, R.id.landingpage_img, "field 'landingpageImg'", ImageView.class);
    target.landingpageQqTitle = Utils.findRequiredViewAsType(source, R.id.landingpage_qq_title, "field 'landingpageQqTitle'", TextView.class);
    target.landingpageQqLl = Utils.findRequiredViewAsType(source, R.id.landingpage_qq_ll, "field 'landingpageQqLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LandingPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.landingpageImg = null;
    target.landingpageQqTitle = null;
    target.landingpageQqLl = null;
  }
}
