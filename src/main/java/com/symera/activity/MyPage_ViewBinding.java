/*
 * Finds each view that MyPage marks with @BindView inside a given source view and assigns it to
 * the matching public field; unbind later clears them all. Each lookup requires the view to exist,
 * and all but achor also check the view's type. The quoted field name identifies the failing field
 * in the error otherwise raised.
 */
package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class MyPage_ViewBinding implements Unbinder {
  public MyPage target;

  public MyPage_ViewBinding(MyPage target, View source) {
    // Kept so unbind can reach the same activity later.
    this.target = target;

    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageButton.class);
    // Looked up as a plain View, with no type check.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.numplus = Utils.findRequiredViewAsType(source, R.id.numplus, "field 'numplus'", ImageButton.class);

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.text5 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'text5'", TextView.class);
    target.text7 = Utils.findRequiredViewAsType(source, R.id.text7, "field 'text7'", TextView.class);
    target.loginFrame = Utils.findRequiredViewAsType(source, R.id.loginFrame, "field 'loginFrame'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FrameLayout.class);
    target.paint_frame = Utils.findRequiredViewAsType(source, R.id.paint_fragment, "field 'paint_frame'", FrameLayout.class);
    target.paintTab = Utils.findRequiredViewAsType(source, R.id.paint_tab, "field 'paintTab'", TabLayout.class);
    target.paintVp = Utils.findRequiredViewAsType(source, R.id.paint_vp, "field 'paintVp'", ViewPager.class);
    target.courseRv = Utils.findRequiredViewAsType(source, R.id.course_rv, "field 'courseRv'", RecyclerView.class);
    target.courseModule = Utils.findRequiredViewAsType(source, R.id.course_module, "field 'courseModule'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyPage target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer holds these views.
    target.imageview = null;
    target.banner = null;
    target.achor = null;
    target.numplus = null;
    target.text1 = null;
    target.text3 = null;
    target.text5 = null;
    target.text7 = null;
    target.loginFrame = null;
    target.title = null;
    target.paint_frame = null;
    target.paintTab = null;
    target.paintVp = null;
    target.courseRv = null;
    target.courseModule = null;
  }
}
