/*
 * Robolectric tests of the commission screen's two lists against a running backend: demand posts
 * in XuqiuFragment and order-taking posts in JiedanFragment. Each test drives
 * CommissionActivity.add through its options dialog and input popup with the publish helper. It
 * then polls with SketchBackend.await until the fragment's dataBeans and RecyclerView rows show
 * the new post, and reads rows back with row. App's static sign-in fields (collectState, userId,
 * token) are shared between steps, so each test's steps run in a fixed order: guest first, then
 * signed-in users.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.commission.JiedanFragment;
import com.symera.fragment.commission.XuqiuFragment;
import com.symera.home.HomeBackend;
import com.symera.sketch.SketchBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Test
    public void twoUsersPostsAreListedNewestFirstPageAfterPage() throws Exception {
        // Posting thresholds are set to 1 by MentorTest; the second test gives its painter one
        // fan, one painting and one like on the backend before posting.
        MentorTest.postThresholds(1);
        // With collectState 0 and an empty userId the screen treats the visitor as a guest, so the
        // first add starts the Login activity.
        App.collectState = 0;
        App.userId = "";
        CommissionActivity screen = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // The demand fragment sits at index 0 of the fragment manager; the order-taking one is at
        // index 1.
        XuqiuFragment xuqiu = (XuqiuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, screen.commissionTab.getTabCount());

        screen.add(null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.symera.activity.Login", login.getComponent().getClassName());

        // signIn registers a new random phone user and stores its uid and token in App, so the
        // next add shows the options dialog instead of Login.
        String first = CourseSignIn.signIn();
        screen.add(null);
        // Item 1 is the order-taking post; this fresh user has none of what the thresholds ask
        // for, so a dialog with the not-reached message appears instead of the popup.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notYet.findViewById(android.R.id.message)).getText().toString().contains("您尚未达到"));

        // The first user's demand post, at price 50.
        publish(screen, 0, "50", "约一张头像");
        // Signing in again makes App hold a second new user, so the next post carries a different
        // uid.
        String second = CourseSignIn.signIn();
        // Wait for loading to finish and the first user's post to head the list before the page
        // size is shrunk.
        assertTrue(SketchBackend.await(() -> !xuqiu.isLoading && xuqiu.dataBeans.size() > 0 && first.equals(xuqiu.dataBeans.get(0).getUid())));
        // pages of one post: the second post's publishing lists it alone, the next page brings the first one
        xuqiu.myLength = 1;
        publish(screen, 0, "80", "约一张全身");
        // The view holder at position 1 is waited for as well as the data, because row reads views
        // from laid-out holders and findViewHolderForAdapterPosition returns null for a row not
        // yet bound.
        assertTrue(SketchBackend.await(() -> xuqiu.dataBeans.size() >= 2 && second.equals(xuqiu.dataBeans.get(0).getUid())
                && xuqiu.xuqiuRv.findViewHolderForAdapterPosition(1) != null));
        // Newest first: the second user's post is at index 0 and the first user's at index 1.
        assertEquals(second, xuqiu.dataBeans.get(0).getUid());
        assertEquals(first, xuqiu.dataBeans.get(1).getUid());
        // A row reads as the fullwidth yen sign U+FFE5 joined to the price, a space, then the
        // text; price "80" gives the U+FFE5 sign, "80", a space and the post text.
        assertEquals("\uffe580 约一张全身", row(xuqiu.xuqiuRv, 0, R.id.xuqiu_price, R.id.xuqiu_text));
        assertEquals("\uffe550 约一张头像", row(xuqiu.xuqiuRv, 1, R.id.xuqiu_price, R.id.xuqiu_text));
    }

    @Test
    public void aUserOverTheThresholdsPostsAnOfferAndMayPostAsMentor() throws Exception {
        MentorTest.postThresholds(1);
        // one fan, one painting, one like, given on the backend by another user
        JsonObject painter = HomeBackend.newUser(), fan = HomeBackend.newUser();
        // The painter uploads one painting titled cat; the number in the reply identifies it for
        // the like below.
        int number = HomeBackend.upload("/upload/new_paint/multipart", HomeBackend.auth(painter) + "&title=cat", "picture").get("number").getAsInt();
        // The fan follows the painter and then likes that painting, both as backend requests
        // signed with the fan's uid and token.
        HomeBackend.get("/func/follow?" + HomeBackend.auth(fan) + "&uidtarget=" + painter.get("uid").getAsString());
        HomeBackend.get("/func/like/paint?" + HomeBackend.auth(fan) + "&number=" + number + "&status=1");
        // the app starts with the painter's saved sign-in
        App app = App.getInstance();
        // Saving the painter's uid and token through dialogHelper before Entry starts lets Entry
        // sign the painter in, which the test sees as collectState reaching 2.
        App.collectState = 0;
        app.dialogHelper.put(app, "uid", painter.get("uid").getAsString());
        app.dialogHelper.put(app, "token", painter.get("token").getAsString());
        Robolectric.buildActivity(Entry.class).setup();
        assertTrue(SketchBackend.await(() -> App.collectState == 2));

        CommissionActivity screen = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // Selecting tab 1 brings up the order-taking list, which is fragment index 1.
        screen.commissionTab.getTabAt(1).select();
        JiedanFragment jiedan = (JiedanFragment) screen.getSupportFragmentManager().getFragments().get(1);
        // The wait checks dataBeans for null before it checks the loading flag.
        assertTrue(SketchBackend.await(() -> jiedan.dataBeans != null && !jiedan.isLoading));
        // the screen reads the thresholds from its own request, which may answer after the list's
        java.lang.reflect.Field minFans = CommissionActivity.class.getDeclaredField("minFansNum");
        minFans.setAccessible(true);
        // The checked IllegalAccessException is rethrown unchecked because a BooleanSupplier
        // lambda cannot throw it.
        assertTrue(SketchBackend.await(() -> { try { return minFans.getInt(screen) == 1; } catch (IllegalAccessException e) { throw new IllegalStateException(e); } }));
        // Item 1 publishes an order-taking post at price 120.
        publish(screen, 1, "120", "接头像和半身");
        assertTrue(SketchBackend.await(() -> !jiedan.dataBeans.isEmpty() && painter.get("uid").getAsString().equals(jiedan.dataBeans.get(0).getUid())
                && jiedan.jiedanRv.findViewHolderForAdapterPosition(0) != null));
        assertEquals("\uffe5120 接头像和半身", row(jiedan.jiedanRv, 0, R.id.jiedan_price, R.id.jiedan_text));

        // On the mentor screen add is called only after loading ends; the dialog's input hint
        // carries the 10–100 character range.
        ShoutuActivity mentor = Robolectric.buildActivity(ShoutuActivity.class).setup().get();
        CourseSignIn.await(() -> !mentor.loading);
        mentor.add(null);
        EditText write = MentorTest.field(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("请输入收徒贴文字内容，10-100字之间", write.getHint().toString());
    }

    /** The price and the text of the row at position. */
    static String row(RecyclerView list, int position, int price, int text) {
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so callers
        // wait for the holder before calling row.
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Price and text are joined with one space, matching the expected strings in both tests.
        return ((TextView) row.findViewById(price)).getText() + " " + ((TextView) row.findViewById(text)).getText();
    }

    /** Publishes a post through the options' item (0 a demand post, 1 an order-taking post) and its popup. */
    static void publish(CommissionActivity screen, int item, String price, String text) {
        // The options dialog appears only for a signed-in user, so callers sign in first.
        screen.add(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        // The input popup is a PopupWindow, not a dialog, so it is taken from the application
        // shadow's latest popup window.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checking the title against the matching string resource confirms that item 0 opened the
        // demand popup and item 1 the order-taking one.
        assertEquals(screen.getString(item == 0 ? R.string.commission_publish_xuqiu : R.string.commission_publish_jiedan),
                ((TextView) popup.getContentView().findViewById(R.id.input_popup_title)).getText().toString());
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_price)).setText(price);
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_introduce)).setText(text);
        // Clicking ok with price and text filled in must close the popup, which the next assert
        // requires.
        popup.getContentView().findViewById(R.id.input_popup_ok).performClick();
        assertFalse(popup.isShowing());
    }
}
