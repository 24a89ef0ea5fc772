/*
 * Shows the user's profile page: avatar, banner, name, ID, login streak, four counters, a tab
 * pager of two NewPaintFragment lists and a horizontal course strip. Profile values live in fields
 * on this fragment. They are filled from the arguments, or from the App singleton after a re-login
 * or an activity result, or reset to visitor values; setUserInfo and setTitles then push those
 * fields into the bound views. onCreateView binds views and registers for EventBus, and
 * onActivityCreated fills the fields, runs ui() (which builds the pager and course strip), wires
 * the clicks and only then sets haveInit. Refreshes posted from background threads check haveInit
 * before touching views, and onDestroyView clears it after unbinding.
 */
package com.symera.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Changedata;
import com.symera.activity.CourseListActivity;
import com.symera.activity.Login;
import com.symera.activity.MainActivity;
import com.symera.activity.Set;
import com.symera.activity.ShopActivity;
import com.symera.activity.UserListActivity;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.log.LogBean;
import com.symera.internet.bean.mine.LogDateBean;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.ui.task.BaseActivity;
import app.paint.feed.FragmentListPagerAdapter;
import app.course.adapter.CourseTagAdapter;
import app.ui.util.HighlightDecorator;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.share.ImageZoomHelper;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import app.config.ServerConfig;

/**
 * Most members are public or package-private so LoginRefreshTask, in the same package, can read
 * haveInit and the bound views and call setUserInfo and setTitles.
 */
public class MyPageFragment extends Fragment {
    /**
     * Pager page 0, the works list; loginSuccess replaces its uid and reloads it, and it alone
     * receives onBoleFinishListener.
     */
    public NewPaintFragment zuopinFragment;
    /**
     * Pager page 1, the collection list; it is reloaded by loginSuccess and, through
     * collectionDataChange, by the "Collection has changed" event.
     */
    public NewPaintFragment collectFragment;

    @BindView(R.id.paint_tab)
    public TabLayout paintTab;
    @BindView(R.id.paint_vp)
    public ViewPager paintVp;
    @BindView(R.id.set)
    public ImageButton set;
    @BindView(R.id.set2)
    public ImageButton set2;
    @BindView(R.id.loginPic)
    public ImageButton loginPic;
    @BindView(R.id.loginModel)
    public LinearLayout loginModel;
    @BindView(R.id.user_photo)
    public ImageView userPhoto;
    @BindView(R.id.user_changedata)
    public LinearLayout userChangeData;
    @BindView(R.id.user_banner)
    public ImageView userBanner;
    @BindView(R.id.user_vip)
    public ImageButton userVip;
    @BindView(R.id.user_gender)
    public ImageButton userGender;
    @BindView(R.id.user_name)
    public TextView userName;
    @BindView(R.id.user_id)
    public TextView userId;
    @BindView(R.id.user_signature)
    public TextView userSignature;
    @BindView(R.id.user_logindate)
    public TextView userLogindate;
    @BindView(R.id.numplus)
    public ImageButton numplus;
    /**
     * Time in milliseconds of the last accepted tap on set() or login(View). Both compare against
     * it, so a tap on either within 1000 ms of the last accepted one is ignored; the start value
     * of 0 lets the first tap through.
     */
    public long timepicclick = 0;
    @BindView(R.id.frame3)
    public FrameLayout frame3;
    @BindView(R.id.frame4)
    public FrameLayout frame4;
    @BindView(R.id.hscrol)
    public CoordinatorLayout hscrol;
    @BindView(R.id.achor)
    public View achor;
    @BindView(R.id.text1)
    public TextView text1;
    @BindView(R.id.text3)
    public TextView text3;
    @BindView(R.id.text5)
    public TextView text5;
    @BindView(R.id.text7)
    public TextView text7;
    @BindView(R.id.shop)
    public TextView shop;
    @BindView(R.id.log_out_module)
    public NestedScrollView logOutModule;
    @BindView(R.id.shopbtn_parent)
    public LinearLayout shopbtnParent;

    @BindView(R.id.main_ll)
    public FrameLayout main_ll;

    /**
     * Tab labels, filled in ui() before initView reads them through SetTabTitle; index 0 also
     * identifies the works tab on reselect.
     */
    public String titles[];

