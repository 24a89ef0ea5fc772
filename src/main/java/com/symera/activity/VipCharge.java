/*
 * Sells VIP time either through WeChat Pay, Alipay or QQ wallet payments, or by spending 10000
 * candies. Tapping a plan tile selects it, and the charge button turns the selected tile into
 * chargeAmount before opening a payment-method dialog. Each method asks the backend through
 * ApiClient for an order and hands its order info to that SDK. Results come back on separate
 * paths: Alipay through payHandler message -1, WeChat through a prepay and sign round trip ending
 * in sendReq, QQ through onNewIntent into onOpenResponse, and onResume reading App.currentPage.
 * Success runs extendVip, which updates the VIP state held on App; failure queries the order by
 * its stored id.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.pay.OrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.pay.PayLauncher;
import app.core.pay.PayResult;
import app.core.net.HttpUtil;
import app.core.util.StringCodec;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the agreement checkbox listener and as the QQ open API listener, so QQ
 * wallet results arrive in onOpenResponse.
 */
public class VipCharge extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, IOpenApiListener {
    /**
     * Set to true in initAgreement, then mirrors the checkbox; both charge buttons check it before
     * doing anything.
     */
    public boolean agreed;
    @BindView(R.id.one_month)
    public ImageView oneMonth;
    @BindView(R.id.six_month)
    public ImageView sixMonth;
    /**
     * Reassigned by initAgreement and selectPlan, so after onCreate it points at whichever plan
     * tile is currently selected; onViewClicked reads its id to choose chargeAmount.
     */
    @BindView(R.id.three_month)
    public ImageView threeMonth;
    @BindView(R.id.twelve_month)
    public ImageView twelveMonth;
    /**
     * Set to 10, 25 or 88 from the selected tile; extendVip turns 25 into 3 months, 88 into 12
     * months and any other value into 1 month.
     */
    public int chargeAmount;
    /**
     * Created in payHandler's -2 branch, filled by prepareWeChatPayReq, given its sign in
     * requestWeChatSign and sent by sendWeChatRequest.
     */
    public PayReq payReq;
    /**
     * Created when WeChat is picked in the dialog, or lazily in launchWeChatPay; sendWeChatRequest
     * needs it non-null.
     */
    public IWXAPI wxApi;
    /**
     * Map parsed from the unified-order XML reply; prepareWeChatPayReq reads its "prepay_id"
     * entry.
     */
    public Map<String, String> prepayResult;
    @BindView(R.id.vip_agree)
    public TextView vipAgree;
    @BindView(R.id.vip_back)
    public ImageView vipBack;
    @BindView(R.id.vip_cb)
    public CheckBox vipCb;
    /**
     * Filled from the Alipay order reply and posted by checkCandyOrder after an Alipay payment
     * fails.
     */
    public int candyOrderId;
    @BindView(R.id.vip_candy_chongzhi)
    public TextView vipCandyChongzhi;
    @BindView(R.id.vip_chongzhi)
    public Button vipChongzhi;
    /**
     * Filled from the WeChat order reply and posted by queryAlipayOrder.
     */
    public int alipayOrderId;
    public String tag = "VipCharge";
    /**
     * Filled from the QQ order reply and posted by queryQqOrder when the QQ response is not a
     * success.
     */
    public int qqOrderId;
    /**
     * Created during activity construction without an explicit Looper, so it runs on the UI
     * thread; it receives -2 from PayOrderTask and -1 from the Alipay worker thread, moving both
     * results onto the UI thread.
     */
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2://prepay_id获取成功，准备微信支付
                    // A new PayReq must exist before prepareWeChatPayReq, which writes its fields
                    // straight into payReq.
                    payReq = new PayReq();
                    prepareWeChatPayReq();
                    break;
                case -1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果
                    payResult.parse();
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // Grants VIP locally using the current chargeAmount.
                        triggerExtendVip(VipCharge.this);
                    } else {
                        App.getInstance().showToast(VipCharge.this, getString(R.string.pay_failed));
                        // A failed or cancelled payment also asks the server about candyOrderId
                        // after the toast.
                        triggerCheckCandyOrder(VipCharge.this);
                    }
                    break;
            }
        }
    };

    /**
     * These static helpers each forward to the same-named instance method or field of the given
     * activity; the setters return the value they store.
     */
    public static void triggerWeChatOrder(VipCharge vipCharge) {
        vipCharge.requestWeChatOrder();
    }

    public static void triggerAlipayOrder(VipCharge vipCharge) {
        vipCharge.requestAlipayOrder();
    }

    public static int setQqOrderId(VipCharge vipCharge, int i) {
        vipCharge.qqOrderId = i;
        return i;
    }

    public static void triggerQqOrder(VipCharge vipCharge) {
        vipCharge.requestQqOrder();
    }

    public static void triggerExtendVip(VipCharge vipCharge) {
        vipCharge.extendVip();
    }

    public static void triggerCheckCandyOrder(VipCharge vipCharge) {
        vipCharge.checkCandyOrder();
    }

    public static void triggerPrepareWeChatPayReq(VipCharge vipCharge) {
        vipCharge.prepareWeChatPayReq();
    }

    public static int setAlipayOrderId(VipCharge vipCharge, int i) {
        vipCharge.alipayOrderId = i;
        return i;
    }

    public static void triggerSendWeChatRequest(VipCharge vipCharge) {
        vipCharge.sendWeChatRequest();
    }

    public static String getTag(VipCharge vipCharge) {
        return vipCharge.tag;
    }

    public static int setCandyOrderId(VipCharge vipCharge, int i) {
        vipCharge.candyOrderId = i;
        return i;
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a fresh thread and its result map is
     * posted to payHandler as message -1.
     */
    public void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VipCharge.this);

                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 在后台线程发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts candyOrderId with the user's id and token; a null result returns early and any
     * exception inside the callback is swallowed.
     */
    public final void checkCandyOrder() {
        ApiClient.postResultStrInt(App.getInstance().userId,
                App.getInstance().token, candyOrderId, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            ResultBean resb = (ResultBean) result;
                            if (resb == null) return;
                            resb.getReturn_code();
                            getTag(VipCharge.this);
                        } catch (Throwable ignored) {
                        }
                    }
                });
    }

    /**
     * Asks the server to buy one VIP month for 10000 candies. Return code 66 extends VIP by one
     * month and subtracts 10000 from the local candy count, 4 means too few candies, and any other
     * code shows a data error.
     */
    public final void purchaseVipWithCandies() {
        ApiClient.postStringPairForResult(App.getInstance().userId,
                App.getInstance().token, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        SimpleDateFormat sdf;
                        Calendar c;
                        Date d;

                        ResultBean resultBean = (ResultBean) result;
                        if (resultBean.getReturn_code() == 66) {
                            //扣取10000糖果成功
                            if (App.getInstance().columnCount > 0) {
                                //原先就是vip
                                App.getInstance().showAlertDialog(VipCharge.this,
                                        getString(R.string.pay_successful_vip_add_1month));
                                App.getInstance().columnCount += 1;
                                //先扩展vip日期，一个月
                                sdf = new SimpleDateFormat("yyyy-MM-dd");
                                c = Calendar.getInstance();
                                // The "unknown" string means no expiry was ever stored, so the
                                // month is counted from today.
                                if (App.getInstance().vipExpire.equals(getString(R.string.unknown))) {
                                    //首次开通，前面未开通过
                                    d = new Date();
                                    c.setTime(d);
                                    c.add(Calendar.MONTH, 1);
                                    App.getInstance().vipExpire = sdf.format(c.getTime());
                                } else {
                                    // vipExpire is expected in the same "yyyy-MM-dd" form it is
                                    // written in; anything that does not split into three parts
                                    // falls back to today plus one month.
                                    String[] spl = App.getInstance().vipExpire.split("-");
                                    if (spl != null && spl.length == 3) {
                                        try {
                                            int y = Integer.parseInt(spl[0]);
                                            int m = Integer.parseInt(spl[1]);
                                            int day = Integer.parseInt(spl[2]);
                                            // Rejects years before 2018 and months or days out of
                                            // range; the check does not look at month length, and
                                            // a lenient Calendar rolls day 31 of a 30-day month
                                            // into the next month.
                                            if (y >= 2018 && m >= 1 && m <= 12 && day >= 1 && day <= 31) {
                                                // Calendar months are zero-based, so the stored
                                                // month is shifted down by one.
                                                c.set(y, m - 1, day);
                                                // Calendar.add clamps the day, so a stored day 31
                                                // moved into a shorter month lands on that month's
                                                // last day.
                                                c.add(Calendar.MONTH, 1);
                                                App.getInstance().vipExpire = sdf.format(c.getTime());
                                            } else {
                                                //异常
                                                d = new Date();
                                                c.setTime(d);
                                                c.add(Calendar.MONTH, 1);
                                                App.getInstance().vipExpire = sdf.format(c.getTime());
                                            }
                                        } catch (Throwable t) {
                                            // A non-numeric part makes parseInt throw, and the
                                            // expiry restarts from today plus one month.
                                            d = new Date();
                                            c.setTime(d);
                                            c.add(Calendar.MONTH, 1);
                                            App.getInstance().vipExpire = sdf.format(c.getTime());
                                        }
                                    } else {
                                        //异常，重置前面数据
                                        d = new Date();
                                        c.setTime(d);
                                        c.add(Calendar.MONTH, 1);
                                        App.getInstance().vipExpire = sdf.format(c.getTime());
                                    }
                                }
                            } else {
                                //原先不是vip，重新开通
                                App.getInstance().showAlertDialog(VipCharge.this,
                                        getString(R.string.pay_successful_vip_already_opened));
                                // A non-VIP user starts over with a count of 1, whatever was
                                // stored before.
                                App.getInstance().columnCount = 1;
                                //先扩展vip日期，一个月
                                sdf = new SimpleDateFormat("yyyy-MM-dd");
                                c = Calendar.getInstance();
                                d = new Date();
                                c.setTime(d);
                                c.add(Calendar.MONTH, 1);
                                App.getInstance().vipExpire = sdf.format(c.getTime());
                            }
                            // Keeps the local balance in step with the server's deduction;
                            // showCandyRechargeDialog checks this value before calling the server.
                            App.getInstance().lastCode -= 10000;//扣取10000糖果
                        } else if (resultBean.getReturn_code() == 4) {
                            App.getInstance().showToast(VipCharge.this,
                                    getString(R.string.you_have_not_enough_candies));
                        } else {
                            App.getInstance().showToast(VipCharge.this,
                                    getString(R.string.data_error_request_failed));
                        }
                    }
                });
    }

    public final void showPayMethodDialog() {
        // The user counts as logged in when collectState is 2 and userId has 32 characters;
        // otherwise the login screen opens instead of the dialog.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            //已登录
            String chongZhi = "chongZhi: " + chargeAmount;
            // Item order here must match the switch below: 0 is WeChat, 1 is Alipay, 2 is QQ.
            String[] str = new String[3];
            str[0] = getString(R.string.WeChat_pay);
            str[1] = getString(R.string.Alipay);
            str[2] = getString(R.string.qq_pay);

            new AlertDialog.Builder(VipCharge.this)
                    .setTitle(R.string.kaitong_vip)
                    .setIcon(R.drawable.logosmall)
                    .setCancelable(false)
                    .setItems(str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    //微信支付
                                    wxApi = WXAPIFactory.createWXAPI(VipCharge.this, null);
                                    triggerWeChatOrder(VipCharge.this);
                                    App.getInstance().showCenteredToast(VipCharge.this,
                                            getString(R.string.jump_to_WeChat));
                                    break;
                                case 1:
                                    //支付宝支付
                                    triggerAlipayOrder(VipCharge.this);
                                    App.getInstance().showCenteredToast(VipCharge.this,
                                            getString(R.string.jump_to_Alipay));
                                    break;
                                case 2:
                                    triggerQqOrder(VipCharge.this);

                                    App.getInstance().showToast(VipCharge.this,
                                            getString(R.string.jump_to_qq));
                                    break;
                            }
                            // The analytics event is logged for every payment choice, including
                            // the QQ one.
                            MobclickAgent.onEvent(VipCharge.this, "VipCharge");
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {
            App.getInstance().startLoginActivity(VipCharge.this, VipCharge.this);
        }
    }

    /**
     * The OK button checks the local candy count against 10000 before calling
     * purchaseVipWithCandies; with too few candies it offers the shop instead. The neutral button
     * opens the shop directly.
     */
    public void showCandyRechargeDialog() {
        new AlertDialog.Builder(VipCharge.this)
                .setTitle(R.string.candy_recharge_vip)
                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage(R.string.pay_candy_10000_recharge_vip_1month)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (App.getInstance().lastCode >= 10000) {
                        //已经有10000糖果
                        purchaseVipWithCandies();
                    } else {
                        //没有10000糖果
                        new AlertDialog.Builder(VipCharge.this)
                                .setTitle(R.string.tishi)
                                .setIcon(R.drawable.logosmall)
                                .setMessage(R.string.not_enough_candies_goshop_watch_video)
                                .setPositiveButton(R.string.to_earn_candy, (dialog1, which1) -> {
                                    // ShopActivity is opened with extra "kind" 3 and request code
                                    // 29, the same as the neutral button below.
                                    Intent intent = new Intent(VipCharge.this, ShopActivity.class);
                                    intent.putExtra("kind", 3);
                                    startActivityForResult(intent, 29);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                })
                                .setNegativeButton(R.string.cancel, (dialog1, which1) -> {
                                })
                                .show();
                    }
                })
                .setNeutralButton(R.string.earn_candy, (dialog, which) -> {
                    Intent intent = new Intent(VipCharge.this, ShopActivity.class);
                    intent.putExtra("kind", 3);
                    startActivityForResult(intent, 29);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Builds a nonce from a random number in 0 to 9999, e.g. 42 becomes "42", and returns that
     * text as encoded by StringCodec.
     */
    public final String randomNonceStr() {
        String nonceStr = String.valueOf(new Random().nextInt(10000));
        String base64 = StringCodec.encode(nonceStr);
        return base64;
    }

    /**
     * Needs payReq created and prepayResult filled first, which the -2 handler path ensures. The
     * six fields are sent as name-value pairs in alphabetical key order, and the backend's
     * signature comes back in requestWeChatSign.
     */
    public final void prepareWeChatPayReq() {
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        payReq.prepayId = prepayResult.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        //生成随机字符串
        payReq.nonceStr = randomNonceStr();

        // WeChat expects the timestamp in seconds, taken here from the App helper.
        payReq.timeStamp = String.valueOf(App.getInstance().currentTimeSeconds());

        //将这些参数传递给后台，后台再针对这些参数生成一个签名，返回给APP，作为payReq.sign的值
        List params = new LinkedList<>();
        params.add(new BasicNameValuePair("appid", payReq.appId));
        params.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        params.add(new BasicNameValuePair("package", payReq.packageValue));
        params.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        params.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        params.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        requestWeChatSign(App.getInstance().buildQueryString(params));//请求后台生成签名
    }

    /**
     * Requests an Alipay order for chargeAmount; return code 66 stores the order id and starts
     * payWithAlipay with the order string, other codes show a connection error, and a null result
     * or exception ends quietly.
     */
    public final void requestAlipayOrder() {
        ApiClient.postOrderStrInt(App.getInstance().userId,
                App.getInstance().token, chargeAmount, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            OrderBean orderBean = (OrderBean) result;
                            if (orderBean == null) return;
                            if (orderBean.getReturn_code() == 66) {
                                candyOrderId = orderBean.getOrderid();
                                //支付宝
                                payWithAlipay(orderBean.getOrderInfo());
                            } else {
                                App.getInstance().showToast(VipCharge.this, getString(R.string.connection_failed));
                            }

                        } catch (Throwable ignored) {
                        }
                    }
                });
    }

    /**
     * Requests a WeChat order for chargeAmount; on code 66 the order info becomes the body posted
     * by PayOrderTask, and empty order info ends the flow with no message.
     */
    public final void requestWeChatOrder() {
        ApiClient.postOrderByInt(App.getInstance().userId,
                App.getInstance().token, chargeAmount, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            OrderBean orderBean = (OrderBean) result;
                            if (orderBean == null) return;
                            if (orderBean.getReturn_code() == 66) {
                                alipayOrderId = orderBean.getOrderid();
                                //微信
                                if (!orderBean.getOrderInfo().equals(""))
                                    launchWeChatPay(orderBean.getOrderInfo());
                            } else {
                                App.getInstance().showToast(VipCharge.this, getString(R.string.connection_failed));
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
    }

    /**
     * Requests a QQ wallet order. The two inner try blocks tell the failures apart: a parse
     * failure shows a connection error and stops, while a failed send shows the QQ version
     * message. The payment result arrives later through onNewIntent.
     */
    public final void requestQqOrder() {
        ApiClient.postOrderStrIntAlt(App.getInstance().userId,
                App.getInstance().token, chargeAmount, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            OrderBean orderBean = (OrderBean) result;
                            if (orderBean == null) return;
                            if (orderBean.getReturn_code() == 66) {
                                PayApi api;
                                try {
                                    String payInfo = orderBean.getOrderInfo();
                                    qqOrderId = orderBean.getOrderid();
                                    api = PayLauncher.parsePayApi(payInfo, "_vip");
                                } catch (PayLauncher.PayException e) {
                                    App.getInstance().showToast(VipCharge.this, getString(R.string.connection_failed));
                                    return;
                                }
                                try {
                                    PayLauncher.sendPay(VipCharge.this, api);
                                } catch (PayLauncher.PayException e) {
                                    App.getInstance().showToast(VipCharge.this, getString(R.string.QQ_version_not_compatible));
                                }
                            } else {
                                App.getInstance().showToast(VipCharge.this, getString(R.string.connection_failed));
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
    }

    /**
     * Sends the query string built in prepareWeChatPayReq to get the signature; on code 66 with
     * non-empty info that info becomes payReq.sign and the request goes to WeChat.
     */
    public final void requestWeChatSign(String post) {
        ApiClient.fetchOrderByString(post, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    OrderBean orderBean = (OrderBean) result;
                    if (orderBean == null) return;
                    if (orderBean.getReturn_code() == 66) {
                        if (!orderBean.getOrderInfo().equals("")) {
                            payReq.sign = orderBean.getOrderInfo();
                            triggerSendWeChatRequest(VipCharge.this);
                        }
                    } else {
                        App.getInstance().showToast(VipCharge.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Clears the image of the previously selected tile, draws the given resource on the tapped one
     * and remembers it; e.g. after onCreate, tapping one_month clears twelveMonth and borders
     * one_month.
     */
    public void selectPlan(ImageView which, int color) {
        threeMonth.setImageDrawable(null);
        which.setImageResource(color);
        threeMonth = which;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps agreed in step with the agreement checkbox.
        agreed = isChecked;
    }

    /**
     * All four plan tiles share one branch, so selection is tracked only through the remembered
     * tile.
     */
    @OnClick({R.id.vip_back, R.id.one_month, R.id.six_month, R.id.three_month, R.id.twelve_month,
            R.id.vip_chongzhi, R.id.vip_candy_chongzhi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.one_month:
            case R.id.six_month:
            case R.id.three_month:
            case R.id.twelve_month:
                //计费方式
                selectPlan((ImageView) view, R.drawable.one_three_border);
                break;
            case R.id.vip_back:
                finish();
                break;
            case R.id.vip_candy_chongzhi:
                if (agreed) {
                    showCandyRechargeDialog();
                } else {
                    Toast.makeText(VipCharge.this, getString(R.string.check_user_service_agreement),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.vip_chongzhi:
                if (agreed) {
                    //进入支付宝或者微信支付
                    if (threeMonth.getId() == R.id.one_month) {
                        chargeAmount = 10;
                    } else if (threeMonth.getId() == R.id.three_month) {
                        chargeAmount = 25;
                    } else if (threeMonth.getId() == R.id.twelve_month) {
                        chargeAmount = 88;
                    }
                    showPayMethodDialog();
                } else {
                    App.getInstance().showToast(VipCharge.this,
                            getString(R.string.check_user_service_agreement));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Views must be bound before initAgreement, which uses them.
        ButterKnife.bind(this);

        initAgreement();

        // Resetting currentPage keeps onResume from acting on a stale value when the screen first
        // opens.
        App.getInstance().currentPage = 0;

        MobclickAgent.onEvent(VipCharge.this, "VipChargeActivity");
    }

    /**
     * Posts qqOrderId after a QQ response that is not a success; a null result returns early and
     * exceptions in the callback are swallowed.
     */
    public final void queryQqOrder() {
        ApiClient.postResultStrIntAlt(App.getInstance().userId,
                App.getInstance().token, qqOrderId, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            ResultBean resb = (ResultBean) result;
                            if (resb == null) return;
                            resb.getReturn_code();
                            getTag(VipCharge.this);
                        } catch (Throwable ignored) {
                        }
                    }
                });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent; handleIntent then dispatches the QQ
        // wallet result to onOpenResponse on this activity.
        setIntent(intent);

        //QQ
        IOpenApi openApiFactory = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        openApiFactory.handleIntent(intent, this);
    }

    //远程服务器check if order has been successfully paied
    public final void queryAlipayOrder() {
        // Posts alipayOrderId, which the WeChat order path fills; onResume calls this when
        // currentPage is -1.
        ApiClient.postResultByInt(App.getInstance().userId,
                App.getInstance().token, alipayOrderId, new ResultCallback() {
                    @Override
                    public <T> void callback(T result) {
                        try {
                            ResultBean resb = (ResultBean) result;
                            if (resb == null) return;
                            resb.getReturn_code();
                            getTag(VipCharge.this);
                        } catch (Throwable ignore) {
                        }
                    }
                });
    }

    /**
     * 处理QQ钱包支付结果
     *
     * @param response
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        // Only a PayResponse with retCode 0 counts as paid; any other response type or code shows
        // a failure and queries the order.
        if (response instanceof PayResponse && response.retCode == 0) {
            extendVip();
        } else {
            App.getInstance().showToast(VipCharge.this, getString(R.string.pay_failed));
            queryQqOrder();
        }
    }

    public final void sendWeChatRequest() {
        // The app id is registered right before each send, and wxApi must already exist.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    /**
     * Despite its name, addDay counts months: chargeAmount 25 gives 3, 88 gives 12 and anything
     * else gives 1. For example 25 adds 3 to columnCount and three months to the expiry date.
     */
    public final void extendVip() {
        int addDay;
        if (chargeAmount == 25) {
            addDay = 3;
        } else if (chargeAmount == 88) {
            addDay = 12;
        } else {
            addDay = 1;
        }
        // Only the twelve-month plan sets rowCount to 1.
        if (addDay == 12) {
            App.getInstance().rowCount = 1;
        }
        // Existing VIPs extend from their stored expiry, using the same parsing and fallbacks as
        // purchaseVipWithCandies; other users start from today.
        if (App.getInstance().columnCount > 0) {
            //原先就是vip
            App.getInstance().showAlertDialog(VipCharge.this,
                    String.format(getString(R.string.pay_successful_vip_addcoins), addDay));
            App.getInstance().columnCount += addDay;
            //先扩展vip日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            if (App.getInstance().vipExpire.equals(getString(R.string.unknown))) {
                //首次开通，前面未开通过
                c.setTime(new Date());
            } else {
                String[] spl = App.getInstance().vipExpire.split("-");
                if (spl != null && spl.length == 3) {
                    try {
                        int y = Integer.parseInt(spl[0]);
                        int m = Integer.parseInt(spl[1]);
                        int day = Integer.parseInt(spl[2]);
                        if (y >= 2018 && m >= 1 && m <= 12 && day >= 1 && day <= 31) {
                            c.set(y, m - 1, day);
                        } else {
                            //异常
                            c.setTime(new Date());
                        }
                    } catch (Throwable t) {
                        c.setTime(new Date());
                    }
                } else {
                    //异常，重置前面数据
                    c.setTime(new Date());
                }
            }
            // One add after the base date is chosen covers every branch above.
            c.add(Calendar.MONTH, addDay);
            App.getInstance().vipExpire = sdf.format(c.getTime());
        } else {
            //原先不是vip，重新开通
            App.getInstance().showAlertDialog(VipCharge.this,
                    getString(R.string.pay_successful_vip_already_opened));
            App.getInstance().columnCount = addDay;
            //先扩展vip日期（选择时间）
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.MONTH, addDay);
            App.getInstance().vipExpire = sdf.format(c.getTime());
        }
    }

    /**
     * Makes sure wxApi exists, then posts the order payload in the background through
     * PayOrderTask.
     */
    public void launchWeChatPay(String payload) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(VipCharge.this, null);
        }
        new PayOrderTask(payload).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage 1 grants VIP and -1 queries the order; resetting it to 0 afterwards makes
        // each value act on one resume only.
        if (App.getInstance().currentPage != 0) {
            if (App.getInstance().currentPage == 1) {
                extendVip();
            } else if (App.getInstance().currentPage == -1) {
                queryAlipayOrder();
            }
            App.getInstance().currentPage = 0;
        }
    }

    public final void initAgreement() {
        // Agreement starts accepted, so the buttons work before the checkbox is touched.
        agreed = true;
        threeMonth.setImageResource(R.drawable.one_three_border);
        // Setting and then clearing leaves the three-month tile with no image.
        threeMonth.setImageDrawable(null);
        twelveMonth.setImageResource(R.drawable.one_three_border);
        // The twelve-month tile becomes the default selection that selectPlan and the charge
        // button see.
        threeMonth = twelveMonth;
        SpannableString str = new SpannableString(getString(R.string.read_agreed_vip_Service_Agreement));
        // Characters 7 up to 13 of the agreement string become the tappable link and get a
        // foreground color.
        str.setSpan(new AgreementLinkSpan("http://agreement.example:51702/vipagreement.png"),
                7, 13,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.rgb(0x10, 0x8E, 0xE9)), 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a tap on the span reach its click handling.
        vipAgree.setMovementMethod(LinkMovementMethod.getInstance());
        vipAgree.setText(str);
        // The listener is attached last, so the earlier agreed = true is not overwritten until the
        // user changes the box.
        vipCb.setOnCheckedChangeListener(this);
    }

    /**
     * A URLSpan that draws its text blue without an underline; clicks keep URLSpan's own behavior
     * for the given url.
     */
    public class AgreementLinkSpan extends URLSpan {
        /**
         * Constructs a {@code URLSpan} from a url string.
         *
         * @param url
         */
        public AgreementLinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
            ds.setColor(Color.BLUE);
        }
    }

    /**
     * Posts the payload to the WeChat unified-order endpoint off the UI thread and parses the XML
     * reply into a map. onPostExecute runs on the UI thread, stores the map and sends -2 to
     * payHandler; a null map shows a system error.
     */
    public class PayOrderTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String payload = "";

        public PayOrderTask(String payload) {
            this.payload = payload;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Map<String, String> result) {
            if (result != null) {
                prepayResult = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                payHandler.sendMessage(msg);
            } else {
                App.getInstance().showToast(VipCharge.this, getString(R.string.system_error_pay_failed));
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Map<String, String> doInBackground(Void... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = payload;
            // An empty payload skips the network call and returns null, which leads to the error
            // toast.
            if (entity.length() > 0) {
                byte[] buf = HttpUtil.post(url, entity);
                // The reply bytes are decoded with the platform's default charset before XML
                // parsing.
                String content = new String(buf);
                return App.getInstance().parseXmlToMap(content);
            }
            return null;
        }
    }
}
