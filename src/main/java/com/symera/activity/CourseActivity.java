/*
 * Presents courses in two pager tabs, latest and the user's own, each a CourseFragment, plus a
 * live-course banner and a buy-VIP button. onCreate binds the views and calls setupViewPager.
 * setupViewPager builds the tabs, starts the asynchronous live-info request and sets the VIP
 * button's visibility. liveNotice and qqToken, filled by that request's callback, are read later
 * by liveCourse. Returns from the VIP charge screen or the course list lead to reloadData and a
 * new visibility check in onActivityResult.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.course.CourseFragment;
import com.symera.internet.bean.course.CourseBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.FragmentListPagerAdapter;
import app.ui.task.BaseActivity;
import app.paint.util.UriJumper;

import java.util.ArrayList;

public class CourseActivity extends BaseActivity {
    @BindView(R.id.course_tab)
    public TabLayout courseTab;
    @BindView(R.id.course_vp)
    public ViewPager courseVp;
    @BindView(R.id.course_live_ll)
    public LinearLayout courseLiveLl;
    @BindView(R.id.course_live_title)
    public TextView courseLiveTitle;
    @BindView(R.id.course_buyvip)
    public TextView courseBuyvip;


    /**
     * Tab 0 gets kind 1 and tab 1 gets kind 2; this array needs at least as many entries as
     * tabTitles.
     */
    public int courseKinds[] = {1, 2};
    public String[] tabTitles;
    public ArrayList<CourseFragment> fragments;
    /**
     * Both are set only by loadLiveInfo when liveShow is 1, and stay null until then.
     */
    private String liveNotice;
    private String qqToken;
    public UriJumper qqJumper;

    /**
     * Position 0 gets the selected style up front since the pager opens there; the tab listener
     * handles later changes.
     */
    public View createTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.course_tablayout, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[position]);

        if (position == 0) {
            tv.setTextSize(17f);
            tv.setTextColor(ContextCompat.getColor(CourseActivity.this, R.color.course_select));
        } else {
            tv.setTextSize(14f);
            tv.setTextColor(ContextCompat.getColor(CourseActivity.this, R.color.course_unselect));
        }
        return v;
    }

    public final void setupViewPager() {
        tabTitles = new String[]{getString(R.string.latest_courses), getString(R.string.my_courses)};
        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++)
            fragments.add(CourseFragment.newInstance(courseKinds[i]));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        courseVp.setAdapter(adapter);
        courseTab.setupWithViewPager(courseVp);
        courseTab.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < fragments.size(); i++) {
            courseTab.getTabAt(i).setCustomView(createTabView(i));
        }

        courseTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(17);
                tv.setTextColor(ContextCompat.getColor(CourseActivity.this, R.color.course_select));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(CourseActivity.this, R.color.course_unselect));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // liveCourse uses this jumper to open the qqToken URI.
        qqJumper = new UriJumper(this);
        loadLiveInfo();
        updateBuyVipVisibility();
    }

    public final void reloadData() {
        for (CourseFragment fragment : fragments) {
            fragment.initData();
        }
    }

    /**
     * The button is hidden only when rowCount is exactly 1 and shown for any other value; callers
     * rerun this after returns that may change that count.
     */
    public final void updateBuyVipVisibility() {
        if (App.getInstance().rowCount == 1) {
            courseBuyvip.setVisibility(View.GONE);
        } else
            courseBuyvip.setVisibility(View.VISIBLE);

    }

    public final void loadLiveInfo() {
        // The callback runs later. A null result leaves the banner unchanged, and any exception
        // while reading the bean is swallowed with the same effect.
        ApiClient.fetchCourses(new ResultCallback() {
            @Override
            public <T> void callback(T content) {
                try {
                    CourseBean liveBean = (CourseBean) content;
                    if (liveBean == null) {
                        return;
                    }
                    // Only liveShow equal to 1 shows the banner and stores the notice and token;
                    // any other value hides it and keeps earlier values.
                    if (liveBean.getLiveShow() == 1) {
                        courseLiveLl.setVisibility(View.VISIBLE);
                        courseLiveTitle.setText(liveBean.getLiveTitle());
                        liveNotice = liveBean.getLiveNotice();
                        qqToken = liveBean.getQqToken();
                    } else {
                        courseLiveLl.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    public void back(View view) {
        finish();
        // Uses the zoom animation pair instead of the default close transition.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    public void buyVip(View view) {
        // The charge screen opens only when collectState is 2 and userId is exactly 32 characters
        // long; otherwise the login flow starts. Request code 12 makes onActivityResult reload the
        // tabs.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            new AlertDialog.Builder(this).setTitle(R.string.pay_annualvip)
                    .setMessage(R.string.pay_annualvip_content).setIcon(R.drawable.logosmall).setPositiveButton(R.string.pay_annualvip_right_now, (dialog, which) -> {
                Intent intent = new Intent(this, VipCharge.class);
                startActivityForResult(intent, 12);
            }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            }).show();
        } else {
            App.getInstance().startLoginActivity(this, this);
        }
    }

    public void liveCourse(View view) {
        new AlertDialog.Builder(this).setTitle(R.string.tishi)
                .setMessage(liveNotice).setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, (dialog, which) -> {
            // A token of 10 characters or fewer skips the jump. Such tokens, and any parse or jump
            // failure, fall through to the jump-failed toast, while a successful jump returns
            // before it.
            if (qqToken.length() > 10)
                try {
                    Uri uri = Uri.parse(qqToken);
                    qqJumper.jump(uri);
                    MobclickAgent.onEvent(this, "gotoqq_xingshuai2");
                    return;
                } catch (Throwable th) {
                }
            App.getInstance().showToast(this, getString(R.string.jump_failed));
        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 54 || requestCode == 12) {//开通vip(12)等返回后全部刷新

            reloadData();
            updateBuyVipVisibility();
        } else if (requestCode == 55 && (CourseListActivity.loginUpdated || CourseListActivity.newlyUnlocked)) {//课程列表页返回后按需刷新
            reloadData();
            updateBuyVipVisibility();
            String s1 = "CourseActivity: " + App.getInstance().lastName + "CourseListActivity.haveLogin:" + CourseListActivity.loginUpdated + "CourseListActivity.haveBought:" + CourseListActivity.newlyUnlocked;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // Views must be bound before setupViewPager touches courseTab, courseVp and courseBuyvip.
        ButterKnife.bind(this);
        setupViewPager();
        MobclickAgent.onEvent(this, "courseActivity");
    }
}
