/*
 * Shows another user's profile page. onCreate reads the profile fields from intent extras and
 * binds views with ButterKnife. It then loads the follow, blacklist and mentor relation (only when
 * logged in and viewing someone else), builds the works pager, gift wall and course strip, and
 * starts a thread that downloads the banner before posting a refresh to the UI thread. Mutable
 * fields such as targetUid, the counters, isFollowing, isBlackListed and mentorState hold the page
 * state; server callbacks change them and then call updateProfileViews, updateCountViews or
 * updateMentorViews to redraw. Every server action sends uid, token and uidtarget and treats
 * return_code 66 as success.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.NewPaintFragment;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.mentor.MentorRequestBean;
import com.symera.internet.bean.rank.RankBean;
import com.symera.internet.bean.user.RelationBean;
import com.symera.internet.bean.user.UserDataBean;
import com.google.android.material.tabs.TabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.FragmentListPagerAdapter;
import app.course.adapter.CourseTagAdapter;
import app.gift.adapter.GiftWallShowAdapter;
import app.popup.Popup;
import app.share.AppUtil;
import app.share.ImageZoomHelper;
import app.ui.task.BaseActivity;
import app.ui.task.UserPageRefreshTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Profile screen for the user whose id is in targetUid, with follow, report, blacklist, mentor and
 * (in debug mode) moderation actions driven from menus and server callbacks.
 */
@SuppressLint("ResourceType")
public class UserPage extends BaseActivity {
    /**
     * Passed to NewPaintFragment together with numplus and imageview, so the fragment can place
     * its own UI relative to this view.
     */
    @BindView(R.id.achor)
    public View achor; //锚点
    /**
     * Full-screen enlarged image, shared by loadAvatar, loadBanner and the paint fragment; the
     * back key hides it first when it is visible.
     */
    @BindView(R.id.imageview)
    public ImageView imageview;    //大图片显示
    /**
     * Root layout used as the anchor when the report popup is shown or reshown.
     */
    @BindView(R.id.fm_whole)
    public FrameLayout main_ll;
    @BindView(R.id.paint_vp)
    public ViewPager paintVp;
    @BindView(R.id.paint_tab)
    public TabLayout paintTab;
    @BindView(R.id.user_banner)
    public ImageView userBanner;
    @BindView(R.id.user_photo)
    public ImageView userPhoto;
    @BindView(R.id.user_name)
    public TextView userName;
    @BindView(R.id.user_gender)
    public ImageButton userGender;
    @BindView(R.id.user_vip)
    public ImageButton userVip;
    @BindView(R.id.user_signature)
    public TextView userSignature;
    @BindView(R.id.user_chat)
    public LinearLayout userChat;
    @BindView(R.id.ellipsis)
    public ImageButton ellipsis;
    @BindView(R.id.user_id)
    public TextView userId;
    @BindView(R.id.user_baishi)
    public TextView userBaishi;
    @BindView(R.id.user_yibaishi)
    public TextView userYibaishi;
    @BindView(R.id.user_logindate)
    public TextView userLogindate;
    @BindView(R.id.numplus)
    public ImageButton numplus;
    @BindView(R.id.follow)
    public TextView followButton;
    @BindView(R.id.havefollow)
    public TextView haveFollowButton;
    @BindView(R.id.content_ll)
    public LinearLayout contentLl;
    @BindView(R.id.text1)
    public TextView text1;     //点赞
    @BindView(R.id.text3)
    public TextView text3;     //作品
    @BindView(R.id.text5)
    public TextView text5;     //关注
    @BindView(R.id.text7)
    public TextView text7;     //粉丝
    /**
     * Set from the relation's fans value (> 0) in loadRelation.
     */
    public boolean isFan;  //是否是粉丝
    /**
     * Set from the relation's stranger value (> 0) in loadRelation.
     */
    public boolean isStranger;
    /**
     * Id of the profile being viewed, taken from the "uid" extra. It is sent as uidtarget in every
     * request and used as the file name of the cached avatar and banner.
     */
    public String targetUid = "";
    /**
     * Shown zero-padded to six digits after the code label; 0 or less shows the label alone.
     */
    public int idNumber = 0;   //用户号码
    /**
     * Overwritten in onCreate with the "loginDays" extra, which defaults to 0, so the default of 1
     * only holds if reading the extras throws before that line.
     */
    public int loginDays = 1;
    public String signature = "";
    public String displayName = "游客";
    public int gender = 0;
    public int likeCount = 0;    // 获得点赞的个数
    public int paintCount = 0; //作品数
    public int followCount = 0;  //关注数
    public int fansCount = 0;   //粉丝数
    public int vipLevel = 0;    //vip等级
    /**
     * Also chooses which operations menu ellipsis shows and what the quit-mentor dialogs say.
     */
    public int mentorState = 0;   //师徒状态，0无关系，1是徒弟，2是师父
    /**
     * Drives whether follow() asks to unfollow (status 0) or follows directly (status 1).
     */
    public boolean isFollowing = false;   //是否已关注该用户
    /**
     * Only read to choose the blacklist dialog and to relabel the first menu item; loadRelation is
     * the shown place that sets it.
     */
    public boolean isBlackListed = false;  //是否已拉黑该用户
    //送礼部分参数
    public ArrayList<String> giftwallUrls;
    /**
     * Parallel to giftwallUrls: index i in both lists describes the same ranked user.
     */
    public ArrayList<Integer> giftwallVips;
    public GiftWallShowAdapter giftwallAdapter;
    /**
     * Chooses the report endpoint in submitReport; showJubaoPopup resets it to 0 and a picked
     * image sets it to 1.
     */
    public int reportStatus = 0;   //0表示纯文字，1表示有图片
    /**
     * Path of the picked report image, read from the picker's "_data" column; when non-null,
     * submitReport reads the whole file into requestBody.
     */
    public String imagePath;
    /**
     * Image bytes sent with a report that has a picture; reset to null each time the popup opens.
     */
    public RequestBody requestBody;
    /**
     * Kept so the click listener, setResult and the image-picker result can dismiss or reshow the
     * same popup instance.
     */
    public Popup jubaoPopup;   //举报窗口
    public ImageView jubaoImage;  //举报图片
    public EditText jubaoEdit;     //举报内容编辑框
    //作品 TabLayout 的标题
    public String[] tabTitles = {"作品列表"};
    //加载图片绘画的fragment
    public NewPaintFragment paintFragment;
    //用户可能创建的课程数据展示
    @BindView(R.id.course_module)
    public LinearLayout courseModule;
    @BindView(R.id.course_rv)
    public RecyclerView courseRv;
    /**
     * The same list object is handed to CourseTagAdapter, so loadCourses refills it in place and
     * notifies the adapter instead of replacing it.
     */
    public ArrayList<CourseBean.DataBean> courseList;
    public CourseTagAdapter courseAdapter;
    //送礼模块
    @BindView(R.id.giftwall_show_module)
    public LinearLayout giftwallShowModule;
    @BindView(R.id.giftwall_show_rv)
    public RecyclerView giftwallShowRv;
    @BindView(R.id.giftwall_show_name)
    public TextView giftwallShowName;

