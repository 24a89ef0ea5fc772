/*
 * Exercises the settings screen Set in two cases. The rate switch must survive a pause and resume,
 * and its state must be written to the "my_sp" preferences. Sign-out must clear the app's static
 * user id and stored uid and end the session on the backend. App.collectState is the static flag
 * both cases depend on: set to 0 for the guest case, and awaited back to 0 after sign-out.
 */
package com.symera.accounts;

import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.share.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void rateSwitchIsKeptAndReadBack() {
        // With collectState 0 the screen opens as a guest: the logout button is hidden and the
        // rate text shows the not-praised string.
        App.collectState = 0;
        ActivityController<Set> controller = Robolectric.buildActivity(Set.class).setup();
        Set set = controller.get();
        assertEquals(set.getString(R.string.not_praise), set.rateText.getText().toString());
        assertEquals(View.GONE, set.logoutButton.getVisibility());
        // rate(null) opens a confirmation dialog; the positive button changes the setting, and
        // idling the main looper runs the work that click posted.
        set.rate(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is checked after a pause and resume, so the praised state must hold across that
        // cycle and also be stored under "rate".
        controller.pause().resume();
        assertEquals(set.getString(R.string.has_praise), set.rateText.getText().toString());
        assertEquals(true, new PrefsStore(set, "my_sp").get(set, "rate", false));
    }

    @Test
    public void signOutEndsTheSessionOnBothSides() throws Exception {
        String[] user = AccountsBackend.newUser("退出" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(user);
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        // The uid is also written through dialogHelper, so the screen sees a stored uid; the check
        // after sign-out reads it back as empty.
        App.getInstance().dialogHelper.put(set, "uid", user[0]);
        assertEquals(View.VISIBLE, set.logoutButton.getVisibility());
        set.logoutButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountsBackend.await(() -> App.collectState == 0);
        assertEquals("", App.userId);
        assertEquals("", App.getInstance().dialogHelper.get(set, "uid", ""));
        // The old uid and token are sent to the login endpoint, and any return code other than 66
        // passes.
        assertTrue(AccountsBackend.get("/func/login?uid=" + user[0] + "&token=" + user[1]).get("return_code").getAsInt() != 66);
    }
}
