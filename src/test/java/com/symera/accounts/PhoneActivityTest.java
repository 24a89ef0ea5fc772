/*
 * Tests binding a phone to a signed-in account. bindsWithTheCodeAfter passes the captcha opened by
 * the send button, optionally advances the main looper clock, submits the texted code, and checks
 * three things: the screen closes with result 333, App's nickname is the number, and the backend
 * reports it as the phone. One case waits zero and the other waits 61 seconds.
 * codeIsNeededBeforeBinding checks the two refusals that come before a code has been sent.
 */
package com.symera.accounts;

import android.content.Intent;
import android.os.Looper;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PhoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void bindsANewPhoneNumber() throws Exception {
        // Duration.ZERO skips the clock advance.
        bindsWithTheCodeAfter(Duration.ZERO);
    }

    /** A code sent before the countdown ended still binds once the resend button is back. */
    @Test
    public void bindsWithACodeSubmittedAfterTheCountdown() throws Exception {
        bindsWithTheCodeAfter(Duration.ofSeconds(61));
    }

    /** Sends a code to a new number, waits for wait, then submits the code the backend texted. */
    static void bindsWithTheCodeAfter(Duration wait) throws Exception {
        String[] user = AccountsBackend.newUser("绑手机" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(user);
        // An empty nickname is the unbound state the screen starts from.
        App.nickname = "";
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent()).setup().get();
        String number = AccountsBackend.newPhone();
        phone.phoneEt.setText(number);
        AccountsBackend.click(phone.sendTv);
        Intent captcha = shadowOf(phone).getNextStartedActivityForResult().intent;
        // The screen asks for captcha type 2.
        assertEquals(2, captcha.getIntExtra("captchaType", 0));
        AccountsBackend.passCaptcha(phone, captcha);
        // idleFor moves Robolectric's main-looper clock forward, running the countdown's posted
        // steps without any real waiting.
        if (!wait.isZero()) shadowOf(Looper.getMainLooper()).idleFor(wait);
        phone.codeEt.setText(AccountsBackend.read("sms", number));
        AccountsBackend.click(phone.okBtn);
        AccountsBackend.await(phone::isFinishing);
        // 333 is the result code the screen finishes with after a successful binding.
        assertEquals(333, shadowOf(phone).getResultCode());
        assertEquals(number, App.nickname);
        // The phone reported by the login endpoint confirms that the backend itself holds the new
        // number.
        assertEquals(number, AccountsBackend.get("/func/login?uid=" + user[0] + "&token=" + user[1]).get("phone").getAsString());
    }

    @Test
    public void codeIsNeededBeforeBinding() throws Exception {
        App.nickname = "";
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent()).setup().get();
        // With a number but no code, the OK button only asks for a code.
        phone.phoneEt.setText("13800000000");
        AccountsBackend.click(phone.okBtn);
        assertEquals(phone.getString(R.string.please_enter_verifycode), ShadowToast.getTextOfLatestToast());
        // Typing a code is not enough: since none was sent, the screen asks for one to be sent.
        phone.codeEt.setText("123456");
        AccountsBackend.click(phone.okBtn);
        assertEquals(phone.getString(R.string.please_send_verifycode), ShadowToast.getTextOfLatestToast());
    }
}
