/*
 * Shows one relay picture: its pixel-art image, details fetched from the server, a row of
 * participant avatars and a fragment of records, and lets a logged-in user apply to join. onCreate
 * reads the picture number, version and size from the intent, exits if any of number, width or
 * height is zero, shows the pixel image at once, then requests the details and updates the fields
 * and text when they arrive. A radio group switches between the original and pixel images;
 * loadPicture and resizePicture both read the width/height fields that the detail callback
 * overwrites. participate sends an apply request and, on success, downloads the current image in
 * the background.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.core.activity.PictureDownloadedRunnable;
import app.profile.ProfileAdapter;
import app.ui.task.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.JielongRecordFragment;
import com.symera.internet.bean.JielongApplyBean;
import com.symera.internet.bean.JielongBean;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceType")
public class JielongDetailActivity extends BaseActivity {
    @BindView(R.id.picture)
    public ImageButton picture;
    @BindView(R.id.text)
    public TextView textView;
    @BindView(R.id.radiobutton)
    public RadioGroup radioGroup;
    @BindView(R.id.checkOrigin)
    public RadioButton checkOrigin;
    @BindView(R.id.checkPixel)
    public RadioButton checkPixel;
    @BindView(R.id.participatetext)
    public TextView participateTV;
    @BindView(R.id.bole_ll)
    public LinearLayout bole_ll;
    @BindView(R.id.bole_rv)
    public RecyclerView bole_rv;
   @BindView(R.id.title) public TextView titleView;

    /**
     * Greater than zero once the relay is finished; the detail callback then adds total drawing
     * time and hides the participate text.
     */
    public int haveFinish;
    public long beginTime, endTime;// 接龙开始和结束的时间
    public int level,count,limitCount,limitTime,useTime,idle,haveBegin;
    /**
     * uidArray holds participant uids joined by a delimiter and is split by initBoleList.
     */
    public String countArray,uidArray="";
    /**
     * number identifies the picture in every request; versionNum selects the pixel image version
     * and is also shown as the participant count; width and height are the pixel canvas size.
     */
    public int number = 0, versionNum = 0,width=0,height=0;
    public String title="";
    /**
     * Size of the original image, used for the aspect ratio only while the original option is
     * checked.
     */
    public int oriWidth=0,oriHeight = 0;

    /**
     * Pairs finish with a slide animation; the Back key is routed here too, so both exits animate
     * the same way.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    public void initBoleList(){
        bole_ll.setVisibility(View.VISIBLE);
        // A limit of -1 keeps trailing empty entries, so "a_!@!_" yields "a" and an empty string,
        // and the empty string also becomes a list item.
        String[] bs = uidArray.split("_!@!_",-1);
        List<String> lis = new ArrayList<>();
        lis.addAll(Arrays.asList(bs));

        bole_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        BaseQuickAdapter boleAdapter = new ProfileAdapter(lis);
        bole_rv.setAdapter(boleAdapter);
        // p indexes the same list given to the adapter, so tapping an avatar image loads the
        // avatar for the uid at that position.
        boleAdapter.setOnItemChildClickListener((b,v,p)->{
            if(v.getId() == R.id.bole_show_img){
                App.getInstance().loadAvatar(this,lis.get(p),2);
            }
        });
    }

    /**
     * Picks the image URL from the checked radio button; only the pixel variant attaches
     * NoFilterListener, so the pixel image is drawn without smoothing while the original is
     * filtered normally.
     */
    public void loadPicture(){
        RequestBuilder<Drawable> req;
        int sel = radioGroup.getCheckedRadioButtonId();
        if (checkOrigin.getId() == sel) {
            req = Glide.with(this).load(ServerConfig.url("http://artboard.example:51702/pic/jielong/origin?number=" + number));
        }
        else if (checkPixel.getId() == sel) {
            req = Glide.with(this).load(ServerConfig.url("http://artboard.example:51702/pic/jielong/pixel?number=" + number + "&picnum=" + versionNum));
            req.listener(NoFilterListener.getInstance());
        }
        else{
            // No button checked (getCheckedRadioButtonId returns -1): nothing is loaded and the
            // size is left as it was.
            return;
        }
        req.into( picture);
        resizePicture();
    }

    /**
     * Fits the image into a box of screen width minus 30dp by 40% of screen height while keeping
     * the aspect ratio. Example: a 1000×800 box and a 32×16 canvas give ratio 2.0; 1000/800 = 1.25
     * is below 2.0, so the width stays 1000 and the height becomes 1000/2.0 = 500.
     */
    public void resizePicture()
    {
        ViewGroup.LayoutParams params = picture.getLayoutParams();
        params.width = App.getInstance().screenWidth - App.getInstance().dpToPx2(this, 30.0F);
        params.height = App.getInstance().screenHeight * 40 / 100;
        if(checkOrigin.isChecked()){
            // oriWidth and oriHeight stay 0 until the detail callback runs; then the ratio is NaN,
            // the comparison is false, and the height is cast from NaN to 0.
            float wh = (float)oriWidth/(float)oriHeight;// 原来的宽高
            if ((float)params.width/(float)params.height >= wh){
                params.width=(int)((float)params.height*wh);
            }
            else{
                params.height = (int)((float)params.width/wh);
            }
        }
        else {
            float wh = (float) width / (float) height;
            if ((float) params.width / (float) params.height >= wh) {
                params.width = (int) ((float) params.height * wh);
            } else {
                params.height = (int) ((float) params.width / wh);
            }
        }
        picture.setLayoutParams(params);
        picture.setMaxWidth(params.width);
        picture.setMaxHeight(params.height);
        picture.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new JielongRecordFragment for this picture and adds it to the jielong_fragment
     * container; any failure during the transaction is swallowed, leaving the screen without the
     * record list.
     */
    public void showRecordFragment() {
        try {
            Fragment f;
            f = new JielongRecordFragment(1,number);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!f.isAdded()) {
                transaction.add(R.id.jielong_fragment, f);
            }
            transaction.show(f).commit();
        } catch (Throwable e) {
        }
    }

    /**
     * The radio listener reloads the picture each time the selection changes, including when the
     * detail callback checks the original option.
     */
    public void initViews(){
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadPicture();
            }
        });
        // Sizes the image from the intent's width and height before any server data arrives; the
        // avatar row stays hidden until initBoleList shows it.
        resizePicture();
        bole_ll.setVisibility(View.GONE);
        showRecordFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jielongdetail);
        // Views must be bound before the early exit below and before the image request that
        // targets picture.
        ButterKnife.bind(this);
        try {
           Intent it = getIntent();
            number = it.getIntExtra("number", 0);
            versionNum = it.getIntExtra("versionNum", 0);
            width = it.getIntExtra("width",0);
            height = it.getIntExtra("height",0);
            title = it.getStringExtra("title");
        }
        catch (Throwable ex){}
        // A zero number, width or height means the intent did not carry valid data; without the
        // return, the URL would use number 0 and resizePicture would divide by zero.
        if(number==0 || height==0 || width==0){
            App.getInstance().showToast(JielongDetailActivity.this, "数据加载出错！");
            finish();
            return;
        }
        RequestBuilder<Drawable> req;
        // Shows the pixel image for the intent's version right away, before the detail request
        // returns.
        req = Glide.with(this).load(ServerConfig.url("http://artboard.example:51702/pic/jielong/pixel?number=" + number + "&picnum=" + versionNum));
        req.listener( NoFilterListener.getInstance());
        req.into( picture);
        Map<String, String> sendMap = new HashMap<String, String>();
        sendMap.put("number", ""+number);
        // Copies every detail field from the bean; if the bean is null nothing changes, and any
        // exception thrown while filling the fields or the text ends in the error toast.
        ApiClient.getJielongDetail(sendMap, new ResultCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public <T> void callback(T result) {
                JielongBean ret = (JielongBean)result;
                if (ret == null) return;
                try {
                    oriWidth = ret.getOriWidth();
                    oriHeight = ret.getOriHeight();
                    level = ret.getLevel();
                    count = ret.getCount();
                    limitCount = ret.getLimitCount();
                    limitTime = ret.getLimitTime();
                    beginTime = ret.getBeginTime();
                    endTime = ret.getEndTime();
                    useTime = ret.getUseTime();
                    idle = ret.getIdle();
                    width = ret.getWidth();
                    height = ret.getHeight();
                    haveBegin = ret.getHaveBegin();
                    haveFinish = ret.getHaveFinish();
                    title = ret.getTitle();
                    uidArray = ret.getUidArray();
                    countArray = ret.getCountArray();

                    // The server may report a newer version than the one passed in, so the pixel
                    // image is reloaded for that version.
                    if(versionNum != ret.getVersionNum()){
                        versionNum = ret.getVersionNum();
                        // 重新加载图片并显示！
                        RequestBuilder<Drawable> req;
                        req = Glide.with(JielongDetailActivity.this).load(ServerConfig.url("http://artboard.example:51702/pic/jielong/pixel?number=" + number + "&picnum=" + versionNum));
                        req.listener( NoFilterListener.getInstance());
                        req.into( picture);
                    }
                    String text0 = "启动日期:" + App.getInstance().formatDate(beginTime);
                    if(versionNum>0){
                        text0 += "    已有" + versionNum + "人参与";
                    }
                    else{
                        text0 +="    尚未开始第一棒";
                    }
                    text0 += "\r\n像素画尺寸:" + width + "×" + height;
                    if(haveFinish>0){
                        // useTime is in milliseconds and is divided by integer arithmetic, so
                        // 150000 ms shows as 2 minutes.
                        text0 += "\r\n已完成，绘画总耗时:"+useTime/(1000*60)+"分钟";
                        participateTV.setVisibility(View.GONE);
                    }
                    textView.setText(text0);
                    titleView.setText(title);
                    // 至少包含一个 32 位的用户 uid
                    if(uidArray != null && uidArray.length()>=32){
                        initBoleList();
                    }
                    // With no version yet there is no pixel drawing, so the original is checked;
                    // that fires the listener from initViews, which calls loadPicture.
                    if(versionNum==0){
                        checkOrigin.setChecked(true);
                    }
                }
                catch (Throwable ex){
                    App.getInstance().showToast(JielongDetailActivity.this, "数据加载出错！");
                }
            }
        });

        // Runs right after the request is sent, so the radio listener is registered before this
        // screen's later selection changes.
        initViews();

        MobclickAgent.onEvent(this, "JielongDetailActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the key-down event of Back is consumed, so the key-up does not reach the default
        // handler and finish the activity a second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            back(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Sends an apply request for this picture using the stored uid and token; when the login check
     * fails, the login screen opens instead.
     */
    public void participate(View view){
        // 先判断登陆没有
        if (App.getInstance().collectState==2&&App.userId.length()==32) {
            Map<String, String> sendMap = new HashMap<String, String>();
            sendMap.put("uid", App.userId);
            sendMap.put("token", App.getInstance().token);
            sendMap.put("number", ""+number);
            ApiClient.applyJielong(sendMap, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    JielongApplyBean ret = (JielongApplyBean) result;
                    if(ret == null) return;
                    // Code 66 starts the image download, and codes 5, 6 and 7 show the matching
                    // toasts; any other code shows a generic error.
                    if (ret.getReturn_code() == 66) {
                        // Downloading to a file is blocking work, so it runs on a new thread; the
                        // runnable is then posted back to the UI thread after the download call
                        // returns.
                        new Thread(() -> {
                            App.getInstance().downloadToFile(ServerConfig.url("http://artboard.example:51702/pic/jielong/pixel?number=" + number + "&picnum=" + versionNum),
                                    App.getStoragePath() + "/jielong/" + number + "/pic");
                            runOnUiThread(new PictureDownloadedRunnable(JielongDetailActivity.this));
                        }).start();
                    }
                    else if(ret.getReturn_code() == 5) {
                        App.getInstance().showToast(JielongDetailActivity.this,"本图当前有人正在接龙中，请稍后再试");
                    }
                    else if(ret.getReturn_code() == 6) {
                        App.getInstance().showToast(JielongDetailActivity.this,"您已经参加过本图的接龙，一张图一个人只能参加一次哦（暂定）");
                    }
                    else if(ret.getReturn_code() == 7){
                        App.getInstance().showToast(JielongDetailActivity.this,"您今天参加接龙的次数已经达到"+ret.getLimitNum()+"次的上限哦");
                    }
                    else {
                        App.getInstance().showToast(JielongDetailActivity.this,"数据出错，请求失败！");
                    }
                }
            });
        }
        else{
            App.getInstance().startLoginActivity(this,this);
        }
    }

    // 加载完成后关闭位图滤波，使像素画保持清晰
    public static class NoFilterListener implements RequestListener<Drawable>{
        /**
         * The nested holder class is initialized only on first use, so the single shared listener
         * is created lazily. The listener keeps no state, so every request can share it.
         */
        public static class InstanceHolder{
            public final static NoFilterListener INSTANCE = new NoFilterListener();

            public static NoFilterListener getInstance(){
                return INSTANCE;
            }
        }
        public static NoFilterListener getInstance(){
            return NoFilterListener.InstanceHolder.getInstance();
        }
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide handle the failure as it normally would.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Turning off bitmap filtering keeps each pixel a sharp block when the small image is
            // scaled up; returning false still lets Glide set the drawable on the target.
            resource.setFilterBitmap(false);
            return false;
        }
    }
}
