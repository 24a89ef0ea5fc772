/*
 * Shows one paint, chosen by the intent extra "number", together with its comment list, and lets a
 * logged-in user comment, reply, delete comments and give candies to the paint's author. onCreate
 * binds the views and calls initViews, which starts three network loads: paint info, the first
 * comment page and the collection status. Each ResultCallback reply refills paintList or
 * commentList and notifies the matching adapter. Candies are given either directly through
 * showRewardCandyDialog and requestRewardCandies, or by watching a video ad. The ad path uses a
 * reward ad preloaded into rewardVideoAd, or a full-screen ad loaded on demand, and both end in
 * requestRewardVideoCandies. The static accessors below let the separate listener classes in this
 * package read and write the activity's private ad state.
 */
package com.symera.activity;

import app.config.ServerConfig;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.DataCollectionBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.comment.CommentListBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.ui.task.ReplyCallback;
import app.paint.feed.PaintAdapter2;
import app.paint.feed.CommentAdapter;
import app.ui.util.AdManager;
import app.ui.util.ToastHelper;
import app.share.AppUtil;
import app.share.ImageZoomHelper;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paint adapter reports taps on a paint back here through boleClick and click.
 */
public class DetailActivity extends BaseActivity implements PaintAdapter2.ItemActionListener {

    /**
     * Read from the intent in initViews, defaulting to -1 when the extra is absent, and sent as
     * the paint number in every request this activity makes.
     */
    private int paintNumber;
    /**
     * Holds at most one PaintBean, because loadPaintInfo clears the list before adding the fetched
     * paint.
     */
    private ArrayList<PaintBean> paintList;
    private PaintAdapter2 paintAdapter;

    private ArrayList<CommentListBean.DataBean> commentList;
    private CommentAdapter commentAdapter;

    /**
     * Reused by both showCommentDialog and showReplyDialog; each call replaces it with a new
     * bottom sheet.
     */
    private BottomSheetDialog commentDialog;

    @BindView(R.id.detail_pic_rv)
    RecyclerView detail_pic_rv;

    @BindView(R.id.imageview)
    ImageView imageview;

    @BindView(R.id.detail_comment_rv)
    RecyclerView detail_comment_rv;

    @BindView(R.id.detail_page_do_comment)
    TextView detailPageDoComment;

    /**
     * Paging cursor for loadComments: 0 asks for the first page, and after each non-empty page it
     * holds the last comment number the server returned.
     */
    private int lastCommentNumber;
    /**
     * Page size sent as "length"; set to 100 in initViews.
     */
    private int pageLength;

    @BindView(R.id.achor)
    View achor;
    @BindView(R.id.numplus)
    ImageButton numplus;

    /**
     * Like count of the loaded paint; it stays -1 until loadPaintInfo gets its first reply.
     */
    public static int likeNum = -1;
    /**
     * Cleared only when a comment page comes back empty. It gates the delayed load-more runnable
     * in initViews.
     */
    private boolean canLoadMore;
    private boolean loadMoreFailed = false;
    /**
     * Set in initViews to the most recently created DetailActivity and returned by getInstance.
     */
    private static DetailActivity instance;

    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Set to true after a successful direct or video reward; this file never sets it back to
     * false.
     */
    public static boolean rewarded = false;
    /**
     * Toggled by RewardDownloadListener so that its "downloading" toast appears once per download
     * run.
     */
    private boolean rewardDownloading = false;
    /**
     * Set by RewardDownloadListener when an ad download becomes active, and cleared by
     * RewardInteractionListener when the reward ad is shown.
     */
    public boolean rewardAdShowing = false;

    /**
     * Guards the one-time creation of adNative and the first reward ad load, shared by
     * loadPaintInfo and showRewardVideo.
     */
    public boolean adInitialized = false;

    private TTFullScreenVideoAd fullScreenVideoAd = null;
    private boolean fullScreenDownloading = false;

    /**
     * These static getters and setters give the listener classes access to private ad state; each
     * setter returns the value it stored.
     */
    public static TTRewardVideoAd getRewardVideoAd(DetailActivity activity) {
        return activity.rewardVideoAd;
    }

    public static TTRewardVideoAd setRewardVideoAd(DetailActivity activity, TTRewardVideoAd ad) {
        activity.rewardVideoAd = ad;
        return ad;
    }

