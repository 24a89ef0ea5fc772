/*
 * Drives the Login screen on Robolectric against the local backend. sendCode checks the agreement
 * box, enters a phone, clicks send, passes the slide captcha the screen opens, and returns the SMS
 * code the backend wrote. The tests sign in with that code, try a wrong code, send with a short
 * number, and check that QQ, WeChat and one-tap sign-in leave no signed-in state. App's static
 * fields carry over between tests, so tests that depend on them reset collectState and userId
 * first.
 */
package com.symera.accounts;

import android.content.Intent;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CaptchaActivity;
import com.symera.activity.Login;
import com.symera.activity.NewUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    /** Sends the phone through the slide captcha (result 101) and returns the SMS code the backend wrote. */
    static String sendCode(Login login, String phone) throws Exception {
        login.logCb.setChecked(true);
        login.logEtPhone.setText(phone);
        AccountsBackend.click(login.logTvSend);
        // The send click starts the captcha for a result instead of sending the code directly.
        Intent captchaIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CaptchaActivity.class.getName(), captchaIntent.getComponent().getClassName());
        AccountsBackend.passCaptcha(login, captchaIntent);
        // Sleeps until 1001 ms have passed since the screen's lastClickTime, so the next click is
        // not refused as too quick. For example, a click 300 ms ago gives a 701 ms sleep, and
        // Math.max keeps the sleep at zero once more time has passed.
        Thread.sleep(Math.max(0, 1001 - (System.currentTimeMillis() - login.lastClickTime)));
        // The code is read from the file the backend writes under sms, named after the phone.
        return AccountsBackend.read("sms", phone);
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        start.Backend.start();
        // Reset because the sign-in state from an earlier test would otherwise already read 2.
        App.collectState = 0;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        String phone = AccountsBackend.newPhone();
        login.logEtCode.setText(sendCode(login, phone));
        AccountsBackend.click(login.logModeOne);
        // 2 is the value signInApp sets for a signed-in user, so the wait ends on a completed
        // sign-in.
        AccountsBackend.await(() -> App.collectState == 2);
        assertEquals(2, App.collectState);
        // The backend's uid has 32 characters, unlike the 36-character uid that Index keeps.
        assertEquals(32, App.userId.length());
        // Uid and token are also stored through dialogHelper, which is what MyPageTest's restart
        // signs in with.
        assertEquals(App.userId, App.getInstance().dialogHelper.get(login, "uid", ""));
        assertEquals(App.token, App.getInstance().dialogHelper.get(login, "token", ""));
        // The signed-in phone becomes App.nickname, which the other screens test for a bound
        // phone.
        assertEquals(phone, App.nickname);
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("a first sign-in goes on to registration", NewUser.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        start.Backend.start();
        App.collectState = 0;
        App.userId = "";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        String code = sendCode(login, AccountsBackend.newPhone());
        // Picks whichever of 1234 and 4321 differs from the real code, so the code entered is
        // always wrong.
        login.logEtCode.setText(code.equals("1234") ? "4321" : "1234");
        AccountsBackend.click(login.logModeOne);
        AccountsBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.verification_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The state stays at 0, so the wrong code signed no one in.
        assertEquals(0, App.collectState);
    }

    @Test
    public void phoneMustHaveElevenDigits() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.logCb.setChecked(true);
        // A seven-digit number gets the toast, and no activity, not even the captcha, is started.
        login.logEtPhone.setText("1380013");
        AccountsBackend.click(login.logTvSend);
        assertEquals(login.getString(R.string.phone_number_should_11), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void qqAndOneTapSignInComeBackCancelled() {
        App.collectState = 0;
        App.getInstance().hasStoragePermission = true;
        App.getInstance().isPaused2 = true;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.logCb.setChecked(true);
        login.onQqLoginClick(null);
        login.onWechatLoginClick(null);
        // Switches the screen to one-tap mode; the sign-in click then only shows the network
        // toast, and the screen stays open.
        login.switchLoginMode(android.view.View.GONE, android.view.View.VISIBLE, login.getString(R.string.yijiandenglu), login.getString(R.string.verifycode_login));
        AccountsBackend.click(login.logModeOne);
        assertEquals(login.getString(R.string.yijiandenglu_confirm_enable_network), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, App.collectState);
    }
}
