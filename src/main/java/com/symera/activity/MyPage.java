/*
 * Shows a profile screen: a banner card drawn from profile fields, four counters, a course strip
 * and two painting tabs for a signed-in user, or a login prompt for a guest. onCreate fills the
 * fields from intent extras or guest defaults, then initUserInfo draws everything from them. A
 * worker thread downloads the banner file and posts MyPageRefreshTask back to the UI thread.
 * Returns from the settings, edit and login screens reload or reset the same fields. A touch
 * listener on the banner maps taps to editing, a zoomed avatar or a zoomed banner.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.PaintFragment;
import com.symera.internet.bean.course.CourseBean;
import com.google.android.material.tabs.TabLayout;

import app.ui.task.BaseActivity;
import app.ui.task.MyPageLoginTask;
import app.ui.task.MyPageRefreshTask;
import app.paint.feed.FragmentListPagerAdapter;
import app.course.adapter.CourseTagAdapter;
import app.share.ShareCardRenderer;
import app.share.ImageZoomHelper;
import app.api.ApiClient;
import app.api.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class MyPage extends BaseActivity {
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.banner)
    public ImageButton banner;
    @BindView(R.id.achor)
    public View achor;
    @BindView(R.id.numplus)
	public ImageButton numplus;
    /**
     * Empty for a guest; a signed-in id counts as valid only when it is 32 characters long, which
     * the avatar, banner and counter checks below all test.
     */
    public String userId = "";
    public int idNumber = 0;
    public int loginDays = 1;
    public String signature = "";
    /**
     * Guest display name, also restored whenever the screen falls back to the signed-out state.
     */
    public String userName = "游客";
    public int gender = 0;
    public int likeNum = 0;
    public int paintNum = 0;
    public int followNum = 0;
    public int fansNum = 0;
    public int userVip = 0;
    /**
     * Shared by login, set and the banner's edit area, so a tap on any of them within 1000 ms of
     * the last accepted one is ignored.
     */
    public long lastClickTime = 0;
    @BindView(R.id.text1)
    public TextView text1;
    @BindView(R.id.text3)
    public TextView text3;
    
    @BindView(R.id.text5)
    public TextView text5;
    @BindView(R.id.text7)
    public TextView text7;
    @BindView(R.id.loginFrame)
    public FrameLayout loginFrame;
    @BindView(R.id.title)
    public FrameLayout title;
    @BindView(R.id.paint_fragment)
	public FrameLayout paint_frame;
    /**
     * Set by showPaintFragment and hidden by hidePaintFragment; null until the first show.
     */
    public PaintFragment paintFragment;
    @BindView(R.id.paint_tab)
    public TabLayout paintTab;
    @BindView(R.id.paint_vp)
    public ViewPager paintVp;
    @BindView(R.id.course_rv)
    public RecyclerView courseRv;
    @BindView(R.id.course_module)
    public LinearLayout courseModule;
    public CourseTagAdapter courseAdapter;
    /**
     * Same list instance the adapter holds; loadCourses clears and refills it in place instead of
     * replacing it, so the adapter sees the new items.
     */
    public ArrayList<CourseBean.DataBean> courseData;
    /**
     * Index order matches the page order in setupPaintTabs: works first, favourites second.
     */
    public String[] tabTitles = {"作品列表", "我的收藏"};

    /**
     * Static readers of the activity's fields; the course callback in loadCourses reaches the list
     * and adapter through the first two.
     */
    public static ArrayList getCourseData(MyPage activity) {
        return activity.courseData;
    }

    public static CourseTagAdapter getCourseAdapter(MyPage activity) {
        return activity.courseAdapter;
    }

    public static int getUserVip(MyPage activity) {
        return activity.userVip;
    }

    /**
     * Only positions 0 and 1 exist in tabTitles. Position 0 starts pink at 16sp because the first
     * tab is the selected one once the pager is attached; later styling comes from the selection
     * listener.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView mTitle = view.findViewById(R.id.tab_tv);
        mTitle.setText(tabTitles[position]);
        if (position == 0) {
            mTitle.setTextSize(16);
            mTitle.setTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);
        ButterKnife.bind(MyPage.this);

        // Extras are read only in the signed-in state: a 32-character app user id and collectState
        // 2. A missing bundle throws and is swallowed, leaving the field defaults; absent int keys
        // fall back to 0.
        if(App.getInstance().userId.length()==32&&App.getInstance().collectState==2){
            try {
                Bundle bundle = this.getIntent().getExtras();
                userId = bundle.getString("uid");
                userName = bundle.getString("name");
                signature = bundle.getString("signature");
                idNumber = bundle.getInt("idnumber", 0);
                likeNum = bundle.getInt("likeNum", 0);
                paintNum = bundle.getInt("paintNum", 0);
                gender = bundle.getInt("gender", 0);
                loginDays = bundle.getInt("loginDays", 0);
                followNum = bundle.getInt("followNum", 0);
                fansNum = bundle.getInt("fansNum", 0);
                userVip = bundle.getInt("uservip", 0);

            } catch (Throwable e) {
            }
        }else {
            // Guest values; idNumber -1 marks the absence of a user number for the card renderer.
            userName = "游客";
            signature = "还没有设置个性签名";
            idNumber = -1;
            likeNum = 0;
            paintNum = 0;
            gender = 0;
            loginDays = 0;
            followNum = 0;
            fansNum = 0;
            userId = "";
        }
        // Must run after the fields above are set, because it draws the card and counters from
        // them.
        initUserInfo();
        // The download blocks, so it runs off the UI thread; the refresh task is posted only if
        // the activity is not finishing.
        new Thread(() -> {
            App.getInstance().downloadToFile("http://server.example/pic/banner?uid=" + userId, App.getStoragePath() + "/banner/" + userId);
            try {
                if(isFinishing()) return;
                runOnUiThread(new MyPageRefreshTask(MyPage.this));
            } catch (Throwable e) {
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the full-screen image overlay if it is showing, and only otherwise
        // finishes; both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
                return true;
            } else {
                MyPage.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * The module stays hidden until loadCourses receives at least one course. A child tap posts
     * the chosen course as a sticky EventBus event before starting CourseListActivity, so that
     * screen can pick it up when it subscribes.
     */
    public final void initCourseList(){
        courseModule.setVisibility(View.GONE);
        courseData = new ArrayList<>();
        courseRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        courseAdapter = new CourseTagAdapter(courseData);
        courseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                EventBus.getDefault().postSticky(courseData.get(position));
                Intent intent = new Intent(MyPage.this, CourseListActivity.class);
                startActivityForResult(intent,55);
            }
        });
        courseRv.setAdapter(courseAdapter);
        loadCourses();
    }

    public void back(View view) {
        MyPage.this.finish();
        // Reverse zoom animation for leaving the screen.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Opens the user list with kind 1 for followed users; fansNum uses kind 2. Request code 20 is
     * not one that onActivityResult reacts to.
     */
    public void followNum(View view) {
        Intent intent = new Intent(MyPage.this, UserListActivity.class);
        intent.putExtra("uid", App.getInstance().userId);
        intent.putExtra("kind", 1);
        startActivityForResult(intent, 20);
    }

    public void fansNum(View view) {
        Intent intent = new Intent(MyPage.this, UserListActivity.class);
        intent.putExtra("uid", App.getInstance().userId);
        intent.putExtra("kind", 2);
        startActivityForResult(intent, 20);
    }

    /**
     * Debounced by lastClickTime: a second tap within 1000 ms does nothing.
     */
    public void login(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        App.getInstance().startLoginActivity(MyPage.this, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to the settings screen (1), the edit screen (44) and request code 54. With
        // collectState 2 the profile is reloaded from App state on a worker thread, the avatar and
        // banner files are downloaded, and MyPageLoginTask is posted unless the activity is
        // finishing.
        if (requestCode == 54 || requestCode == 44 || requestCode == 1) {
            if (App.getInstance().collectState == 2) {
                new Thread(() -> {
                    // Fields are written on the worker thread before the task is posted, so
                    // MyPageLoginTask runs after they hold the new values.
                    userId = App.getInstance().userId;
                    userName = App.getInstance().guestName;
                    gender = App.getInstance().likeCount;
                    signature = App.getInstance().lastPaintName;
                    idNumber = App.getInstance().selectedColorIndex;
                    loginDays = App.getInstance().clickCount;
                    // Saved under getavator/ and banner/ keyed by user id, the same paths the
                    // banner touch listener reads back.
                    App.getInstance().downloadToFile("http://server.example/pic/profile?uid=" + userId, App.getStoragePath() + "/getavator/" + userId);
                    App.getInstance().downloadToFile("http://server.example/pic/banner?uid=" + userId, App.getStoragePath() + "/banner/" + userId);
                    try {
                        if(isFinishing())return;
                        runOnUiThread(new MyPageLoginTask(MyPage.this));
                    } catch (Throwable e) {
                    }
                }).start();
            } else {
                // Only a return from settings switches to the guest state; other request codes
                // while signed out leave the screen unchanged.
                if (requestCode == 1) {
                    if (App.getInstance().collectState != 2) {
                        userName = "游客";
                        signature = "还没有设置个性签名";
                        idNumber = -1;
                        likeNum = 0;
                        paintNum = 0;
                        gender = 0;
                        loginDays = 0;
                        userId = "";
                        userVip = 0;
                        // Redraws the card with the guest values, then swaps the counters area for
                        // the login prompt and hides the paint fragment.
                        new ShareCardRenderer().drawShareCard(MyPage.this, banner, userId, userName, gender, signature, idNumber, loginDays, userVip);
                        loginFrame.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        hidePaintFragment();
                    }
                }
            }
        }
    }

    /**
     * Debounced like login; opens settings with request code 1, whose result may reset the screen
     * to guest.
     */
    public void set(View view) {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(MyPage.this, Set.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Two pages share the overlay views and user id and differ only in the first constructor
     * argument, 4 for works and 6 for favourites. The underline indicator is hidden by height 0;
     * selection is shown by text colour instead, pink when selected and dark blue otherwise.
     */
    public final void setupPaintTabs() {
        ArrayList fragments = new ArrayList<>();
        PaintFragment artworkFragment = new PaintFragment(4,achor,numplus,imageview,userId);
        PaintFragment favoriteFragment = new PaintFragment(6,achor,numplus,imageview,userId);
        fragments.add(artworkFragment);
        fragments.add(favoriteFragment);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

        paintVp.setAdapter(adapter);
        paintTab.setupWithViewPager(paintVp);

        paintTab.setSelectedTabIndicatorHeight(0);

        // Custom views are set after setupWithViewPager because that call rebuilds the tabs from
        // the adapter, which would drop views set earlier.
        for (int i = 0; i < fragments.size(); i++) {
            paintTab.getTabAt(i).setCustomView(createTabView(i));
        }

        paintTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here because the loop above gave every tab one.
                TextView mTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                mTitle.setTextSize(16);
                mTitle.setTextColor(ContextCompat.getColor(MyPage.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView mTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                mTitle.setTextSize(16);
                mTitle.setTextColor(ContextCompat.getColor(MyPage.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Banner tap handler: presses longer than 500 ms are ignored, and the lift position picks one
     * of three areas. It returns true in every case, so the banner receives no further handling.
     */
    public final class ProfileTouchListener implements View.OnTouchListener {
        private Matrix matrix = new Matrix();
        private Matrix matrix1 = new Matrix();
        PointF startPoint = new PointF();
        public long lastDownTime, lastUpTime;

        public ProfileTouchListener() {
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    lastUpTime = System.currentTimeMillis();
                    // Long presses are consumed without any action.
                    if (lastUpTime - lastDownTime > 500) {
                        return true;
                    }
                    float ex = event.getX();
                    float ey = event.getY();
                    float x, y;
                    // Map the touch point onto a 1080-wide reference layout
                    x = 1080 * ex / screenWidth;
                    // Both axes are divided by screen width, so y is in the same units as x.
                    // Example: screen width 720 and a lift at (620, 400) gives (930, 600), inside
                    // the edit area.
                    y = 1080 * ey / screenWidth;
                    // Edit-profile area on the right of the banner
                    if (y >= 550 && y <= 680 && x >= 930 && x <= 1080) {
                        // Editing opens only when signed in; a guest tap here falls through to the
                        // banner check below, which shows the banner when y is under 600.
                        if (App.getInstance().collectState == 2) {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return true;
                            }
                            lastClickTime = System.currentTimeMillis();
                            Intent intent = new Intent(MyPage.this, Changedata.class);
                            startActivityForResult(intent, 44);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            return true;
                        }
                    }
                    Bitmap bit = null;
                    // Avatar area is a square of 100 units around (540, 600). A downloaded avatar
                    // is used when the id is 32 characters and the file exists, otherwise the
                    // bundled default; a failed decode leaves bit null and is dropped silently
                    // below.
                    if (Math.abs(x - 540) <= 100 && Math.abs(y - 600) <= 100) {
                        String path = App.getInstance().getStoragePath() + "/getavator/" + userId;
                        File getPic = new File(path);

                        if (userId.length()==32&&getPic.exists()) {
                            try {
                                bit = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + userId);
                            } catch (Throwable t) {
                            }
                        } else {
                            bit = App.decodeRaw(MyPage.this, R.drawable.mrtx);
                        }
                    } else {
                        // Taps at or below y 600 outside the avatar square do nothing.
                        if (!(y < 600)) {
                            return true;
                        }
                        String path = App.getInstance().getStoragePath() + "/banner/" + userId;
                        File banPic = new File(path);
                        if (userId.length()==32&&banPic.exists()) {
                            try {
                                bit = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/banner/" + userId);
                            } catch (Throwable t) {
                            }

                        } else {
                            bit = App.decodeRaw(MyPage.this, R.drawable.banner);
                        }
                        // A missing banner raises an alert, while a missing avatar returns
                        // silently at the next check.
                        if (bit == null) {
                            App.getInstance().showAlertDialog(MyPage.this, "封面获取失败！");
                            return true;
                        }
                    }
                    if (bit == null) {
                        return true;
                    }
                    // Shows the image in the overlay that the back key closes.
                    new ImageZoomHelper().showBitmap(MyPage.this, bit, imageview, true);
            }
            return true;
        }

    }


    /**
     * Called from onCreate and redraws the whole header from the fields. The course list and paint
     * tabs are built only for a 32-character id with collectState 2; otherwise the counters show 0
     * and the login prompt shows.
     */
    public void initUserInfo() {
        imageview.setVisibility(View.GONE);
        numplus.setVisibility(View.GONE);
        new ShareCardRenderer().drawShareCard(MyPage.this, banner, userId, userName, gender, signature, idNumber, loginDays, userVip);

        if (userId.length()==32&&App.getInstance().collectState == 2) {
            String fn = "" + fansNum, fo = "" + followNum, lk = "" + likeNum, pt = "" + paintNum;

            // Counts of 10000 or more are shown in units of 10000, e.g. 12345 -> "1.2w"
            if (fansNum >= 10000) {
                // Digits are truncated, not rounded: 19999 becomes "1.9w" and 100000 becomes
                // "10.0w".
                fn = (fansNum / 10000) + "." + (fansNum / 1000) % 10 + "w";
            }
            if (followNum >= 10000) {
                fo = (followNum / 10000) + "." + (followNum / 1000) % 10 + "w";

            }
            if (likeNum >= 10000) {
                lk = (likeNum / 10000) + "." + (likeNum / 1000) % 10 + "w";
            }
            if (paintNum >= 10000) {
                pt = (paintNum / 10000) + "." + (paintNum / 1000) % 10 + "w";
            }

            text1.setText("" + lk);
            text3.setText("" + pt);
            text5.setText("" + fo);
            text7.setText("" + fn);
            title.setVisibility(View.VISIBLE);
            loginFrame.setVisibility(View.GONE);
            initCourseList();
            setupPaintTabs();

        } else {
            loginFrame.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            text1.setText("0");
            text3.setText("0");
            text5.setText("0");
            text7.setText("0");
        }
        // A new listener is attached on each call, replacing the previous one.
        banner.setOnTouchListener(new ProfileTouchListener());

    }

    /**
     * Each call builds a new PaintFragment and stores it, so the isAdded test is made on a fresh
     * instance. Any exception during the transaction is swallowed, and the frame is shown only if
     * the commit is reached.
     */
    public void showPaintFragment(){
        try{
            paintFragment = new PaintFragment(4,achor,numplus,imageview,userId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!paintFragment.isAdded()){
                transaction.add(R.id.paint_fragment,paintFragment);
            }
            transaction.show(paintFragment);
            transaction.commit();
            paint_frame.setVisibility(View.VISIBLE);
        }catch (Throwable ignored){

        }
    }

    /**
     * Hides the fragment only if one exists and is attached; the frame is hidden in every case,
     * even when the transaction throws.
     */
    public void hidePaintFragment(){
        try{
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(paintFragment!=null&&paintFragment.isAdded()) {
                transaction.hide(paintFragment);
                transaction.commit();
            }
        }catch (Throwable ignored){

        }
        paint_frame.setVisibility(View.GONE);
    }

    /**
     * A null result returns with the module left as it is, and an empty list hides it. Otherwise
     * the shared list's contents are replaced and the adapter is notified. Any exception in the
     * callback, such as a failed cast, is swallowed.
     */
    public final void loadCourses() {
        ApiClient.fetchCourseByName(userId, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try{
                    CourseBean courseBean = (CourseBean)t;
                    if(null == courseBean){
                        return;
                    }
                    if (null == courseBean || courseBean.getData().isEmpty()) {
                        courseModule.setVisibility(View.GONE);
                        return;
                    }
                    courseModule.setVisibility(View.VISIBLE);
                    if (!getCourseData(MyPage.this).isEmpty()){
                        getCourseData(MyPage.this).clear();
                    }
                    getCourseData(MyPage.this).addAll(courseBean.getData());
                    getCourseAdapter(MyPage.this).notifyDataSetChanged();
                }catch (Throwable ignored){

                }
            }
        });
    }

}