    /**
     * Entry point used by the ad listeners once a video has been watched; it starts the server
     * request that credits the video reward.
     */
    public static void rewardVideoCandies(DetailActivity activity, int paintNumber) {
        activity.requestRewardVideoCandies(paintNumber);
    }

    public static boolean isRewardDownloading(DetailActivity activity) {
        return activity.rewardDownloading;
    }

    public static boolean setRewardDownloading(DetailActivity activity, boolean downloading) {
        activity.rewardDownloading = downloading;
        return downloading;
    }

    public static TTFullScreenVideoAd getFullScreenVideoAd(DetailActivity activity) {
        return activity.fullScreenVideoAd;
    }

    public static TTFullScreenVideoAd setFullScreenVideoAd(DetailActivity activity, TTFullScreenVideoAd ad) {
        activity.fullScreenVideoAd = ad;
        return ad;
    }

    public static boolean isFullDownloading(DetailActivity activity) {
        return activity.fullScreenDownloading;
    }

    public static boolean setFullDownloading(DetailActivity activity, boolean downloading) {
        activity.fullScreenDownloading = downloading;
        return downloading;
    }

    public static DetailActivity getInstance() {
        return instance;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, for non-digits and for values
     * outside int range, so "99999999999" gives false. A leading sign is accepted, so "+5" and
     * "-3" give true.
     */
    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs adNative to have been created by showRewardVideo or loadPaintInfo first; otherwise the
     * exception is swallowed by the catch below. The loaded ad is delivered to
     * RewardVideoLoadListener, which only stores it, and showRewardVideo shows it later.
     */
    private void loadRewardVideoAd(String codeId, int orientation, int paintNumber) {
        try {

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("" + App.getInstance().channelName)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();

            // The listener keeps paintNumber, so the reward is later credited to the paint given
            // here, not to the paint shown when the ad plays.
            adNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, paintNumber));

        } catch (Throwable e){

        }
    }

    /**
     * Creates a fresh TTAdNative on each call instead of reusing adNative.
     * FullScreenVideoLoadListener shows the ad as soon as it loads, and closing it triggers the
     * reward request.
     */
    private void loadFullScreenVideoAd(String codeId, int orientation, int paintNumber) {
        //step1:初始化sdk
        TTAdManager ttAdManager = AdManager.getManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(this);
        //step2:(可选，强烈建议在合适的时机调用):申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
        TTAdManager ttAdManager1 = AdManager.getManager();
        ttAdManager1.requestPermissionIfNecessary(this);

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdLoadType.VERTICAL 或 TTAdLoadType.HORIZONTAL
                .build();
        //step5:请求广告

        mTTAdNative.loadFullScreenVideoAd(adSlot, new FullScreenVideoLoadListener(this, paintNumber));

    }

    /**
     * The App isLoading flag picks both the dialog text and what the OK button does. When it is
     * true the preloaded reward ad is shown; otherwise a full-screen ad is loaded and shown. The
     * neutral button switches to the direct candy dialog instead.
     */
    private void showRewardChoiceDialog(int paintNumber){

        String message = getString(R.string.bole_video_one);

        if(App.getInstance().isLoading){
            message = getString(R.string.bole_video_two);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tishi)
                .setMessage(message)
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    if(App.getInstance().isLoading) {
                        showRewardVideo(paintNumber);
                    } else {
                        String codeId = "945969723";
                        int orientation = 1;
                        loadFullScreenVideoAd(codeId, orientation, paintNumber);
                    }
                })
                .setNeutralButton(R.string.reward_candy_directly, (dialog1, which) -> {
                    showRewardCandyDialog(paintNumber);
                })
                .setNegativeButton(R.string.cancel, (dialog1, which) -> {

                })
                .show();
    }

    /**
     * Asks for a candy amount to give directly; the neutral button opens ShopActivity with kind 1
     * under request code 66.
     */
    private void showRewardCandyDialog(int paintNumber){
        EditText  editText= new EditText(this);
        editText.setHint("");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.reward_candy)
                .setIcon(R.drawable.logosmall)
                .setView(editText)
                .setCancelable(false)
                .setMessage(R.string.reward_candy_content)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.recharge_candy, (dialog1, which) -> {
                    Intent intent = new Intent(DetailActivity.this, ShopActivity.class);
                    intent.putExtra("kind", 1);
                    startActivityForResult(intent, 66);
                    overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                })
                .setNegativeButton(R.string.cancel, (dialog1, which) -> {

                })
                .show();
        // getButton only returns the button after show(), so this must follow show(). Replacing
        // the listener on the button itself keeps the dialog open on invalid input, because the
        // builder's default handler would dismiss it on any click.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numtext = editText.getText().toString();
                int numInt;

                // Checks run in this order: non-empty, integer, 50 to 30000 inclusive, then no
                // more than App lastCode. For example, 40 fails the range check; 500 with lastCode
                // 300 fails the balance check; 500 with lastCode 800 dismisses the dialog and
                // sends the request.
                if(!numtext.isEmpty()){
                    if(isInteger(numtext)){
                        numInt = Integer.parseInt(numtext);
                        if(numInt>=50 && numInt<=30000){
                            if(numInt<=App.getInstance().lastCode){
                                dialog.dismiss();
                                requestRewardCandies(paintNumber, numInt);
                            } else {
                                Toast.makeText(DetailActivity.this, getString(R.string.not_enough_candies_vip_rechargecandy), Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(DetailActivity.this, getString(R.string.enter_candies_number_between50_30000), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DetailActivity.this, getString(R.string.enter_int_number), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(DetailActivity.this, getString(R.string.enter_rewarded_candies_number), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the amount to the server. It subtracts the candies from the local lastCode only when
     * return code 66 comes back, so a failed request leaves the local balance unchanged.
     */
    private void requestRewardCandies(int paintNumber, int candies){
        Map<String, String> mPostparams = new HashMap<>();
        mPostparams.put("uid", App.userId);
        mPostparams.put("token", App.token);
        mPostparams.put("uidtarget", App.authorUid);
        mPostparams.put("picnum", ""+paintNumber);
        mPostparams.put("number", ""+candies);

        ApiClient.postMapResultR(mPostparams, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try{
                    ResultBean rewardBean = (ResultBean) o;
                    // A null reply returns with no message shown, and any exception in the handler
                    // is swallowed.
                    if (null == rewardBean) {
                        return;
                    }

                    String message;
                    // Code 66 is success; codes 4, 5 and 6 each map to their own failure string,
                    // and any other code shows the generic data-error message.
                    if(rewardBean.getReturn_code()==66){
                        rewarded = true;
                        loadPaintInfo();
                        App.getInstance().lastCode -= candies;
                        message = getString(R.string.reward_success);
                    } else if (rewardBean.getReturn_code() == 4) {
                        message = getString(R.string.request_failed_today_max100);
                    } else if (rewardBean.getReturn_code() == 5) {
                        message = getString(R.string.request_failed_cannot_rewards);
                    } else if (rewardBean.getReturn_code() == 6) {
                        message = getString(R.string.request_failed_not_enough_candies);
                    }else{
                        message = getString(R.string.request_failed_data_error);
                    }

                    showMessageDialog(message);

                } catch (Throwable e){

                }
            }
        });
    }

    /**
     * position must still point at the same comment when the OK button is pressed, because the
     * comment number is read from commentList at that moment.
     */
    private void deleteComment(int position){
        Map<String, String> mPostparams = new HashMap<>();
        mPostparams.put("token", App.token);
        mPostparams.put("uid", App.userId);
        mPostparams.put("picnum", ""+paintNumber);
        mPostparams.put("number", ""+commentList.get(position).getNumber());
        ApiClient.postMapResultTwo(mPostparams, new ResultCallback() {
            @Override
            public <T> void callback(T o) {

                try{
                    ResultBean resultBean = (ResultBean) o;
                    if (null == resultBean) {
                        return;
                    }
                    // Only code 66 updates the UI: the row is removed from the adapter and paint
                    // info is reloaded. Every other code does nothing visible.
                    if(resultBean.getReturn_code()==66){

                        App.getInstance().showToast(DetailActivity.this, getString(R.string.deleted));

                        commentAdapter.removeAt(position);
                        loadPaintInfo();
                    }
                } catch (Throwable e){

                }
            }
        });
    }

    /**
     * Unlike requestRewardCandies, this sends no amount. On success the local lastCode is raised
     * by 20, for example from 100 to 120.
     */
    private void requestRewardVideoCandies(int paintNumber){
        Map<String, String> mPostparams = new HashMap<>();
        mPostparams.put("uid", App.userId);
        mPostparams.put("token", App.token);
        mPostparams.put("uidtarget", App.authorUid);
        mPostparams.put("picnum", ""+paintNumber);

        ApiClient.postMapResultT(mPostparams, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try{
                    ResultBean rewardBean = (ResultBean) o;
                    if (null == rewardBean) {
                        return;
                    }

                    String message;
                    if(rewardBean.getReturn_code()==66){
                        rewarded = true;
                        loadPaintInfo();
                        showMessageDialog(getString(R.string.reward_success_content));
                        App.getInstance().lastCode += 20;
                    } else {
                        if (rewardBean.getReturn_code() == 4) {
                            message = getString(R.string.request_failed_today_max100_video);
                        } else if (rewardBean.getReturn_code() == 5) {
                            message = getString(R.string.request_failed_cannot_rewards);
                        } else {
                            message = getString(R.string.request_failed_data_error);
                        }
                        showMessageDialog(message);
                    }
                } catch (Throwable e){

                }
            }
        });
    }

    /**
     * A new bottom sheet is built on each call. measure(0,0) measures with unspecified size in
     * both directions, and its height is used as the peek height so the whole input row shows when
     * the sheet opens.
     */
    private void showCommentDialog(){
        commentDialog = new BottomSheetDialog(DetailActivity.this);
        View dialogView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentEdit = dialogView.findViewById(R.id.dialog_comment_et);
        final ImageButton commentIMGBT = dialogView.findViewById(R.id.dialog_comment_bt);
        commentDialog.setContentView(dialogView);
        View parent = (View) dialogView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        dialogView.measure(0,0);
        behavior.setPeekHeight(dialogView.getMeasuredHeight());
        commentIMGBT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The login check runs again at send time: collectState must be 2 and userId
                // exactly 32 characters long.
                if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                    App.getInstance().startLoginActivity(DetailActivity.this, DetailActivity.this);
                    return;
                }
                // Whitespace-only text is rejected, but the text is sent untrimmed. Status "0"
                // marks a top-level comment, whereas showReplyDialog sends the parent comment's
                // number as the status.
                if(!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    commentDialog.dismiss();
                    Map<String, String> mPostparams = new HashMap<>();
                    mPostparams.put("status", "0");
                    mPostparams.put("number", ""+paintNumber);
                    mPostparams.put("keywords", commentEdit.getText().toString());
                    mPostparams.put("uid", App.userId);
                    mPostparams.put("token", App.token);

                    ApiClient.postMapResultJ(mPostparams, new ResultCallback() {
                        @Override
                        public <T> void callback(T o) {
                            try{
                                ResultBean resultBean = (ResultBean) o;
                                if (null == resultBean) {
                                    return;
                                }

                                String message;
                                // On success the comments are reloaded from the first page and
                                // paint info is refreshed.
                                if(resultBean.getReturn_code()==66){
                                    loadComments("RefreshLoad");
                                    loadPaintInfo();
                                    message = getString(R.string.comment_successful);
                                }else{
                                    message = getString(R.string.comment_failed);
                                }

                                App.getInstance().showToast(DetailActivity.this, message);
                            } catch (Throwable e){

                            }
                        }
                    });
                }else{
                    App.getInstance().showToast(DetailActivity.this, getString(R.string.comment_content_cannot_empty));
                }
            }
        });

        commentDialog.show();
    }

    private void showMessageDialog(String message){

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tishi)
                .setMessage(message)
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {

                })
                .show();
    }

    /**
     * On the first call this creates adNative and starts a load, then shows any ad already stored.
     * Each call also starts loading the next ad for paintNumber. Trace of the first call with
     * nothing preloaded: a load starts, rewardVideoAd is still null so a retry toast appears, and
     * a second load starts.
     */
    private void showRewardVideo(int paintNumber){
        boolean adInitializeSuccess = false;

        try{
            if(!adInitialized){
                String codeId = "945953221";
                int orientation = 1;
                TTAdManager ttAdManager = AdManager.getManager();
                TTAdManager ttAdManager1 = AdManager.getManager();
                ttAdManager1.requestPermissionIfNecessary(this);
                adNative = ttAdManager.createAdNative(getApplicationContext());
                // paintList.get(0) throws when paint info has not arrived yet. The catch below
                // turns that into the initialization-failed alert, and no ad is shown.
                loadRewardVideoAd(codeId, orientation, paintList.get(0).getNumber());
                adInitialized = true;
            }
            adInitializeSuccess = true;
        } catch (Throwable e){
            adInitializeSuccess = false;
            App.getInstance().showAlertDialog(this, getString(R.string.video_initialization_failed));
        }

        if(adInitializeSuccess){
            try {
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // The reference is dropped right after showing so that the same ad is not
                    // shown twice. The next ad fills it again through RewardVideoLoadListener.
                    rewardVideoAd = null;
                } else {
                    ToastHelper.showToast(this, getString(R.string.loading_failed_try_again));
                }

                String codeId = "945953221";
                int orientation = 1;
                loadRewardVideoAd(codeId, orientation, paintNumber);
            } catch (Throwable e){

            }
        }

    }

    private void showDeleteDialog(int position){

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete)
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    deleteComment(position);
                })
                .setNegativeButton(R.string.cancel, (dialog1, which) -> {
                    dialog1.cancel();
                })
                .show();
    }

    /**
     * Same flow as showCommentDialog, with two differences: the hint names the comment's author,
     * and the status carries that comment's number so the server records a reply. ReplyCallback
     * handles the server's answer.
     */
    private void showReplyDialog(int position){
        commentDialog = new BottomSheetDialog(DetailActivity.this);
        View dialogView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentEdit = dialogView.findViewById(R.id.dialog_comment_et);
        final ImageButton commentIMGBT = dialogView.findViewById(R.id.dialog_comment_bt);
        commentEdit.setHint(String.format(getString(R.string.comment_reply), commentList.get(position).getName()));
        commentDialog.setContentView(dialogView);

        commentIMGBT.setOnClickListener(e -> {
            if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                App.getInstance().startLoginActivity(DetailActivity.this, DetailActivity.this);
                return;
            }

            if(!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                commentDialog.dismiss();
                Map<String, String> mPostparams = new HashMap<>();
                mPostparams.put("status", ""+commentList.get(position).getNumber());
                mPostparams.put("number", ""+paintNumber);
                mPostparams.put("keywords", commentEdit.getText().toString());
                mPostparams.put("uid", App.userId);
                mPostparams.put("token", App.token);

                ApiClient.postMapResultJ(mPostparams, new ReplyCallback(this));
            }else{
                App.getInstance().showToast(DetailActivity.this, getString(R.string.reply_content_cannot_empty));
            }
        });

        commentDialog.show();
    }

    /**
     * Has the signature of a View click handler and simply finishes the activity.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Reset to false in initViews and set to true by loadCollectionStatus; no reply sets it back
     * to false.
     */
    public static boolean collected = false;

    /**
     * Requires a login; the reward choice is keyed by the paint number the adapter passes in.
     */
    @Override
    public void boleClick(int position, int paintNumber, String authorId) {
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(DetailActivity.this, DetailActivity.this);
            return;
        }

        showRewardChoiceDialog(paintNumber);
    }

    /**
     * Both downloads run on a background thread, then decoding and display run on the UI thread.
     * Files are stored under getpaint/<paintNumber>/data and getavator/<avatorId> in app storage.
     * The avatar URL carries the current time, so each request URL differs.
     */
    @Override
    public void click(int position, boolean zoom, String avatorId, String userName) {

        new Thread(() -> {

            // 01. 先下载
            App.getInstance().downloadToFile(ServerConfig.url("http://static.gallery.example/pic/paint?number=" + paintNumber), App.getInstance().getStoragePath() + "/getpaint/" + paintNumber + "/data");
            App.getInstance().downloadToFile(ServerConfig.url("http://www.gallery.example/pic/profile?uid=" + avatorId + "&time=" + System.currentTimeMillis() + ""), App.getInstance().getStoragePath() + "/getavator/" + avatorId);

            // 02. 刷新UI
            runOnUiThread(() -> {


                Bitmap srcBitmap = null;
                Bitmap paintBitmap = null;

                // 初始化原图
                if (new File(App.getInstance().getStoragePath() + "/getpaint/" + paintNumber + "/data").exists())
                {
                    try {
                        paintBitmap = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getpaint/" + paintNumber + "/data");
                    }catch (Throwable e){
                    }
                }

                Bitmap avatorBitmap = null;

                if (new File(App.getInstance().getStoragePath() + "/getavator/" + avatorId).exists()) {
                    try {
                        avatorBitmap = BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/getavator/" + avatorId);

                    } catch (Throwable e) {
                    }
                }

                if(paintBitmap!=null) {

                    // Only when zoom is requested and both sides are at most 128 pixels, for
                    // example 64x64, is the bitmap passed through enlargePixels with factor 10.
                    if (zoom == true && paintBitmap.getWidth() <= 128 && paintBitmap.getHeight() <= 128) {
                        paintBitmap = App.getInstance().enlargePixels(paintBitmap, 10);
                        srcBitmap = paintBitmap;
                    } else
                        srcBitmap = paintBitmap;


                    boolean isMine = false;
                    if (avatorId.equals(App.getInstance().userId)) {
                        isMine = true;

                        if(avatorId.length()==32)
                        isMine = true;
                        else
                        isMine = false;

                    }
                    new ImageZoomHelper().showBitmapWithButton(this, srcBitmap, imageview, false, avatorId,userName,avatorBitmap,null);

                }else {
                    App.getInstance().showAlertDialog(this,getString(R.string.zoom_failed));
                }


            });
        }).start();

    }

    /**
     * Skipped when not logged in. It can only set collected to true; other return codes leave it
     * unchanged.
     */
    private void loadCollectionStatus() {
        if (App.collectState != 2 || App.userId.length() != 32) {
            return;
        }

        ApiClient.fetchDataCollection(App.userId, App.token, paintNumber, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                DataCollectionBean dataCollectionBean = (DataCollectionBean) o;
                if (null == dataCollectionBean) {
                    return;
                }

                if(dataCollectionBean.getReturn_code() == 66 && dataCollectionBean.getCollection() == 1) {
                    collected = true;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 54 triggers a fresh collection-status check.
        if (requestCode == 54) {
            loadCollectionStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window unless App
        // isDebugMode is set. loadPaintInfo clears it again when the viewer is the author, and
        // onDestroy clears it on exit.
        if(!App.getInstance().isDebugMode)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_detail);
        // Binding must come before initViews, which uses the bound RecyclerViews and views.
        ButterKnife.bind(this);
        initViews();
        MobclickAgent.onEvent(DetailActivity.this, "detailActivity");
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    @OnClick({R.id.detail_page_do_comment})
    public void onViewClicked() {

        // Commenting needs both a login and a non-empty App nickname; without a nickname the
        // bind-phone dialog opens instead.
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(DetailActivity.this, DetailActivity.this);
            return;
        }

        if(App.nickname.isEmpty()) {
            AppUtil.showBindPhoneDialog(DetailActivity.this);
            return;
        }

        showCommentDialog();
    }

    /**
     * Replaces paintList with the single fetched paint and stamps it with paintNumber. It also
     * records the author's uid in App authorUid, which the reward requests send as uidtarget.
     */
    public void loadPaintInfo() {
        ApiClient.fetchPaint(paintNumber, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                PaintBean p = (PaintBean) o;
                if (null == p) {
                    return;
                }
                if (!paintList.isEmpty()) paintList.clear();
                p.setNumber(paintNumber);
                paintList.add(p);
                if (!paintList.isEmpty()) {
                    App.authorUid = paintList.get(0).getUid();
                    // When the viewer is the author and the uid is 32 characters long, the
                    // screenshot block is lifted.
                    if(paintList.get(0).getUid().equals(App.getInstance().userId)&& App.authorUid.length()==32){
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
                try {
                    // Preloads the first reward ad only once, and only when App isLoading is set,
                    // so that showRewardVideo may find it ready.
                    if (!adInitialized&&App.getInstance().isLoading) {
                        TTAdManager ttAdManager = AdManager.getManager();
                        TTAdManager ttAdManager1 = AdManager.getManager();
                        ttAdManager1.requestPermissionIfNecessary(DetailActivity.this);
                        adNative = ttAdManager.createAdNative(getApplicationContext());
                        loadRewardVideoAd("945953221", 1, paintList.get(0).getNumber());
                        adInitialized = true;
                    }
                }catch (Throwable e){
                }
                likeNum = p.getLikeNum();
                paintAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * loadType is "FirstLoad", "RefreshLoad" or "MoreLoad". A refresh resets the cursor only when
     * the list already has comments. Failures are reported only for "MoreLoad"; the other types
     * fail silently.
     */
    public void loadComments(String loadType) {
        if (loadType.equals("RefreshLoad")) {
            if (commentList.size() > 0) {
                // The adapter is pointed at commentList before the list is cleared, so it shows an
                // empty list until the reply arrives and refills it.
                commentAdapter.setNewInstance(commentList);
                lastCommentNumber = 0;
                commentList.clear();
                canLoadMore = true;

            }
        }


        Map<String, String> mPostparams = new HashMap<>();
        mPostparams.put("picnum", ""+paintNumber);
        mPostparams.put("status", "0");
        mPostparams.put("number", ""+lastCommentNumber);
        mPostparams.put("length", ""+pageLength);

        ApiClient.fetchCommentList(mPostparams, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                CommentListBean commentListBean = (CommentListBean) o;
                if (null == commentListBean) {
                    if (loadType.equals("MoreLoad")) onMoreLoadFailed();
                    return;
                }
                try {
                    if (commentListBean.getReturn_code() == 66) {

                        // An empty page ends paging. Otherwise the cursor moves to the last number
                        // returned, so if a page's numbers end in 812, the next request sends
                        // number=812.
                        if (commentListBean.getSize() == 0) {
                            canLoadMore = false;
                            commentAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            List<Integer> numberList = commentListBean.getNumber();
                            lastCommentNumber = numberList.get(numberList.size() - 1);
                            canLoadMore = true;
                        }

                        commentList.addAll(commentListBean.getData());
                        commentAdapter.notifyDataSetChanged();
                        if (loadType.equals("MoreLoad") && canLoadMore) {
                            commentAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else if (loadType.equals("MoreLoad")) {
                        onMoreLoadFailed();
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * loadMoreFail lets the adapter offer a retry. The flag set here is cleared by the next
     * load-more run.
     */
    private void onMoreLoadFailed() {
        loadMoreFailed = true;
        App.getInstance().showToast(DetailActivity.this, getString(R.string.failed_get_more_data));
        commentAdapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * The lists must exist before the adapters that wrap them, and paintNumber must be read before
     * the loads at the end.
     */
    private void initViews() {
        lastCommentNumber = 0;
        pageLength = 100;
        instance = this;
        commentList = new ArrayList<>();

        paintNumber = getIntent().getIntExtra("number", -1);
        paintList = new ArrayList<>();
        detail_pic_rv.setLayoutManager(new LinearLayoutManager(this));
        paintAdapter = new PaintAdapter2(paintList, this,achor,numplus, 10);
        detail_pic_rv.setAdapter(paintAdapter);
        paintAdapter.setListener(this);

        detail_comment_rv.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(commentList);
        detail_comment_rv.setAdapter(commentAdapter);

        commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reply taps share the same login and nickname gate as onViewClicked. The delete
                // and avatar taps carry no gate here.
                switch (view.getId()) {

                    case R.id.huifu_click_place:
                    case R.id.linkcontent:
                    case R.id.comment_item_content: {

                        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
                            App.getInstance().startLoginActivity(DetailActivity.this, DetailActivity.this);
                            return;
                        }

                        if(App.nickname.isEmpty()) {
                            AppUtil.showBindPhoneDialog(DetailActivity.this);
                            return;
                        }

                        showReplyDialog(position);
                        break;
                    }
                    case R.id.delete: {
                        showDeleteDialog(position);
                        break;
                    }
                    case R.id.tx:{
                        App.getInstance().loadAvatar(DetailActivity.this, commentList.get(position).getUid(),2);
                    }
                }
            }
        });

        commentAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs after a 1000 ms delay and only while canLoadMore is true. Both
                // branches load the next page; the failed branch also clears loadMoreFailed first.
                detail_comment_rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (canLoadMore == true) {
                            if (!loadMoreFailed) {
                                loadComments("MoreLoad");
                            } else {
                                loadMoreFailed = false;
                                loadComments("MoreLoad");
                            }
                        }
                    }
                }, 1000);

            }
        });

        loadPaintInfo();
        loadComments("FirstLoad");
        // collected is reset before the status check, so a true value left by an earlier activity
        // does not carry over.
        collected = false;
        loadCollectionStatus();
    }



}
