/*
 * Shows one course as two tabs, a description page and a video page, with a buy bar that stays
 * visible until the course counts as unlocked, and runs three payment flows for it. The course
 * arrives as a sticky EventBus event before the views are built, and its price and id feed both
 * the buy bar and every order request. Each flow asks the server for an order through ApiClient,
 * hands the returned order info to the WeChat, Alipay or QQ SDK, and on a success signal calls
 * unlockCourse. unlockCourse records the id in App.lastName, hides the buy bar and reloads the
 * video fragment. Unlock state lives in static flags and in App fields, which onResume and
 * onActivityResult read again.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.course.CourseDescriptFragment;
import com.symera.fragment.course.CourseVideoFragment;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.course.CourseBean;
import com.symera.internet.bean.pay.OrderBean;
import com.google.android.material.tabs.TabLayout;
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
import app.paint.feed.FragmentListPagerAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.pay.PayLauncher;
import app.core.pay.PayResult;
import app.core.net.HttpUtil;
import app.paint.util.UriJumper;
import app.ui.util.HashUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IOpenApiListener so the QQ wallet result, routed in through onNewIntent, lands in
 * onOpenResponse.
 */
public class CourseListActivity extends BaseActivity implements IOpenApiListener {
    /**
     * Set true by updateBuyState when the id is already recorded or rowCount is 1, and by every
     * unlock path here; being static, the value outlives this activity instance.
     */
    public static boolean courseUnlocked;
    /**
     * Both are reset to false in initViews; loginUpdated turns true when result 54, or 41 with
     * Video.returnedFromPurchase, re-reads the buy state, and newlyUnlocked turns true on every
     * unlock path.
     */
    public static boolean loginUpdated, newlyUnlocked;
    /**
     * Second pager page; its initData is re-run after each unlock or buy-state change.
     */
    CourseVideoFragment videoFragment;

    @BindView(R.id.courselist_tab)
    TabLayout courselistTab;
    @BindView(R.id.courselist_vp)
    ViewPager courselistVp;
    @BindView(R.id.course_price)
    TextView coursePrice;
    @BindView(R.id.course_old_price)
    TextView courseOldPrice;
    @BindView(R.id.course_buy)
    LinearLayout courseBuy;
    @BindView(R.id.course_qqgroup)
    ImageButton courseQqGroup;

