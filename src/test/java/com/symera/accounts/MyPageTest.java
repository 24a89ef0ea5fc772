/*
 * Robolectric tests of the user's page and the 我的 tab against the local backend, with native
 * graphics so that avatar pixels can be read. The tests cover a user signed in through Login
 * reappearing after Entry restarts the app from kept credentials, a guest view turning into a
 * signed-in view with a follower count after dataChange, guest values on MyPage, the avatar loaded
 * from the backend, and the works tab listing only the user's painting after the page is
 * recreated. showMe taps the 我的 button and returns its fragment; centre reads an image view's
 * middle pixel.
 */
package com.symera.accounts;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Entry;
import com.symera.activity.Login;
import com.symera.activity.MainActivity;
import com.symera.activity.MyPage;
import com.symera.activity.UserListActivity;
import com.symera.fragment.MyPageFragment;
import com.symera.fragment.PaintFragment;
import com.symera.home.HomeBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    /**
     * Assumes the fragment at R.id.mypage is a MyPageFragment.
     */
    static MyPageFragment showMe(MainActivity main) {
        main.meBtn.performClick();
        return (MyPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.mypage);
    }

    /** Signed in on the Login screen, the user starts the app again: Entry signs in with what was kept and 我的 shows the user. */
    @Test
    public void signedInUserIsShownAfterARestart() throws Exception {
        start.Backend.start();
        App.collectState = 0;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Reuses LoginTest's send path, which passes the captcha and waits out the click interval.
        login.logEtCode.setText(LoginTest.sendCode(login, AccountsBackend.newPhone()));
        AccountsBackend.click(login.logModeOne);
        AccountsBackend.await(() -> App.collectState == 2);
        String name = "画手" + System.nanoTime() % 100000;
        // The name is changed directly on the backend, so only a fresh sign-in can bring it onto
        // the screen.
        AccountsBackend.get("/func/changeprofile/name?uid=" + App.userId + "&token=" + App.token + "&name=" + java.net.URLEncoder.encode(name, "UTF-8"));
        // Clearing the in-memory sign-in leaves Entry only what Login stored through dialogHelper.
        App.collectState = 0;
        App.userId = "";
        App.getInstance().guestName = "";
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // A one-slot array lets the lambda keep the first started intent; later rounds
        // short-circuit on it instead of taking the next intent.
        Intent[] next = new Intent[1];
        AccountsBackend.await(() -> next[0] != null || (next[0] = shadowOf(entry).getNextStartedActivity()) != null);
        // MainActivity is built from the intent Entry started, as a real restart would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        AccountsBackend.await(() -> App.collectState == 2);
        MyPageFragment me = showMe(main);
        assertEquals(name, me.userName.getText().toString());
        // A hidden logOutModule means the signed-in view is showing.
        assertEquals(View.GONE, me.logOutModule.getVisibility());
    }

    @Test
    public void guestThenSignedInUserIsShown() throws Exception {
        App.collectState = 0;
        App.userId = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyPageFragment me = showMe(main);
        // As a guest, the name is the visitor string, the module is shown, and the follower text
        // reads 0.
        assertEquals(main.getString(R.string.visitor), me.userName.getText().toString());
        assertEquals(View.VISIBLE, me.logOutModule.getVisibility());
        assertEquals("0", me.text7.getText().toString());
        me.loginModel.performClick();
        // For a guest, loginModel starts Login for a result.
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        String[] fan = AccountsBackend.newUser("粉丝" + System.nanoTime() % 100000);
        String[] user = AccountsBackend.newUser("我" + System.nanoTime() % 100000);
        // The fan follows the user before the user signs in, so the follower text should read 1.
        AccountsBackend.get("/func/follow?uid=" + fan[0] + "&token=" + fan[1] + "&uidtarget=" + user[0] + "&status=1");
        AccountsBackend.signInApp(user);
        // dataChange reloads the existing fragment for the newly signed-in user without rebuilding
        // it.
        me.dataChange();
        String name = AccountsBackend.user(user[0]).get("name").getAsString();
        // Waits for both the name and the follower count to arrive before asserting either one.
        AccountsBackend.await(() -> name.equals(me.userName.getText().toString()) && "1".equals(me.text7.getText().toString()));
        assertEquals(name, me.userName.getText().toString());
        assertEquals("1", me.text7.getText().toString());
        assertEquals(View.GONE, me.logOutModule.getVisibility());
        assertEquals(View.VISIBLE, me.hscrol.getVisibility());
        // By this point the user's uid is also kept through dialogHelper.
        assertEquals(user[0], App.getInstance().dialogHelper.get(main, "uid", ""));
        me.frame4.performClick();
        Intent fans = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UserListActivity.class.getName(), fans.getComponent().getClassName());
        // frame4 opens the user list with kind 2.
        assertEquals(2, fans.getIntExtra("kind", 0));
    }

    @Test
    public void myPageShowsGuestValuesWhenNotSignedIn() {
        App.collectState = 0;
        // The likeNum of 5 does not show while not signed in: text1 still reads 0 and the name is
        // the guest name.
        MyPage page = Robolectric.buildActivity(MyPage.class, new Intent().putExtra("uid", "x").putExtra("likeNum", 5)).setup().get();
        assertEquals(View.VISIBLE, page.loginFrame.getVisibility());
        assertEquals(View.GONE, page.title.getVisibility());
        assertEquals("0", page.text1.getText().toString());
        assertEquals("游客", page.userName);
    }

    /** The signed-in user's avatar on 我的 is the picture the backend keeps for them. */
    @Test
    public void myAvatarComesFromTheBackend() throws Exception {
        String[] user = AccountsBackend.newUser("头像" + System.nanoTime() % 100000);
        // Uploads an avatar through HomeBackend's helper; the assertion below describes it as the
        // blue picture.
        com.symera.home.HomeBackend.upload("/func/changeprofile/avatar", "uid=" + user[0] + "&token=" + user[1], "avatar");
        AccountsBackend.signInApp(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up before the click, since it already exists once MainActivity is
        // set up.
        MyPageFragment me = (MyPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.mypage);
        main.meBtn.performClick();
        // Polls until the loaded image reaches the view; centre returns 0 while the drawable is
        // not yet a bitmap.
        AccountsBackend.await(() -> centre(me.userPhoto) == 0xff3366cc);
        assertEquals("the uploaded blue picture", 0xff3366cc, centre(me.userPhoto));
    }

    /** The user's page rebuilt (the phone is turned): its works tab still lists only their works, and a tap opens the picture. */
    @Test
    public void myWorksStayMineWhenMyPageIsRebuilt() throws Exception {
        String[] other = AccountsBackend.newUser("别人" + System.nanoTime() % 100000);
        // Another user's painting gives the works list something it must leave out.
        HomeBackend.upload("/upload/new_paint/multipart", "uid=" + other[0] + "&token=" + other[1] + "&title=other", "picture");
        String[] user = AccountsBackend.newUser("作品" + System.nanoTime() % 100000);
        // Keeps the number of the user's own painting, which is compared with the list's only
        // entry.
        int mine = HomeBackend.upload("/upload/new_paint/multipart", "uid=" + user[0] + "&token=" + user[1] + "&title=mine", "picture").get("number").getAsInt();
        AccountsBackend.signInApp(user);
        ActivityController<MyPage> controller = Robolectric.buildActivity(MyPage.class, new Intent().putExtra("uid", user[0]).putExtra("name", "作品").putExtra("signature", "")).setup();
        // recreate rebuilds the activity as a rotation would. The works fragment is then found by
        // the tag that a FragmentPagerAdapter gives page 0.
        controller.recreate();
        MyPage page = controller.get();
        PaintFragment works = (PaintFragment) page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.paint_vp + ":0");
        AccountsBackend.await(() -> works.infoList.size() > 0);
        assertEquals(1, works.infoList.size());
        assertEquals(mine, works.infoList.get(0).getNumber());
        // Assumes the first row is laid out; clicking its picture should make the page's full
        // image view visible.
        works.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picture).performClick();
        AccountsBackend.await(() -> page.imageview.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.imageview.getVisibility());
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * For a 100x60 bitmap, centre reads pixel (50, 30). Anything other than a BitmapDrawable,
     * including no drawable at all, yields 0, which is never the opaque colour being waited for.
     */
    static int centre(android.widget.ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
