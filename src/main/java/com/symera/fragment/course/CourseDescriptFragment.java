/*
 * Fills the three text views from the CourseBean.DataBean that the course list posted as a sticky
 * event before opening this screen. If no such event exists, the views keep whatever the layout
 * gives them.
 */
package com.symera.fragment.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symera.R;
import com.symera.internet.bean.course.CourseBean;

import org.greenrobot.eventbus.EventBus;

/** CourseListActivity's first tab: the course's title, teacher and description (the course posted sticky by its opener). */
public class CourseDescriptFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_descript, container, false);
        // Reading a sticky event does not remove it, so the same course stays available to the
        // other tabs and to later views.
        CourseBean.DataBean course = EventBus.getDefault().getStickyEvent(CourseBean.DataBean.class);
        if (course != null) {
            ((TextView) root.findViewById(R.id.course_descript_title)).setText(course.getTitle());
            ((TextView) root.findViewById(R.id.course_descript_teacher)).setText(course.getTeacher());
            ((TextView) root.findViewById(R.id.course_descript_text)).setText(course.getDescript());
        }
        return root;
    }
}
