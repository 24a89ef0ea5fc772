/*
 * Finds CourseVideoFragment's list and refresh layout by id in the source view and stores them in
 * its fields. unbind nulls both fields and throws if it is called a second time.
 */
package com.symera.fragment.course;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

/** Binds CourseVideoFragment's list and its pull-to-refresh. */
public class CourseVideoFragment_ViewBinding implements Unbinder {
    public CourseVideoFragment target;

    public CourseVideoFragment_ViewBinding(CourseVideoFragment target, View source) {
        this.target = target;
        // Throws if either id is missing or the view has a different type.
        target.videoRv = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'videoRv'", RecyclerView.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CourseVideoFragment target = this.target;
        // target becomes null after the first unbind, so a repeated call fails loudly here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.videoRv = null;
        target.swiperefreshlayout = null;
    }
}
