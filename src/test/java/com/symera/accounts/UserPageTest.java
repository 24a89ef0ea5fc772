/*
 * Covers UserPage opened for another user. It shows the name and id number from the intent, loads
 * whether the signed-in user follows that user, and follows through the follow button. A guest
 * pressing follow is sent to Login instead. pageOf builds the extras the screen reads.
 */
package com.symera.accounts;

import android.content.Intent;
import android.view.View;

import com.symera.App;
import com.symera.activity.Login;
import com.symera.activity.UserPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    static Intent pageOf(String uid, String name) {
        return new Intent().putExtra("uid", uid).putExtra("name", name).putExtra("signature", "").putExtra("idnumber", 123);
    }

    @Test
    public void followIsKeptByTheServer() throws Exception {
        String[] other = AccountsBackend.newUser("别人" + System.nanoTime() % 100000);
        String[] me = AccountsBackend.newUser("自己" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(me);
        UserPage page = Robolectric.buildActivity(UserPage.class, pageOf(other[0], "别人")).setup().get();
        assertEquals("别人", page.userName.getText().toString());
        // idnumber 123 appears padded to six digits, 000123, after a fixed prefix.
        assertEquals("漫芽糖号：000123", page.userId.getText().toString());
        // The click waits until the page has marked the user as a stranger.
        AccountsBackend.await(() -> page.isStranger);
        page.followButton.performClick();
        AccountsBackend.await(() -> page.isFollowing);
        // text7 now reads 1, and the backend confirms both sides: the other user's fansNum and the
        // relation's follow flag are 1.
        assertEquals("1", page.text7.getText().toString());
        assertEquals(View.VISIBLE, page.haveFollowButton.getVisibility());
        assertEquals(1, AccountsBackend.user(other[0]).get("fansNum").getAsInt());
        assertEquals(1, AccountsBackend.get("/data/relation?uid=" + me[0] + "&token=" + me[1] + "&uidtarget=" + other[0]).get("follow").getAsInt());
    }

    @Test
    public void guestIsSentToLogin() {
        // Clearing collectState and userId makes the viewer a guest.
        App.collectState = 0;
        App.userId = "";
        UserPage page = Robolectric.buildActivity(UserPage.class, pageOf("0123456789abcdef0123456789abcdef", "某人")).setup().get();
        page.follow(null);
        assertEquals(Login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
