/*
 * Butterknife binder for PaintPlayBack. The constructor looks up fifteen views by resource id in
 * the given source view, including one custom TestView, and stores each in a field of the target.
 * unbind later sets those same fields back to null. The constructor needs a source whose layout
 * already contains every listed id. Each binding can be unbound only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.view.TestView;

import butterknife.internal.Utils;

public class PaintPlayBack_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared to null by unbind, so a null value here marks the binding
   * as already released and makes a second unbind call throw.
   */
  public PaintPlayBack target;

  public PaintPlayBack_ViewBinding(PaintPlayBack target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found is not the given
    // class, and the quoted text names the field in that error message.
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.bofang = Utils.findRequiredViewAsType(source, R.id.bofang, "field 'bofang'", ImageButton.class);
    target.tvBf = Utils.findRequiredViewAsType(source, R.id.tv_bf, "field 'tvBf'", TextView.class);
    target.kuaijin = Utils.findRequiredViewAsType(source, R.id.kuaijin, "field 'kuaijin'", ImageButton.class);
    target.tvKuaijin = Utils.findRequiredViewAsType(source, R.id.tv_kuaijin, "field 'tvKuaijin'", TextView.class);
    target.houyi = Utils.findRequiredViewAsType(source, R.id.houyi, "field 'houyi'", ImageButton.class);
    target.tvHouyi = Utils.findRequiredViewAsType(source, R.id.tv_houyi, "field 'tvHouyi'", TextView.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.imgFrameLayout = Utils.findRequiredViewAsType(source, R.id.imgFrameLayout, "field 'imgFrameLayout'", FrameLayout.class);
    target.imgTrans = Utils.findRequiredViewAsType(source, R.id.imgTrans, "field 'imgTrans'", ImageView.class);
    target.imgTransMask = Utils.findRequiredViewAsType(source, R.id.imgTransMask, "field 'imgTransMask'", ImageView.class);
    // restoreBtton and createVideoBtton are bound from R.id.restore and R.id.createVideo, so each
    // field and its id must be renamed separately.
    target.restoreBtton = Utils.findRequiredViewAsType(source, R.id.restore, "field 'restoreBtton'", ImageButton.class);
    target.createVideoBtton = Utils.findRequiredViewAsType(source, R.id.createVideo, "field 'createVideoBtton'", ImageButton.class);
    target.testView = Utils.findRequiredViewAsType(source, R.id.testview, "field 'testView'", TestView.class);
  }

  @Override
  public void unbind() {
    PaintPlayBack target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mask = null;
    target.title = null;
    target.bofang = null;
    target.tvBf = null;
    target.kuaijin = null;
    target.tvKuaijin = null;
    target.houyi = null;
    target.tvHouyi = null;
    target.bottom = null;
    target.imgFrameLayout = null;
    target.imgTrans = null;
    target.imgTransMask = null;
    target.restoreBtton = null;
    target.createVideoBtton = null;
    target.testView = null;
  }
}
