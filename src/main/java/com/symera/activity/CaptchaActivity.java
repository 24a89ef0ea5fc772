/*
 * Shows a slide captcha, sends the slide distance to the server for checking, and closes with
 * result code 101 when it passes. onCreate reads the extras, which also starts the first image
 * fetch, then registers itself to receive slide results. A finished slide goes through
 * submitSlide, which picks one of two endpoints by captchaType, and on to setResult(ResultBean).
 * The two calls share captchaToken: each successful load stores a new token and each submission
 * sends it, so a failed check reloads the captcha to get a fresh one.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.log.CaptchaBean;
import com.symera.view.CaptchaView;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;

public class CaptchaActivity extends BaseActivity implements CaptchaView.CaptchaListener {

    @BindView(R.id.captchaview)
    public CaptchaView captchaview;//滑动验证码View

    public String loginPhone;
    /**
     * A value of 1 selects postResultFourAlt in submitSlide; any other value, including the
     * default 0 when the extra is missing, selects postResultFour.
     */
    public int captchaType;
    /**
     * Stays empty until a load succeeds, and is replaced on each later successful load.
     */
    public String captchaToken = "";//滑动验证码token,用于二次调用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        ButterKnife.bind(this);

        // Besides filling loginPhone and captchaType, this starts the first captcha fetch.
        readIntentExtras();

        // From here on, each completed slide reaches onSlideResult and then submitSlide.
        captchaview.setCaptchaListener(this);
    }

    //验证码点击左上角返回箭头
    public void back(View view) {
        finish();
    }

    //验证码滑动成功,调用后台接口返回token和x轴差值
    @Override
    public void onSlideResult(int moveDis) {
        submitSlide(moveDis);
    }

    //加载验证码
    public final void loadCaptcha() {
        // Fetches a new captcha image pair and token; also called again after a failed check so
        // the user can retry.
        ApiClient.fetchCaptcha(new ResultCallback() {

            @Override
            public <T> void callback(T result) {
                try {
                    CaptchaBean bean = (CaptchaBean) result;
                    // A null result leaves the current images and token unchanged.
                    if (bean == null) {
                        return;
                    }
                    //加载验证码成功
                    if (!TextUtils.isEmpty(bean.getUrl_base())) {
                        // Runs only when the base image URL is non-empty; otherwise the old images
                        // and old token stay.
                        captchaview.loadCaptcha(bean.getUrl_base(), bean.getUrl_piece());
                        captchaToken = bean.getToken();//保存滑动验证码token
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    //从intent extra中获取参数
    public final void readIntentExtras() {
        Intent intent = getIntent();
        //获取登录页传递过来的登录手机号
        loginPhone = intent.getStringExtra("loginPhone");
        // Defaults to 0 when the caller does not pass captchaType.
        captchaType = intent.getIntExtra("captchaType", 0);
        loadCaptcha();
    }

    //提交滑动的相关数据至后台,判断滑动是否正确
    public final void submitSlide(int moveDis) {
        // Both branches send the same phone, user id, app token, captcha token and distance, and
        // both route the reply to handleVerifyResult.
        if (captchaType == 1) {
            ApiClient.postResultFourAlt(loginPhone, App.userId, App.token, captchaToken, moveDis,
                    new ResultCallback() {

                @Override
                public <T> void callback(T result) {
                    handleVerifyResult((ResultBean) result);
                }
            });
        } else {
            ApiClient.postResultFour(loginPhone, App.userId, App.token, captchaToken, moveDis,
                    new ResultCallback() {

                @Override
                public <T> void callback(T result) {
                    handleVerifyResult((ResultBean) result);
                }
            });
        }
    }

    //根据二次校验结果做相应逻辑
    private void handleVerifyResult(ResultBean bean) {
        // Calls the private setResult(ResultBean) overload, not Activity.setResult(int).
        setResult(bean);
    }

    private void setResult(ResultBean bean) {
        if (bean == null) {
            return;
        }
        // Code 66 sets result 101 and finishes. Code 4 shows the number-already-bound toast and
        // finishes without setting a result. Any other code shows a failure toast and reloads the
        // captcha.
        try {
            //验证通过
            if (bean.getReturn_code() == 66) {
                setResult(101);
            } else if (bean.getReturn_code() == 4) {
                App.getInstance().showToast(this, this.getString(R.string.number_has_bound_reenter));
            } else {
                App.getInstance().showToast(this, this.getString(R.string.verification_failed_reverify));
                loadCaptcha();
                // Returning here skips finish, so the screen stays open for another try with the
                // new token.
                return;
            }

            // Reached only for return codes 66 and 4.
            finish();
        } catch (Throwable e) {
        }
    }
}