    private String[] tabTitles;
    private CourseBean.DataBean course;
    private String tag = "CourseListActivity";
    private int price;
    private int courseId;
    /**
     * Order ids returned with each successful server order (return code 66), kept for later calls:
     * the Alipay status query, the QQ cancel and the WeChat status query made from onResume.
     */
    private int alipayOrderId, qqOrderId, wechatOrderId;
    private String qqGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        ButterKnife.bind(this);
        // Registration must come before initViews: on this main thread the sticky
        // CourseBean.DataBean event is delivered to onMessageEvent during register, and initViews
        // reads course at once.
        EventBus.getDefault().register(this);
        initViews();
        MobclickAgent.onEvent(CourseListActivity.this, "courseListActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it EventBus would keep delivering to, and
        // referencing, the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(CourseBean.DataBean dataBean) {
        // Only stores the course; a later sticky post replaces course but does not rebuild the
        // views or the price and id copied from it.
        course = dataBean;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; handleIntent then parses the QQ wallet callback in
        // this intent and reports it to onOpenResponse through this listener.
        setIntent(intent);
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent,this);
    }

    //qq支付回调
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        // Only a PayResponse with retCode 0 unlocks; any other response, including other response
        // types, shows pay_failed and calls cancelQqOrder with the stored qqOrderId.
        if (baseResponse instanceof PayResponse && baseResponse.retCode == 0) {
            unlockCourse("QQ");
        } else {
            App.getInstance().showToast(CourseListActivity.this, getString(R.string.pay_failed));
            cancelQqOrder();
        }
    }


    private void initViews() {
        tabTitles = new String[]{getString(R.string.course_Introduction), getString(R.string.course_video)};
        // Reset per course page, since the static values from an earlier page would otherwise
        // carry over.
        loginUpdated = false;
        newlyUnlocked = false;
        // course must already hold the sticky event here; price and courseId are copied once and
        // used by every order request.
        price = course.getPrice();
        courseId = course.getId();
        qqGroup = course.getQqGroup();
        qqHelper = new UriJumper(this);
        // An empty group string hides the button; qqroup still checks the length before jumping.
        if (qqGroup.isEmpty()) {
            courseQqGroup.setVisibility(View.GONE);
        } else {
            courseQqGroup.setVisibility(View.VISIBLE);
        }
        updateBuyState();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        CourseDescriptFragment courseDescriptFragment = new CourseDescriptFragment();
        videoFragment = new CourseVideoFragment();
        fragmentList.add(courseDescriptFragment);
        fragmentList.add(videoFragment);

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        courselistVp.setAdapter(pagerAdapter);

        //关联tablayout和viewpager 二者联动
        courselistTab.setupWithViewPager(courselistVp);
        // With a zero-height indicator, text size and colour are the only selection marks, set
        // first by createTabView and then by the listener below.
        courselistTab.setSelectedTabIndicatorHeight(0);
        // Custom views replace the default tab views; tabTitles order must match fragmentList
        // order, description first, then video.
        for (int i = 0; i < fragmentList.size(); i++) {
            TabLayout.Tab tab = courselistTab.getTabAt(i);   //每一个小的tab
            tab.setCustomView(createTabView(i));  //定义自己的tab
        }

        courselistTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.tab_tv);
                textView.setTextSize(17);
                textView.setTextColor(ContextCompat.getColor(CourseListActivity.this, R.color.course_select));
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.tab_tv);
                textView.setTextSize(14);
                textView.setTextColor(ContextCompat.getColor(CourseListActivity.this, R.color.course_unselect));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //定义tab
    public View createTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.course_tablayout, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_tv);
        textView.setText(tabTitles[position]);
        int color;
        // Position 0 starts at 17 with the selected colour because the pager opens on its first
        // page; other tabs start at 14 with the unselected colour, matching what onTabUnselected
        // sets.
        if (position == 0) {
            textView.setTextSize(17);
            color = R.color.course_select;
        } else {
            textView.setTextSize(14);
            color = R.color.course_unselect;
        }
        textView.setTextColor(ContextCompat.getColor(CourseListActivity.this, color));
        return view;
    }

    public void back(View view) {
        finish();
        // Called right after finish so the zoom animations replace the default exit transition.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    public void buyCourse(View view) {
        // The payment chooser opens only if collectState is 2 and userId is exactly 32 characters;
        // otherwise the login screen opens instead.
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(this, this);
        } else {
            String[] items = new String[]{getString(R.string.WeChat_pay), getString(R.string.Alipay), getString(R.string.qq_pay), getString(R.string.annualvip_pay_course)};
            new AlertDialog.Builder(CourseListActivity.this)
                    .setTitle(R.string.buy_course)
                    .setIcon(R.drawable.logosmall).setCancelable(false)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String toast;
                            // Item order matches items: 0 WeChat, 1 Alipay, 2 QQ, 3 annual VIP. QQ
                            // shows its own plain toast and returns, and case 3 shows the VIP
                            // dialog, then falls into default and returns, so only WeChat and
                            // Alipay reach the centred toast below.
                            switch (arg1) {
                                case 0:
                                    // wxApi exists before the order request so later steps can use
                                    // it; launchWechatPay also creates it if it is still null.
                                    wxApi = WXAPIFactory.createWXAPI(CourseListActivity.this, null);
                                    requestWechatOrder();
                                    toast = getString(R.string.jump_to_WeChat);
                                    break;
                                case 1:
                                    requestAlipayOrder();
                                    toast = getString(R.string.jump_to_Alipay);
                                    break;
                                case 2:
                                    requestQqOrder();
                                    App.getInstance().showToast(CourseListActivity.this, getString(R.string.jump_to_qq));
                                    return;
                                case 3:
                                    showVipDialog();
                                default:
                                    return;
                            }
                            App.getInstance().showCenteredToast(CourseListActivity.this, toast);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    private void showVipDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.pay_annualvip).setMessage(R.string.R_string_pay_annualvip_content2)
                .setIcon(R.drawable.logosmall).setPositiveButton(R.string.pay_annualvip_right_now, (dialogInterface, i) -> {
                    // Request code 12 is matched in onActivityResult, which unlocks only if
                    // rowCount is then 1.
                    startActivityForResult(new Intent(this, VipCharge.class), 12);
                }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                }).show();
    }

    //请求统一下单
    public void launchWechatPay(String url) {
        // The url argument is the server's order info, which UnifiedOrderTask sends as the body of
        // the unified order request.
        if (wxApi == null) wxApi = WXAPIFactory.createWXAPI(this, null);
        new UnifiedOrderTask(url).execute();
    }

    /**
     * Created on the main thread, so messages from the Alipay thread and from UnifiedOrderTask are
     * handled there: what -1 carries the Alipay result map, and -2 starts the WeChat request.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {//支付宝
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        unlockCourse("alipay");  //解锁
                    } else {
                        // 支付失败
                        App.getInstance().showToast(CourseListActivity.this, getString(R.string.pay_failed));
                        // Any status other than 9000 shows pay_failed and then sends the Alipay
                        // order id through queryAlipayStatus.
                        queryAlipayStatus();
                    }
                    break;
                }
                case -2://微信
                    // A fresh PayReq for each attempt; buildWechatPayRequest fills it and
                    // requestWechatSign later adds the sign before it is sent.
                    payReq = new PayReq();
                    buildWechatPayRequest();  //开始微信支付
                    break;
                default:
                    break;
            }
        }
    };

    public void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs off the main thread; its
                // result map comes back through payHandler with what -1.
                PayTask payTask = new PayTask(CourseListActivity.this);
                Map<String, String> map = payTask.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = -1;
                msg.obj = map;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //查询alipay解锁状态
    private void queryAlipayStatus() {
        // Sends alipayOrderId with the user id and token; a null result and any exception in the
        // callback are dropped silently.
        ApiClient.postResultStrInt(App.getInstance().userId, App.getInstance().token, alipayOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean resultBean = (ResultBean) data;
                    if (resultBean == null) return;
                    resultBean.getReturn_code();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    //查询wechat解锁状态
    private void queryWechatStatus() {
        // Same pattern with wechatOrderId, called from onResume when currentPage is -1.
        ApiClient.postResultByInt(App.getInstance().userId, App.getInstance().token, wechatOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean resultBean = (ResultBean) data;
                    if (resultBean == null) return;
                    resultBean.getReturn_code();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void requestAlipayOrder() {
        // Only return_code 66 starts payment: the order id is kept for the status query and the
        // order info string goes to the Alipay SDK, while any other code shows connection_failed.
        // Exceptions, such as a result of the wrong type, are swallowed.
        ApiClient.fetchOrderByPaging(App.getInstance().userId, App.getInstance().token, price, courseId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean bean = (OrderBean) data;
                    if (bean == null) return;
                    int return_code = bean.getReturn_code();
                    if (return_code == 66) {
                        alipayOrderId = bean.getOrderid();
                        payWithAlipay(bean.getOrderInfo());   //alipay
                    } else {
                        App.getInstance().showToast(CourseListActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }

    //首先请求订单 由服务器生成的订单信息。
    private void requestWechatOrder() {
        ApiClient.postOrderPagedAlt(App.getInstance().userId, App.getInstance().token, price, courseId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean bean = (OrderBean) data;
                    if (bean == null) return;
                    int return_code = bean.getReturn_code();
                    if (return_code == 66) {
                        wechatOrderId = bean.getOrderid();
                        // Same 66 rule as the Alipay order; an empty order info stops the flow
                        // with no toast.
                        if (!bean.getOrderInfo().equals(""))
                            launchWechatPay(bean.getOrderInfo());  //launchpay
                    } else {
                        App.getInstance().showToast(CourseListActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable ignored) {
                }

            }
        });
    }

    //qq支付取消
    private void cancelQqOrder() {
        // Sends qqOrderId with the user id and token after a failed QQ payment; the callback
        // swallows null results and exceptions.
        ApiClient.postResultStrIntAlt(App.getInstance().userId, App.getInstance().token, qqOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean resultBean = (ResultBean) data;
                    if (resultBean == null) return;
                    resultBean.getReturn_code();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    //qq支付订单
    private void requestQqOrder() {
        ApiClient.postOrderPaged(App.getInstance().userId, App.getInstance().token, price, courseId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean bean = (OrderBean) data;
                    if (bean == null) return;
                    int return_code = bean.getReturn_code();
                    // qqOrderId is stored before parsing. Parsing into a PayApi and sending it are
                    // guarded separately: a parse failure shows connection_failed, and a send
                    // failure shows QQ_version_not_compatible. The wallet result comes back later
                    // through onNewIntent.
                    if (return_code == 66) {
                        PayApi payApi;
                        try {
                            String orderInfo = bean.getOrderInfo();
                            qqOrderId = bean.getOrderid();
                            payApi = PayLauncher.parsePayApi(orderInfo, "_course");
                        } catch (PayLauncher.PayException e) {
                            App.getInstance().showToast(CourseListActivity.this, getString(R.string.connection_failed));
                            return;
                        }
                        try {
                            PayLauncher.sendPay(CourseListActivity.this, payApi);  //转入支付界面
                        } catch (PayLauncher.PayException e) {
                            App.getInstance().showToast(CourseListActivity.this, getString(R.string.QQ_version_not_compatible));
                        }
                    } else {
                        App.getInstance().showToast(CourseListActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable ignored) {
                }
            }
        });

    }

    //微信支付，把参数交给服务器请求  返回sign；
    private void requestWechatSign(String originalData) {
        // Sends the query string from buildWechatPayRequest to the server; with code 66 and
        // non-empty order info, that info becomes payReq.sign and the request goes to WeChat.
        // Relies on the payReq created by the -2 handler case.
        ApiClient.fetchOrderByString(originalData, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean bean = (OrderBean) data;
                    if (bean == null) return;
                    int return_code = bean.getReturn_code();
                    if (return_code == 66) {
                        if (!bean.getOrderInfo().equals("")) {
                            payReq.sign = bean.getOrderInfo();
                            sendWechatRequest();
                        }
                    } else {
                        App.getInstance().showToast(CourseListActivity.this, getString(R.string.connection_failed));
                    }
                } catch (Throwable ignored) {

                }
            }
        });
    }

    private void buildWechatPayRequest() {
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
        payReq.prepayId = prepayResult.get("prepay_id");
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = String.valueOf(App.getInstance().currentTimeSeconds());

        // Keys are added in ascending order (appid, noncestr, package, partnerid, prepayid,
        // timestamp), with values identical to the PayReq fields, so the string sent for a sign
        // describes exactly the request that is later sent.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", payReq.appId));
        params.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        params.add(new BasicNameValuePair("package", payReq.packageValue));
        params.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        params.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        params.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        String originalData = App.getInstance().buildQueryString(params);
        requestWechatSign(originalData);  //带着parm去请求sign

    }


    private String createNonceStr() {
        Random r = new Random();
        // A random value from 0 to 9999 as decimal text, hashed with HashUtil.md5; for example, 42
        // becomes md5 of "42".
        String nonceStr = String.valueOf(r.nextInt(10000));
        return HashUtil.md5(nonceStr);
    }

    private void sendWechatRequest() {
        // registerApp runs just before each send, on the wxApi created in buyCourse or
        // launchWechatPay.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentPage carries the WeChat outcome back to this screen: 1 unlocks, -1 queries the
        // WeChat order status and other non-zero values do nothing. It is reset to 0 so the same
        // value is handled only once.
        if (App.getInstance().currentPage != 0) {
            if (App.getInstance().currentPage == 1) {
                unlockCourse("wechat");
            } else if (App.getInstance().currentPage == -1) {
                queryWechatStatus();
            }
            App.getInstance().currentPage = 0;
        }
    }

    public void qqroup(View view) {
        // Strings of 10 characters or fewer, including an empty one, get jump_failed without a
        // jump attempt; a jump that throws shows the same toast.
        if (qqGroup.length() > 10) {
            try {
                qqHelper.jump(Uri.parse(qqGroup));
                MobclickAgent.onEvent(this, "gotoqq_xingshuai2");
            } catch (Throwable e) {
                App.getInstance().showToast(this, getString(R.string.jump_failed));
            }
        } else {
            App.getInstance().showToast(this, getString(R.string.jump_failed));
        }

    }

    /**
     * 解锁
     */
    private void unlockCourse(String payment) {
        // The "video" path skips recording, the success dialog and the analytics event. Every
        // other payment appends the id; for courseId 17, lastName "" becomes "17" and "3" becomes
        // "3_17".
        if (!payment.equals("video")) {
            if (TextUtils.isEmpty(App.getInstance().lastName)) {
                App.getInstance().lastName = "" + courseId;
            } else {
                App.getInstance().lastName = App.getInstance().lastName + "_" + courseId;
            }
            App.getInstance().showAlertDialog(this, getString(R.string.course_successfull));
            MobclickAgent.onEvent(this, "buyCourse");
        }
        // These steps run for every payment, including "video", and depend on the videoFragment
        // built in initViews.
        courseUnlocked = true;
        newlyUnlocked = true;
        courseBuy.setVisibility(View.GONE);
        videoFragment.initData();
    }

    private void updateBuyState() {
        //判断当前课程是否被购买，如果对上了就不显示订购
        if (Arrays.asList(App.getInstance().lastName.split("_", -1)).contains("" + courseId) || App.getInstance().rowCount == 1) {
            courseBuy.setVisibility(View.GONE);
            courseUnlocked = true;
        } else {
            courseBuy.setVisibility(View.VISIBLE);
            courseUnlocked = false;
            courseOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            coursePrice.setText("\uffe5" + price);
            courseOldPrice.setText("\uffe5" + course.getPriceOri());
            // The prices and id are copied into static fields of Video only while the course is
            // still locked.
            Video.coursePriceValue = price;
            Video.courseOldPriceValue = course.getPriceOri();
            Video.courseId = courseId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 54 re-reads the buy state and reloads the video list. 12 comes from the VIP page and
        // unlocks only if rowCount is now 1, without adding the id to lastName. 41 reloads when
        // Video.returnedFromPurchase is set, and otherwise unlocks without recording if
        // Video.courseBought is set.
        if (requestCode == 54) {
            updateBuyState();
            videoFragment.initData();
            loginUpdated = true;

        } else if (requestCode == 12) {
            if (App.getInstance().rowCount == 1) {
                courseUnlocked = true;
                newlyUnlocked = true;
                courseBuy.setVisibility(View.GONE);
                videoFragment.initData();
            }
        } else if (requestCode == 41) {
            if (Video.returnedFromPurchase) {
                updateBuyState();
                videoFragment.initData();
                loginUpdated = true;
            } else if (Video.courseBought) {
                unlockCourse("video");
            }
        }
    }


    /**
     * Posts the server's order info to the WeChat unified order endpoint off the main thread and
     * parses the XML reply into a map; the url field holds that request body, not the endpoint.
     */
    class UnifiedOrderTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String url="";
        public UnifiedOrderTask(String orderinfo) {
            url=orderinfo;
        }

        @Override
        protected Map<String, String> doInBackground(Void... voids) {
            String uploadUrl = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity=url;
            // Empty order info skips the request and returns null, which onPostExecute turns into
            // the system_error_pay_failed toast.
            if (entity.length() > 0) {
                byte[] buf = HttpUtil.post(uploadUrl, entity);
                String content = new String(buf);
                return App.getInstance().parseXmlToMap(content);
            } else {
                return null;
            }
        }
        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result != null) {
                // prepayResult is set before the -2 message so that buildWechatPayRequest can read
                // prepay_id from it.
                prepayResult = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                payHandler.sendMessage(msg);

            } else {
                App.getInstance().showToast(CourseListActivity.this, getString(R.string.system_error_pay_failed));
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private PayReq payReq;
    /**
     * Created in initViews; qqroup uses it to open the group link.
     */
    private UriJumper qqHelper;
    private IWXAPI wxApi;

    /**
     * Last unified order reply, written in onPostExecute and read in buildWechatPayRequest; it is
     * null before the first WeChat attempt.
     */
    private Map<String, String> prepayResult;


}
