/*
 * Shows a list of courses for one tab and opens CourseListActivity when a course is tapped. The
 * tapped course is first posted as a sticky event for the next screen's tabs to read. initData
 * replaces the list in place and toggles the empty view, and it can be called again from outside
 * to reload.
 */
package com.symera.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CourseListActivity;
import com.symera.internet.bean.course.CourseBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.course.adapter.CourseAdapter;

/** A tab of CourseActivity: kind 1 lists the latest courses, kind 2 the signed-in user's; a tap opens the course. */
public class CourseFragment extends Fragment {
    public int kind;
    public ArrayList<CourseBean.DataBean> courses = new ArrayList<>();
    public CourseAdapter adapter;
    public View nothing;

    public static CourseFragment newInstance(int kind) {
        CourseFragment fragment = new CourseFragment();
        // kind lives only in this field, not in arguments. A fragment the framework rebuilds
        // therefore has kind 0 and takes the latest-courses branch.
        fragment.kind = kind;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course, container, false);
        nothing = root.findViewById(R.id.nothing);
        RecyclerView rv = root.findViewById(R.id.course_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CourseAdapter(courses);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Posted sticky before the activity starts, so its fragments find the course as soon
            // as they create their views.
            EventBus.getDefault().postSticky(courses.get(position));
            // Started from the host activity with request code 55, so the result is delivered to
            // the activity, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), CourseListActivity.class), 55);
            getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        });
        rv.setAdapter(adapter);
        initData();
        return root;
    }

    /** Loads the list again (after a purchase or a login). */
    public void initData() {
        ResultCallback show = new ResultCallback() {
            @Override
            public <T> void callback(T content) {
                CourseBean bean = (CourseBean) content;
                // Skips the reply if it carries no data, or if the view has not been built yet and
                // there is no adapter to notify.
                if (bean == null || bean.getData() == null || adapter == null) return;
                courses.clear();
                courses.addAll(bean.getData());
                adapter.notifyDataSetChanged();
                // The nothing view is shown only when the reply held zero courses.
                nothing.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Only kind 2 sends the signed-in user's id; any other kind lists the latest courses.
        if (kind == 2) ApiClient.fetchCourseByName(App.userId, show);
        else ApiClient.fetchCourses(show);
    }
}