    /**
     * Set true at the end of onActivityCreated and false in onDestroyView; dataChange,
     * loginSuccess and LoginRefreshTask only touch views while it is true.
     */
    public boolean haveInit = false;
    /**
     * A 32-character uid together with App collectState 2 is the test for showing signed-in
     * content; the empty default fails it.
     */
    public String uid = "";
    /**
     * Shown zero-padded to six digits by setUserInfo; zero or less, as with the visitor value -1,
     * shows just the label.
     */
    public int idnumber = 0;
    public int loginDays = 1;
    public String signature = "";
    public String name = "游客";
    public int gender = 0;
    /**
     * Counters rendered by setTitles; a uservip above 0 shows the VIP badge.
     */
    public int likeNum = 0, paintNum = 0, followNum = 0, fansNum = 0, uservip = 0, coin = 0;
    public BaseActivity activity;
    public Context context;
    /**
     * Sign-in calendar popup, recreated on each initPop call, so the buqian click and the dismiss
     * listener refer to the newest one.
     */
    public PopupWindow windowqd;

    public Unbinder unbinder;
    @BindView(R.id.content_ll)
    public LinearLayout contentLl;

    @BindView(R.id.course_module)
    public LinearLayout courseModule;
    @BindView(R.id.course_rv)
    public RecyclerView courseRv;
    public CourseTagAdapter courseTagAdapter;
    /**
     * Handed to the adapter by reference in setCourse; getCourseData replaces its contents in
     * place and notifies the adapter, and the click listener indexes it by adapter position.
     */
    public ArrayList<CourseBean.DataBean> courseTagList;

    /**
     * Loads the course tags for the current user. A non-empty result shows the strip and replaces
     * the list, an empty one hides the strip, and a null bean leaves everything unchanged. Any
     * exception inside the callback is swallowed.
     */
    private void getCourseData() {
        ApiClient.fetchCourseByName(App.userId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    CourseBean bean = (CourseBean) data;
                    if (bean == null)
                        return;
                    if (bean != null && !bean.getData().isEmpty()) {
                        courseModule.setVisibility(View.VISIBLE);
                        if (!courseTagList.isEmpty())
                            courseTagList.clear();
                        courseTagList.addAll(bean.getData());
                        courseTagAdapter.notifyDataSetChanged();
                    } else {
                        courseModule.setVisibility(View.GONE);
                    }

                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Fetches the days the user logged in and opens the calendar popup with them. Only return code
     * 66 with a non-empty list opens it; any other code shows the get_failed toast.
     */
    private void getLoginDate() {
        ApiClient.fetchLogDate(App.getInstance().userId, App.getInstance().token, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                LogDateBean bean = (LogDateBean) data;
                if (bean == null)
                    return;
                try {
                    if (bean.getReturn_code() == 66) {
                        if (bean == null || bean.getDates().isEmpty())
                            return;
                        initPop((ArrayList) bean.getDates());
                    } else {
                        App.getInstance().showToast(context, getString(R.string.get_failed));
                    }
                } catch (Throwable t) {
                }
            }
        });

    }

