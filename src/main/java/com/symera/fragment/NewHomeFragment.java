/*
 * Runs a home screen that shows a server-fed image banner above a child NewPaintFragment.
 * onCreateView inflates the layout, binds homeBanner and caches the context and host activity;
 * onActivityCreated then runs initView, which must create bannerList before initBanner hands it to
 * the adapter. getBannerData fills that same list asynchronously, sizes the banner and starts it.
 * A tap on an item dispatches on its kind to a web page, a QQ group link, a challenge, a landing
 * page, a course list, the VIP page or an app store search.
 */
package com.symera.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.symera.App;
import com.symera.R;
import com.symera.activity.ChallengeActivity;
import com.symera.activity.CourseListActivity;
import com.symera.activity.LandingPageActivity;
import com.symera.activity.VipCharge;
import com.symera.activity.Webview;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.home.BannerBean;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import app.ui.task.BaseActivity;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.util.UriJumper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewHomeFragment extends Fragment {
    /**
     * Host-activity views passed on to the child fragment in showFragment; they come from the
     * constructor, or from onCreateView after a restore.
     */
    public View achor;
    public ImageButton numplus;
    public FloatingActionButton plusBtn;
    public ImageView imageView;
    @BindView(R.id.home_banner)
    public Banner homeBanner;
    /**
     * Shared by the adapter, getBannerData (which appends to it) and setKind (which indexes it),
     * so it must exist before initBanner runs.
     */
    public ArrayList<BannerBean.DataBean> bannerList;
    public int type = 1;
    /**
     * Replaced by a new instance on each showFragment call; dataChange forwards to whichever
     * instance is current.
     */
    public NewPaintFragment recommendFg;
    public Unbinder unbinder;
    public Context context;
    public BaseActivity activity;
    public UriJumper qqHelper;
    /**
     * Set by setKind for kind 2 just before qqQun reads it, so it always holds the last tapped
     * item's token.
     */
    public String qqToken;

    public NewHomeFragment() {

    }

    /**
     * The framework rebuilds fragments with the no-arg constructor, so type then stays 1 (nothing
     * reads it); onCreateView finds the host's views by their ids instead.
     */
    public NewHomeFragment(int type, View achor, ImageButton numplus, ImageView imageView, FloatingActionButton plusBtn) {
        this.type = type;
        this.achor = achor;
        this.numplus = numplus;
        this.imageView = imageView;
        this.plusBtn = plusBtn;
    }

    /**
     * The result arrives in a callback and is cast to BannerBean; an exception anywhere in the
     * callback is caught and ignored, leaving the banner in whatever state it had reached.
     */
    private void getBannerData() {
        ApiClient.fetchBanner(new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    BannerBean bannerBean = (BannerBean) t;
                    if (bannerBean == null) {
                        return;
                    }
                    // An empty item list hides the banner entirely rather than showing an empty
                    // strip.
                    if (!bannerBean.getData().isEmpty()) {
                        homeBanner.setVisibility(View.VISIBLE);
                        bannerList.addAll(bannerBean.getData());
                        //banner大小
                        ViewGroup.LayoutParams lp = homeBanner.getLayoutParams();
                        // Width is the screen width minus 8dp; for example, 1080 px at density 3
                        // gives 1080 - 24 = 1056.
                        lp.width = (activity.screenWidth - dp2px(8));
                        // The ratio is width as a percentage of height, so 1056 * 100 / 200 gives
                        // 528 px; a ratio of 0 throws inside the try and the banner is never
                        // started.
                        lp.height = lp.width * 100 / bannerBean.getBannerRatio();
                        homeBanner.setLayoutParams(lp);
                        Banner banner = homeBanner;
                        //设置图片
                        banner.setDatas(bannerList);
                        //显示时间
                        banner.setLoopTime(bannerBean.getTime_interval());
                        banner.setIndicator(new CircleIndicator(context)).setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                        //启动
                        banner.start();
                    } else {
                        homeBanner.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Fetches the whole course list and opens CourseListActivity (request code 55) for the first
     * course whose id matches; if none matches, nothing happens.
     */
    private void getCourseData(int courseId) {
        ApiClient.fetchCourses(new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    CourseBean courseBean = (CourseBean) t;
                    if (courseBean == null) {
                        return;
                    }
                    List<CourseBean.DataBean> courseList = courseBean.getData();
                    for (int i = 0; i < courseList.size(); i++) {
                        if (courseList.get(i).getId() == courseId) {
                            // Posted sticky so the event is kept until CourseListActivity
                            // registers and reads it after it starts.
                            EventBus.getDefault().postSticky(courseList.get(i));
                            getActivity().startActivityForResult(new Intent(getActivity(), CourseListActivity.class), 55);
                            break;
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    private void goAppStore(String keywords) {
        App.getInstance().openAppStore(keywords);
    }

    //banner初始化
    private void initBanner() {
        // Clips the banner to a rectangle with 30 px rounded corners, recomputed from the view's
        // current size.
        homeBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        homeBanner.setClipToOutline(true);
        //设置图片加载器
        homeBanner.setAdapter(new MyLoader(bannerList));

        homeBanner.setOnBannerListener(((data, position) -> {
            // The position indexes bannerList, which holds the same items given to setDatas.
            setKind(position);
        }));
    }

    /**
     * Order matters: the list before initBanner, the adapter before data can arrive, and the child
     * fragment last.
     */
    private void initView() {
        qqHelper = new UriJumper(context);
        bannerList = new ArrayList<>();
        initBanner();
        getBannerData();
        showFragment();
    }

    //跳转qq群
    private void qqQun() {
        // Tokens of 10 characters or fewer, or a jump that throws, fall through to the failure
        // toast.
        if (qqToken.length() > 10) {
            try {
                qqHelper.jump(Uri.parse(qqToken));
                // The analytics event is logged only after the jump succeeds.
                MobclickAgent.onEvent(activity, "gotoqq_xingshuai2");
                return;
            } catch (Throwable e) {
            }
        }
        App.getInstance().showToast(activity, getString(R.string.jump_failed));
    }

    //点击banner跳转设置
    private void setKind(int position) {
        // Taps can arrive before any data has loaded; an empty list would make get(position)
        // throw.
        if (bannerList.isEmpty()) {
            return;
        }
        BannerBean.DataBean bean = bannerList.get(position);

        switch (bean.getKind()) {
            //	点击打开浏览器（网站文章页或者别的网址等）
            case 1: {
                // The URL only needs to contain "http" somewhere; otherwise the tap does nothing.
                if (bean.getUrl().contains("http")) {
                    Intent i = new Intent(activity, Webview.class);
                    i.putExtra("url", bean.getUrl());
                    i.putExtra("title", "");
                    startActivityForResult(i, 42);
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
            }
            break;
            //点击后拉起QQ弹窗打开QQ群
            case 2: {
                qqToken = bean.getQqToken();
                // A non-empty notice is shown first and the jump happens only on OK; Cancel just
                // closes the dialog.
                if (!bean.getQqNotice().isEmpty()) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.tishi)
                            .setMessage(bean.getQqNotice()).setIcon(R.drawable.logosmall)
                            .setPositiveButton(R.string.ok, (dialog, which) -> qqQun())
                            .setNegativeButton(R.string.cancel,
                                    (dialog, which) -> {
                                    }).show();
                } else {
                    qqQun();
                }
            }
            break;
            //	3.点击后跳入挑战页
            case 3: {
                Intent p = new Intent(context, ChallengeActivity.class);
                p.putExtra("number", bean.getChallenge());
                context.startActivity(p);
            }
            break;
            //	4.点击后跳进着陆页
            case 4: {
                Intent p = new Intent(context, LandingPageActivity.class);
                p.putExtra("landingpageNumber", bean.getLandingpageNumber());
                p.putExtra("landingpageTitle", bean.getLandingpageTitle());
                p.putExtra("landingpageNotice", bean.getLandingpageNotice());
                p.putExtra("qqToken", bean.getQqToken());
                context.startActivity(p);
            }
            break;
            //	5.点击后跳入课程列表
            case 5: {
                // Asynchronous: the course page opens later from getCourseData's callback, and
                // only if the id is found.
                getCourseData(bean.getCourse());
            }
            break;
            //	6.点击vip跳转会员中心
            case 6: {
                vip();
            }
            break;
            //	7.在应用商店搜索关键词
            case 7: {
                goAppStore(bean.getKeywords());
            }
            break;
            default:
                break;
        }
    }

    //跳转vip
    private void vip() {
        // VIP charging opens only when collectState is 2 and the user id is exactly 32 characters;
        // otherwise the login screen is shown.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            getActivity().startActivity(new Intent(getActivity(), VipCharge.class));
            getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } else {
            App.getInstance().startLoginActivity(context, getActivity());
        }
    }

    /**
     * Forwards only once the child reports haveInit, so changes before it has set up are dropped.
     */
    public void dataChange() {
        if (recommendFg.haveInit) {
            recommendFg.dataChange();
        }
    }

    /**
     * Falls back to density 2 if resources are unavailable; the +0.5 rounds to nearest, e.g. 8dp
     * at 2.75 gives 22.5 + 0.5 = 23.
     */
    public int dp2px(float dpValue) {
        float scale = 2;
        try {
            scale = getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
        }
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so homeBanner is bound and context and activity are set when
        // initView uses them.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_new_home, container, false);
        context = getContext();
        // Cast to BaseActivity because getBannerData reads its screenWidth.
        activity = (BaseActivity) getActivity();
        // On a restore the fragment was rebuilt without these views, so they are looked up again
        // by id in the host activity.
        if (savedInstanceState != null) {
            achor = activity.findViewById(R.id.achor);
            numplus = activity.findViewById(R.id.numplus);
            imageView = activity.findViewById(R.id.imageview);
            plusBtn = activity.findViewById(R.id.plus);
        }
        unbinder = ButterKnife.bind(this, thisView);

        return thisView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls homeBanner; callbacks that arrive after this and touch the banner throw inside
        // their try blocks.
        unbinder.unbind();
    }

    /**
     * Removes any current child that is attached, then adds a fresh one with mode 2 into
     * paint_fragment through the activity's fragment manager; any failure is swallowed.
     */
    public void showFragment() {
        try {
            if (recommendFg != null && recommendFg.isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(recommendFg).commit();
            }
            recommendFg = new NewPaintFragment(2, achor, numplus, imageView, plusBtn);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // A newly built fragment is never added yet, so this check always passes and add
            // always runs.
            if (!recommendFg.isAdded()) {
                ft.add(R.id.paint_fragment, recommendFg);
            }
            ft.show(recommendFg);
            ft.commit();
        } catch (Throwable e) {
        }
    }

    //定义一个加载图片的类
    public class MyLoader extends BannerImageAdapter<BannerBean.DataBean> {
        /**
         * initBanner passes bannerList here, the same list later given to setDatas.
         */
        public MyLoader(List<BannerBean.DataBean> data) {
            super(data);
        }

        @Override
        public void onBindView(BannerImageHolder holder, BannerBean.DataBean path, int position, int size) {
            //Glide 加载图片简单用法
            String pathImg = path.getImagePath();
            // Each item's image path is loaded by Glide into the holder's image view, with the
            // request tied to the item view.
            Glide.with(holder.itemView).load(pathImg).into(holder.imageView);
        }
    }

}
