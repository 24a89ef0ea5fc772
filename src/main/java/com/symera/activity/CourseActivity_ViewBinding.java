/*
 * Assigns CourseActivity's five view fields from the inflated layout and nulls them all in unbind.
 * findRequiredViewAsType fails at bind time if any id is missing or has the wrong type.
 */
package com.symera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.google.android.material.tabs.TabLayout;

public class CourseActivity_ViewBinding implements Unbinder {
    public CourseActivity activity;

    /**
     * source is the root view that is searched, and the activity is kept only so unbind can reach
     * its fields.
     */
    public CourseActivity_ViewBinding(CourseActivity activity, View source) {
        this.activity = activity;
        activity.courseTab = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'courseTab'", TabLayout.class);
        activity.courseVp = Utils.findRequiredViewAsType(source, R.id.course_vp, "field 'courseVp'", ViewPager.class);
        activity.courseLiveLl = Utils.findRequiredViewAsType(source, R.id.course_live_ll, "field 'courseLiveLl'", LinearLayout.class);
        activity.courseLiveTitle = Utils.findRequiredViewAsType(source, R.id.course_live_title, "field 'courseLiveTitle'", TextView.class);
        activity.courseBuyvip = Utils.findRequiredViewAsType(source, R.id.course_buyvip, "field 'courseBuyvip'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseActivity activity = this.activity;
        // The first unbind clears the activity reference, so any later call throws instead of
        // touching the activity's fields again.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.courseTab = null;
        activity.courseVp = null;
        activity.courseLiveLl = null;
        activity.courseLiveTitle = null;
        activity.courseBuyvip = null;
    }
}
