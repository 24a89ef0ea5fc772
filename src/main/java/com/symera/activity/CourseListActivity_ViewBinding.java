/*
 * Connects the course screen's layout views to CourseListActivity's fields and releases them
 * again. The constructor looks up six views by id, each required and cast to its field's type, and
 * assigns them straight into the activity's package-visible fields. unbind sets those fields back
 * to null and may run only once.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class CourseListActivity_ViewBinding implements Unbinder {
  private CourseListActivity target;

  public CourseListActivity_ViewBinding(CourseListActivity target, View source) {
    this.target = target;

    target.courselistTab = Utils.findRequiredViewAsType(source, R.id.courselist_tab, "field 'courselistTab'", TabLayout.class);
    target.courselistVp = Utils.findRequiredViewAsType(source, R.id.courselist_vp, "field 'courselistVp'", ViewPager.class);
    target.coursePrice = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePrice'", TextView.class);
    target.courseOldPrice = Utils.findRequiredViewAsType(source, R.id.course_old_price, "field 'courseOldPrice'", TextView.class);
    target.courseBuy = Utils.findRequiredViewAsType(source, R.id.course_buy, "field 'courseBuy'", LinearLayout.class);
    target.courseQqGroup = Utils.findRequiredViewAsType(source, R.id.course_qqgroup, "field 'courseQqGroup'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CourseListActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courselistTab = null;
    target.courselistVp = null;
    target.coursePrice = null;
    target.courseOldPrice = null;
    target.courseBuy = null;
    target.courseQqGroup = null;
  }
}
