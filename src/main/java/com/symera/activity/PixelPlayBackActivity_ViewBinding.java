/*
 * ButterKnife binding that fills the activity's view fields from the inflated layout by id and
 * clears them again on unbind.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class PixelPlayBackActivity_ViewBinding implements Unbinder {
  public PixelPlayBackActivity target;

  public PixelPlayBackActivity_ViewBinding(PixelPlayBackActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if the id is missing or has another view type, so a
    // layout mismatch shows up at bind time.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bofang = Utils.findRequiredViewAsType(source, R.id.bofang, "field 'bofang'", ImageButton.class);
    target.tvBf = Utils.findRequiredViewAsType(source, R.id.tv_bf, "field 'tvBf'", TextView.class);
    target.kuaijin = Utils.findRequiredViewAsType(source, R.id.kuaijin, "field 'kuaijin'", ImageButton.class);
    target.tvKuaijin = Utils.findRequiredViewAsType(source, R.id.tv_kuaijin, "field 'tvKuaijin'", TextView.class);
    target.houyi = Utils.findRequiredViewAsType(source, R.id.houyi, "field 'houyi'", ImageButton.class);
    target.tvHouyi = Utils.findRequiredViewAsType(source, R.id.tv_houyi, "field 'tvHouyi'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PixelPlayBackActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing. The target is cleared first, so the
    // binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview = null;
    target.mask = null;
    target.title = null;
    target.bofang = null;
    target.tvBf = null;
    target.kuaijin = null;
    target.tvKuaijin = null;
    target.houyi = null;
    target.tvHouyi = null;
    target.bottom = null;
  }
}
