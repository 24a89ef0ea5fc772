/*
 * Shows a course's lessons as a tappable list and starts video playback for the ones that are open
 * to the user. onCreateView registers with EventBus, so a sticky course object, if one was posted,
 * is stored in dataBean, and binds the views; onActivityCreated then calls initView, which wires
 * the adapter and calls initData. initData splits the course's title, description and teacher
 * strings into per-lesson rows and marks each row playable or locked. dataBean must therefore be
 * set before initView runs. Swipe-to-refresh rebuilds the same list.
 */
package com.symera.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.symera.App;
import com.symera.R;
import com.symera.activity.CourseListActivity;
import com.symera.activity.Video;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.course.CourseVideoBean;

import app.config.ServerConfig;
import app.course.adapter.CourseVideoAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseVideoFragment extends Fragment {


    public Context context;
    public CourseVideoAdapter courseListAdapter;
    /**
     * Backing list shared with the adapter; initData clears and refills this same instance, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    public ArrayList<CourseVideoBean> dataBeans;

    public Unbinder unbinder;
    /**
     * Set only by onMessageEvent; stays null until a sticky course event is delivered, and
     * initData dereferences it without a check.
     */
    public CourseBean.DataBean dataBean;
    @BindView(R.id.video_rv)
    public RecyclerView videoRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;


    public CourseVideoFragment() {
        // Required empty public constructor
    }

    /**
     * The steps run in a fixed order: the list is created before the adapter that wraps it, and
     * the adapter is created before initData, which calls notifyDataSetChanged on it.
     */
    private void initView() {
        dataBeans = new ArrayList<>();
        videoRv.setLayoutManager(new LinearLayoutManager(context));


        courseListAdapter = new CourseVideoAdapter(dataBeans);
        initData();
        courseListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes dataBeans directly because the adapter was built on that same
                // list.
                if(dataBeans.get(position).isPlayVideo()) {
                    // For a lesson with number 7 and picnum 3, the path passed to ServerConfig.url
                    // ends in "/video/7/3.mp4"; the thumbnail path uses the same two values as
                    // query parameters.
                    Video.videoUrl = ServerConfig.url("https://course-video.example/video/"
                            + dataBeans.get(position).getNumber() + "/" + dataBeans.get(position).getPicnum() + ".mp4");
                    Video.videoPath = "http://" + ServerConfig.host + "/pic/course/thumb?number="
                            + dataBeans.get(position).getNumber() + "&picnum=" + dataBeans.get(position).getPicnum();

                    Intent intent = new Intent(getActivity(), Video.class);
                    // Started through the host activity with request code 41, so any result is
                    // delivered to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, 41);
                    getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                else {
                    // Rows not flagged playable only show this toast and start nothing.
                    App.getInstance().showToast(context, "请先购买课程哦");

                }

            }


        });
        videoRv.setAdapter(courseListAdapter);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // initData rebuilds the list synchronously, so the spinner can be stopped right
                // after it returns.
                swiperefreshlayout.setRefreshing(false);
            }

        });

    }

    /**
     * Rebuilds the list from dataBean, one row per index that exists in all three split strings.
     */
    public void initData() {
        if(dataBeans!=null&&!dataBeans.isEmpty())
            dataBeans.clear();
        int i;
        int freeClass = dataBean.getFreeCourseNum();
        // The limit of -1 keeps trailing empty fields, so "A_!@!_B_!@!_" yields three entries, not
        // two.
        String[] courseTitles = dataBean.getCourseTitle().split("_!@!_",-1);
        String[] courseIntrod = dataBean.getCourseDescript().split("_!@!_",-1);
        String[] courseTeacher = dataBean.getCourseTeacher().split("_!@!_",-1);
        // Taking the smallest length keeps index i valid in all three arrays; for 5 titles, 4
        // descriptions and 5 teachers, 4 rows are built.
        int num = Math.min(Math.min(courseTitles.length,courseIntrod.length),courseTeacher.length);

        for(i=0;i<num;i++){
            // When the static unlock flag is set, every row gets true as its last constructor
            // argument; otherwise only indexes below freeClass do, so freeClass 2 gives true to
            // the first two rows and false to the rest.
            if(CourseListActivity.courseUnlocked){
                dataBeans.add(new CourseVideoBean(dataBean.getId(), i + 1, courseTitles[i], courseIntrod[i], courseTeacher[i], true));
            }else {
                if (i < freeClass)
                    dataBeans.add(new CourseVideoBean(dataBean.getId(), i + 1, courseTitles[i], courseIntrod[i], courseTeacher[i], true));
                else
                    dataBeans.add(new CourseVideoBean(dataBean.getId(), i + 1, courseTitles[i], courseIntrod[i], courseTeacher[i], false));
            }
        }
        courseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views used by initView already exist.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_video, container, false);
        context = getContext();
        // Registering here delivers any sticky course event before initView reads dataBean.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, root);

        return root;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onCreateView, so a re-created view can
        // register again without EventBus rejecting a duplicate registration.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Because the subscription is sticky, the latest course object posted before registration is
     * still delivered; it is only stored, and the list is not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(CourseBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

}
