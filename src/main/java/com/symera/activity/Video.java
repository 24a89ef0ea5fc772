/*
 * Plays one course video and sells the course through WeChat Pay, Alipay or QQ Wallet, or sends
 * the user to an annual VIP purchase. onCreate reads the static fields videoUrl, videoPath,
 * courseId and the two prices to set up the player, poster and price bar, so they must be assigned
 * before the activity starts. Each payment begins with a server order request. Alipay runs its SDK
 * on a worker thread and posts to payHandler. WeChat goes through an AsyncTask, payHandler, a
 * server-signed PayReq and the WeChat app, and its outcome comes back via App.currentPage in
 * onResume. QQ answers through onNewIntent and onOpenResponse. Every success path ends in
 * onPaySuccess.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.pay.OrderBean;
import com.symera.video.JZMediaExo;
import com.symera.video.VideoPlayer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.umeng.analytics.MobclickAgent;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import app.ui.task.BaseActivity;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.pay.PayLauncher;
import app.core.pay.PayResult;
import app.ui.util.HashUtil;
import app.core.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ResourceType")
public class Video extends BaseActivity implements IOpenApiListener{
    /**
     * Read in onCreate as the stream source; being static, it keeps whatever value was last
     * assigned and starts empty.
     */
    public static String videoUrl = "";
    /**
     * Poster source. An existing local file is decoded directly; otherwise a string containing
     * "http" is loaded with Glide.
     */
    public static String videoPath = "";
    /**
     * Poster size in pixels, applied in onCreate. Nothing in this class assigns these, so they
     * stay 0 unless set from outside.
     */
    public int playerWidth;
    public int playerHeight;
    @BindView(R.id.player_list_video)
    public VideoPlayer playerListVideo;
    /**
     * Same view as playerListVideo, looked up again in onCreate; all player calls in this class go
     * through this field.
     */
    public VideoPlayer videoPlayer;
    @BindView(R.id.course_old_price)
    public TextView courseOldPrice;
    @BindView(R.id.course_price)
    public TextView coursePrice;
    @BindView(R.id.course_buy)
    public LinearLayout courseBuy;
    /**
     * Prices displayed as yuan in the buy bar; coursePriceValue is also sent with every order
     * request.
     */
    public static int courseOldPriceValue;
    public static int coursePriceValue;
    /**
     * Set true by onPaySuccess or a successful VIP return and cleared by resetCourseState; static,
     * so it outlives this instance.
     */
    public static boolean courseBought;
    /**
     * Set after a return from request 54 and cleared in resetCourseState.
     */
    public static boolean returnedFromPurchase;
    /**
     * Sent with order requests and stored as a decimal string in App's lastName list, where
     * refreshCourseBuyVisibility looks it up.
     */
    public static int courseId;
    public String tag = "Video";

    /**
     * Server order ids kept so the status queries that follow a failed or returning payment can
     * name the order.
     */
    public int alipayOrderId;
    public int wechatOrderId;
    public int qqOrderId;
    /**
     * Created when WeChat Pay is chosen or in startWechatUnifiedOrder; sendWechatRequest assumes
     * it is non-null.
     */
    public IWXAPI wxApi;
    /**
     * Unified-order response map. sendWechatPay reads prepay_id from it, so it must be set before
     * message -2 is handled.
     */
    public Map<String, String> payResult;
    /**
     * Rebuilt for each WeChat attempt and filled in two steps: fields in sendWechatPay, then the
     * signature in requestWechatPrepay.
     */
    public PayReq payReq;
    /**
     * Runs on the main thread so results from worker threads can touch views. A what of -1 carries
     * the Alipay result map; -2 signals a successful WeChat unified order.
     */
    public Handler payHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                // 支付宝的回调在这里
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) { // 支付成功

                    onPaySuccess();
                } else {
                    // Any other status, including a user cancel, counts as failure and triggers a
                    // server status query.
                    App.getInstance().showToast(Video.this, getString(R.string.pay_failed));
                    queryAlipayStatus();
                }
            } else if (msg.what == -2) {
                // A fresh PayReq, so fields from an earlier WeChat attempt are not carried over.
                payReq = new PayReq();
                sendWechatPay();
            }
        }
    };

    /**
     * overridePendingTransition must follow finish to apply the slide animation to this exit.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Click handler from the layout. A user with collectState other than 2 or a userId not 32
     * characters long is sent to login. Others pick from a list whose index order matches the
     * which checks below: 0 WeChat, 1 Alipay, 2 QQ, 3 VIP.
     */
    public void buyCourse(View view) {

        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(Video.this, this);

        } else {
            // A dialog needs a live window, so nothing is shown while the activity is finishing.
            if (isFinishing()) {
                return;
            }
            final AlertDialog.Builder alert = new AlertDialog.Builder(Video.this);
            final String[] items = new String[]{getString(R.string.WeChat_pay), getString(R.string.Alipay), getString(R.string.qq_pay), getString(R.string.annualvip_pay_course)};
            alert.setTitle(R.string.buy_course)
                    .setIcon(R.drawable.logosmall)
                    .setCancelable(false)
                    .setItems(items, (dialog4, which) -> {
                        if (which == 0) {

                            // The API object must exist before the order returns, since
                            // sendWechatRequest uses it.
                            wxApi = WXAPIFactory.createWXAPI(this, null);
                            requestWechatOrder();
                            App.getInstance().showCenteredToast(Video.this, getString(R.string.jump_to_WeChat));
                        } else if (which == 1) {
                            requestAlipayOrder();
                            App.getInstance().showCenteredToast(Video.this, getString(R.string.jump_to_Alipay));
                        } else if (which == 2) {
                            requestQqOrder();
                            App.getInstance().showToast(Video.this, getString(R.string.jump_to_qq));
                        } else if (which == 3) {
                            showVipDialog();
                        }
                    })
                    .setNegativeButton(R.string.cancel, (dialog5, which) -> {
                    });
            alert.show();
        }
    }

    /**
     * Opens VipCharge with request code 12. onActivityResult then checks App.rowCount to decide
     * whether the course counts as bought.
     */
    public final void showVipDialog() {
        if (!isFinishing()) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(Video.this);
            alert.setTitle(R.string.pay_annualvip)
                    .setMessage(R.string.R_string_pay_annualvip_content2)
                    .setIcon(R.drawable.logosmall)
                    .setPositiveButton(R.string.pay_annualvip_right_now,
                            (dialog3, which1) -> {
                                Intent i = new Intent(Video.this, VipCharge.class);
                                startActivityForResult(i, 12);
                            })
                    .setNegativeButton(R.string.cancel, (dialog2, which) -> {
                    });
            alert.show();
        }
    }

    /**
     * Asks the server for an Alipay order for coursePriceValue and courseId. Only return code 66
     * proceeds, keeping the order id and passing the order string to payWithAlipay. Exceptions in
     * the callback are swallowed, so a malformed response shows nothing.
     */
    public final void requestAlipayOrder() {

        ApiClient.fetchOrderByPaging(App.getInstance().userId, App.token, coursePriceValue, courseId, new ResultCallback() {
    @Override
    public <T> void callback(T result) {
        try {
                OrderBean ordResult = (OrderBean) result;
                if (ordResult == null) return;

                if (ordResult.getReturn_code() == 66) {
                    alipayOrderId = ordResult.getOrderid();
                    payWithAlipay(ordResult.getOrderInfo());
                } else {
                    App.getInstance().showToast(Video.this, getString(R.string.connection_failed));
                }
            }  catch (Throwable e) {
            }
        }
        });
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay UI, so it runs on a new thread and
     * hands its result map to payHandler with what -1. The true argument asks the SDK to show its
     * loading indicator.
     */
    public void payWithAlipay(String orderInfo) {
        final String pay = orderInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(Video.this);
                Map<String, String> result = alipay.payV2(pay, true);

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts the user id, token and alipayOrderId after a failed Alipay result; the callback reads
     * only the return code.
     */
    public final void queryAlipayStatus() {
        ApiClient.postResultStrInt(App.getInstance().userId, App.token, alipayOrderId, new ResultCallback() {
    @Override
    public <T> void callback(T result) {
        try {
                ResultBean ordResult = (ResultBean) result;
                if (ordResult == null) return;
                ordResult.getReturn_code();

            } catch (Throwable e) {
            }
        }
        });
    }
    /**
     * Same order request as Alipay but through postOrderPagedAlt. On code 66 it keeps the order id
     * and sends a non-empty orderInfo, used as the unified-order body, to startWechatUnifiedOrder;
     * an empty orderInfo stops without a message.
     */
    public final void requestWechatOrder() {
        ApiClient.postOrderPagedAlt(App.getInstance().userId, App.token, coursePriceValue, courseId,new ResultCallback(){
    @Override
    public <T> void callback(T result){
        try{
                OrderBean ordResult = (OrderBean) result;
                if (ordResult == null) return;
                if (ordResult.getReturn_code() == 66) {
                    wechatOrderId = ordResult.getOrderid();
                    if (!ordResult.getOrderInfo().equals("")) {
                        startWechatUnifiedOrder(ordResult.getOrderInfo());
                    }
                } else {
                    App.getInstance().showToast(Video.this, getString(R.string.connection_failed));
                }}  catch (Throwable e) {
            }
        }});
    }

    /**
     * Clears the static purchase flags, then hides the buy bar if
     * CourseListActivity.courseUnlocked is set; otherwise it shows the bar with the old price
     * struck through. Example: prices 99 and 199 display as ￥99 and a struck ￥199.
     */
    public void resetCourseState() {
        courseBought = false;
        returnedFromPurchase = false;
        if (CourseListActivity.courseUnlocked) {
            courseBuy.setVisibility(View.GONE);
        } else {
            courseBuy.setVisibility(View.VISIBLE);
            courseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            coursePrice.setText("￥" + coursePriceValue);
            courseOldPrice.setText("￥" + courseOldPriceValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Binding must follow setContentView because it finds the price views and courseBuy in the
        // inflated layout, which resetCourseState uses next.
        ButterKnife.bind(this);
        resetCourseState();
        MobclickAgent.onEvent(this, "video");

 {
            try {
                videoPlayer = (VideoPlayer) findViewById(R.id.player_list_video);
                videoPlayer.fullscreenButton.setVisibility(View.GONE);
                videoPlayer.tinyBackImageView.setVisibility(View.GONE);
                // Empty title and screen 0; JZMediaExo supplies the playback engine.
                videoPlayer.setUp(videoUrl, "", 0, JZMediaExo.class);
                videoPlayer.startVideo();
                ViewGroup.LayoutParams lp = videoPlayer.posterImageView.getLayoutParams();
                lp.width = playerWidth;
                lp.height = playerHeight;
                videoPlayer.posterImageView.setLayoutParams(lp);
                videoPlayer.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // An existing local file is decoded from disk. Otherwise only a string containing
                // http goes to Glide, and anything else leaves the poster empty.
                if (!new File(Video.videoPath).exists()) {
                    if (Video.videoPath.contains("http")) {
                        Glide.with(this).load(videoPath).into(videoPlayer.posterImageView);
                    }
                } else {
                    Bitmap bmp;
                    try {
                        // try-with-resources closes the stream even when decoding throws; a decode
                        // failure is ignored and the video still plays.
                        try (FileInputStream in = new FileInputStream(new File(videoPath))) {
                            bmp = BitmapFactory.decodeStream(in);
                            videoPlayer.posterImageView.setImageBitmap(bmp);
                        }
                    } catch (Throwable t) {

                    }
                }
            } catch (Throwable e) {
                // Any failure while setting up the player closes the activity with a toast.
                App.getInstance().showToast(Video.this, getString(R.string.load_video_failed));
                finish();
            }
        }
        MobclickAgent.onEvent(this, "videoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pauses the shared JZ player so that onResume can continue it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 54 returns from a screen that may have bought the course, so visibility is
        // recomputed from App's lastName list.
        if (requestCode == 54) {
            refreshCourseBuyVisibility();
            returnedFromPurchase = true;
        } else if (requestCode == 12) {
            // After VipCharge, a rowCount of exactly 1 counts as access and hides the buy bar; any
            // other value leaves the bar visible.
            if (App.getInstance().rowCount == 1) {
                courseBought = true;
                courseBuy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        try {
            // Releases every JZ player so playback stops with the screen; an error here must not
            // block super.onDestroy.
            Jzvd.releaseAllVideos();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player consumes the press first, for example to leave fullscreen; the activity
        // closes only when it did not.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage carries the WeChat outcome set outside this activity: 1 is treated as paid,
        // -1 triggers a status query, and 0 means nothing pending. It is reset so each outcome is
        // handled only once.
        if (App.getInstance().currentPage != 0) {
            if (App.getInstance().currentPage == 1) {
                onPaySuccess();
            } else if (App.getInstance().currentPage == -1) {
                queryWechatOrderStatus();
            }
            App.getInstance().currentPage = 0;
        }
        MobclickAgent.onResume(this);
        Jzvd.goOnPlayOnResume();

    }

    /**
     * Appends courseId to App's underscore-joined lastName list. Example: "" with courseId 7 gives
     * "7", and "7" with 12 gives "7_12"; a null list is treated as empty. It then shows a
     * confirmation, marks the course bought and hides the buy bar.
     */
    public final void onPaySuccess() {
        if (TextUtils.isEmpty(App.getInstance().lastName)) {
            App.getInstance().lastName = "";
        } else {
            App.getInstance().lastName += "_";
        }
        App.getInstance().lastName += courseId;
        App.getInstance().showAlertDialog(this, getString(R.string.course_successfull));
        courseBought = true;
        courseBuy.setVisibility(View.GONE);
        MobclickAgent.onEvent(Video.this, "buyCourse");
    }

    /**
     * Creates the WeChat API if it is still missing, then posts orderInfo off the main thread.
     */
    public void startWechatUnifiedOrder(String orderInfo) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        new UnifiedOrderTask(orderInfo).execute();
    }

    /**
     * Posts orderInfo to WeChat's unified-order endpoint in the background and hands the parsed
     * XML map to payHandler with what -2. A null result shows a system error toast instead.
     */
    public class UnifiedOrderTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String orderInfo = "";

        public UnifiedOrderTask(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Map<String, String> doInBackground(Void... params) {

            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = orderInfo;
            // An empty body skips the network call and returns null, which onPostExecute reports
            // as a failure.
            if (entity.length() > 0) {
                byte[] buf = HttpUtil.post(url, entity);
                // Decoded with the platform default charset.
                String content = new String(buf);

                return App.getInstance().parseXmlToMap(content);
            }
            return null;
        }

        @Override
        public void onPostExecute(Map<String, String> result) {
            if (null != result) {
                // Stored before the message is sent so that sendWechatPay can read prepay_id when
                // payHandler runs.
                payResult = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                payHandler.sendMessage(msg);

            } else {
                App.getInstance().showToast(Video.this, getString(R.string.system_error_pay_failed));
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * On code 66 it stores qqOrderId, parses the order string into a QQ PayApi with the "_video"
     * suffix and launches QQ Wallet. A parse error and a launch error get different toasts. The
     * result arrives later through onNewIntent.
     */
    public final void requestQqOrder() {
        ApiClient.postOrderPaged(App.getInstance().userId, App.token, coursePriceValue, courseId, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    OrderBean ordResult = (OrderBean) result;
                    if (ordResult == null) return;
                    if (ordResult.getReturn_code() == 66) {
                        PayApi api;

                        try {
                            String str = ordResult.getOrderInfo();
                            qqOrderId = ordResult.getOrderid();
                            api = PayLauncher.parsePayApi(str, "_video");
                        } catch (PayLauncher.PayException e) {
                            App.getInstance().showToast(Video.this, getString(R.string.connection_failed));
                            return;
                        }
                        try {
                            PayLauncher.sendPay(Video.this, api);
                        } catch (PayLauncher.PayException e) {
                            App.getInstance().showToast(Video.this, getString(R.string.QQ_version_not_compatible));
                        }
                    } else {
                        App.getInstance().showToast(Video.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Sends the sign parameters to the server, which returns the signature in orderInfo. Only a
     * non-empty signature leads to sendWechatRequest; any other return code shows a connection
     * toast.
     */
    public final void requestWechatPrepay(String requestXmlStr) {
        ApiClient.fetchOrderByString(requestXmlStr,new ResultCallback(){
    @Override
    public <T> void callback(T result){
        try{
            OrderBean ordResult = (OrderBean) result;
            if (ordResult == null) return;
            if (ordResult.getReturn_code() == 66) {

                if (!ordResult.getOrderInfo().equals("")) {
                    payReq.sign = ordResult.getOrderInfo();

                    sendWechatRequest();
                }
            } else {
                App.getInstance().showToast(Video.this, getString(R.string.connection_failed));
            }
        }  catch (Throwable e) {
        }}});
    }

    /**
     * Fills the client pay request from the unified-order result. The sign parameters are listed
     * in ascending key order, as WeChat's signing scheme requires, and the resulting string is
     * sent to the server for signing.
     */
    public final void sendWechatPay() {
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        payReq.prepayId = payResult.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = genNonceStr();
        payReq.timeStamp = String.valueOf(App.getInstance().currentTimeSeconds());
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        String requestXmlStr = App.getInstance().buildQueryString(signParams);
        requestWechatPrepay(requestXmlStr);
    }

    /**
     * Returns the MD5 of a random integer from 0 to 9999 written in decimal.
     */
    public final String genNonceStr() {
        Random random = new Random();
        return HashUtil.md5(String.valueOf(random.nextInt(10000)));
    }

    /**
     * The app must be registered before sendReq. The WeChat app then opens, and its result is read
     * later via App.currentPage.
     */
    public final void sendWechatRequest() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    /**
     * Posts wechatOrderId after the WeChat flow reported -1; the callback reads only the return
     * code.
     */
    public final void queryWechatOrderStatus() {
        ApiClient.postResultByInt(App.getInstance().userId, App.token, wechatOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean ordResult = (ResultBean) result;
                    if (ordResult == null) return;
                    ordResult.getReturn_code();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Posts qqOrderId after a failed QQ response; the callback reads only the return code.
     */
    public final void queryQqOrderStatus() {
        ApiClient.postResultStrIntAlt(App.getInstance().userId, App.token, qqOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean ordResult = (ResultBean) result;
                    if (ordResult == null) return;
                    ordResult.getReturn_code();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * QQ callback: only a PayResponse with retCode 0 counts as paid. Anything else, including
     * other response types, is a failure followed by a status query.
     */
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        if (baseResponse instanceof PayResponse && baseResponse.retCode == 0) {

            onPaySuccess();
        } else {
            App.getInstance().showToast(this, getString(R.string.pay_failed));
            queryQqOrderStatus();
        }
    }

    /**
     * QQ Wallet returns to this activity with a new intent. setIntent keeps getIntent current, and
     * handleIntent parses the intent and calls onOpenResponse on this listener.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);
    }

    public final void refreshCourseBuyVisibility() {
        // A limit of -1 keeps trailing empty pieces. Matching is by exact string, so courseId 1
        // does not match "12". Example: "7_12" with courseId 12 hides the bar.
        String[] pieces = App.getInstance().lastName.split("_", -1);
        List pieceList = Arrays.asList(pieces);
        String searchTerm = courseId + "";
        if (pieceList.contains(searchTerm)) {
            courseBuy.setVisibility(View.GONE);
        } else {
            courseBuy.setVisibility(View.VISIBLE);
            courseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            coursePrice.setText("￥" + coursePriceValue);
            courseOldPrice.setText("￥" + courseOldPriceValue);
        }
    }
}
