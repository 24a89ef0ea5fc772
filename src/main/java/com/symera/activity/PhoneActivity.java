/*
 * Lets a signed-in user bind a phone number to the account or remove the bound one. Sending a code
 * is handed to CaptchaActivity under request code 100; when it answers 101, onActivityResult
 * starts a 60-second countdown that keeps the send button disabled. Submitting posts the user id,
 * token and entered code, and on success stores the number in App.nickname and finishes with
 * result 333 and a "phone" extra. Unbinding posts the id and token, clears the number and sets the
 * same result without finishing. The label of sendTv doubles as state: submission is refused while
 * it still shows the send_verifycode text.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */
public class PhoneActivity extends BaseActivity {
    @BindView(R.id.phone_et)
    public EditText phoneEt;
    @BindView(R.id.verifypic_et)
    public EditText verifypicEt;
    @BindView(R.id.verifypic_img)
    public ImageView verifypicImg;
    @BindView(R.id.code_et)
    public EditText codeEt;
    @BindView(R.id.send_tv)
    public TextView sendTv;
    @BindView(R.id.ok_btn)
    public Button okBtn;
    @BindView(R.id.relieve_btn)
    public Button relieveBtn;
    @BindView(R.id.mainview)
    public LinearLayout mainview;
    /**
     * Kept for use inside callbacks and dialog listeners, where this would refer to the anonymous
     * class instead of the activity.
     */
    public Context context;
    /**
     * The starting intent, reused as the result intent so the "phone" extra goes back to the
     * caller.
     */
    public Intent intent;
    /**
     * Counts down 60 seconds in one-second steps; it is started only from onActivityResult after a
     * code is sent and is cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 42,300 ms shows 42 followed by the miao
            // string.
            sendTv.setText(millisUntilFinished / 1000 + getString(R.string.miao));
        }

        @Override
        public void onFinish() {
            sendTv.setText(R.string.resend_code);
            // Re-enables the button but keeps the resend_code text, so submitBindPhone still
            // treats a code as sent. It reads only the send_verifycode label as "no code sent".
            sendTv.setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ButterKnife.bind(this);
        context = this;
        // App.nickname holds the bound number here: submitBindPhone stores the new number in it
        // and unbindPhone empties it, so the field opens with the current binding.
        phoneEt.setText(App.nickname);
        intent = getIntent();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks, which would otherwise keep setting text on sendTv after
        // the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code startCaptcha uses, and 101 is taken to mean a code was sent; any
        // other result leaves the timer and button untouched.
        if (requestCode == 100) {
            if (resultCode == 101) {
                codeEt.requestFocus();
                App.getInstance().showToast(context, getString(R.string.send_verifycode_successfully));
                countDownTimer.start();
                // Disabling sendTv blocks another captcha round until onFinish re-enables it.
                sendTv.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.verifypic_img, R.id.send_tv, R.id.ok_btn, R.id.relieve_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_tv:
                startCaptcha();
                break;
            case R.id.ok_btn:
                submitBindPhone();
                break;
            case R.id.relieve_btn:
                showUnbindDialog();
                break;
        }
    }

    /**
     * Checks, in order, that the phone field is non-empty, that the code field is non-empty and
     * that a code has been requested, and shows one toast for the first check that fails. Only
     * then does it post uid, token and the code as keywords. The result code decides the outcome:
     * 66 binds the number, 5 shows the already-bound message, and any other code shows an alert.
     */
    public final void submitBindPhone() {
        String code = codeEt.getText().toString();
        String verifypic = verifypicEt.getText().toString();
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            App.getInstance().showToast(this, getString(R.string.please_enter_phone_number));
        } else if (TextUtils.isEmpty(code)) {
            App.getInstance().showToast(this, getString(R.string.please_enter_verifycode));
        } else if (sendTv.getText().toString().equals(getString(R.string.send_verifycode))) {
            App.getInstance().showToast(this, getString(R.string.please_send_verifycode));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("uid", App.userId);
            params.put("token", App.token);
            params.put("keywords", code);
            ApiClient.postMapResultO(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    try {
                        ResultBean resultBean = (ResultBean) result;
                        // A null result ends the callback with no message.
                        if (resultBean == null) {
                            return;
                        }
                        if (resultBean.getReturn_code() == 66) {
                            // phone was read when the button was pressed, so edits to the field
                            // while the request runs do not change what is stored.
                            App.nickname = phone;
                            App.getInstance().showToast(context, getString(R.string.verify_successful_bind_new_phone_number) + App.nickname);
                            intent.putExtra("phone", App.nickname);
                            MobclickAgent.onEvent(PhoneActivity.this, "changePhoneNumber");
                            // Result 333 with the phone extra is the same pair unbindPhone sets,
                            // so the caller receives both outcomes the same way.
                            setResult(333, intent);
                            finish();
                            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);

                        } else if (resultBean.getReturn_code() == 5) {
                            App.getInstance().showToast(context, getString(R.string.number_has_bind_reenter));
                        } else {
                            App.getInstance().showAlertDialog(context, getString(R.string.verify_failed));
                        }
                    } catch (Throwable t) {
                    }

                }

            });
        }
    }

    /**
     * Accepts any non-empty string of exactly 11 characters, digits or not. For example, a
     * 10-character entry gets the should_11 toast and false. Each failure shows its own toast, so
     * callers need not show one.
     */
    public final boolean isPhoneNumberValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            App.getInstance().showToast(this, getString(R.string.phone_number_empty));
            return false;
        } else if (phone.length() != 11) {
            App.getInstance().showToast(this, getString(R.string.phone_number_should_11));
            return false;
        }
        return true;
    }

    /**
     * Sends only the user id and token, not the number in the field. On 66 it empties App.nickname
     * and the field and sets result 333 with an empty phone extra, but the activity stays open; 4
     * shows the not-bound message.
     */
    public final void unbindPhone() {
        ApiClient.postResultStrings2(App.userId, App.token, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ResultBean resultBean = (ResultBean) result;
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.getReturn_code() == 66) {
                        App.nickname = "";
                        App.getInstance().showToast(context, getString(R.string.unbind_successfully));
                        phoneEt.setText("");
                        intent.putExtra("phone", App.nickname);
                        setResult(333, intent);
                    } else if (resultBean.getReturn_code() == 4) {
                        App.getInstance().showToast(context, getString(R.string.not_bind_phone_number));
                    } else {
                        App.getInstance().showAlertDialog(context, getString(R.string.verify_failed));
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Two checks guard unbinding: the field must be non-empty before the dialog opens, and
     * App.nickname must be non-empty when the user confirms, because unbindPhone acts on the
     * account rather than on the typed number.
     */
    public final void showUnbindDialog() {
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            App.getInstance().showToast(this, getString(R.string.enter_phone_number));
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.unbind_phone_number)
                .setMessage(R.string.final_confirmation_unbind_phone)
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.unbind, (dialog1, which) -> {
                    if (App.nickname.isEmpty()) {
                        App.getInstance().showToast(context, getString(R.string.have_not_bind_phone_number));
                    } else {
                        unbindPhone();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog1, which) -> {
                })
                .show();
    }

    /**
     * Restores sendTv to its initial enabled send_verifycode state, the one label for which
     * submitBindPhone refuses to submit.
     */
    public final void resetSendButton() {
        sendTv.setEnabled(true);
        sendTv.setText(R.string.send_verifycode);
    }

    /**
     * Validates the number first, so an invalid entry only shows a toast and opens nothing.
     */
    public final void startCaptcha() {
        String phone = phoneEt.getText().toString();
        if (isPhoneNumberValid(phone)) {
            Intent intent2 = new Intent(this, CaptchaActivity.class);
            intent2.putExtra("loginPhone", phone);
            intent2.putExtra("captchaType", 2);//绑定手机
            // Request code 100 must match the check in onActivityResult, or the countdown never
            // starts.
            startActivityForResult(intent2, 100);
        }
    }

    /**
     * Uses the same exit transition as a successful bind.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

}
