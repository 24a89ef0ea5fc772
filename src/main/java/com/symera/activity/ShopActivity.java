/*
 * Runs the candy shop screen. It shows the user's candy balance and membership state, sells candy
 * packs through WeChat Pay, Alipay or QQ Wallet, and grants candies for rewarded video ads and the
 * downloads they start. It also offers withdrawal requests, a paid make-up sign-in and a sign-in
 * calendar popup. Each purchase first asks the app server for an order, stores that order's id in
 * the field for its channel, and hands the order to that channel's payment SDK; when the payment
 * is reported as failed, the code asks the server to delete the order by that id. Results come
 * back three ways: Alipay and the WeChat prepay step post messages to payHandler, QQ Wallet
 * arrives through onNewIntent and onOpenResponse, and a WeChat outcome is read from App's
 * currentPage in onResume. The balance lives in App.getInstance().lastCode, which this code
 * changes locally after each server success and then redraws through refreshUserInfo.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.mine.LogDateBean;
import com.symera.internet.bean.pay.OrderBean;
import com.symera.internet.bean.shop.BuqianBean;
import com.symera.internet.bean.shop.CandyResultBean;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.api.ApiClient;
import app.config.ServerConfig;
import app.api.ResultCallback;
import app.pay.PayLauncher;
import app.core.pay.PayResult;
import app.core.net.HttpUtil;
import app.ui.util.AdManager;
import app.ui.util.HashUtil;
import app.ui.util.HighlightDecorator;
import app.ui.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopActivity extends BaseActivity implements IOpenApiListener {
    // 日志标签
    public String TAG = "ShopActivity";
    /**
     * Holds whichever pack card is currently selected, not only the three-candy card.
     * handleImageView and refreshUserInfo reassign it, and chongzhi reads its id to choose the
     * pack size.
     */
    @BindView(R.id.candy_three)
    public ImageView candyThree;  // 图标

    @BindView(R.id.candy_five)
    public ImageView candyFive;  // 图标

    @BindView(R.id.candy_eight)
    public ImageView candyEight;  // 图标

    @BindView(R.id.candy_fourteen)
    public ImageView candyFourteen;  // 图标

    @BindView(R.id.candy_fortynine)
    public ImageView candyFortynine;  // 图标

    @BindView(R.id.user_photo)
    public ImageView userPhoto;  // 图标

    /**
     * Its top offset is the scroll target of scrollToMyCandyRunnable.
     */
    @BindView(R.id.wodetangguo)
    public ImageView wodetangguo;  // 图标

    @BindView(R.id.user_name)
    public TextView userName;  // 用户名

    @BindView(R.id.user_candy_sum)
    public TextView userCandySum;  // 糖果数量

    /**
     * Its top offset is the scroll target of scrollToPropsRunnable.
     */
    @BindView(R.id.daoju)
    public ImageView daoju;  // 图标

    /**
     * Filled by refreshUserInfo with deviceId reformatted as a year-month-day date after the
     * first-sign label.
     */
    @BindView(R.id.register)
    public TextView registerdate;  // 首次签到日期

    /**
     * The sign calendar popup is centred over this view.
     */
    @BindView(R.id.main_ll)
    public LinearLayout main_ll;  // 主页面视图
    /**
     * Replaced by a new popup each time showSignCalendar runs. Dismissing it restores the window
     * alpha that the popup lowered.
     */
    public PopupWindow popupWindow;  // 弹框

    /**
     * refreshUserInfo and onResume switch this text between renew and open, depending on whether
     * columnCount is above 0.
     */
    @BindView(R.id.user_vip)
    public Button userVip;  // vip会员

    @BindView(R.id.user_vip_feihuiyuan)
    public TextView userVipFeihuiyuan;  // 非会员

    // 会员信息布局
    @BindView(R.id.user_vip_huiyuan)
    public LinearLayout userVipHuiyuan;

    @BindView(R.id.user_vip_time)
    public TextView userVipTime;

    // 用户糖果数量
    @BindView(R.id.user_vip_mycandy_sum)
    public TextView userVipMycandySum;

    /**
     * onCreate hides this button when App reports isErasing or isLoggedIn.
     */
    @BindView(R.id.user_getcandy)
    public Button userGetcandy;

    /**
     * Pack size sent as the number parameter of every order request and multiplied in
     * grantPurchasedCandies. chongzhi overwrites it from the selected card before any order:
     * candy_three gives 5, candy_five 14 and candy_eight 49.
     */
    public int selectedCandyCount = 5;

    /**
     * Shows the VIP guide image on a logged-in first visit. Its parent's visibility decides
     * whether vipguide does anything.
     */
    @BindView(R.id.imageviewall)
    public ImageView imageviewall;

    @BindView(R.id.imageviewall_parent)
    public RelativeLayout imageviewallParent;


    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxApi;
    // PayReq 是请求后台进行真实微信支付所需要的参数对象
    public PayReq payReq;

    /**
     * Receives payment steps on the thread that built the activity, so dialogs and UI updates run
     * there. Message -1 carries the Alipay result map from payByAlipay's worker thread. Message -2
     * signals that WeChatPayTask got a prepay reply, which it already stored in payResult.
     */
    public Handler payHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // 支付宝支付
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();
                    // 获取交易状态码
                    String tradeStatus = result.getResultStatus();
                    // Only status 9000 counts as success. Any other status, including a user
                    // cancel, shows a failure toast and deletes the Alipay order stored in
                    // alipayOrderId.
                    if (TextUtils.equals(tradeStatus, "9000")) {
                        // 支付成功
                        runPaySuccess(ShopActivity.this);
                    } else {
                        // 交易失败
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.pay_failed));
                        runAlipayOrderCancel(ShopActivity.this);
                    }
                    break;
                case -2:
                    // 微信支付
                    payReq = new PayReq(); // 发送订单到第三方服务器申请真实的支付
                    runLaunchWeChatPay(ShopActivity.this);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Parsed XML reply from the unified order call. launchWeChatPay reads prepay_id from it.
     */
    public Map<String, String> payResult;
    /**
     * One order id is kept per channel so a failure deletes the right order. Each is set through
     * its setter when the server answers an order request with code 66.
     */
    public int wechatOrderId;
    public int alipayOrderId;
    public int qqOrderId;

    // 页面滚动
    public Handler delayHandler = new Handler() {

    };

    @BindView(R.id.mscrollView)
    public ScrollView mScrollView;


    // vip攻略
    public void vipguide(View view) {
        // Acts only while the first-visit guide overlay is showing: the tap hides the overlay and
        // opens the VIP charge screen. While the overlay is hidden, a tap does nothing.
        if (imageviewallParent.getVisibility() == View.VISIBLE) {
            imageviewallParent.setVisibility(View.GONE);
            Intent intent = new Intent(this, VipCharge.class);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * onCreate posts this after 200 ms, because getTop only gives a usable offset once the scroll
     * view has been laid out.
     */
    public Runnable scrollToMyCandyRunnable = new Runnable() {

        @Override
        public void run() {
            // 进行滑动
            mScrollView.smoothScrollTo(0, wodetangguo.getTop());
        }
    };

    /**
     * Same delayed scroll as above, aimed at the props section for entry kind 2.
     */
    public Runnable scrollToPropsRunnable = new Runnable() {

        @Override
        public void run() {
            // 进行滑动
            mScrollView.smoothScrollTo(0, daoju.getTop());
        }
    };


    /**
     * Created once by onCreate or getCandy, guarded by adInitialized. If it is still null, the
     * load call below throws and the catch in loadRewardVideoAd swallows it.
     */
    public TTAdNative adNative;
    /**
     * Holds at most one loaded, unshown ad. onRewardVideoAdLoad sets it, and showRewardAd clears
     * it right after showing, so one ad object is never shown twice.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Requests one rewarded video for codeId and orientation; every caller shown passes 1 for
     * orientation. When the ad loads, it is stored and given play and download listeners. Build or
     * request errors are swallowed and onError does nothing, so a failed load leaves rewardVideoAd
     * as it was and showRewardAd then shows the retry toast.
     */
    public final void loadRewardVideoAd(String codeId, int orientation) {


        try {

            // 构建穿山甲的广告请求类

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) // 广告位ID
                    .setSupportDeepLink(true) // 是否支持DeepLink
                    .setImageAcceptedSize(1080, 1920) // 这个是设置您希望的视频播放的图片尺寸，传0，0为使用默认值
                                        .setUserID(App.getInstance().channelName + "") //用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();

            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    // Replaces any earlier unshown ad. The listeners below are attached to this
                    // instance only.
                    rewardVideoAd=ttRewardVideoAd;

                    // 视频广告渲染监听器
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            MobclickAgent.onEvent(ShopActivity.this, "shopVideoAdshow");
                            // Re-arms the per-showing latch, so the first download started from
                            // this showing can claim a reward.
                            adClicked = false;
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                            // Only a verified reward, signalled by the first argument being true,
                            // claims candies through claimVideoReward. The server reply decides
                            // the amount.
                            if (b) {
                                MobclickAgent.onEvent(ShopActivity.this, "shopVideoAdFinish");
                                runClaimVideoReward(ShopActivity.this);
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {

                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });


                    // 广告的下载监听器
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // Clearing the flag when the download goes idle lets a later download
                            // show the downloading toast again.
                            downloadToastShown = false;
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            // The adClicked latch makes the download reward claim run once per ad
                            // showing, however many times this callback arrives during one
                            // download.
                            if (!adClicked) {
                                adClicked = true;
                                MobclickAgent.onEvent(ShopActivity.this, "shopVideoAdClick");
                                runClaimDownloadReward(ShopActivity.this);
                            }
                            // This flag is separate from adClicked: only onIdle clears it, not a
                            // new showing.
                            if (!isDownloadToastShown(ShopActivity.this)) {
                                setDownloadToastShown(ShopActivity.this, true);
                                ToastHelper.showToast(ShopActivity.this, getString(R.string.toast_downloading), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                }
            });
        } catch (Throwable throwable) {
        }

    }

    /**
     * Set after the ad loader is created, so onCreate and getCandy build it only once. It stays
     * false if creation threw, which lets getCandy retry.
     */
    public boolean adInitialized = false;

    // QQ支付失败后删除订单
    public final void cancelQqOrder() {
        // Asks the server to delete the QQ order in qqOrderId after onOpenResponse reports
        // failure. The reply is only null-checked, and nothing is shown to the user either way.
        String uid = App.getInstance().userId;
        String token = App.getInstance().token;
        // 删除订单
        ApiClient.postResultStrIntAlt(uid, token, qqOrderId, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }
                    resultBean.getReturn_code();
                    getTag(ShopActivity.this);
                } catch (Throwable throwable) {
                }
            }
        });
    }

    public final void sendWeChatPayRequest() {
        // The app id is registered just before each send. payReq must already be fully filled,
        // including the sign that attachWechatSign sets.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    public final void showErrorDialog(String errorMsg) {
        // Shows errorMsg in a plain dialog whose single OK button only dismisses it;
        // requestWithdrawal uses it for its outcomes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tishi)//设置对话框的标题
                .setMessage(errorMsg)//设置对话框的内容
                .setIcon(R.drawable.logosmall)
                //设置对话框的按钮
                .setPositiveButton(R.string.ok, (dialog12, which) -> {
                }).show();

    }

    // 播放激励视频广告
    public void  showRewardAd() {

        try {
            // Shows the cached ad once and drops the reference, or shows a retry toast when none
            // is loaded.
            if (rewardVideoAd != null) {
                rewardVideoAd.showRewardVideoAd(ShopActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            }else {
                ToastHelper.showToast(this, getString(R.string.loading_failed_try_again));
            }
            // A new load starts either way, so a later tap usually finds an ad ready; the new ad
            // lands in rewardVideoAd when its load callback fires.
            loadRewardVideoAd("YOUR_REWARD_AD_CODE_ID", 1);
        } catch (Throwable e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 54 triggers a redraw of the balance, name and membership display when that
        // screen returns.
        if (requestCode == 54) {
            refreshUserInfo();
        }
    }


    /**
     * Per-showing latch that the download listener reads and onAdShow resets.
     */
    public boolean adClicked = false;

    // 支付成功，增加糖果
    public final void grantPurchasedCandies() {

        // 统计糖果
        int candyCnt = selectedCandyCount * 300;
        // The base rate is 300 candies per pack unit. Packs 5 and 14 give exactly the rate (1500
        // and 4200), while pack 49 is raised from 14700 to 15000. Any other size uses the rate
        // unchanged.
        if (selectedCandyCount == 5) {
            candyCnt = 1500;
        } else if (selectedCandyCount == 14) {
            candyCnt = 4200;
        } else if (selectedCandyCount == 49) {
            candyCnt = 15000;
        }

        // Called from three success paths: Alipay status 9000, a successful QQ PayResponse, and
        // currentPage 1 in onResume. The local balance rises by the amount shown, then
        // refreshUserInfo redraws it.
        App.getInstance().showMessage(this, String.format(getString(R.string.pay_successful_candy_addcoins), candyCnt));
        App.getInstance().lastCode += candyCnt;
        refreshUserInfo();
    }

    /**
     * Creates the WeChat API only if chongzhi has not already made one. sendWeChatPayRequest later
     * uses it for registration and the send.
     */
    public void startWeChatPayTask(String orderInfo) {
        // 创建微信API
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        new WeChatPayTask(orderInfo).execute();
    }

    /**
     * Posts the order body built by the server to the WeChat unified order endpoint off the main
     * thread. It parses the XML reply into a map and passes the map to payHandler.
     */
    public class WeChatPayTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String orderInfo = "";

        //new出来这个对象的时候，传递过去
        public WeChatPayTask(String xmlBuilder) {
            orderInfo = xmlBuilder;
        }

        @Override
        public void onPreExecute() {
            //execute（）方法之后调用，运行在UI线程
        }

        @Override
        public Map<String, String> doInBackground(Void... params) {
            //在execute之后，调用此方法，可以执行耗时操作
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            // An empty body skips the network call and returns null, which onPostExecute reports
            // as a system error.
            if (orderInfo.length() > 0) {
                byte[] buf = HttpUtil.post(url, orderInfo);
                // The reply bytes are decoded with the platform default charset before XML
                // parsing.
                String content = new String(buf);
                return App.getInstance().parseXmlToMap(content);// 解析返回结果
            } else {
                return null;
            }

        }

        @Override
        public void onPostExecute(Map<String, String> result) {
            //doInBackground方法执行结束后，调用此方法，运行在UI线程
            if (null != result) {
                payResult = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                payHandler.sendMessage(msg);

            } else {
                App.getInstance().showToast(ShopActivity.this, getString(R.string.system_error_pay_failed));
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            //cancel（）方法调用后，调用此方法，运行在UI线程

        }
    }

    public final void cancelWechatOrder(){

        // Deletes the WeChat order in wechatOrderId. onResume triggers this when currentPage is
        // -1, and the reply is only null-checked.
        String uid = App.getInstance().userId;
        String token = App.getInstance().token;
        // 删除订单
        ApiClient.postResultByInt(uid, token, wechatOrderId, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }
                    resultBean.getReturn_code();
                    getTag(ShopActivity.this);
                } catch (Throwable throwable) {
                }
            }
        });

    }



    /**
     * These static forwarders let anonymous callbacks and the handler call instance methods
     * through an explicit activity reference.
     */
    public static void runPaySuccess(ShopActivity activity) {
        activity.grantPurchasedCandies();
    }

    public static void runAlipayOrderCancel(ShopActivity activity) {
        activity.cancelAlipayOrder();
    }

    public static void showErrorDialogFor(ShopActivity activity, String message) {
        activity.showErrorDialog(message);
    }

    public static void runLaunchWeChatPay(ShopActivity activity) {
        activity.launchWeChatPay();
    }

    public static void runSendWeChatPayRequest(ShopActivity activity) {
        activity.sendWeChatPayRequest();
    }

    public static void runRefreshUserInfo(ShopActivity activity) {
        activity.refreshUserInfo();
    }

    public static void runShowSignCalendar(ShopActivity activity, ArrayList<String> signedDates) {
        activity.showSignCalendar(signedDates);
    }

    public static String getTag(ShopActivity activity) {
        return activity.TAG;
    }

    /**
     * Each setter stores the order id and returns it. The id is used later only if that channel's
     * payment fails.
     */
    public static int setWechatOrderId(ShopActivity activity, int orderId) {
        return activity.wechatOrderId = orderId;
    }

    public static int setAlipayOrderId(ShopActivity activity, int orderId) {
        return activity.alipayOrderId = orderId;
    }

    public static int setQqOrderId(ShopActivity activity, int orderId) {
        return activity.qqOrderId = orderId;
    }



    public final void requestWithdrawal(int amount) {
        // Sends amount as number, with uid and token. Reply code 66 shows a sent dialog, code 4 an
        // insufficient-candy dialog, and any other code a data-error toast. The local balance is
        // not changed here.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("number", amount + "");

        ApiClient.postMapResultG(params, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == 66) {
                        showErrorDialogFor(ShopActivity.this, getString(R.string.withdrawal_application_sent_successfully));
                    } else if (resultBean.getReturn_code() == 4) {
                        showErrorDialogFor(ShopActivity.this, getString(R.string.failed_candy_count_insufficient));
                    } else {
                        Toast.makeText(ShopActivity.this, getString(R.string.request_failed_data_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    // 点击后退按钮
    public void back(View view) {
        // The left-leaning animation pair reverses the zoom-in used when the shop opens other
        // screens.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    public void buybuqian(View view) {
        // Make-up sign-in costs 1000 candies, the same amount makeUpSign deducts on success. Below
        // that, only a cancel button is offered. Example: lastCode 999 shows the recharge prompt,
        // while 1000 shows the confirm dialog.
        if (App.getInstance().lastCode < 1000) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)//设置对话框的标题
                    .setIcon(R.drawable.logosmall).setCancelable(false)
                    .setMessage(R.string.not_enough_candies_recharge_candies_first)
                    //设置对话框的按钮
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {

                    })
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tishi)//设置对话框的标题
                    .setIcon(R.drawable.logosmall)
                    .setMessage(R.string.buqianka_dialog_message)
                    //设置对话框的按钮
                    .setPositiveButton(R.string.ok, (dialog1, which) -> makeUpSign())
                    .setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    })
                    .show();
        }


    }

    public void chongzhi(View view) {
        // candyThree points at the selected card, so its id picks the pack: candy_three gives 5,
        // candy_five 14 and candy_eight 49. Any other id keeps the previous selectedCandyCount.
        if (candyThree.getId() == R.id.candy_three) {
            selectedCandyCount = 5;
        } else if (candyThree.getId() == R.id.candy_five) {
            selectedCandyCount = 14;
        } else if (candyThree.getId() == R.id.candy_eight) {
            selectedCandyCount = 49;
        }


        // Item order matters: index 0 is WeChat, 1 is Alipay and 2 is QQ Wallet, matching the
        // which checks below.
        final String[] items = {
                getString(R.string.WeChat_pay),
                getString(R.string.Alipay),
                getString(R.string.qq_pay)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.recharge_candy)//设置对话框的标题
                .setIcon(R.drawable.logosmall).setCancelable(false)
                .setItems(items, (dialog, which) -> {
                    // 微信支付
                    if (which == 0) {
                        // A new API instance is made for each WeChat purchase before the order
                        // request, so startWeChatPayTask finds it non-null.
                        wxApi = WXAPIFactory.createWXAPI(ShopActivity.this, null);

                        createWechatOrder();
                        App.getInstance().showCenteredToast(ShopActivity.this, getString(R.string.jump_to_WeChat));
                    } else if (which == 1) {
                        // 支付宝支付
                        createAlipayOrder();
                        App.getInstance().showCenteredToast(ShopActivity.this, getString(R.string.jump_to_Alipay));
                    } else if (which == 2) {
                        // QQ钱包支付
                        createQqOrder();
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.jump_to_qq));
                    }
                    // Logged for any of the three choices; cancel does not reach this.
                    MobclickAgent.onEvent(ShopActivity.this, "ShopActivity");
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {

                }).show();


    }

    public void payByAlipay(String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; passing true asks
        // the SDK to show its loading view. The result map returns through payHandler as message
        // -1.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(ShopActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public final void cancelAlipayOrder() {
        // Deletes the Alipay order in alipayOrderId after a non-9000 status. The reply is only
        // null-checked.
        String uid = App.getInstance().userId;
        String token = App.getInstance().token;
        // 删除订单
        ApiClient.postResultStrInt(uid, token, alipayOrderId, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }
                    resultBean.getReturn_code();
                    getTag(ShopActivity.this);
                } catch (Throwable throwable) {
                }
            }
        });

    }

    // 设置窗口透明度
    public void setWindowAlpha(float alpha) {
        // Dims the whole activity window behind the calendar popup: 0.6 when the popup opens and 1
        // when it is dismissed.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //0.0-1.0
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    // 看广告获取糖果
    public void getCandy(View view) {
        try {
            // Builds the ad loader on first use if onCreate's attempt failed. A failure here shows
            // an initialization-failed message and leaves adInitialized false.
            if (!adInitialized) {
                // 初始化获取广告
                TTAdManager mTTAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(this);
                // 创建TT广告加载类
                adNative = mTTAdManager.createAdNative(getApplicationContext());
                loadRewardVideoAd("YOUR_REWARD_AD_CODE_ID", 1);
                adInitialized = true;
            }

        } catch (Throwable throwable) {
            App.getInstance().showMessage(this, getString(R.string.Video_initialization_failed));
        }

        // Proceeds only once the loader exists. The first time, the missing flag path triggers an
        // explanation dialog; accepting creates that path so later taps go straight to the ad.
        if (adInitialized) {
            File flagFile = new File(App.getStoragePath() + "/flag/adgettangguo");
            if (!flagFile.exists()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage(R.string.After_watching_video_reward_candies);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mkdirs creates the flag path as a directory; on later taps exists()
                        // returns true and the dialog is skipped.
                        flagFile.mkdirs();
                        MobclickAgent.onEvent(ShopActivity.this, "viewad_getcoin");
                        showRewardAd();

                        App.getInstance().showRepeatingToast(ShopActivity.this, getString(R.string.After_watching_video_reward_candies), 5000);

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            } else {
                MobclickAgent.onEvent(ShopActivity.this, "viewad_getcoin");
                showRewardAd();
                App.getInstance().showRepeatingToast(ShopActivity.this, getString(R.string.After_watching_video_reward_candies), 5000);
            }

        }
    }

    // 打开礼物墙
    public void gift(View view) {
        // Passes the current user's id as uid so the gift wall opens for this user.
        Intent intent = new Intent(this, GiftWallActivity.class);
        intent.putExtra("uid", App.getInstance().userId);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public final void makeUpSign() {

        // On code 66, the local balance drops by 1000 and clickCount takes the login day count
        // from the server. Code 4 means the make-up is refused, and other codes do nothing. A null
        // reply or one of another type lands in the catch and shows a data-error toast.
        String uid = App.getInstance().userId;
        String token = App.getInstance().token;
        // 补签
        ApiClient.fetchBuqian(uid, token, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    BuqianBean buqianBean = (BuqianBean) result;
                    if (buqianBean.getReturn_code() == 66) {
                        App.getInstance().showMessage(ShopActivity.this, String.format(getString(R.string.buqian_successful), buqianBean.getLogindays()));
                        App.getInstance().lastCode -= 1000;
                        App.getInstance().clickCount = buqianBean.getLogindays();
                        runRefreshUserInfo(ShopActivity.this);
                    } else if (buqianBean.getReturn_code() == 4) {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.cannot_buqian));
                    }
                } catch (Throwable throwable) {
                    App.getInstance().showToast(ShopActivity.this, getString(R.string.request_failed_data_error));
                }
            }
        });

    }

    public void handleImageView(View v) {
        // 设置当前的卡片没有选中状态
        candyThree.setImageDrawable(null);
        // Moves the selection border: it clears the previous card, marks v, and stores v in
        // candyThree so chongzhi reads the new pack. v must be an ImageView or the cast throws.
        ImageView candyFive = (ImageView) v;
        // 设置被点击的 ImageView 为选中状态
        candyFive.setImageResource(R.drawable.check_border);
        candyThree = candyFive;
    }

    public void huiyuan(View view) {
        // Same login test used in onCreate and refreshUserInfo: collectState 2 with a 32-character
        // userId opens VIP charge. Otherwise the login screen is started.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            Intent intent = new Intent(this, VipCharge.class);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } else {
            App.getInstance().startLoginActivity(this, this);
        }


    }

    // 下载提示是否已显示
    public boolean downloadToastShown = false;
    public static void runClaimDownloadReward(ShopActivity activity) {
        activity.claimDownloadReward();
    }
    public static void runClaimVideoReward(ShopActivity activity) {
        activity.claimVideoReward();
    }
    /**
     * Static accessors used by the ad listeners to read and set the toast flag.
     */
    public static boolean isDownloadToastShown(ShopActivity activity) { return activity.downloadToastShown; }
    public static boolean setDownloadToastShown(ShopActivity activity, boolean show) { return activity.downloadToastShown = show; }
    public static TTRewardVideoAd getRewardVideoAd(ShopActivity activity) { return activity.rewardVideoAd; }
    public static TTRewardVideoAd setRewardVideoAd(ShopActivity activity, TTRewardVideoAd ad) { return activity.rewardVideoAd = ad; }
    /**
     * Sends token, uid and versionCode as code. On code 66, a positive number is added to the
     * local balance, shown in a toast and redrawn, while zero stays silent. Code 4 shows the
     * daily-cap toast. Example: number 10 with lastCode 100 leaves lastCode at 110.
     */
    public final void claimDownloadReward(){
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().token);
        params.put("uid", App.getInstance().userId);
        params.put("code", "" + App.getInstance().versionCode);

        ApiClient.fetchCandyResult(params, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    CandyResultBean resultBean = (CandyResultBean) result;
                    if (resultBean.getReturn_code() == 66) {
                        if (resultBean.getNumber() > 0) {
                            App.getInstance().lastCode += resultBean.getNumber();
                            App.getInstance().showToast(ShopActivity.this, String.format(getString(R.string.download_successful_get_candy_reward), resultBean.getNumber()));
                            runRefreshUserInfo(ShopActivity.this);
                        }

                    } else if (resultBean.getReturn_code() == 4) {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.everyday_can_only_get_10_candies));
                    }

                } catch (Throwable throwable) {
                }
            }
        });

    }

    /**
     * Same flow as claimDownloadReward against a different endpoint, shown as a message rather
     * than a toast. It runs only after onRewardVerify reports a verified reward.
     */
    public final void claimVideoReward(){
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getInstance().token);
        params.put("uid", App.getInstance().userId);
        params.put("code", "" + App.getInstance().versionCode);

        ApiClient.fetchCandyResultAlt(params, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    CandyResultBean resultBean = (CandyResultBean) result;
                    if (resultBean.getReturn_code() == 66) {
                        if (resultBean.getNumber() > 0) {
                            App.getInstance().lastCode += resultBean.getNumber();
                            App.getInstance().showMessage(ShopActivity.this, String.format(getString(R.string.get_candy_reward), resultBean.getNumber()));
                            runRefreshUserInfo(ShopActivity.this);
                        }

                    } else if (resultBean.getReturn_code() == 4) {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.everyday_can_only_get_10_candies));
                    }

                } catch (Throwable throwable) {
                }
            }
        });

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        ButterKnife.bind(this);

        // Fills the header and moves the selection to the candy_eight card before any scroll or
        // guide is shown.
        refreshUserInfo();

        // The kind extra picks the scroll target: 1 and 3 go to my candy and 2 to props. 0, the
        // default, and any other value stay at the top.
        int kind = getIntent().getIntExtra("kind", 0);
        if (kind == 1) {

            delayHandler.postDelayed(scrollToMyCandyRunnable, 200);
        } else if (kind == 2) {
            // 这里要延时一下，等待scrollView都加载完成
            delayHandler.postDelayed(scrollToPropsRunnable, 200);
        } else if (kind == 3) {

            delayHandler.postDelayed(scrollToMyCandyRunnable, 200);
        }

        MobclickAgent.onEvent(this, "ShopActivity");
        // 第一次进入时显示会员引导
        Boolean first = (Boolean) App.getInstance().dialogHelper.get(this, "firstOpenShop", true);
        if (first && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32){
            imageviewall.setImageDrawable(getResources().getDrawable(R.drawable.vip_guide));
            imageviewallParent.setVisibility(View.VISIBLE);
            App.getInstance().dialogHelper.put(this, "firstOpenShop", false);
        }

        // Setup errors are swallowed here, leaving adInitialized false so getCandy retries and
        // reports the failure.
        try {
            if (!adInitialized) {
                // 初始化获取广告
                TTAdManager mTTAdManager = AdManager.getManager();
                AdManager.getManager().requestPermissionIfNecessary(this);
                // 创建TT广告加载类
                adNative = mTTAdManager.createAdNative(getApplicationContext());
                loadRewardVideoAd("YOUR_REWARD_AD_CODE_ID", 1);
                adInitialized = true;
            }

        } catch (Throwable throwable) {
        }



        if (App.getInstance().isErasing || App.getInstance().isLoggedIn){
            userGetcandy.setVisibility(View.GONE);
        }
    }

    public final void launchWeChatPay() {
        // Fills payReq from the stored prepay reply, a fresh nonce and the current time in
        // seconds. It then lists the six fields in ascending key order (appid, noncestr, package,
        // partnerid, prepayid, timestamp) and sends their query string to the server for signing.
        // payReq is sent only after the sign arrives.
        this.payReq.appId = "YOUR_WECHAT_APP_ID";
        this.payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        this.payReq.prepayId = payResult.get("prepay_id");
        this.payReq.packageValue = "Sign=WXPay";
        this.payReq.nonceStr = generateNonceStr();
        this.payReq.timeStamp = String.valueOf(App.getInstance().currentTimeSeconds());

        List<NameValuePair> unifiedOrderParams = new LinkedList<NameValuePair>();
        unifiedOrderParams.add(new BasicNameValuePair("appid", this.payReq.appId));
        unifiedOrderParams.add(new BasicNameValuePair("noncestr", this.payReq.nonceStr));
        unifiedOrderParams.add(new BasicNameValuePair("package", this.payReq.packageValue));
        unifiedOrderParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        unifiedOrderParams.add(new BasicNameValuePair("prepayid", this.payReq.prepayId));
        unifiedOrderParams.add(new BasicNameValuePair("timestamp", this.payReq.timeStamp));

        attachWechatSign(App.getInstance().buildQueryString(unifiedOrderParams));
    }

    public final String generateNonceStr() {
        // Hashes a random number from 0 to 9999 with MD5 to produce the nonce string.
        Random random = new Random();
        int randomCode = random.nextInt(10000);
        String nonceSeed = String.valueOf(randomCode);
        return HashUtil.md5(nonceSeed);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. The QQ SDK then reads the returned intent and calls
        // onOpenResponse on this activity.
        setIntent(intent);
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, ShopActivity.this);
    }

    // QQ支付 实现IOpenApiListener的接口
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        //payResponse是支付返回到数据
        if (baseResponse instanceof PayResponse && baseResponse.retCode == 0) {
            // Only a PayResponse with retCode 0 credits candies. Any other response type or code
            // shows a failure toast and deletes the QQ order.
            grantPurchasedCandies();
        } else {
            App.getInstance().showToast(this, getString(R.string.pay_failed));
            cancelQqOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 会员
        if (App.getInstance().columnCount > 0) {

            // Repeats the membership block from refreshUserInfo so changes made on the VIP screen
            // show on return: columnCount above 0 shows the expiry and renew, otherwise open.
            userVipHuiyuan.setVisibility(View.VISIBLE);
            userVipFeihuiyuan.setVisibility(View.GONE);
            userVipTime.setText(App.getInstance().vipExpire);

            userVip.setText(R.string.xufei);

        } else {

            userVipHuiyuan.setVisibility(View.GONE);
            userVipFeihuiyuan.setVisibility(View.VISIBLE);
            userVip.setText(R.string.kaitong);
        }

        // 我的糖果
        userVipMycandySum.setText(App.getInstance().lastCode + getString(R.string.candy));

        // 糖果
        userCandySum.setText(App.getInstance().lastCode + getString(R.string.candy));

        // 处理微信支付的结果
        if (App.getInstance().currentPage != 0) {
            // currentPage carries a WeChat outcome: 1 credits candies and -1 deletes the WeChat
            // order. It is then reset to 0 so the outcome is handled once; refreshUserInfo also
            // resets it to 0.
            if (App.getInstance().currentPage == 1) {
                grantPurchasedCandies();
            } else if (App.getInstance().currentPage == -1) {
                cancelWechatOrder();
            }
            App.getInstance().currentPage = 0;
        }
    }

    // 创建支付宝支付的订单
    public final void createAlipayOrder() {

        // Every order request sends uid, token, the pack size and spare version2. On code 66, the
        // order id is stored and Alipay starts at once with the returned order string; any other
        // code shows a connection-failure toast.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("number", "" + selectedCandyCount);
        params.put("spare", "version2");

        ApiClient.fetchOrderResult(params, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {

                    OrderBean resultBean = (OrderBean) result;
                    if (resultBean == null) {
                        return;
                    }

                    if (resultBean.getReturn_code() == 66) {
                        int orderId = resultBean.getOrderid();
                        setAlipayOrderId(ShopActivity.this, orderId);
                        // 得到订单以后，直接去支付宝
                        payByAlipay(resultBean.getOrderInfo());

                    } else {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable throwable) {

                }
            }
        });


    }


    // 创建微信支付的订单
    public final void createWechatOrder() {

        // Same parameters as the Alipay order. On code 66 the id is stored first, and an empty
        // order string then stops silently without starting the WeChat task.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("number", "" + selectedCandyCount);
        params.put("spare", "version2");

        ApiClient.fetchOrderByDate(params, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {

                    OrderBean resultBean = (OrderBean) result;
                    if (resultBean == null) {
                        return;
                    }

                    if (resultBean.getReturn_code() == 66) {
                        int orderId = resultBean.getOrderid();
                        setWechatOrderId(ShopActivity.this, orderId);
                        if (!resultBean.getOrderInfo().equals("")) {
                            startWeChatPayTask(resultBean.getOrderInfo());
                        }

                    } else {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable throwable) {

                }
            }
        });

    }

    // QQ钱包支付
    public final void createQqOrder() {

        // Same parameters again. The returned order string is parsed into a QQ PayApi tagged _shop
        // and sent to QQ Wallet.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("number", "" + selectedCandyCount);
        params.put("spare", "version2");

        ApiClient.fetchOrderByMap(params, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {

                    OrderBean resultBean = (OrderBean) result;
                    if (resultBean == null) {
                        return;
                    }

                    if (resultBean.getReturn_code() == 66) {

                        // 解析订单
                        PayApi api;
                        try {
                            String oriderInfo = resultBean.getOrderInfo();
                            int orderId = resultBean.getOrderid();
                            // The order id is stored before parsing, so it is set even when
                            // parsing then fails with a connection toast.
                            setQqOrderId(ShopActivity.this, orderId);
                            api = PayLauncher.parsePayApi(oriderInfo, "_shop");

                        } catch (PayLauncher.PayException ex) {
                            App.getInstance().showToast(ShopActivity.this, getString(R.string.connection_failed));
                            return;
                        }
                        try {
                            // A send failure is reported as an incompatible QQ version; no order
                            // deletion follows.
                            PayLauncher.sendPay(ShopActivity.this, api);
                        } catch (PayLauncher.PayException e) {
                            App.getInstance().showToast(ShopActivity.this, getString(R.string.QQ_version_not_compatible));
                        }

                    } else {

                        App.getInstance().showToast(ShopActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable throwable) {

                }
            }
        });

    }

    public final void attachWechatSign(String signParams) {
        // The server returns the sign in orderInfo. Only a non-empty sign on code 66 leads to
        // sendReq, so on any other reply payReq stays unsent.
        ApiClient.fetchOrderByString(signParams, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {

                    OrderBean resultBean = (OrderBean) result;
                    if (resultBean == null) {
                        return;
                    }

                    if (resultBean.getReturn_code() == 66) {
                        if (!resultBean.getOrderInfo().equals("")) {
                            payReq.sign = resultBean.getOrderInfo();
                            runSendWeChatPayRequest(ShopActivity.this);
                        }

                    } else {

                        App.getInstance().showToast(ShopActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable throwable) {

                }
            }
        });
    }

    // 签到日期查询
    public void logindate(View view) {
        // The only entry point shown for the calendar; it goes through the server before anything
        // is drawn.
        loadSignDates();
    }
    public final void loadSignDates() {
        String uid = App.getInstance().userId;
        String token = App.getInstance().token;
        // 签到日期
        ApiClient.fetchLogDate(uid, token, new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                LogDateBean logDateBean = (LogDateBean) result;
                if (logDateBean == null) {
                    return;
                }
                try{
                    // Code 66 with a non-empty list opens the calendar, and an empty or null list
                    // does nothing. Other codes show a get-failed toast.
                    if (logDateBean.getReturn_code() == 66) {

                        if (logDateBean != null) {
                            ArrayList<String> dates = (ArrayList<String>) logDateBean.getDates();
                            if (dates != null && !dates.isEmpty()) {
                                runShowSignCalendar(ShopActivity.this, dates);
                            }
                        }

                    } else {
                        App.getInstance().showToast(ShopActivity.this, getString(R.string.get_failed));
                    }
                }catch (Throwable throwable){

                }

            }
        });
    }

    public final void showSignCalendar(ArrayList<String> result) {
        // Inflates a new popup each call, sized to its content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.sign_pop_layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MaterialCalendarView materialCalendarView = contentView.findViewById(R.id.calendarView);
        materialCalendarView.setWeekDayLabels(new String[] {getString(R.string.one),getString(R.string.two),getString(R.string.three),getString(R.string.four),getString(R.string.five),getString(R.string.six),getString(R.string.day)});

        // Create set
        HashSet<CalendarDay> dates = new HashSet<>();
        for (int i = 0; i < result.size(); i++) {
            String date = result.get(i);
            // Each entry has the form year_month_day. For example, 2019_3_7 becomes
            // CalendarDay.from(2019, 2, 7), since the month is passed minus one. Entries without
            // exactly three parts, with non-numeric parts, with years before 2018, or with months
            // or days outside 1 to 12 and 1 to 31 are skipped.
            String[] values = date.split("_");

            if (values != null && values.length == 3) {
                try {
                    int year = Integer.parseInt(values[0]);
                    int month = Integer.parseInt(values[1]);
                    int day = Integer.parseInt(values[2]);
                    if (year < 2018 || month < 1 || month > 12 || day < 1 || day > 31) {
                        continue;
                    }

                    CalendarDay current = CalendarDay.from(year, month - 1, day);
                    dates.add(current);
                } catch (Throwable throwable) {
                }
            }
        }

        // Colors every collected day with the accent color through HighlightDecorator.
        materialCalendarView.addDecorator(new HighlightDecorator(getResources().getColor(R.color.colorAccent), dates));
        // 设置点击外部要关闭
        popupWindow.setOutsideTouchable(true);
        // 设置可以点击
        popupWindow.setTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(main_ll, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.6f);
        //pop之外的布局，退出
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the popup closes, by outside touch or otherwise.
                setWindowAlpha(1f);
            }
        });
        TextView buqian = (TextView) contentView.findViewById(R.id.sign_buqian);
        // The popup's own make-up entry is hidden; make-up sign-in is reached through buybuqian
        // instead.
        buqian.setVisibility(View.GONE);
    }

    // 刷新用户信息
    @SuppressLint("SetTextI18n")
    public final void refreshUserInfo() {

        // Clearing currentPage here means a refresh also discards any pending WeChat outcome that
        // onResume has not yet read.
        App.getInstance().currentPage = 0;

        // 用户头像
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32){
            // Appending the current time gives each load a new URL, so Glide fetches the avatar
            // again instead of reusing a cached copy. Users who are not logged in get the app
            // logo.
            Glide.with(this).load(ServerConfig.url("http://avatar-host.example/pic/profile?uid=" + App.getInstance().userId + "&time=" + System.currentTimeMillis())).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPhoto);
        } else {
            userPhoto.setImageResource(R.drawable.logosmall);
        }

        // 昵称
        userName.setText(App.getInstance().guestName);

        // 我的糖果
        userVipMycandySum.setText(App.getInstance().lastCode + getString(R.string.candy));

        // 糖果
        userCandySum.setText(App.getInstance().lastCode + getString(R.string.candy));

        // 首次签到日期
        String date = App.getInstance().deviceId.replaceFirst("(\\d{4})_(\\d{1,2})_(\\d{1,2})", "$1年$2月$3日");
        registerdate.setText(getString(R.string.first_sign)+date);

        // 会员
        if (App.getInstance().columnCount > 0) {

            userVipHuiyuan.setVisibility(View.VISIBLE);
            userVipFeihuiyuan.setVisibility(View.GONE);
            userVipTime.setText(App.getInstance().vipExpire);

            userVip.setText(R.string.xufei);

        } else {

            userVipHuiyuan.setVisibility(View.GONE);
            userVipFeihuiyuan.setVisibility(View.VISIBLE);
            userVip.setText(R.string.kaitong);
        }
        // Each refresh moves the border back to the candy_eight card, including refreshes after a
        // purchase, make-up sign-in or reward. The next chongzhi then maps it to 49.
        candyThree.setImageDrawable(null);
        candyThree = candyEight;
        candyThree.setImageResource(R.drawable.check_border);
    }


    // 点击提现
    public void withdraw(View view) {
        final String[] items = {getString(R.string.withdraw_to_WeChat), getString(R.string.withdraw_to_Alipay)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.withdrawal_method)//设置对话框的标题
                .setIcon(R.drawable.logosmall)
                .setItems(items, (dialog, which) -> {
                    // The amount list is the same for both withdrawal methods.
                    final String[] items1 = {getString(R.string.candies_100yuan), getString(R.string.candies_200yuan), getString(R.string.candies_500yuan), getString(R.string.candies_1000yuan)};
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.Withdrawal_limit_selection)//设置对话框的标题
                            .setIcon(R.drawable.logosmall)
                            .setItems(items1, (dialog1, which1) -> {
                                // Indices 0 to 3 map to 100, 200, 500 and 1000, and the choice is
                                // checked against lastCode before any request. Example: with
                                // lastCode 350, choosing 500 gives the not-enough toast, while
                                // choosing 200 calls requestWithdrawal(200).
                                int amount = 0;
                                if (which1 == 0) {
                                    amount = 100;
                                }
                                if (which1 == 1) {
                                    amount = 200;
                                }
                                if (which1 == 2) {
                                    amount = 500;
                                }
                                if (which1 == 3) {
                                    amount = 1000;
                                }
                                if (amount > App.getInstance().lastCode) {
                                    // 糖果不足提醒
                                    Toast.makeText(this, R.string.not_enough_candies, Toast.LENGTH_SHORT).show();
                                } else {
                                    // 发送提现申请
                                    requestWithdrawal(amount);
                                }

                            }).show();
                })

                .show();
    }




}
