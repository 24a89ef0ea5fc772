/*
 * Tests the registration screen. A signed-in user's name and the boy gender reach the backend, and
 * without a gender choice the screen shows a toast and stays open. The second test also shows that
 * the name field keeps at most 12 characters.
 */
package com.symera.accounts;

import com.symera.App;
import com.symera.R;
import com.symera.activity.NewUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void registersNameAndGender() throws Exception {
        // The user comes from the backend already signed in, so NewUser saves against a real
        // account.
        String[] user = AccountsBackend.newUser("新" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(user);
        NewUser reg = Robolectric.buildActivity(NewUser.class).setup().get();
        String name = "小画家" + System.nanoTime() % 10000;
        reg.regName.setText(name);
        reg.regRg.check(R.id.rb_boy);
        AccountsBackend.click(reg.regNext);
        // Success shows in App's guestName and likeCount, so the wait ends only once both are set.
        AccountsBackend.await(() -> name.equals(App.getInstance().guestName) && App.getInstance().likeCount == 1);
        assertEquals(name, AccountsBackend.user(user[0]).get("name").getAsString());
        // Choosing rb_boy is stored on the server as gender 1.
        assertEquals(1, AccountsBackend.user(user[0]).get("gender").getAsInt());
    }

    @Test
    public void genderMustBeChosen() {
        NewUser reg = Robolectric.buildActivity(NewUser.class).setup().get();
        reg.regName.setText("无性别");
        AccountsBackend.click(reg.regNext);
        assertEquals(reg.getString(R.string.please_select_gender), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // A 13-character name is cut to 12, so the field limits the input itself.
        reg.regName.setText("一二三四五六七八九十一二三");
        assertEquals(12, reg.regName.getText().length());
    }
}
