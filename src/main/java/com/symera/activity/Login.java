/*
 * Runs the login screen, which offers three ways in: one-tap number login through
 * OneKeyLoginManager, phone number plus SMS code guarded by a picture captcha and CaptchaActivity,
 * and QQ or WeChat authorization. Each path first trades a credential for a uid and token on the
 * App singleton, through submitVerifyCode or onWechatVerified. loginWithSession then fetches the
 * profile, copies it into App fields and PrefsStore, and starts background downloads and a user
 * list fetch. Clicks share several pieces of state: agreementChecked, the send button label, the
 * 60-second countdown and captchaToken. Activity results steer the flow: request 100 with result
 * 101 starts the countdown, and request 5 closes the screen.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.log.ImgBean;
import com.symera.internet.bean.log.LogBean;
import com.symera.internet.bean.log.VerifyBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import app.ui.task.BaseActivity;
import app.ui.task.LoginUserListCallback;
import app.share.PrefsStore;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.user.sync.UserInfoTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as the checkbox listener itself, so ticking the agreement box writes straight into
 * agreementChecked without a separate listener object.
 */
public class Login extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate and reset to null in onDestroy, so getInstance returns null once the screen
     * is gone and callers must check for that.
     */
    public static Login instance;
    public static Login getInstance() {
        return instance;
    }
    public Context context;
    /**
     * Written only when the send button is clicked. loginOneTap passes it to submitVerifyCode as
     * type 1, and type 1 never puts the phone into the request.
     */
    public String phone;
    @BindView(R.id.log_img)
    public ImageView logImg;
    @BindView(R.id.log_et_img)
    public EditText logEtImg;
    @BindView(R.id.log_tv_send)
    public TextView logTvSend;
    @BindView(R.id.log_et_phone)
    public EditText logEtPhone;
    @BindView(R.id.log_mode_one)
    public TextView logModeOne;
    @BindView(R.id.log_et_code)
    public EditText logEtCode;
    @BindView(R.id.log_tv_agreement)
    public TextView logTvAgreement;
    @BindView(R.id.log_cb)
    public CheckBox logCb;

    @BindView(R.id.hide_mode_code)
    public LinearLayout hideModeCode;
    @BindView(R.id.white_block)
    public RelativeLayout whiteBlock;
    /**
     * Overwritten with the token of each picture captcha response in loadCaptchaImage, so it
     * always belongs to the image currently shown.
     */
    public String captchaToken;
    /**
     * Gates the mode-one button, QQ login and WeChat login. It is false on every new screen until
     * the box is ticked.
     */
    public boolean agreementChecked;
    /**
     * Time of the last accepted click in onViewClicked. Ignored clicks do not update it, so
     * repeated taps cannot keep extending the one-second block.
     */
    public long lastClickTime = 0;
    @BindView(R.id.log_mode_two)
    public TextView logModeTwo;
    @BindView(R.id.log_imgbt_cancel)
    public ImageButton logImgbtCancel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        instance = this;
        context = this;
        agreementChecked = false;

        // The phone pre-fetch runs only when both App flags are true, which is the same condition
        // loginOneTap checks before opening the one-tap auth page.
        App r = App.getInstance();
        if (r.hasStoragePermission && r.isPaused2) {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(final int el, final String result) {
                    String message = "\u9884\u53d6\u53f7\uff1a code==" + el + "   result==" + result;
                }
            });
        }

        // 协议链接点击事件
        SpannableString content = new SpannableString(getString(R.string.read_agreed_user_service_agreement));
        // The ranges 7–13 and 16–20 are character offsets into read_agreed_user_service_agreement.
        // If that string's wording changes, the links land on the wrong words, and
        // SpannableString.setSpan throws if an end offset goes past the text length.
        content.setSpan(new AgreementSpan(this,"http://app.example:51702/useragreement.png"), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AgreementSpan(this,"http://app.example:51702/privatepolicy.png"), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never sends touches to the ClickableSpans, so
        // the agreement links would do nothing.
        logTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        logTvAgreement.setText(content);
        logCb.setOnCheckedChangeListener(this);

        // Without storage permission the screen picks a mode from the current mode-two label. That
        // label is compared to a literal string here, not to the verifycode_login resource used in
        // onViewClicked. If it matches, the code inputs are shown and a captcha image is
        // requested; otherwise the one-tap layout is shown.
        if(!App.getInstance().hasStoragePermission){
            if (logModeTwo.getText().toString().equals("验证码登录")) {
                switchLoginMode(View.VISIBLE, View.GONE, "登        录", "本机号码一键登录");
                // 请求验证码图片
                loadCaptchaImage();
            } else {
                switchLoginMode(View.GONE, View.VISIBLE, "本机号码一键登录", "验证码登录");

            }
        }

    }

    public Handler handler = new Handler(){
        public void handleMessage(Message content) {
        }
    };

    /**
     * Counts down for 60 s in 1 s ticks once CaptchaActivity reports the SMS as sent. onTick uses
     * integer division, so 59999 ms left shows as 59 followed by the seconds suffix.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            logTvSend.setText(millisUntilFinished / 1000 + getString(R.string.miao));
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the old picture captcha and typed codes are thrown away so
            // the next send starts from a fresh image.
            loadCaptchaImage();
            logEtImg.setText("");

            logEtCode.setText("");
            // Clearing focus and then requesting it again puts the cursor back into the code field
            // even if it already had focus.
            logEtCode.clearFocus();
            logEtCode.requestFocus();
            logTvSend.setText(R.string.resend_code);
            // resetSendButton sets the label back to send_verifycode after the resend text is set.
            // Because submitPhoneLogin reads that label, the user must send a new code before
            // submitting.
            resetSendButton();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views or starting a captcha request
        // after the activity is destroyed.
        countDownTimer.cancel();
        instance = null;
    }

    /**
     * 重置验证码发送按钮的状态
     */
    public final void resetSendButton() {
        logTvSend.setEnabled(true);
        logModeOne.setEnabled(true);
        logModeTwo.setEnabled(true);
        logTvSend.setText(R.string.send_verifycode); // 确保按钮文本被重置为发送验证码
    }

    /**
     * Receives QQ authorization results, both from mTencent.login and from the
     * Tencent.onActivityResultData call in onActivityResult. A success is forwarded to the same
     * onWechatVerified handler that WeChat uses.
     */
    public final IUiListener qqAuthListener = new IUiListener() {
        /**
         * 授权成功的回调
         * @param response 用户返回数据
         */
        @Override
        public void onComplete(Object response) {
            // Responses that are not a JSONObject are ignored with no message to the user.
            if (response instanceof JSONObject) {
                JSONObject responseObject = (JSONObject) response;
                String accessToken = responseObject.optString("access_token");
                String identifier = responseObject.optString("openid");

                // optString returns an empty string for a missing key, so this check also rejects
                // responses that lack access_token or openid.
                if (!accessToken.isEmpty() && !identifier.isEmpty()) {
                    ApiClient.verifyWithCallback(accessToken, identifier, Login.this::onWechatVerified);
                }
            }
        }
        /**
         * 授权取消的回调
         */
        @Override
        public void onCancel() {
        }
        /**
         * 授权失败的回调
         * @param response 错误返回
         */
        @Override
        public void onError(UiError response) {
            String errorMessage = "QQ-Auth error: " + response.errorCode;
        }
        /**
         * 授权警告的回调
         * @param errorInsight 警告码
         */
        @Override
        public void onWarning(int errorInsight) {
            String warningMessage = "QQ-Auth warn: " + errorInsight;
        }
    };

    /**
     * 发送登录验证请求
     * @param token 验证令牌
     * @param phoneNumber 用户手机号
     * @param loginType 登录类型(1为一键登录2为验证码登录)
     */
    public final void submitVerifyCode(final String token, String phoneNumber, final int loginType) {
        // Builds the verify request. For example, code login with code 1234 and phone 13800000000
        // sends token=1234, keywords=13800000000 and kind=2, while one-tap sends the SDK token
        // with kind=1 and no keywords. The "code" key carries the app versionCode, not the SMS
        // code, and "imei" carries channelName.
        final Map<String, String> params = new HashMap<>();
        params.put("token", token);
        if (loginType == 2) {
            params.put("keywords", phoneNumber);
        }
        params.put("kind", loginType + "");
        App r = App.getInstance();
        params.put("imei", r.channelName);
        App r1 = App.getInstance();
        final int marketIndex = r1.marketIndex;
        params.put("platform", marketIndex + "");
        App r2 = App.getInstance();
        int count = r2.versionCode;
        params.put("code", count + "");

        // 调用接口获取登录数据
        ApiClient.fetchVerify(params, new ResultCallback() {
            @Override
            public <T> void callback(T response) {
                try {
                    VerifyBean dataBean = (VerifyBean) response;
                    if (dataBean == null) return;

                    // Return code 66 stores uid and token and moves on to loginWithSession. Code 3
                    // asks for a new captcha while the countdown keeps running. Any other code
                    // shows a retry dialog.
                    int returnCode = dataBean.getReturn_code();
                    if (returnCode == 66) {
                        countDownTimer.cancel();
                        resetSendButton();
                        logTvSend.setText(R.string.send_verifycode);

                        App r = App.getInstance();
                        r.userId = dataBean.getUid();
                        App r1 = App.getInstance();
                        r1.token = dataBean.getToken();
                        // Passes true so a first-time phone login can open the NewUser screen. The
                        // social paths pass false.
                        loginWithSession(true);
                    } else if (returnCode == 3) {
                        App.getInstance().showToast(Login.this, getString(R.string.verifycode_expired_write_again));
                        // 重新加载验证码
                        loadCaptchaImage();

                        logEtImg.setText("");

                        logEtCode.setText("");
                        logEtCode.clearFocus();
                        logEtCode.requestFocus();
                    } else {
                        // A dialog shown for an activity that is already finishing can fail with a
                        // bad window token, so the dialog is skipped in that case.
                        if (!isFinishing()) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the negative (resend) button has work to do. The
                                    // positive button just closes the dialog and leaves the typed
                                    // values and running countdown as they are, so the user can
                                    // retype the code.
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // 重新加载验证码
                                            loadCaptchaImage();

                                            logEtImg.setText("");

                                            logEtCode.setText("");
                                            logEtCode.clearFocus();
                                            logEtCode.requestFocus();
                                            countDownTimer.cancel();
                                            resetSendButton();

                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                            builder.setTitle(R.string.tishi)
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(R.string.verification_failed)
                                    .setPositiveButton(R.string.write_again, dialogClickListener)
                                    .setNegativeButton(R.string.resend_code, dialogClickListener)
                                    .show();
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    /**
     * One handler serves five views, guarded by a one-second debounce. For example, clicks at
     * 10000 and 10600 ms keep only the first, and one at 11100 ms is accepted. Math.abs also
     * blocks clicks if the clock moved back by less than a second.
     */
    @OnClick({R.id.log_imgbt_cancel, R.id.log_mode_one, R.id.log_img, R.id.log_tv_send, R.id.log_mode_two})
    public void onViewClicked(View v) {
        // 处理防止连续点击的逻辑
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.log_imgbt_cancel:
                (Login.this).finish();
                break;
            // The mode-one button does double duty: its label, set by switchLoginMode, decides
            // whether it starts one-tap login or submits the phone and code form.
            case R.id.log_mode_one:
                if (agreementChecked) {
                    logModeOne.setEnabled(true);
                    if (logModeOne.getText().toString().equals(getString(R.string.yijiandenglu))) {
                        loginOneTap();
                    } else {
                        submitPhoneLogin();
                    }
                } else {
                    Toast.makeText(context, R.string.check_user_service_agreement, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.log_mode_two:
                // Toggles between the two layouts. Entering code mode also focuses the phone field
                // and asks for a new picture captcha.
                if (logModeTwo.getText().toString().equals(getString(R.string.verifycode_login))) {
                    switchLoginMode(View.VISIBLE, View.GONE, getString(R.string.login), getString(R.string.yijiandenglu));
                    logEtPhone.clearFocus();
                    logEtPhone.requestFocus();
                    loadCaptchaImage();
                } else {
                    switchLoginMode(View.GONE, View.VISIBLE, getString(R.string.yijiandenglu), getString(R.string.verifycode_login));
                }
                break;
            case R.id.log_img:
                loadCaptchaImage();
                break;
            case R.id.log_tv_send:
                phone = logEtPhone.getText().toString();
                // Only a length check happens here. The SMS is requested from CaptchaActivity
                // under request code 100, and the countdown starts only when that activity returns
                // 101.
                if (isPhoneValid(phone)) {
                    Intent intent = new Intent(Login.this, CaptchaActivity.class);
                    intent.putExtra("loginPhone", phone);
                    intent.putExtra("captchaType", 1);
                    Login.this.startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 is the NewUser screen started by loginWithSession. Any result from it,
        // cancelled or not, closes this screen too.
        if (requestCode == 5) {
            finish();
        }



        // A successful captcha send starts the countdown and disables the send button until the
        // countdown finishes or a verify result resets it.
        if (requestCode == 100 && resultCode == 101) {
            logEtCode.clearFocus();
            logEtCode.requestFocus();
            Toast.makeText(context, getString(R.string.send_verifycode_successfully), Toast.LENGTH_SHORT).show();
            countDownTimer.start();
            logTvSend.setEnabled(false);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the Tencent SDK so that QQ login results reach
        // qqAuthListener. The agreement page's request 42 has no branch of its own here.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
    }

    /**
     * Opens the SDK's one-tap auth page. The first listener reports whether the page opened, and
     * anything other than 1000 shows an unavailable toast. The second listener delivers the login
     * outcome.
     */
    public final void loginOneTap() {
        App r = App.getInstance();
        if (r.hasStoragePermission && r.isPaused2) {
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int el, String result) {
                    // When App.marketIndex is 3 the SDK's loading indicator is hidden after the
                    // auth page reports its status.
                    if (App.marketIndex == 3) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                    if (el != 1000) {
                        App.getInstance().showToast(Login.this, getString(R.string.yijiandenglu_cannot_use));
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    if (code == 1000) {
                        try {
                            String token = new JSONObject(result).getString("token");
                            // Tokens of ten characters or fewer count as failures. An empty token,
                            // for instance, gives the network-check toast instead of a server
                            // call.
                            if (token.length() > 10) {
                                submitVerifyCode(token, phone, 1);
                            } else {
                                App.getInstance().showToast(Login.this, getString(R.string.login_failed_confirm_enable_network));
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        App.getInstance().showToast(Login.this, getString(R.string.yijiandenglu_confirm_enable_network));
                    }
                }
            });
        } else {
            App.getInstance().showAlertDialog(Login.this, "登录失败！请检查网络状态或尝试验证码登录");
        }
    }

    /**
     * Checks only for empty input and a length of exactly 11, not that the characters are digits.
     * "1380000000" (10 characters) shows the should-be-11 toast and returns false. A valid number
     * clears focus from the phone field.
     */
    public final boolean isPhoneValid(String content) {
        String message;
        if (TextUtils.isEmpty(content)) {
            message = getString(R.string.phone_number_empty);
        } else if (content.length() == 11) {
            logEtPhone.clearFocus();
            return true;
        } else {
            message = getString(R.string.phone_number_should_11);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The first argument sets the code-entry block and the second the white block; every call
     * passes opposite values so only one is shown. The two strings become the labels of the mode
     * buttons.
     */
    public final void switchLoginMode(int visibility, int visible, String text, String text2) {
        hideModeCode.setVisibility(visibility);
        whiteBlock.setVisibility(visible);
        logModeOne.setText(text);
        logModeTwo.setText(text2);
    }


    /**
     * 请求图形验证码
     */
    public final void loadCaptchaImage() {
        // Requests a new picture captcha asynchronously and loads its image URL into logImg with
        // Glide, tied to this activity through context.
        ApiClient.fetchImg(new ResultCallback() {
            @Override
            public <T> void callback(T response) {
                try {
                    ImgBean dataBean = (ImgBean) response;
                    if (dataBean != null) {
                        Glide.with(context).load(dataBean.getUrl()).into(logImg);
                    }
                    captchaToken = dataBean.getToken();
                } catch (Throwable e) {
                }
            }
        });
    }


    // 用户协议与隐私政策链接的点击事件
    public class AgreementSpan extends ClickableSpan {
        /**
         * The context the span was built with, used as the source of the Webview intent.
         */
        public Context context;
        public String url;

        public AgreementSpan(Context context,String url) {
            this.context = context;
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            // Opens the agreement or policy page in Webview under request code 42 with an empty
            // title. Being an inner class lets it start the activity and set the zoom transition
            // on the enclosing screen.
            Intent intent = new Intent(context, Webview.class);
            intent.putExtra("url",url);
            intent.putExtra("title","");
            startActivityForResult(intent,42);
            overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and colours the clickable words blue so they stand
            // apart from the rest of the agreement sentence.
            ds.setUnderlineText(false);
            ds.setColor(Color.BLUE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only logCb is registered with this listener, so the flag always mirrors that checkbox.
        agreementChecked = isChecked;
    }


    /**
     * Checks inputs in order: phone empty, code empty, send label still reading send_verifycode
     * (no code sent), blank after removing spaces, and length outside 4–6. A spaces-only code
     * passes isEmpty but fails the blank check. "12345" passes and is submitted with the phone as
     * keywords.
     */
    public final void submitPhoneLogin() {
        String code = logEtCode.getText().toString();
        String imgCode = logEtImg.getText().toString();
        String keywords = logEtPhone.getText().toString();
        String toastMsg;

        if (TextUtils.isEmpty(keywords)) {
            toastMsg = getString(R.string.please_enter_phone_number);
        } else if (TextUtils.isEmpty(code)) {
            toastMsg = getString(R.string.please_enter_verifycode);
        } else {
            if (logTvSend.getText().toString().equals(getString(R.string.send_verifycode))) {
                toastMsg = getString(R.string.please_send_verifycode);
            } else {
                App app = App.getInstance();
                // Failures from this point show a dialog rather than a toast, and the return after
                // this block keeps the toast at the end from also showing.
                if (code.replaceAll(" ", "").equals("")) {
                    app.showAlertDialog(Login.this, getString(R.string.verifycode_cannot_empty));
                } else if (code.length() > 6 || code.length() < 4) {
                    app.showAlertDialog(this, getString(R.string.verifycode_wrong_length));
                } else {
                    // This catch sees only exceptions thrown while the request is being built and
                    // sent. Server replies are handled inside submitVerifyCode's callback.
                    try {
                        submitVerifyCode(code, keywords, 2);
                    } catch (Exception e) {
                        app.showAlertDialog(Login.this, getString(R.string.please_enter_number));
                    }
                }
                return;
            }
        }
        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the full profile using the uid and token already stored on App. su is true for phone
     * logins and false for QQ and WeChat logins; it decides whether a first login opens NewUser.
     */
    public final void loginWithSession(boolean su) {
        final Map<String, String> params = new HashMap<>();
        App r = App.getInstance();
        params.put("uid", r.userId);
        App r2 = App.getInstance();
        params.put("token", r2.token);
        App r1 = App.getInstance();
        params.put("imei", r1.channelName);
        App r3 = App.getInstance();
        params.put("platform", r3.marketIndex + "");
        App r4 = App.getInstance();
        params.put("code", r4.versionCode + "");

        // 调用接口获取登录数据
        ApiClient.fetchLogByMap(params, new ResultCallback() {
            @Override
            public <T> void callback(T response) {
                try {
                    LogBean dataBean = (LogBean) response;
                    if (dataBean == null) return;

                    int returnCode = dataBean.getReturn_code();
                    if (returnCode == 66) {
                        App.getInstance().showToast(Login.this, getString(R.string.login_successful));

                        App r = App.getInstance();
                        r.token = dataBean.getToken();
                        App r1 = App.getInstance();
                        r1.userId = dataBean.getUid();
                        App r23 = App.getInstance();
                        // The profile values go into App fields whose names differ from the bean
                        // getters, such as gender into likeCount and phone into nickname. Keep
                        // this mapping in step with the prefs keys below.
                        r23.collectState = 2;
                        App r2 = App.getInstance();
                        r2.likeCount = dataBean.getGender();
                        App r12 = App.getInstance();
                        r12.guestName = dataBean.getName();
                        App r13 = App.getInstance();
                        r13.selectedColorIndex = dataBean.getIdnumber();
                        App r4 = App.getInstance();
                        r4.nickname = dataBean.getPhone();
                        App r5 = App.getInstance();
                        r5.thumbnailSize = dataBean.getUnreadMessage();
                        App r6 = App.getInstance();
                        r6.columnCount = dataBean.getVip();
                        App r7 = App.getInstance();
                        r7.rowCount = dataBean.getAnnualVIP();
                        App r8 = App.getInstance();
                        r8.lastCode = dataBean.getCoin();
                        App r9 = App.getInstance();
                        r9.retryCount = dataBean.getCertification();
                        App r10 = App.getInstance();
                        r10.deviceId = dataBean.getRegisterDate();
                        App r11 = App.getInstance();
                        r11.lastName = dataBean.getCourse();
                        App r16 = App.getInstance();
                        r16.vipExpire = dataBean.getVipExpire();
                        App r17 = App.getInstance();
                        r17.lastPaintName = dataBean.getSignature();
                        App r18 = App.getInstance();
                        r18.clickCount = dataBean.getLoginDays();
                        App r19 = App.getInstance();
                        r19.downloadCount = dataBean.getFollowNum();
                        App r20 = App.getInstance();
                        r20.fansNum = dataBean.getFansNum();
                        App r21 = App.getInstance();
                        r21.paintNum = dataBean.getPaintNum();
                        App r22 = App.getInstance();
                        r22.likeNum = dataBean.getLikeNum();
                        App r24 = App.getInstance();
                        r24.maxHistorySize = dataBean.getContributeLimit();
                        // Only banMentor values 0 and 1 change mentorEnabled. Any other value
                        // leaves the previous setting in place.
                        if (dataBean.getBanMentor() == 0) {
                            App.getInstance().mentorEnabled = true;
                        } else if (dataBean.getBanMentor() == 1) {
                            App.getInstance().mentorEnabled = false;
                        }
                        // The extra daily toast appears only for a returning user (firstLogin 0)
                        // whose firstToday is positive.
                        if (dataBean.getFirstToday() > 0 && dataBean.getFirstLogin() == 0) {
                            App.getInstance().showToast(Login.this, getString(R.string.login_days_1));
                        }
                        App r14 = App.getInstance();
                        r14.onIndexChanged(r14.thumbnailSize);

                        PrefsStore obj = null;
                        try {
                            App r25 = App.getInstance();
                            // The token is saved only when it is non-empty. The other fields are
                            // always saved under fixed keys such as "gender" and "huiyuan".
                            // Counters like fansNum, paintNum, likeNum, loginDays and signature
                            // stay in memory only.
                            if (r25.token.length() > 0) {
                                obj = App.getInstance().dialogHelper;
                                r25 = App.getInstance();
                                obj.put(Login.this, "token", r25.token);
                            }
                            App.getInstance().dialogHelper.put(Login.this, "gender", App.getInstance().likeCount);
                            App.getInstance().dialogHelper.put(Login.this, "name", App.getInstance().guestName);
                            App.getInstance().dialogHelper.put(Login.this, "idnumber", App.getInstance().selectedColorIndex);
                            obj = App.getInstance().dialogHelper;
                            r25 = App.getInstance();
                            obj.put(Login.this, "uid", r25.userId);
                            obj = App.getInstance().dialogHelper;
                            r25 = App.getInstance();
                            obj.put(Login.this, "phoneNumber", r25.nickname);
                            App.getInstance().dialogHelper.put(Login.this, "xiaoxiweidunum", App.getInstance().thumbnailSize);
                            App.getInstance().dialogHelper.put(Login.this, "huiyuan", App.getInstance().columnCount);
                            App.getInstance().dialogHelper.put(Login.this, "annualVIP", App.getInstance().rowCount);
                            App.getInstance().dialogHelper.put(Login.this, "coin", App.getInstance().lastCode);
                            App.getInstance().dialogHelper.put(Login.this, "certification", App.getInstance().retryCount);
                            App.getInstance().dialogHelper.put(Login.this, "registerDate", App.getInstance().deviceId);
                            App.getInstance().dialogHelper.put(Login.this, "course", App.getInstance().lastName);
                            App.getInstance().dialogHelper.put(Login.this, "huiyuanexpire", App.getInstance().vipExpire);
                            UserInfoTimer timer = new UserInfoTimer();
                            // Stopping before starting a new UserInfoTimer means the refresh
                            // always begins fresh after a login.
                            timer.stop();
                            timer.start();
                        } catch (Throwable e) {
                        }

                        MobclickAgent.onEvent(Login.this, "login");
                        App.getInstance().recentItems = new ArrayList();
                        // A returning user closes the screen at once. A first-time phone login
                        // opens NewUser under request 5, whose result then closes this screen. A
                        // first-time social login leaves the screen open.
                        if (dataBean.getFirstLogin() == 0) {
                            Login.this.finish();
                        } else if (su) {
                            Login.this.startActivityForResult(new Intent(Login.this, NewUser.class), 5);
                        }

                        // The avatar and banner downloads run on their own threads to stay off the
                        // main thread, and each saves under the storage path in a folder named by
                        // the uid.
                        new Thread(() -> {
                            App r26 = App.getInstance();
                            String avatarPath = App.getInstance().getStoragePath() + "/getavator/" + App.getInstance().userId;
                            r26.downloadToFile("http://app.example/pic/profile?uid=" + App.getInstance().userId, avatarPath);
                        }).start();

                        new Thread(() -> {
                            App r27 = App.getInstance();
                            String bannerPath = App.getInstance().getStoragePath() + "/banner/" + App.getInstance().userId;
                            r27.downloadToFile("http://app.example/pic/banner?uid=" + App.getInstance().userId, bannerPath);
                        }).start();

                        new Thread(() -> {
                            Map<String, String> params1 = new HashMap<>();
                            App r26 = App.getInstance();
                            params1.put("uid", r26.userId);
                            // Requests page "-1" with a length of 1000 to fetch the user list in
                            // one call.
                            params1.put("number", "-1"); // 页码
                            params1.put("length", "1000");

                            // this is the enclosing ResultCallback; LoginUserListCallback does
                            // not use it.
                            ApiClient.fetchUserListMapB(params1, new LoginUserListCallback(this));
                        }).start();
                    } else {
                        // Return code 4 gets its own account-closed toast; every other non-66 code
                        // shows the generic failure toast.
                        if (dataBean.getReturn_code() == 4) {
                            App.getInstance().showToast(Login.this, getString(R.string.user_uid_close));
                        } else {
                            App.getInstance().showToast(Login.this, getString(R.string.login_failed));
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    // QQ 登录
    public void onQqLoginClick(View v) {
        // Only forwards the click to loginWithQq.
        loginWithQq();
    }

    public final void loginWithQq() {
        if (!agreementChecked) {
            Toast.makeText(context, R.string.check_user_service_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        String qqAppId = "YOUR_QQ_APP_ID";
        // A new Tencent instance is created on every click, and the installed check and session
        // check use that instance.
        com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent.createInstance(qqAppId, getApplicationContext());
        if (mTencent.isQQInstalled(this)) {
            // A login is only started when the SDK reports no valid session. An existing session
            // is verified directly with its stored token and openid.
            if (!mTencent.isSessionValid()) {
                mTencent.login(Login.this, "", qqAuthListener);
            } else {
                ApiClient.verifyWithCallback(mTencent.getAccessToken(), mTencent.getOpenId(), Login.this::onWechatVerified);
            }
            return;
        }
        // Shown only when QQ is not installed, because the installed branch returns before
        // reaching it.
        App.getInstance().showToast(this, "未安装QQ");
    }

    public void onWechatLoginClick(View v) {
        loginWithWechat();
    }

    public final void loginWithWechat() {
        if (!agreementChecked) {
            Toast.makeText(context, R.string.check_user_service_agreement, Toast.LENGTH_SHORT).show();
            return;
        }

        String wechatAppId = "YOUR_WECHAT_APP_ID";
        // Registers the app id with WeChat before sending the request. The state sent with each
        // authorization request is a new random UUID.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, wechatAppId, true);
        iwxapi.registerApp(wechatAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        iwxapi.sendReq(req);
    }

    public void requestWechatVerify(String authCode) {
        // Sends the authorization code to the server; the resulting VerifyBean, or null, goes to
        // onWechatVerified.
        ApiClient.verifyByString(authCode, Login.this::onWechatVerified);
    }

    /**
     * Shared by the QQ and WeChat paths. On success it stores token, uid and phone and continues
     * with loginWithSession(false); a null response shows the WeChat auth failure toast, even when
     * the login came from QQ.
     */
    public final void onWechatVerified(VerifyBean response) {
        if (response != null) {
            App.token = response.getToken();
            App.userId = response.getUid();
            App.nickname = response.getPhone();
            loginWithSession(false);
        } else {
            App.getInstance().showToast(Login.this, getString(R.string.login_auth_wechat_failed));
        }
    }

}