    /**
     * Builds the sign-in calendar popup, highlights each parsed date in the accent color and shows
     * it centered over main_ll, dimming the activity window to 0.6 alpha while it is open.
     */
    private void initPop(ArrayList<String> datelist) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.sign_pop_layout, null);
        windowqd = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MaterialCalendarView widget = contentView.findViewById(R.id.calendarView);
        widget.setWeekDayLabels(new String[]{getString(R.string.one), getString(R.string.two), getString(R.string.three), getString(R.string.four), getString(R.string.five), getString(R.string.six), getString(R.string.day)});
        // A set, so a date listed twice is highlighted once.
        HashSet<CalendarDay> days = new HashSet<CalendarDay>();
        // Dates arrive as "year_month_day"; malformed entries are skipped
        for (int i = 0; i < datelist.size(); i++) {
            String[] temp = datelist.get(i).split("_");
            if (temp == null || temp.length != 3)
                continue;
            // A non-numeric part makes parseInt throw, and the catch skips just that entry.
            try {
                int year = Integer.parseInt(temp[0]);
                int month = Integer.parseInt(temp[1]);
                int day = Integer.parseInt(temp[2]);
                // Accepts years from 2018, months 1 to 12 and days 1 to 31; the day is only
                // range-checked, not checked against the month's length.
                if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31)
                    continue;
                // The month is passed as month - 1, so "2019_3_5" becomes CalendarDay.from(2019,
                // 2, 5).
                days.add(CalendarDay.from(year, month - 1, day));
            } catch (Throwable t) {
            }
        }
        widget.addDecorator(new HighlightDecorator(getResources().getColor(R.color.colorAccent), days));
        // A background drawable together with outside touchable lets a tap outside the popup
        // dismiss it. Dismissing runs the listener below, which restores full window alpha.
        windowqd.setOutsideTouchable(true);
        windowqd.setTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        windowqd.setBackgroundDrawable(dw);
        windowqd.showAtLocation(main_ll, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.6f);
        windowqd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The buqian button opens the shop with kind 2 under request 66, whose result handler
        // reloads uservip, coin and loginDays; it then dismisses the popup, which restores the
        // window alpha.
        TextView buqian = contentView.findViewById(R.id.sign_buqian);
        buqian.setVisibility(View.VISIBLE);
        buqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("kind", 2);
                startActivityForResult(intent, 66);
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                windowqd.dismiss();
            }
        });
    }

    /**
     * Creates fresh works and collection pages for the current uid, installs them in a new pager
     * adapter, styles the tabs and then sets up the course strip; ui() calls it after setUserInfo.
     */
    private void initView() {
        ArrayList<NewPaintFragment> fragmentList = new ArrayList<NewPaintFragment>();

        // Both pages receive the same anchor, numplus button, and MainActivity image and plus
        // views; only the first argument, 4 or 6, differs.
        zuopinFragment = new NewPaintFragment(4, achor, numplus, ((MainActivity) getActivity()).imageView, uid, ((MainActivity) getActivity()).plusBtn);
        collectFragment = new NewPaintFragment(6, achor, numplus, ((MainActivity) getActivity()).imageView, uid, ((MainActivity) getActivity()).plusBtn);
        // Only the works page gets the listener, and only if setBoleFinishListener ran before this
        // point.
        if (onBoleFinishListener != null)
            zuopinFragment.setBoleFinishListener(onBoleFinishListener);
        fragmentList.add(zuopinFragment);
        fragmentList.add(collectFragment);

        // An adapter left from an earlier call is told to remove its fragments before the new
        // adapter replaces it.
        if (paintVp.getAdapter() != null)
            ((FragmentListPagerAdapter) paintVp.getAdapter()).removeAllFragments();
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(activity.getSupportFragmentManager(), fragmentList);
        paintVp.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after it. With the indicator height at 0, the selected tab is marked by text color
        // only.
        paintTab.setupWithViewPager(paintVp);
        adapter.notifyDataSetChanged();
        paintTab.setSelectedTabIndicatorHeight(0);
        // Tab i is labelled titles[i], so the page order (works, then collection) must match
        // titles.
        for (int i = 0; i < fragmentList.size(); i++) {
            paintTab.getTabAt(i).setCustomView(SetTabTitle(i));
        }

        paintTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tab_tv);
                    tv.setTextSize(16);
                    tv.setTextColor(ContextCompat.getColor(activity, R.color.pink));
                    // The collection tab may not be captured in screenshots
                    if (tv.getText().equals(getString(R.string.my_collection))) {
                        // In debug mode the flag stays off even on this tab; selecting any other
                        // tab clears it.
                        if (!App.getInstance().isDebugMode) {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    } else {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = view.findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(activity, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reloads its page: a label equal to titles[0] picks the works
                // page, and any other label picks the collection page.
                NewPaintFragment fragment = ((TextView) tab.getCustomView().findViewById(R.id.tab_tv)).getText().toString().equals(titles[0]) ? zuopinFragment : collectFragment;
                fragment.dataChange();
            }


        });
        setCourse();
    }

    /**
     * Re-authenticates with the stored uid, token and device details. On return code 66 it copies
     * the response into App, persists part of it and mirrors it into this fragment's fields. It
     * then starts a thread that downloads the avatar and banner and posts LoginRefreshTask to the
     * UI thread. A null response or any other code changes nothing.
     */
    private void login() {
        Map<String, String> inparams = new HashMap<String, String>();
        inparams.put("uid", App.getInstance().userId);
        inparams.put("token", App.getInstance().token);
        inparams.put("imei", App.getInstance().channelName);
        inparams.put("platform", "" + App.getInstance().marketIndex);
        inparams.put("code", "" + App.getInstance().versionCode);
        ApiClient.fetchLogByMap(inparams, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    LogBean bean = (LogBean) data;
                    if (bean == null)
                        return;
                    if (bean.getReturn_code() == 66) {
                        // App stores these values under its own field names. Gender goes into
                        // likeCount, name into guestName, idnumber into selectedColorIndex and
                        // phone into nickname. Unread messages go into thumbnailSize, signature
                        // into lastPaintName, login days into clickCount and follow count into
                        // downloadCount. loginSuccess and the result handlers read them back under
                        // these names.
                        App.getInstance().token = bean.getToken();
                        App.getInstance().userId = bean.getUid();
                        // collectState 2 is the value checked, together with a 32-character uid,
                        // before signed-in content is shown.
                        App.getInstance().collectState = 2;
                        App.getInstance().likeCount = bean.getGender();
                        App.getInstance().guestName = bean.getName();
                        App.getInstance().selectedColorIndex = bean.getIdnumber();
                        App.getInstance().nickname = bean.getPhone();
                        App.getInstance().thumbnailSize = bean.getUnreadMessage();
                        App.getInstance().lastPaintName = bean.getSignature();
                        App.getInstance().clickCount = bean.getLoginDays();
                        App.getInstance().downloadCount = bean.getFollowNum();
                        App.getInstance().fansNum = bean.getFansNum();
                        App.getInstance().paintNum = bean.getPaintNum();
                        App.getInstance().likeNum = bean.getLikeNum();
                        try {
                            // An empty token is not written over a stored one, while the other
                            // values are saved unconditionally. A failure while saving is
                            // swallowed so the fields below are still filled.
                            if (App.getInstance().token.length() > 0) {

                                App.getInstance().dialogHelper.put(getContext(), "token", App.getInstance().token);
                            }
                            App.getInstance().dialogHelper.put(getContext(), "gender", App.getInstance().likeCount);
                            App.getInstance().dialogHelper.put(getContext(), "name", App.getInstance().guestName);
                            App.getInstance().dialogHelper.put(getContext(), "idnumber", App.getInstance().selectedColorIndex);
                            App.getInstance().dialogHelper.put(getContext(), "uid", App.getInstance().userId);
                            App.getInstance().dialogHelper.put(getContext(), "phoneNumber", App.getInstance().nickname);
                            App.getInstance().dialogHelper.put(getContext(), "xiaoxiweidunum", App.getInstance().thumbnailSize);
                        } catch (Throwable t) {
                        }
                        uid = App.getInstance().userId;
                        name = App.getInstance().guestName;
                        gender = App.getInstance().likeCount;
                        signature = App.getInstance().lastPaintName;
                        idnumber = App.getInstance().selectedColorIndex;
                        loginDays = App.getInstance().clickCount;
                        fansNum = App.getInstance().fansNum;
                        followNum = App.getInstance().downloadCount;
                        likeNum = App.getInstance().likeNum;
                        paintNum = App.getInstance().paintNum;
                        // uservip and coin come from App values that this response does not set,
                        // so they keep whatever App already held.
                        uservip = App.getInstance().columnCount;
                        coin = App.getInstance().lastCode;
                        // The downloads run off the UI thread and save to the getavator and banner
                        // folders under the storage path, named by uid, which are the files
                        // showPhoto and showBanner open. The refresh is posted only while the
                        // activity is not finishing, and LoginRefreshTask itself rechecks
                        // haveInit.
                        new Thread(() -> {
                            App.getInstance().downloadToFile("http://app-server.example/pic/profile?uid=" + uid, App.getStoragePath() + "/getavator/" + uid);
                            App.getInstance().downloadToFile("http://app-server.example/pic/banner?uid=" + uid, App.getStoragePath() + "/banner/" + uid);
                            try {
                                if (activity != null && !activity.isFinishing()) {
                                    activity.runOnUiThread(new LoginRefreshTask(MyPageFragment.this));
                                }
                            } catch (Throwable t) {
                            }
                        }).start();
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Starts with the strip hidden and a new empty list and adapter, so each call discards earlier
     * course data until getCourseData fills it again.
     */
    private void setCourse() {
        courseModule.setVisibility(View.GONE);
        courseTagList = new ArrayList<>();
        courseRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        courseTagAdapter = new CourseTagAdapter(courseTagList);
        courseTagAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Because it is posted sticky, the tapped course stays available to subscribers
                // that register after this post; CourseListActivity is then started under request
                // 55.
                EventBus.getDefault().postSticky(courseTagList.get(position));
                startActivityForResult(new Intent(activity, CourseListActivity.class), 55);
            }
        });
        courseRv.setAdapter(courseTagAdapter);
        getCourseData();
    }

    /**
     * Sets the alpha of the whole activity window: 0.6 dims it behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Requests a fresh profile from the server; before onActivityCreated has finished, or after
     * onDestroyView, it does nothing.
     */
    public void dataChange() {
        if (haveInit)
            login();
    }

    /**
     * Optional listener handed to the works page when initView runs.
     */
    public NewPaintFragment.OnBoleFinishListener onBoleFinishListener;


    public void setBoleFinishListener(NewPaintFragment.OnBoleFinishListener onBoleFinishListener) {
        this.onBoleFinishListener = onBoleFinishListener;
    }

    /**
     * Chooses between visitor values and the values passed in the arguments, builds the page with
     * ui(), wires the click listeners and finally sets haveInit. The sign-in test reads App's uid
     * and collectState, not the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Anything other than a 32-character App uid with collectState 2 shows visitor values and
        // hides the content area.
        if (App.getInstance().userId.length() != 32 || App.getInstance().collectState != 2) {
            name = getString(R.string.visitor);
            signature = getString(R.string.no_set_signature);
            idnumber = -1;
            likeNum = 0;
            paintNum = 0;
            gender = 0;
            loginDays = 0;
            followNum = 0;
            fansNum = 0;
            uservip = 0;
            uid = "";
            hscrol.setVisibility(View.GONE);
        } else
            try {
                // With null arguments this first read throws, and the catch keeps the current
                // field values and leaves the content area's visibility unchanged; a missing int
                // key reads as 0.
                uid = args.getString("uid");
                name = args.getString("name");
                signature = args.getString("signature");
                idnumber = args.getInt("idnumber", 0);
                likeNum = args.getInt("likeNum", 0);
                paintNum = args.getInt("paintNum", 0);
                gender = args.getInt("gender", 0);
                loginDays = args.getInt("loginDays", 0);
                followNum = args.getInt("followNum", 0);
                fansNum = args.getInt("fansNum", 0);
                uservip = args.getInt("uservip", 0);
                hscrol.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
            }
        // haveInit stays false through ui() and the listener setup, so refreshes posted in the
        // meantime skip the view work.
        ui();
        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set();
            }
        });
        set2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                set();
            }
        });
        userChangeData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changedata();
            }
        });
        frame3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                followNum(v);
            }
        });
        frame4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fansNum(v);
            }
        });
        // Both the login area and its picture open the login screen, sharing the one-second
        // debounce with set().
        loginModel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login(v);
            }
        });
        // Uses request 66, the same code as the popup's buqian button, so both share one result
        // branch.
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, ShopActivity.class), 66);
            }
        });
        loginPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v);
            }
        });
        haveInit = true;
    }

    /**
     * Opens settings under request 1. Its result either signs the page in again from App or resets
     * it to visitor values, depending on collectState.
     */
    public void set() {
        if (System.currentTimeMillis() - timepicclick < 1000)
            return;
        timepicclick = System.currentTimeMillis();
        startActivityForResult(new Intent(activity, Set.class), 1);
    }

    /**
     * Opens profile editing under request 44, whose result reloads the page from App only when
     * collectState is 2.
     */
    public void changedata() {
        Intent intent = new Intent(context, Changedata.class);
        startActivityForResult(intent, 44);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Opens the user list with kind 1; fansNum opens the same screen with kind 2, and both use
     * request 20.
     */
    public void followNum(View v) {
        Intent intent = new Intent(activity, UserListActivity.class);
        intent.putExtra("uid", App.getInstance().userId);
        intent.putExtra("kind", 1);
        startActivityForResult(intent, 20);
    }

    public void fansNum(View v) {
        Intent intent = new Intent(activity, UserListActivity.class);
        intent.putExtra("uid", App.getInstance().userId);
        intent.putExtra("kind", 2);
        startActivityForResult(intent, 20);

    }

    /**
     * Does nothing until initView has created the collection page.
     */
    public void collectionDataChange() {
        if (collectFragment != null)
            collectFragment.dataChange();
    }

    /**
     * Opens the login screen under request 54; onActivityResult calls loginSuccess when App
     * collectState is 2 afterwards.
     */
    public void login(View v) {
        if (System.currentTimeMillis() - timepicclick < 1000)
            return;
        timepicclick = System.currentTimeMillis();
        Intent intent = new Intent(activity, Login.class);
        startActivityForResult(intent, 54);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Copies the signed-in values from App into the fields. When the view is ready it also
     * refreshes the header, counters and both pages. It then downloads the avatar and banner on a
     * background thread and redraws the profile on the UI thread. Before the view exists, only the
     * field copy and the downloads take effect.
     */
    public void loginSuccess() {
        uid = App.getInstance().userId;
        name = App.getInstance().guestName;
        gender = App.getInstance().likeCount;
        signature = App.getInstance().lastPaintName;
        idnumber = App.getInstance().selectedColorIndex;
        loginDays = App.getInstance().clickCount;
        fansNum = App.getInstance().fansNum;
        followNum = App.getInstance().downloadCount;
        likeNum = App.getInstance().likeNum;
        paintNum = App.getInstance().paintNum;
        uservip = App.getInstance().columnCount;
        coin = App.getInstance().lastCode;
        if (haveInit) {
            setUserInfo();
            logOutModule.setVisibility(View.GONE);
            hscrol.setVisibility(View.VISIBLE);
            try {
                // If the pages do not exist yet, the catch skips the reloads and setTitles still
                // runs.
                zuopinFragment.uid = uid;
                collectFragment.uid = uid;
                zuopinFragment.dataChange();
                collectFragment.dataChange();
            } catch (Throwable t) {
            }
            setTitles();
        }
        // The second setUserInfo is skipped if the view was destroyed while the files were
        // downloading.
        new Thread(() -> {
            App.getInstance().downloadToFile("http://app-server.example/pic/profile?uid=" + uid, App.getStoragePath() + "/getavator/" + uid);
            App.getInstance().downloadToFile("http://app-server.example/pic/banner?uid=" + uid, App.getStoragePath() + "/banner/" + uid);
            try {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        if (haveInit)
                            setUserInfo();
                    });

                }
            } catch (Throwable t) {
            }
        }).start();
    }

    // Counts of 10000 and more are shown in units of ten thousand with one decimal
    public void setTitles() {
        String s1 = "" + fansNum;
        if (fansNum >= 1e4) {
            // Digits are truncated, not rounded: 12345 gives 12345/10000 = 1 and (12345/1000)%10 =
            // 2, so "1.2w"; 19999 gives "1.9w", and 9999 stays "9999".
            s1 = "" + (fansNum / 10000) + "." + (fansNum / 1000) % 10 + "w";
        }
        String s2 = "" + followNum;
        if (followNum >= 1e4) {
            s2 = "" + (followNum / 10000) + "." + (followNum / 1000) % 10 + "w";
        }
        String s3 = "" + likeNum;
        if (likeNum >= 1e4) {
            s3 = "" + (likeNum / 10000) + "." + (likeNum / 1000) % 10 + "w";
        }
        String s4 = "" + paintNum;
        if (paintNum >= 1e4) {
            s4 = "" + (paintNum / 10000) + "." + (paintNum / 1000) % 10 + "w";
        }
        // text1 shows likes, text3 paintings, text5 follows and text7 fans.
        text1.setText("" + s3);
        text3.setText("" + s4);
        text5.setText("" + s2);
        text7.setText("" + s1);
    }

    /**
     * Inflates a tab view labelled titles[position]; position 0 starts pink and the rest dark
     * blue, the same colors the selection listener uses for selected and unselected tabs.
     */
    public View SetTabTitle(int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.tablayout, null);
        TextView tv = v.findViewById(R.id.tab_tv);
        tv.setText(titles[position]);
        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(activity, position == 0 ? R.color.pink : R.color.darkblue));
        return v;
    }

    /**
     * Converts dp to pixels using the display density, rounding to the nearest pixel: 13 dp at
     * density 3 gives (int) 39.5 = 39. If reading the density throws, a density of 2 is used, so
     * 13 dp gives 26.
     */
    public int dp2px(Context context, float dpValue) {
        float scale = 2;
        try {
            scale = getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens a dialog only for a real signature; the empty string and the no_set_signature
     * placeholder show nothing.
     */
    public void signature() {
        if (!signature.isEmpty() && !signature.equals(getString(R.string.no_set_signature)))
            App.getInstance().showAlertDialog(context, signature);
    }

    /**
     * Sizes the banner and content area, draws the profile, builds the pager and course strip,
     * then shows either the logged-out panel with zeroed counters or the content area with real
     * counters. It decides using this fragment's uid, which onActivityCreated has already filled.
     */
    public void ui() {

        titles = new String[]{"作品", "收藏"};
        ((MainActivity) getActivity()).imageView.setVisibility(View.GONE);
        numplus.setVisibility(View.GONE);
        // The banner keeps a 32:21 aspect ratio at full screen width
        ViewGroup.LayoutParams layoutParams = userBanner.getLayoutParams();
        layoutParams.width = activity.screenWidth;
        // The division happens first, so the height is truncated before scaling: a 1080 px width
        // gives 1080/32 = 33, then 33*21 = 693 px.
        layoutParams.height = layoutParams.width / 32 * 21;
        userBanner.setLayoutParams(layoutParams);
        userBanner.setMaxWidth(layoutParams.width);
        userBanner.setMaxHeight(layoutParams.height);
        ViewGroup.MarginLayoutParams contentLlLp = (ViewGroup.MarginLayoutParams) contentLl.getLayoutParams();
        // Places the content block 13 dp above the banner's bottom edge; with the 693 px banner at
        // density 3, the margin is 693 - 39 = 654.
        contentLlLp.topMargin = layoutParams.height - dp2px(context, 13);
        contentLl.setLayoutParams(contentLlLp);
        setUserInfo();
        initView();
        if (uid.length() != 32 || App.getInstance().collectState != 2) {
            logOutModule.setVisibility(View.VISIBLE);
            hscrol.setVisibility(View.GONE);
            text1.setText("0");
            text3.setText("0");
            text5.setText("0");
            text7.setText("0");
        } else {
            setTitles();
            logOutModule.setVisibility(View.GONE);
            hscrol.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps the context and the hosting BaseActivity for later use. Both String subscribers
        // are sticky, so the most recent sticky String is delivered as soon as this registration
        // happens.
        context = getContext();
        EventBus.getDefault().register(this);
        activity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_mypage_new, container, false);
        // The Unbinder kept here is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinds the views, stops EventBus delivery and clears haveInit, so later background
     * refreshes skip the view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        haveInit = false;
    }

    /**
     * The login-date calendar opens only for a 32-character uid; the banner and photo open a
     * zoomed view, and the signature opens a dialog.
     */
    @OnClick({R.id.user_logindate, R.id.user_banner, R.id.user_photo, R.id.user_signature})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_logindate:
                if (uid.length() != 32)
                    return;
                getLoginDate();
                break;
            case R.id.user_banner:
                showBanner();
                break;
            case R.id.user_photo:
                showPhoto();
                break;
            case R.id.user_signature:
                signature();
                break;
        }
    }

    /**
     * Shows the banner downloaded for this uid, or the bundled banner when there is no
     * 32-character uid or no file; if no bitmap results, an error dialog appears instead.
     */
    private void showBanner() {
        Bitmap bitmap = null;
        String filepath = App.getInstance().getStoragePath() + "/banner/" + uid;
        File file = new File(filepath);
        if (uid.length() != 32 || !file.exists()) {
            bitmap = App.decodeRaw(requireContext(), R.drawable.banner);
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/banner/" + uid);
            } catch (Throwable t) {
            }
        }
        ImageZoomHelper zoomHelper = new ImageZoomHelper();
        if (bitmap != null)
            zoomHelper.showBitmap(activity, bitmap, ((MainActivity) getActivity()).imageView, true);
        else
            App.getInstance().showAlertDialog(activity, getString(R.string.get_banner_failed));
    }

    /**
     * Same lookup for the avatar in the getavator folder, falling back to the bundled mrtx image.
     */
    private void showPhoto() {
        Bitmap bitmap = null;
        String filepath = App.getInstance().getStoragePath() + "/getavator/" + uid;
        File file = new File(filepath);
        if (uid.length() != 32 || !file.exists()) {
            bitmap = App.decodeRaw(requireContext(), R.drawable.mrtx);
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + uid);
            } catch (Throwable t) {
            }
        }
        ImageZoomHelper zoomHelper = new ImageZoomHelper();
        zoomHelper.showBitmap(activity, bitmap, ((MainActivity) getActivity()).imageView, true);
    }

    /**
     * Pushes the profile fields into the header views. The two image loads are skipped once the
     * activity is destroyed, but the text and icons are updated in every case.
     */
    final void setUserInfo() {

        // The time parameter makes each URL distinct, so a cached copy from an earlier call is not
        // reused; one drawable serves as placeholder, error and null-model fallback.
        if (!getActivity().isDestroyed()) {
            // The avatar is cropped to a circle
            Glide.with(this)
                    .load(ServerConfig.url("http://app-server.example/pic/profile?uid=" + uid + "&time=" + System.currentTimeMillis()))
                    .error(R.drawable.mrtx_circle)
                    .placeholder(R.drawable.mrtx_circle)
                    .fallback(R.drawable.mrtx_circle)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(userPhoto);
            Glide.with(this)
                    .load(ServerConfig.url("http://app-server.example/pic/banner?uid=" + uid + "&time=" + System.currentTimeMillis()))
                    .error(R.drawable.banner)
                    .placeholder(R.drawable.banner)
                    .fallback(R.drawable.banner)
                    .into(userBanner);
        }
        // Only gender 1 shows the male icon; every other value, including the visitor 0, shows the
        // female icon.
        if (gender == 1) {
            userGender.setImageResource(R.drawable.male);
        } else {
            userGender.setImageResource(R.drawable.female);
        }
        if (uservip > 0) {
            userVip.setVisibility(View.VISIBLE);
        } else {
            userVip.setVisibility(View.GONE);
        }
        userName.setText(name);
        userSignature.setText(signature);
        // An idnumber of 42 is shown as the myt_code label followed by "000042".
        if (idnumber <= 0)
            userId.setText(R.string.myt_code);
        else
            userId.setText(getString(R.string.myt_code) + String.format("%06d", idnumber));
        // With 5 days the text is Continuous_login, then 5, then day2; zero or less shows only the
        // label.
        if (loginDays <= 0)
            userLogindate.setText(R.string.Continuous_login);
        else
            userLogindate.setText(getString(R.string.Continuous_login) + loginDays + getString(R.string.day2));
    }

    /**
     * Both subscribers take String, so every String event reaches both and each acts only on its
     * own text; this one runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String string) {
        if (string.equals("Collection has changed")) {
            collectionDataChange();
        }
    }

    /**
     * Reloads the four counters from App; without a thread mode it runs on the thread that posted
     * the event.
     */
    @Subscribe(sticky = true)
    public void onEvent(String string) {
        if (string.equals("haveUpdate")) {
            fansNum = App.getInstance().fansNum;
            followNum = App.getInstance().downloadCount;
            likeNum = App.getInstance().likeNum;
            paintNum = App.getInstance().paintNum;
            setTitles();
        }
    }


    /**
     * Settings (1), profile editing (44) and login (54) reload the page from App whenever
     * collectState is 2, and only settings resets to visitor values otherwise. The shop (66)
     * refreshes uservip, coin and loginDays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 44:
            case 54:
                if (App.getInstance().collectState == 2) {
                    loginSuccess();
                } else if (requestCode == 1) {
                    if (App.getInstance().collectState != 2) {
                        name = getString(R.string.visitor);
                        signature = getString(R.string.no_set_signature);
                        idnumber = -1;
                        likeNum = 0;
                        paintNum = 0;
                        gender = 0;
                        loginDays = 0;
                        followNum = 0;
                        fansNum = 0;
                        uservip = 0;
                        coin = 0;
                        uid = "";
                        setUserInfo();
                        logOutModule.setVisibility(View.VISIBLE);
                        hscrol.setVisibility(View.GONE);
                        setTitles();
                    }
                }

                break;
            case 66:
                uservip = App.getInstance().columnCount;
                coin = App.getInstance().lastCode;
                loginDays = App.getInstance().clickCount;
                setUserInfo();
                break;

        }
    }

}
