/*
 * Robolectric tests of the profile edit screen against the local backend. One test signs a fresh
 * user in, renames them and sets a signature through the edit dialogs, then checks that the server
 * kept both. The other test checks that a blank name is refused and that, without a bound phone,
 * the avatar action asks for one. answer() types into the latest alert dialog and presses its
 * positive button.
 */
package com.symera.accounts;

import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Changedata;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangedataTest {

    @BeforeClass
    public static void androidHost() {
        // Runs AccountsBackend's static setup before any test in the class.
        AccountsBackend.androidHost();
    }

    /**
     * Assumes the latest alert dialog's view is an EditText. Idling the main looper afterwards
     * runs whatever the click posted.
     */
    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameAndSignatureAreSavedOnTheServer() throws Exception {
        // The nanoTime suffix gives each run a distinct name, so the stored name shows this change
        // and not one left over from an earlier run.
        String[] user = AccountsBackend.newUser("旧名" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(user);
        // A non-empty nickname; the second test shows that an empty one makes the screen ask for a
        // phone binding.
        App.nickname = "13800000001";
        Changedata edit = Robolectric.buildActivity(Changedata.class).setup().get();
        String name = "改名" + System.nanoTime() % 100000;
        edit.nicheng(null);
        answer(name);
        // Waits up to about five seconds (100 rounds of 50 ms) for the reply to reach the name
        // field before it reads the server.
        AccountsBackend.await(() -> name.equals(edit.nameText.getText().toString()));
        assertEquals(name, AccountsBackend.user(user[0]).get("name").getAsString());
        edit.signature(null);
        answer("每天画一张");
        // The saved signature shows up in App's lastPaintName, so the wait ends on that.
        AccountsBackend.await(() -> "每天画一张".equals(App.getInstance().lastPaintName));
        assertEquals("每天画一张", AccountsBackend.user(user[0]).get("signature").getAsString());
    }

    @Test
    public void emptyNameIsRefusedAndNoPhoneAsksToBind() throws Exception {
        App.nickname = "13800000001";
        Changedata edit = Robolectric.buildActivity(Changedata.class).setup().get();
        edit.nicheng(null);
        // A name made only of spaces counts as empty.
        answer("   ");
        assertEquals(edit.getString(R.string.failed_name_cannot_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing nickname before avator makes the screen report that no phone is bound.
        App.nickname = "";
        edit.avator(null);
        assertEquals(edit.getString(R.string.user_not_bind_phone_number), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