    /**
     * 拉黑成功
     */
    public final void onBlacklisted() {
    }

    /**
     * 返回 dir 目录下名为 name 的文件路径，若该路径不在 dir 目录内则返回 null
     */
    private static String pathInside(String dir, String name) {
        // A null name has no path; it is rejected before any File is built.
        if (name == null) {
            return null;
        }
        // Both sides are canonicalised so ".." segments and symlinks are resolved before
        // comparing. For example, dir "/s/banner" with name "abc" gives "/s/banner/abc", which
        // starts with "/s/banner/" and is accepted, while name "../x" resolves to "/s/x" and is
        // rejected.
        try {
            File base = new File(dir);
            String basePath = base.getCanonicalPath();
            String filePath = new File(base, name).getCanonicalPath();
            // The trailing separator makes a sibling such as "/s/banner2" fail the prefix test,
            // and an empty name (which resolves to the directory itself) fail as well.
            if (filePath.startsWith(basePath + File.separator)) {
                // Returns the uncanonicalised dir + "/" + name, the same form updateProfileViews
                // builds for Glide.
                return dir + "/" + name;
            }
        } catch (IOException e) {
        }
        // Reached when the path escapes dir or canonicalisation throws an IOException; callers
        // then skip the file operation.
        return null;
    }

    /**
     * 将用户拉入黑名单或解除拉黑
     */
    public void showBlacklistDialog() {
        // Only a logged-in user (collectState 2 with a 32-character user id) may blacklist; anyone
        // else is sent to login instead.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            // The current isBlackListed value picks the dialog: add to blacklist sends status 1,
            // restore to normal sends status 0; cancel does nothing.
            AlertDialog.Builder ab;
            if (!this.isBlackListed) {
                ab = new AlertDialog.Builder(UserPage.this);
                ab.setTitle(R.string.join_blacklist).setIcon(R.drawable.logosmall).setMessage(
                        R.string.confirm_join_blacklist_message);
                ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setBlacklist(1);
                    }
                });
                ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                ab.show();
                return;
            }
            ab = new AlertDialog.Builder(this);
            ab.setTitle(R.string.back_to_normal).setIcon(R.drawable.logosmall).setMessage(
                    R.string.back_to_normal_message);
            ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    setBlacklist(0);
                }
            });
            ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            ab.show();
            return;
        }
        // Not logged in: the login screen opens instead of a dialog.
        App.getInstance().startLoginActivity(this, this);
    }


    /**
     * 解除拉黑成功
     */
    public final void onUnblacklisted() {
    }

    /**
     * 有师徒关系时的操作菜单
     */
    public final void showOperateMenu() {
        // Used when mentorState is 2 (or anything other than 1); state 1 shows the quit-mentor
        // text instead.
        String outMentor = getString(R.string.out_mentor);
        String mentorItem = mentorState == 1 ? getString(R.string.quit_mentor) : outMentor;
        // The first three entries keep the same order as the plain menu in ellipsis, so indices
        // 0–2 run the same actions in both menus.
        String[] items = {getString(R.string.lahei), getString(R.string.report), getString(R.string.copy_name), mentorItem};
        new AlertDialog.Builder(this)
                .setTitle(R.string.operate).setIcon(R.drawable.logosmall)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        showBlacklistDialog();
                    } else if (which == 1) {
                        onReportClicked();
                    } else if (which == 2) {
                        ClipData clipData = ClipData.newPlainText("", displayName);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(clipData);
                        App.getInstance().showToast(UserPage.this, getString(R.string.copy_name_to_clipboard));
                    } else if (which == 3) {
                        showMentorQuitDialog();
                    }
                }).show();
    }

    /**
     * Builds the custom tab label. Position 0 starts pink (selected) and the others dark blue,
     * matching the colours the tab listener applies on select and unselect.
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tab_tv = (TextView) view.findViewById(R.id.tab_tv);
        tab_tv.setText(tabTitles[position]);
        tab_tv.setTextSize(16);
        int color = (position == 0) ? R.color.pink : R.color.darkblue;
        tab_tv.setTextColor(ContextCompat.getColor(this, color));
        return view;
    }

    /**
     * Same login rule as blacklisting: collectState 2 with a 32-character userId opens the report
     * popup; anyone else goes to login.
     */
    public void onReportClicked() {
        if (App.getInstance().collectState == 2
                && App.getInstance().userId.length() == 32) {
            showJubaoPopup();
            return;
        }
        App.getInstance().startLoginActivity(this, this);
    }

    /**
     * 点击师徒里面的请求拜师
     */
    public final void requestMentor() {
        // Asks the server whether a mentor request to targetUid is allowed and what its coin and
        // request limits are.
        Map<String,String> map = new HashMap<>();
        map.put("uid",App.userId);
        map.put("token",App.token);
        map.put("uidtarget",targetUid);
        ApiClient.fetchMentorRequest(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                MentorRequestBean tempData = (MentorRequestBean) o;
                // A null result (request failed) is ignored without any message.
                if (tempData == null){
                    return;
                }
                // On 66 the limits returned by the server are forwarded to MentorActivity, which
                // makes the actual request.
                if (tempData.getReturn_code() == 66){//成功
                    Intent i = new Intent(UserPage.this, MentorActivity.class);
                    i.putExtra("mentorMinCoin", tempData.getMentorMinCoin());
                    i.putExtra("mentorMaxCoin", tempData.getMentorMaxCoin());
                    i.putExtra("requestMax", tempData.getRequestMax());
                    i.putExtra("requestNum", tempData.getRequestNum());
                    i.putExtra("uidtarget",targetUid);
                    startActivity(i);
                }else if (tempData.getReturn_code() == 4){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code4));
                } else if (tempData.getReturn_code() == 5){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code5));
                } else if (tempData.getReturn_code() == 6){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code6));
                } else if (tempData.getReturn_code() == 7){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code7));
                } else if (tempData.getReturn_code() == 8){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code8));
                } else if (tempData.getReturn_code() == 9){
                    showMessageDialog(getString(R.string.mentorRequest_failed_code9));
                } else {
                    Toast.makeText(UserPage.this, getString(R.string.request_failed_data_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The course strip stays hidden until loadCourses finds courses, so a user without courses
     * shows no empty section.
     */
    public final void initCourseList() {
        courseModule.setVisibility(View.GONE);
        courseList = new ArrayList<>();
        courseRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        courseAdapter = new CourseTagAdapter(courseList);
        courseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                // The tapped course is posted as a sticky EventBus event, so it stays available to
                // a subscriber that registers after CourseListActivity starts with request code
                // 55.
                EventBus.getDefault().postSticky(courseList.get(position));
                Intent intent  = new Intent(UserPage.this, CourseListActivity.class);
                startActivityForResult(intent,55);
            }
        });
        courseRv.setAdapter(courseAdapter);
        loadCourses();
    }

    /**
     * Builds the single-tab works pager for targetUid. Any existing adapter first has its
     * fragments removed, so a second call does not leave stale fragments in the FragmentManager.
     */
    public final void initPaintPager() {
        ArrayList fragmentList = new ArrayList<>();
        //加入用户的绘画作品
        paintFragment = new NewPaintFragment(104, achor, numplus, imageview, targetUid);
        fragmentList.add(paintFragment);
        if (paintVp.getAdapter() != null){
            ((FragmentListPagerAdapter)paintVp.getAdapter()).removeAllFragments();
        }
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        paintVp.setAdapter(adapter);
        // setupWithViewPager recreates the tabs from the adapter, so the custom views have to be
        // set after this call and the loop below runs afterwards.
        paintTab.setupWithViewPager(paintVp);
        adapter.notifyDataSetChanged();
        // A zero-height indicator hides the underline; selection is shown only by text colour.
        paintTab.setSelectedTabIndicatorHeight(0);  //去除tablayout的下划线
        for (int i = 0; i < fragmentList.size(); i++) {
            paintTab.getTabAt(i).setCustomView(createTabView(i));
        }
        //tablayout的选中监听
        paintTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tv_tab = (TextView) view.findViewById(R.id.tab_tv);
                    tv_tab.setTextSize(16);
                    tv_tab.setTextColor(ContextCompat.getColor(UserPage.this, R.color.pink));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv_tab = (TextView) view.findViewById(R.id.tab_tv);
                tv_tab.setTextSize(16);
                tv_tab.setTextColor(ContextCompat.getColor(UserPage.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv_tab = (TextView) view.findViewById(R.id.tab_tv);
                String title = tv_tab.getText().toString();
                if (title.equals(tabTitles[0])){
                    paintFragment.dataChange();
                }
            }
        });
    }

    /**
     * Wires the report popup's three buttons to one listener. The popup is dismissed first on
     * every click, and the image branch relies on onActivityResult to show it again.
     */
    public final void initJubaoView(View view) {
        jubaoEdit = (EditText) view.findViewById(R.id.jubao_et);
        jubaoImage = (ImageView) view.findViewById(R.id.jubao_img);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jubaoPopup != null) {
                    jubaoPopup.dismiss();
                }
                switch (v.getId()) {
                    case R.id.jubao_cancel:  //点击取消举报
                        jubaoPopup.dismiss();
                        return;
                    // Opening the gallery sets skipSplash (a BaseActivity field) and uses request
                    // code 1, which onActivityResult handles.
                    case R.id.jubao_img:
                        skipSplash = true;
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.jubao_submit:
                        try {
                            // The report text is URL-encoded as UTF-8 before it is put into the
                            // parameter map; reportStatus tells the server whether an image comes
                            // with it.
                            String content = URLEncoder.encode(jubaoEdit.getText().toString(), "utf-8");
                            Map<String, String> map = new HashMap();
                            map.put("keywords", content);  //举报内容
                            map.put("uid", App.userId);
                            map.put("uidtarget", targetUid);
                            map.put("status", reportStatus + "");  //图片状态
                            map.put("token", App.token);
                            submitReport(map);      //提交举报按钮
                            return;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return;
                        }
                }
            }
        };
        view.findViewById(R.id.jubao_submit).setOnClickListener(onClick);
        view.findViewById(R.id.jubao_img).setOnClickListener(onClick);
        view.findViewById(R.id.jubao_cancel).setOnClickListener(onClick);
    }

    /**
     * Shared callback for both report endpoints: 66 closes the popup and confirms, 6 means the
     * same user was already reported, any other code shows a failure toast. Exceptions, including
     * a null result, are swallowed.
     */
    private void setResult(ResultBean tempData) {
        try {
            int return_code = tempData.getReturn_code();
            if (return_code == 66) {
                jubaoPopup.dismiss(); //return_code=66，隐藏弹窗
                App.getInstance().showToast(UserPage.this, getString(R.string.report_successful));
            } else if (return_code == 6) {
                App.getInstance().showToast(UserPage.this, getString(R.string.donot_report_repeatedly));
            } else {
                App.getInstance().showToast(UserPage.this, getString(R.string.report_failed));
            }
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * 通用的成功或失败提示
     */
    public final void showMessageDialog(String message){
        // Single-button notice dialog used for mentor-request and mentor-quit failure messages.
        AlertDialog.Builder builder = new AlertDialog.Builder(UserPage.this);
        builder.setTitle(R.string.tishi).setMessage(message).setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, (dialog, which) -> {

        }).show();
    }

    /**
     * 设置用户被封号还是被解封
     * status 0：解除封号 1：设置封号
     */
    public final void setAccountBanned(final int status) {
        // status 1 bans the account and 0 lifts the ban; the toast text is chosen from the same
        // status once the server answers 66.
        Map<String, String> params = new HashMap();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("uidtarget", targetUid);
        params.put("status", "" + status);
        ApiClient.submitFieldsResult(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData.getReturn_code() == 66) {
                        if (status == 1) {
                            App.getInstance().showToast(UserPage.this, "封号成功");
                        } else{
                            App.getInstance().showToast(UserPage.this, "解封成功");
                        }
                    } else {
                        App.getInstance().showToast(UserPage.this, "操作失败");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * 设置用户被禁言还是被解禁
     * status 0：解除禁言  1：禁言1天 3：禁言3天
     */
    public final void setSpeechBanned(final int status) {
        // Called from the debug menu with 3 (three days), 0 (lift) or 1 (one day); any status
        // other than 0 is reported as a ban on success.
        Map<String, String> params = new HashMap();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("uidtarget", targetUid);
        params.put("status", "" + status);
        ApiClient.postFieldsResult(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData.getReturn_code() == 66) {
                        if (status == 0) {
                            App.getInstance().showToast(UserPage.this, "解禁成功");
                        } else {
                            App.getInstance().showToast(UserPage.this, "封禁成功");
                        }
                    } else {
                        App.getInstance().showToast(UserPage.this, "操作失败");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * 删除头像图片
     */
    public final void deleteAvatar() {
        // On 66 the cached avatar file is deleted, and updateProfileViews then reloads through
        // Glide, which falls back to the default circle image.
        ApiClient.postStringsStrings(App.userId, App.token, targetUid, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData == null){
                        return;
                    }
                    if (tempData.getReturn_code() == 66) {
                        App.getInstance().showToast(UserPage.this, "删除头像成功");
                        // pathInside keeps the deletion inside storage/getavator, so the recursive
                        // delete only touches a path built inside that directory.
                        String avatarPath = pathInside(App.getStoragePath() + "/getavator", targetUid);
                        if (avatarPath != null) {
                            App.getInstance().deleteRecursive(new File(avatarPath));
                        }
                        updateProfileViews();
                    } else {
                        App.getInstance().showToast(UserPage.this, "删除失败");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * 显示用户对应的头像图片
     */
    public final void loadAvatar() {
        // Shows the cached avatar enlarged. If the file is missing or the path is rejected, the
        // built-in default avatar is decoded instead.
        String bannerPath = pathInside(App.getInstance().getStoragePath() + "/getavator", targetUid);
        Bitmap imageFile;
        if (bannerPath != null && new File(bannerPath).exists()) {
            imageFile = null;
            try {
                // A decode failure leaves imageFile null, and it is still handed to
                // ImageZoomHelper.
                imageFile = BitmapFactory.decodeFile(bannerPath);
            } catch (Throwable th) {
            }
        } else {
            imageFile = App.decodeRaw(UserPage.this, R.drawable.mrtx);
        }
        ImageZoomHelper imageZoomHelper = new ImageZoomHelper();
        // The last argument is true only when viewing one's own profile.
        imageZoomHelper.showBitmap(UserPage.this, imageFile, imageview, (App.getInstance().userId.equals(targetUid)));
    }

    /**
     * 删除用户封面.
     */
    public final void deleteBanner() {
        // Same flow as deleteAvatar, but for the cached banner under storage/banner.
        ApiClient.postStringsCandy(App.userId, App.token, targetUid, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData == null){
                        return;
                    }
                    if (tempData.getReturn_code() == 66) {
                        String bannerFilePath = pathInside(App.getStoragePath() + "/banner", targetUid);
                        if (bannerFilePath != null) {
                            App.getInstance().deleteRecursive(new File(bannerFilePath));
                        }
                        updateProfileViews();
                        App.getInstance().showToast(UserPage.this, "删除封面成功");
                    } else {
                        App.getInstance().showToast(UserPage.this, "删除失败");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }
    /**
     * 显示用户对应的封面
     */
    public final void loadBanner() {
        // Shows the cached banner enlarged, falling back to the built-in banner; if neither can be
        // decoded, an alert is shown instead of the zoom view.
        Bitmap bitmap = null;
        String bannerPath = pathInside(App.getInstance().getStoragePath() + "/banner", targetUid);
        if (bannerPath != null && new File(bannerPath).exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(bannerPath);
            } catch (Throwable th) {
            }
        } else {
            bitmap = App.decodeRaw(UserPage.this, R.drawable.banner);
        }
        if (bitmap != null) {
            ImageZoomHelper imageZoomHelper = new ImageZoomHelper();
            imageZoomHelper.showBitmap(UserPage.this, bitmap, imageview, (App.getInstance().userId.equals(targetUid)));
        } else {
            Context context = UserPage.this;
            App.getInstance().showAlertDialog(context, getString(R.string.get_banner_failed));
        }
    }
    /**
     * 删除用户个人资料
     */
    public final void deleteProfile() {
        // On 66 the profile is fetched again so the cleared name and signature are displayed.
        ApiClient.postStringsSimple(App.userId, App.token, targetUid, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData == null){
                        return;
                    }
                    if (tempData.getReturn_code() == 66) {
                        fetchUserData();
                        App.getInstance().showToast(UserPage.this, "删除个人资料成功");
                    } else {
                        App.getInstance().showToast(UserPage.this, "删除失败");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * mentorState 1 shows the "yibaishi" label and 2 shows "yishoutu", both hiding the request
     * button; any other value shows only the request button.
     */
    public final void updateMentorViews() {
        if (mentorState == 1) {
            userBaishi.setVisibility(View.GONE);
            userYibaishi.setVisibility(View.VISIBLE);
            userYibaishi.setText(R.string.yibaishi);
        } else if (mentorState == 2) {
            userBaishi.setVisibility(View.GONE);
            userYibaishi.setVisibility(View.VISIBLE);
            userYibaishi.setText(R.string.yishoutu);
        } else {
            userBaishi.setVisibility(View.VISIBLE);
            userYibaishi.setVisibility(View.GONE);
        }
    }

    /**
     * 弹窗显示师徒功能的对话框
     */
    public final void showMentorQuitDialog() {
        // Stays empty when mentorState is 0; ellipsis only opens this path through
        // showOperateMenu, which it reaches only when mentorState is not 0.
        String confirmText = "";
        if (mentorState == 1) {
            confirmText = getString(R.string.confirm_quit_mentor);
        } else if (mentorState == 2) {
            confirmText = getString(R.string.confirm_out_mentor);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(UserPage.this);
        builder.setTitle(R.string.tishi).setMessage(confirmText).setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, (dialog, which) -> {
            String msg = "";
            if (mentorState == 1) {
                msg = getString(R.string.enter_reason_quit_mentor);
            } else if (mentorState == 2) {
                msg = getString(R.string.enter_reason_out_mentor);
            }

            // Second step: after confirming, the user enters an optional reason that is sent as
            // keywords to relieveMentor.
            final EditText et = new EditText(UserPage.this);
            et.setText("");
            et.setHint(R.string.can_empty_Max100characters);
            new androidx.appcompat.app.AlertDialog.Builder(UserPage.this).setTitle(msg).setView(et).setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, (d, which2) -> {
                        String text = et.getText().toString();
                        // The limit check is length >= 100, so 99 characters are accepted and 100
                        // are rejected. A rejected reason closes the dialog after the toast, and
                        // nothing is sent.
                        if (text.length() >= 100) {
                            App.getInstance().showCenteredToast(UserPage.this, getString(R.string.not_exceed_100characters));
                            return;
                        }
                        relieveMentor(text);
                    }).setNegativeButton(R.string.cancel, (d, which2) -> {
                    }).show();

        }).setNegativeButton(R.string.cancel, (dialog, which) -> {}).show();
    }

    /**
     * 解除师徒关系
     */
    public final void relieveMentor(String reason) {
        // Sends the quit request with the reason (which may be empty).
        Map<String,String> map = new HashMap<>();
        map.put("uid", App.userId);
        map.put("token", App.token);
        map.put("uidtarget", targetUid);
        map.put("keywords", reason);
        ApiClient.submitFormResult(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData == null){
                        return;
                    }
                    // On success the local relation is cleared to 0 and the labels are redrawn
                    // without fetching the relation again.
                    if (tempData.getReturn_code() == 66){
                        Toast.makeText(UserPage.this,R.string.already_relieve_mentor,Toast.LENGTH_SHORT).show();
                        mentorState = 0;
                        updateMentorViews();
                    }else if (tempData.getReturn_code() == 4){
                        showMessageDialog(getString(R.string.mentorquit_failed));
                    }else {
                        Toast.makeText(UserPage.this,getString(R.string.request_failed_data_error),Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * 设置用户被拉黑还是解除拉黑
     * status 1:拉黑 0：解除拉黑
     */
    public final void setBlacklist(final int status) {
        // status 1 blacklists targetUid and 0 removes it. On 66 the matching hook, onBlacklisted
        // or onUnblacklisted, is called.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("uidtarget", targetUid);
        params.put("status", "" + status);
        ApiClient.postMapResultP(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean tempData = (ResultBean) o;
                    if (tempData.getReturn_code() == 66) {
                        if (status == 1){
                            onBlacklisted();
                        } else if (status == 0){
                            onUnblacklisted();
                        }
                    } else if (tempData.getReturn_code() == 4) {
                        Context context = UserPage.this;
                        App.getInstance().showAlertDialog(context, getString(R.string.can_not_block_yourself));
                    } else {
                        Context context = UserPage.this;
                        App.getInstance().showToast(context, getString(R.string.operate_failed));
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * With an image path, the whole file is read into the request body. A read failure is
     * logged, shows a failure toast and sends nothing.
     */
    public final void submitReport(Map map) throws UnsupportedEncodingException {
        // Reads the picked image only when imagePath is set; a text-only report skips straight to
        // the text check.
        FileInputStream in = null;
        if (imagePath != null) {   //如果图片路径不为空，则需要拼接一个file文件
            File imgFile = new File(imagePath);
            try {
                in = new FileInputStream(imgFile);
                // The buffer is sized from available() and filled with a single read call, then
                // wrapped as a multipart body.
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer, 0, length);
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), buffer);
            } catch (Exception e) {
                e.printStackTrace();
                App.getInstance().showToast(UserPage.this, getString(R.string.report_failed));
                return;
            } finally {
                try {
                    // The stream is closed in finally, whether reading succeeded or threw.
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Empty report text blocks submission in both modes and prompts for content instead.
        if (!TextUtils.isEmpty(jubaoEdit.getText().toString())) {  //输入框内有文字内容
            // reportStatus 0 posts the parameters only; otherwise the image body built above goes
            // with them.
            if (reportStatus == 0) {  //如果是纯文字举报
                ApiClient.postMapResult(map, new ResultCallback() {
                    @Override
                    public <T> void callback(T o) {
                        setResult((ResultBean) o);
                    }
                });
            } else {   // 带图片举报
                ApiClient.postBodyResultAlt(map, requestBody, new ResultCallback() {
                    @Override
                    public <T> void callback(T o) {
                        setResult((ResultBean) o);
                    }
                });
            }
        } else {
            App.getInstance().showToast(UserPage.this, getString(R.string.enter_report_content));
        }
    }

    /**
     * Each opening resets the report state, so an image picked for an earlier report is not
     * reused. The popup is stored in the field after it is shown, and the listeners built in
     * initJubaoView read it from there.
     */
    public final void showJubaoPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.jubao_pop_layout, null);
        reportStatus = 0;
        imagePath = null;
        requestBody = null;
        initJubaoView(view);  //显示举报弹窗
        Popup.Builder builder = new Popup.Builder(this);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setDimBackground(true);
        builder.setDimAmount(0.7f);
        Popup jubaoPopup = builder.build();
        jubaoPopup.showAtLocation(main_ll, Gravity.CENTER, 0, 0);
        this.jubaoPopup = jubaoPopup;
    }

    /**
     * 设置用户的信息，包括头像、封面、性别、昵称、签名、编号和连续登录天数
     */
    public final void updateProfileViews() {
        // Glide refuses to start a load for a destroyed activity, so the image loads are skipped
        // once the activity is gone; the text fields below are still set.
        if (!isDestroyed()) {
            // Loads the cached avatar file by path with a circle crop; if the file does not exist,
            // the error drawable is shown.
            Glide.with(this)
                    .load(App.getInstance().getStoragePath() + "/getavator/" + targetUid)
                    .error(R.drawable.mrtx_circle)
                    .placeholder(R.drawable.mrtx_circle)
                    .fallback(R.drawable.mrtx_circle)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(userPhoto);
            Glide.with(this)
                    .load(App.getInstance().getStoragePath()+"/banner/"+targetUid)
                    .error(R.drawable.banner)
                    .placeholder(R.drawable.banner)
                    .fallback(R.drawable.banner)
                    .into(userBanner);
        }
        // Only gender 1 shows the male icon; 0 and any other value show the female icon.
        if (gender == 1) {    //性别
            userGender.setImageResource(R.drawable.male);
        } else {
            userGender.setImageResource(R.drawable.female);
        }
        if (vipLevel > 0) {    //用户等级
            userVip.setVisibility(View.VISIBLE);
        } else {
            userVip.setVisibility(View.GONE);
        }
        userName.setText(displayName);   //用户姓名

        userSignature.setText(signature);
        if (idNumber <= 0) {
            userId.setText(R.string.myt_code);
        } else {
            // %06d pads the id, for example 42 becomes "000042" after the code label.
            String text = getString(R.string.myt_code) + String.format("%06d", idNumber);
            userId.setText(text);   //用户编号
        }
        if (loginDays <= 0) {  //连续登录
            userLogindate.setText(R.string.Continuous_login);
        } else {
            // For example, 5 days shows the label, then 5, then the day suffix; 0 or less shows
            // the label alone.
            String text = getString(R.string.Continuous_login) + loginDays + getString(R.string.day2);
            userLogindate.setText(text);
        }
    }
    /**
     * 更新点赞、作品、关注和粉丝数
     */
    public void updateCountViews() {    //点赞、作品、关注、粉丝
        // Counts of 10000 and above are shown in tens of thousands with one truncated decimal and
        // a "w" suffix. For example, 12345 gives 12345/10000 = 1 and (12345/1000)%10 = 2, so
        // "1.2w"; 99999 gives "9.9w".
        String fansVal = fansCount + "";  //粉丝数量
        if (fansCount >= 10000){
            fansVal = fansCount / 10000 + "." + ((fansCount / 1000) % 10) + "w";
        }

        String followVal = followCount + "";   //关注数量
        if (followCount >= 10000){
            followVal = followCount / 10000 + "." + ((followCount / 1000) % 10) + "w";
        }

        String likeVal = likeCount + "";    //点赞数量
        if (likeCount >= 10000){
            likeVal = likeCount / 10000 +"."+ ((likeCount / 1000) % 10) + "w";
        }

        String paintVal = paintCount + "";  //作品
        if (paintCount >= 10000){
            paintVal = paintCount/10000 +"."+ ((paintCount / 1000) % 10) + "w";
        }

        text1.setText("" + likeVal); //点赞数

        text3.setText("" + paintVal);  //作品

        text5.setText("" + followVal);  //关注

        text7.setText("" + fansVal);    //粉丝数
    }

    /**
     * The gift-wall strip starts hidden and becomes visible only when loadGiftwall adds at least
     * one entry.
     */
    public void initGiftwall(){
        giftwallShowModule.setVisibility(View.GONE);
        giftwallShowName.setText(R.string.gift_wall_ranking);   //排行榜
        giftwallUrls = new ArrayList<>();
        giftwallVips = new ArrayList<>();
        giftwallShowRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        giftwallAdapter = new GiftWallShowAdapter(giftwallUrls,giftwallVips);
        giftwallShowRv.setAdapter(giftwallAdapter);
        giftwallAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                switch (view.getId()){
                    case R.id.giftwall_show_img: //图片
                        // Tapping an avatar in the strip opens that user's avatar through
                        // App.loadAvatar with mode 2; tapping the row opens the full gift wall
                        // with request code 84.
                        App.getInstance().loadAvatar(UserPage.this, giftwallUrls.get(position), 2);
                        break;
                    case R.id.giftwall_show_rl:  //一行排行榜
                        Intent giftwallIntent = new Intent(UserPage.this, GiftWallActivity.class);
                        giftwallIntent.putExtra("uid", targetUid);
                        startActivityForResult(giftwallIntent, 84);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        break;
                }
            }
        });

        giftwallAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                App.getInstance().loadAvatar(UserPage.this, giftwallUrls.get(position), 2);
            }
        });

        loadGiftwall();
        giftwallShowModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent giftwallIntent = new Intent(UserPage.this, GiftWallActivity.class);
                giftwallIntent.putExtra("uid", targetUid);
                startActivityForResult(giftwallIntent, 84);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }

    /**
     * Builds the page from the fields set in onCreate. The order is pager first, then counts and
     * profile, then the gift wall and courses, which each start their own request.
     */
    public void initViews() {
        initPaintPager();
        imageview.setVisibility(View.GONE);
        numplus.setVisibility(View.GONE);
        updateCountViews();

        //动态设置banner的宽度和高度
        ViewGroup.LayoutParams banner_lp = userBanner.getLayoutParams();
        // The banner uses the screen width with a 32:21 ratio. The integer division runs first, so
        // width 1080 gives 1080/32 = 33, then 33 * 21 = 693.
        banner_lp.width = screenWidth;    //屏幕宽度
        banner_lp.height = banner_lp.width / 32 * 21;
        userBanner.setLayoutParams(banner_lp);
        userBanner.setMaxWidth(banner_lp.width);
        userBanner.setMaxHeight(banner_lp.height);

        //内容控件的layoutparams的margin设置
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)contentLl.getLayoutParams();
        // The content block starts 13dp above the banner's bottom edge, so it overlaps the banner.
        // At density 3, 13dp is 39px, giving 693 − 39 = 654.
        mlp.topMargin = banner_lp.height - dpToPx(this,13);
        contentLl.setLayoutParams(mlp);

        updateProfileViews();

        // The followed state is unknown until loadRelation answers, so only the follow button is
        // left visible at first.
        haveFollowButton.setVisibility(View.GONE);
        // 是本人则隐藏关注\聊天\拉黑按钮
        if (targetUid.equals(App.getInstance().userId)) {
            followButton.setVisibility(View.GONE);
            userChat.setVisibility(View.GONE);
            ellipsis.setVisibility(View.GONE);
        }
        initGiftwall();
        initCourseList();
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);  //带渐变的返回键
    }

    /**
     * Requires login; a logged-in user with an empty nickname gets showBindPhoneDialog instead of
     * the mentor request.
     */
    public void baishi(View view) {
        if (App.getInstance().collectState == 2
                && App.getInstance().userId.length() == 32) {
            if (App.nickname.isEmpty()){
                AppUtil.showBindPhoneDialog(UserPage.this);
            }else{
                requestMentor();
            }
        }else{
            App.getInstance().startLoginActivity(this, this);
        }
    }

    /**
     * 点击显示操作选项
     */
    public void ellipsis(View view) {
        // With a mentor relation the four-item menu is used, and the debug actions below are not
        // offered.
        if (mentorState != 0) {   //师徒关系
            showOperateMenu();
            return;
        }
        String[] items = {getString(R.string.lahei), getString(R.string.report), getString(R.string.copy_name)};
        if (App.getInstance().isDebugMode) { //调试模式
            // Debug mode adds moderation actions at indices 3 to 10; the first three keep the same
            // meaning as in the normal menu.
            items = new String[]{"拉黑", "举报", "复制昵称", "禁言用户3天", "封号", "解除禁言", "解除封号", "删除头像", "删除封面", "删除个人资料","禁言用户1天"};
        }
        if (isBlackListed) {
            // Relabels item 0 to the undo-blacklist text; showBlacklistDialog still decides the
            // action from isBlackListed.
            items[0] = getString(R.string.quxiaolahei);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.operate).setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0){
                            showBlacklistDialog();
                        }else if (which == 1){
                            onReportClicked();
                        }else if (which == 2){
                            ClipData clipData = ClipData.newPlainText("", displayName);
                            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(clipData);
                            App.getInstance().showToast(UserPage.this, getString(R.string.copy_name_to_clipboard));
                        }
                        // Outside debug mode, indices above 2 cannot be picked, so the moderation
                        // branches are only reached in debug mode.
                        if (!App.getInstance().isDebugMode)return;
                        if (which == 3){
                            setSpeechBanned(3);
                        }else if (which == 4){
                            setAccountBanned(1);
                        }else if (which == 5){
                            setSpeechBanned(0);
                        }else if (which == 6){
                            setAccountBanned(0);
                        } else if (which == 7) {
                            deleteAvatar();
                        } else if (which == 8){
                            deleteBanner();
                        } else if (which == 9){
                            deleteProfile();
                        } else if (which == 10){
                            setSpeechBanned(1);
                        }
                    }
                }).show();
    }
    //粉丝数量
    public void fansNum(View view) {
        // kind 2 lists the target's fans; followNum uses kind 1 for the users they follow. Both
        // use request code 20.
        Intent intent = new Intent(UserPage.this, UserListActivity.class);
        intent.putExtra("uid", targetUid);
        intent.putExtra("kind", 2);
        startActivityForResult(intent, 20);
    }
    //关注数量
    public void followNum(View view) {
        Intent intent = new Intent(UserPage.this, UserListActivity.class);
        intent.putExtra("uid", targetUid);
        intent.putExtra("kind", 1);
        startActivityForResult(intent, 20);
    }

    /**
     * Unfollowing asks for confirmation and then sends status 0; following sends status 1 at once.
     */
    public void follow(View view) {
        // Same login rule as blacklisting: collectState 2 with a 32-character user id.
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(this, this);
            return;
        }
        if (isFollowing) {
            AlertDialog.Builder ab = new AlertDialog.Builder(UserPage.this);
            ab.setTitle(R.string.tishi).setMessage(R.string.confirm_unfollow).setIcon(R.drawable.logosmall);
            ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    followUser(UserPage.this, targetUid, 0, followButton, haveFollowButton);
                }
            });
            ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            ab.show();  //弹框，再次确认是否取消关注
            return;
        }
        followUser(UserPage.this, targetUid, 1, followButton, haveFollowButton);     //点关注
    }

    /**
     * Sends the follow or unfollow and, on success, updates isFollowing, App.recentItems and the
     * buttons. The fan counter is adjusted only when both buttons are non-null, so callers without
     * buttons change the state but not the count.
     */
    public void followUser(final Context context, final String uidTarget, final int status, final TextView followButton, final TextView haveFollowButton) {
        Map<String, String> params = new HashMap();
        params.put("token", App.getInstance().token);
        params.put("uid", App.getInstance().userId);
        params.put("uidtarget", uidTarget);
        params.put("status", "" + status);
        ApiClient.postMapResultI(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                ResultBean tempData = (ResultBean) o;
                if (tempData == null){
                    return;
                }
                if (tempData.getReturn_code() == 66) {
                    // Any status above 0 is treated as a follow: an analytics event, a toast, and
                    // one added fan.
                    if (status > 0) {    //status为1，点了关注
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("kind", "follow");
                        MobclickAgent.onEvent(UserPage.this, "follow", eventMap);
                        App.getInstance().showToast(context, getString(R.string.follow_successful));    //关注成功
                        if(App.getInstance().recentItems != null){
                            App.getInstance().recentItems.add(uidTarget);
                        }
                        isFollowing = true;     //已经关注该用户
                        if (followButton != null && haveFollowButton != null) {
                            followButton.setVisibility(View.GONE);      //关注消失
                            haveFollowButton.setVisibility(View.VISIBLE);   //已关注出现
                            fansCount++;
                            updateCountViews();     //更新粉丝数
                        }
                    } else {    //status为0，按了取消关注
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("kind", "cancel");
                        MobclickAgent.onEvent(UserPage.this, "follow", eventMap);
                        App.getInstance().showToast(context, getString(R.string.unfollow_successful));  //取消关注成功
                        isFollowing = false;
                        if(App.getInstance().recentItems != null){
                            App.getInstance().recentItems.remove(uidTarget);   //把取消关注的用户移除
                        }
                        if (followButton != null && haveFollowButton != null) {
                            fansCount--;
                            // Unfollowing never lets the displayed fan count go below 0, even when
                            // the starting count from the extras was 0.
                            if (fansCount < 0) {
                                fansCount = 0;
                            }
                            updateCountViews();
                            followButton.setVisibility(View.VISIBLE);   //关注出现
                            haveFollowButton.setVisibility(View.GONE);  //已关注消失
                        }
                    }
                } else if (tempData.getReturn_code() == 6) {
                    App.getInstance().showToast(context, getString(R.string.can_not_follow_yourself));
                } else if (status > 0) {
                    App.getInstance().showToast(context, getString(R.string.follow_failed));
                } else {
                    App.getInstance().showToast(context, getString(R.string.unfollow_failed));  //取消关注失败
                }
            }
        });
    }

    //加载展示礼物墙
    public final void loadGiftwall() {
        // Asks for the first page of up to 10 ranked givers; at most the first 6 are shown.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.userId);
        params.put("uidtarget", targetUid);
        params.put("page", "1");
        params.put("number", "10");
        ApiClient.fetchRankAlt(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                RankBean tempData = (RankBean) o;
                if (tempData == null){
                    return;
                }
                if (!tempData.getUidarray().isEmpty()) {
                    // The URL and VIP lists are read at the same index, which keeps the two
                    // adapter lists aligned.
                    for (int i = 0; i < Math.min(6, tempData.getUidarray().size()); i++) {
                        giftwallUrls.add(tempData.getUidarray().get(i));
                        giftwallVips.add(tempData.getVipArray().get(i));
                    }
                    // The strip is revealed only once entries exist, and the adapter is notified
                    // after both lists are filled.
                    if (giftwallUrls.size() > 0) {
                        giftwallShowModule.setVisibility(View.VISIBLE);
                    }
                    giftwallAdapter.notifyDataSetChanged();  //注意别搞错位置了
                }
            }
        });
    }

    /**
     * Requests the courses created by targetUid. They are shown only when the result is non-empty
     * and App.isAutoSave is true; otherwise the module is hidden.
     */
    public final void loadCourses(){
        ApiClient.fetchCourseByName(targetUid, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    CourseBean data = (CourseBean) o;
                    if (data == null) {
                        return;
                    }
                    if (data != null&&!data.getData().isEmpty()&&App.getInstance().isAutoSave){
                        courseModule.setVisibility(View.VISIBLE);
                        // The existing list is cleared before refilling, so a repeated call
                        // replaces the courses rather than appending them.
                        if (!courseList.isEmpty()){
                            courseList.clear();
                        }
                        courseList.addAll(data.getData());
                        courseAdapter.notifyDataSetChanged();
                    }else{
                        courseModule.setVisibility(View.GONE);
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * Opens the gift wall without waiting for a result, unlike the gift-wall row click, which uses
     * request code 84.
     */
    public void gift(View view) {
        Intent intent = new Intent(UserPage.this, GiftWallActivity.class);
        intent.putExtra("uid", targetUid);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 加载用户的关系，包括关注联系
     */
    public void loadRelation() {
        // Fetches how the logged-in user relates to targetUid. Every flag is derived as a value >
        // 0 from the server's integer fields.
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().token);
        params.put("uid", App.getInstance().userId);
        params.put("uidtarget", targetUid);
        ApiClient.fetchRelation(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                RelationBean relationData = (RelationBean) o;
                if (relationData == null){
                    return;
                }
                if (relationData.getReturn_code() == 66) {
                    isFollowing = relationData.getFollow() > 0;
                    isFan = relationData.getFans() > 0;
                    isBlackListed = relationData.getBlackList() > 0;
                    isStranger = relationData.getStranger() > 0;    //stranger大于0代表陌生关系呀
                    if (isFollowing) {
                        followButton.setVisibility(View.GONE);   //关注按钮去除
                        haveFollowButton.setVisibility(View.VISIBLE);   //出现已关注
                    } else {
                        followButton.setVisibility(View.VISIBLE);    //出现关注
                        haveFollowButton.setVisibility(View.GONE);
                    }
                    // The mentor value is copied straight into mentorState (0 none, 1 apprentice,
                    // 2 mentor per the field comment) and redrawn.
                    mentorState = relationData.getMentor();
                    updateMentorViews();
                }
            }
        });
    }

    /**
     * 从服务器获取用户的数据
     */
    public final void fetchUserData() {
        // Refreshes only the name and signature; the counters and the other fields keep their
        // values from the intent extras.
        ApiClient.fetchUserData(targetUid, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                UserDataBean tempData = (UserDataBean) o;
                if (tempData == null){
                    return;
                }
                try {
                    if (tempData.getReturn_code() == 66) {
                        displayName = tempData.getName();
                        signature = tempData.getSignature();
                        updateProfileViews();
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 54 reloads the relation, but only when collectState is 2.
        if (requestCode == 54) {
            if (App.getInstance().collectState == 2) {
                loadRelation();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri pickImageUri = data.getData();  //拾取图片
            if (pickImageUri == null){
                return;
            }
            // The report is marked as having an image as soon as a URI arrives, before its file
            // path is resolved below.
            reportStatus = 1;
            jubaoImage.setImageURI(pickImageUri);  //展示在举报弹窗上
            // The popup was dismissed when the image button was clicked, so it is shown again here
            // with the preview.
            jubaoPopup.showAtLocation(main_ll, Gravity.CENTER, 0, 0);  //从popupWindow实现弹窗，复用弹窗
            Cursor cursor = getContentResolver().query(pickImageUri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                cursor.moveToFirst();
                // The media store's "_data" column supplies the file path that submitReport later
                // reads; the cursor is closed in finally.
                imagePath = cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpage_new);
        ButterKnife.bind(this);

        // Missing extras throw into the empty catch, leaving the field defaults in place
        // (targetUid "" and the display name default).
        try {
            Bundle bundle = getIntent().getExtras();   //获取其他Activity传来的数据
            targetUid = bundle.getString("uid");
            displayName = bundle.getString("name");  //用户姓名
            signature = bundle.getString("signature");
            idNumber = bundle.getInt("idnumber", 0);
            likeCount = bundle.getInt("likeNum", 0);   //点赞
            paintCount = bundle.getInt("paintNum", 0); //作品数量
            gender = bundle.getInt("gender", 0);
            loginDays = bundle.getInt("loginDays", 0);
            followCount = bundle.getInt("followNum", 0);
            fansCount = bundle.getInt("fansNum", 0);
            vipLevel = bundle.getInt("uservip", 0);
        } catch (Throwable th) {
        }
        // The relation is fetched only for a logged-in user (collectState 2 and a 32-character id)
        // viewing someone else's page.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32
                && !targetUid.equals(App.getInstance().userId)) {
            loadRelation();     //非本人加载用户关系
        }
        initViews(); //初始化控件信息
        //异步下载Banner
        new Thread(() -> {
            // The download runs on a background thread into storage/banner/targetUid, and only
            // when pathInside accepts the path.
            String URL = "http://drawing-app.example/pic/banner?uid=" + targetUid;
            String savePath = pathInside(App.getStoragePath() + "/banner", targetUid);
            if (savePath != null) {
                App.getInstance().downloadToFile(URL, savePath);
            }
            try {
                // After the download, the refresh task is posted to the UI thread unless the
                // activity is already finishing.
                if (isFinishing()){
                    return;
                }
                runOnUiThread(new UserPageRefreshTask(UserPage.this));
            } catch (Throwable th) {
            }
        }).start();
        // Outside debug mode, FLAG_SECURE blocks screenshots and screen recording of this page;
        // onDestroy clears it.
        if (!App.getInstance().isDebugMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }   //禁止截屏
        MobclickAgent.onEvent(this,"userPageActivity");
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE); //允许截屏
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the enlarged image if it is showing; otherwise it finishes the
        // activity without the zoom animation that back(View) plays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Converts dp to whole pixels, rounding by adding 0.5 before truncating. For example, 13dp at
     * density 2.75 gives 35.75 + 0.5, which becomes 36. If the display metrics lookup throws,
     * density 2 is used.
     */
    public int dpToPx(Context context, float dp){   //dp转化为px
        float density = 2;  //获取失败时的默认密度
        try {
            density = getResources().getDisplayMetrics().density;
        } catch (Throwable th) {
        }
        return (int) ((density * dp) + 0.5f);
    }

    @OnClick({R.id.user_photo, R.id.user_banner})
    public void onViewClicked(View view) {
        // Tapping the avatar or the banner opens it enlarged in imageview.
        switch (view.getId()) {
            case R.id.user_photo:
                loadAvatar();
                break;
            case R.id.user_banner:
                loadBanner();
                break;
        }
    }

    public void signature(View view){
        // No dialog opens for an empty signature or for the "not set" placeholder text.
        if (signature.isEmpty() || signature.equals(getString(R.string.no_set_signature))){
            return;
        }
        App.getInstance().showAlertDialog(UserPage.this,signature);
    }

}
