/*
 * Hosts a two-page pager of post lists with custom tab views, plus a menu that lets a logged-in
 * user publish or clear posts of kind 1 or 2 through ApiClient. onCreate binds the views with
 * ButterKnife, then initView builds the fragments and tabs and calls loadMinimums, which may later
 * overwrite the three threshold fields from the server. add checks login, then branches to
 * showPublishDialog or confirmClear; confirmClear leads to clearPublished, whose success path
 * calls refreshFragments so both lists reload. The imageView handed to the second fragment is
 * shared state: the back key hides it while it is visible instead of finishing.
 */
package com.symera.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.commission.JiedanFragment;
import com.symera.fragment.commission.XuqiuFragment;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.commission.CommissionBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.api.ResultCallback;
import app.core.base.PublishCallback;
import app.paint.feed.FragmentListPagerAdapter;
import app.ui.task.BaseActivity;
import app.core.popup.InputPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionActivity extends BaseActivity {
    @BindView(R.id.commission_tab)
    TabLayout commissionTab;
    @BindView(R.id.commission_vp)
    ViewPager commissionVp;
    @BindView(R.id.imageview)
    ImageView imageView;
    @BindView(R.id.commission_rl)
    RelativeLayout commissionRl;

    private XuqiuFragment xuqiuFragment;
    private JiedanFragment jiedanFragment;

    /**
     * Thresholds checked in add before a kind-2 post may be published. These defaults hold until
     * loadMinimums' callback replaces them, so a check made before the response arrives compares
     * against 100, 5 and 500.
     */
    private int minFansNum=100;
    private int minPaintNum=5;
    private int minLikeNum=500;

    /**
     * Indexed by tab position in createTabView, so it needs one entry per fragment added in
     * initView.
     */
    private String[] tabTitles = { "需   求","接   单" };

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and blanks the window in the recents list; debug builds
        // skip it.
        if (!App.getInstance().isDebugMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_commission);
        MobclickAgent.onEvent(this, "commissionActivity");
        // Must follow setContentView so the bound views exist, and precede initView, which reads
        // imageView and the tab and pager fields.
        ButterKnife.bind(this);

        initView();



    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action is consumed. A visible imageView is hidden and the activity stays;
        // the activity finishes only when the image is already gone. Returning true skips the
        // default back handling, so this path does not play the zoom transition that back() sets.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            if(imageView.getVisibility()==View.VISIBLE){
            imageView.setVisibility(View.GONE);}
        else {finish();}
            return true;
            }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Takes a View so it fits the signature of a layout click handler; the custom exit animation
     * is set right after finish.
     */
    public void back(View V){
        this.finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    private void initView(){
        ArrayList<Fragment> fragments=new ArrayList<>();
        xuqiuFragment=new XuqiuFragment();
        // The second fragment receives the same imageView that onKeyDown hides on a back press.
        jiedanFragment=new JiedanFragment(imageView);
        fragments.add(xuqiuFragment);
        fragments.add(jiedanFragment);

        // List order sets page order: index 0 is the first page and first tab.
        FragmentListPagerAdapter<Fragment> adapter=new FragmentListPagerAdapter<>(getSupportFragmentManager(),fragments);
        commissionVp.setAdapter(adapter);

        // Creates the tabs from the pager's pages; the loop below expects one tab per fragment,
        // since getTabAt would return null past the last tab.
        commissionTab.setupWithViewPager(commissionVp);
        // With the indicator hidden, the selected tab is shown only by the background drawable
        // applied to its text.
        commissionTab.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = commissionTab.getTabAt(i);
            // createTabView styles position 0 as selected to match the pager's first page, because
            // the listener below only reacts to later changes.
            tab.setCustomView(createTabView(i));
        }


        //tab选中及重选事件
        commissionTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(17);
                title.setTextColor(ContextCompat.getColor(CommissionActivity.this, R.color.white));
                Drawable drawable = getResources().getDrawable(R.drawable.log_bg);
                title.setBackground(drawable);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title= tab.getCustomView().findViewById(R.id.tab_tv);
                title.setTextSize(17);
                title.setTextColor(ContextCompat.getColor(CommissionActivity.this,R.color.black));
                title.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Asynchronous: the thresholds stay at their defaults until the response arrives.
        loadMinimums();
    }

    protected View createTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout_item, null);
        TextView tab=view.findViewById(R.id.tab_tv);
        tab.setText(tabTitles[position]);
        // Only the first tab starts with the white text and log_bg background of a selected tab.
        if(position==0){
            tab.setTextSize(17);
            tab.setTextColor(ContextCompat.getColor(this,R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.log_bg);
           tab.setBackground(drawable);
        }
        else {
            tab.setTextSize(17);
            tab.setTextColor(ContextCompat.getColor(this,R.color.black));
            tab.setBackground(null);
        }
        return view;
    }


    public void add(View V){
        //首先判断是否已登录，未登录则交给登录处理
        App app=App.getInstance();
        // Continues only when app.collectState is 2 and App.userId has exactly 32 characters;
        // otherwise it starts the login flow and returns without showing the menu.
        if(!(app.collectState==2&&App.userId.length()==32)){
           app.startLoginActivity(this,this);
            return;
        }
        //弹出选择window，选择接单或求单
        final String[] items = new String[]{"（1）发布需求帖（您是金主，有偿找画师约稿）",
                "（2）发布接单帖（您是画师，可接单，有偿接受金主约稿）","（3）清空已发布需求帖","（4）清空已发布接单帖"};
        new android.app.AlertDialog.Builder(CommissionActivity.this)
                .setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based index into items: 0 publishes kind 1, 1
                        // publishes kind 2 after the threshold check, and 2 and 3 ask to clear
                        // kind 1 or kind 2 posts.
                        if(which==0){
                            //第1项，弹出输入框,输入信息，点击确定按钮发布求单
                            showPublishDialog(1);
                        }
                        else if(which==1){
                            //判断用户是否满足发布接单信息条件：粉丝数、发布作品数、获赞数均不低于最低要求
                            //不满足则弹窗提示用户暂未达到发布接单信息要求
                            if(app.getInstance().fansNum >=minFansNum &&app.getInstance().paintNum>=minPaintNum &&app.getInstance().likeNum>=minLikeNum){
                                //满足条件
                                showPublishDialog(2);
                            }
                            else {
                                // Shown when any one of the three counts is below its minimum;
                                // with the defaults, a user with 120 fans, 5 works and 499 likes
                                // fails on likes alone, and the message lists all three current
                                // minimums.
                                AlertDialog.Builder dialog_message;
                                dialog_message=new AlertDialog.Builder(CommissionActivity.this);
                                dialog_message.setTitle("提示");
                                dialog_message.setMessage("您尚未达到发布接单信息要求，需要满足：\r\n1）粉丝数达到"+minFansNum+"人;\r\n" +
                                        "2）发布作品数达到"+minPaintNum+"张；\r\n3）作品获赞数达到"+minLikeNum+"；\r\n");
                                dialog_message.setIcon(R.drawable.logosmall);
                                // The empty handler leaves the button to just dismiss the dialog.
                                dialog_message.setNegativeButton("ok", (okdialog, okWhich) -> {

                                });
                                dialog_message.show();
                            }
                        }
                        else if(which==2){
                            confirmClear("需求");
                        }
                        else if(which==3){
                            confirmClear("接单");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void clearPublished(int kind){
        //前往后台删除已请求的帖子数据
        //获取登录信息
        Map<String,String> data = new HashMap<>();
        // Login credentials come from App's static fields; kind is sent as a string, "1" or "2" as
        // chosen by confirmClear.
        data.put("uid", App.userId);
        data.put("token", App.token);
        data.put("kind",""+kind);
        ApiClient.clearCommission(data, new ResultCallback() {
            @Override
            public <T> void callback(T object) {
                try{
                    ResultBean bean=(ResultBean)object;
                    // A null bean ends without any dialog, and any exception thrown by the cast or
                    // the handlers is caught and dropped, so the user then sees nothing.
                    if(bean==null) return;
                    //66表示操作成功
                    if(bean.getReturn_code()==66) {
                        // Lists reload before the message so the cleared posts are gone when it is
                        // dismissed.
                        refreshFragments();
                        showDialog("清除成功！");
                    }
                    else showDialog("数据出错，网络请求失败！");
                }
                catch (Throwable ex){}
            }
        });
    }

    /*确认清空帖子*/
    private void confirmClear(String kind){
        int torf;//1表示清空需求帖子；2表示清空接单帖子
        // Any kind other than 需求 maps to 2, so the label text also picks the server kind.
        if(kind.equals("需求")) torf=1;
        else torf=2;

        AlertDialog.Builder dialog = new AlertDialog.Builder(CommissionActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("是否确定清空您当前已发布的"+kind+"帖？");
        dialog.setIcon(R.drawable.logosmall);
        int finalTorf = torf;
        // Nothing is sent until the user confirms; cancelling only closes the dialog.
        dialog.setPositiveButton("确定", (dialog0, which) -> clearPublished(finalTorf));
        dialog.setNegativeButton("取消", (dialog0, which) -> {
        });
        dialog.show();
    }



    /*发布帖子信息弹窗*/
    private void showPublishDialog(int kind){
        // The popup calls back with two strings; the second is sent under the key number. The
        // branches differ only in the kind value and the kind passed to PublishCallback along with
        // this activity.
        InputPopup inputPopup=new InputPopup(CommissionActivity.this, kind, (String keywords, String intorduce) -> {
            //实现往后端发布帖子信息的回调
            //获取登录信息
            if(kind==1){
                Map<String,String> data = new HashMap<>();
                data.put("uid", App.userId);
                data.put("token", App.token);
                data.put("kind",""+1);
                data.put("keywords",keywords);
                data.put("number",intorduce);
                ApiClient.publishCommission(data, new PublishCallback(this,1));
            }
            else {
                Map<String,String> data = new HashMap<>();
                data.put("uid", App.userId);
                data.put("token", App.token);
                data.put("kind",""+2);
                data.put("keywords",keywords);
                data.put("number",intorduce);
                ApiClient.publishCommission(data, new PublishCallback(this,2));
            }
        });
        //在中央弹出InputPopup
        inputPopup.showAtLocation(commissionRl, Gravity.CENTER, 0, 0);
    }

    /**
     * Plain message box whose only button dismisses it; used for the results of clearPublished.
     */
    private void showDialog(String message){
            new android.app.AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setIcon(R.drawable.logosmall)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
    }

    /**
     * Both fragments are created in initView, so this must not run before initView; here it runs
     * from the clear callback after a success.
     */
    public void refreshFragments(){
        xuqiuFragment.dataChange();
        jiedanFragment.dataChange();
    }

    /*
    获取发布请求、接单信息所需讯问数据，包括最小发布作品数，最小粉丝数，最小获赞数
     */
    private void loadMinimums(){
        //往后端请求
        Map<String,String> data=new HashMap<>();
        // Sends number 0, length 60 and kind 2; only the three minimums are read from the
        // response, and the rest of the bean is ignored here.
        data.put("number","0");
        data.put("length","60");
        data.put("kind", ""+2);
        ApiClient.getCommissions(data, new FailableCallback() {
            @Override
            public <T> void callback(T object) {
                //成功获取数据的回调
                try{
                    CommissionBean bean=(CommissionBean) object;
                    if(bean==null) return;
                    //读取最低要求
                    minFansNum=bean.getMinFansNum();
                    minPaintNum=bean.getMinPaintNum();
                    minLikeNum=bean.getMinLikeNum();
                }
                catch (Throwable ex){

                }
            }

            @Override
            public void failback() {
                //网络状态不佳，请求出错
            }
        });
    }



}
