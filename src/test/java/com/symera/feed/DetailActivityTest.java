/*
 * Robolectric tests of the picture detail screen against the local backend. setUp publishes a
 * picture by one user with one comment by another, so every test starts from exactly one comment.
 * open builds the screen for that picture and waits until both its picture list and its comment
 * list have rows. comments() reads the count back from the backend, which lets tests check what
 * was actually sent, not only what is shown.
 */
package com.symera.feed;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.symera.feed.FeedBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** DetailActivity: one picture with its author, its comments, and posting a comment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {
    /**
     * JUnit builds a new instance for each test, so these are fresh users and a fresh picture
     * every time.
     */
    JsonObject author, viewer;
    int number;

    @Before
    public void setUp() throws Exception {
        author = newUser("画家");
        viewer = newUser("读者");
        number = publish(author, "小猫", null);
        get("/func/publish/comment?" + auth(viewer) + "&number=" + number + "&status=0&keywords=" + java.net.URLEncoder.encode("真好看", "UTF-8"));
    }

    DetailActivity open() throws Exception {
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("number", number)).setup().get();
        RecyclerView pic = a.findViewById(R.id.detail_pic_rv), comments = a.findViewById(R.id.detail_comment_rv);
        // Both lists load asynchronously; the rows are read only after each has at least one
        // child.
        await(() -> pic.getChildCount() > 0 && comments.getChildCount() > 0);
        return a;
    }

    int comments() throws Exception {
        // The backend's "size" field for this picture's comments.
        return get("/list/comment?picnum=" + number + "&status=0").get("size").getAsInt();
    }

    @Test
    public void showsThePictureItsAuthorAndItsComments() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        RecyclerView pic = a.findViewById(R.id.detail_pic_rv), list = a.findViewById(R.id.detail_comment_rv);
        // newUser stores the random-suffixed name it set, so this matches the exact display name.
        assertEquals(author.get("name").getAsString(), ((TextView) pic.getChildAt(0).findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("小猫", ((TextView) pic.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("真好看", ((TextView) list.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString());
    }

    @Test
    public void postsACommentFromTheBottomSheet() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        a.findViewById(R.id.detail_page_do_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("第二条");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        // The BooleanSupplier cannot throw checked exceptions, so a failed request counts as not
        // done yet and polling continues.
        await(() -> {
            try {
                return comments() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(2, comments());
        RecyclerView list = a.findViewById(R.id.detail_comment_rv);
        // The list reloads asynchronously; the new comment is expected first, above the older one.
        await(() -> "第二条".equals(((TextView) list.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString()));
        assertEquals("第二条", ((TextView) list.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString());
        assertEquals("真好看", ((TextView) list.getChildAt(1).findViewById(R.id.comment_item_content)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        a.findViewById(R.id.detail_page_do_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("   ");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        assertEquals(a.getString(R.string.comment_content_cannot_empty), ShadowToast.getTextOfLatestToast());
        // The backend still holds only the comment from setUp.
        assertEquals(1, comments());
    }

    @Test
    public void commentingSignedOutOpensLogin() throws Exception {
        signOut();
        // The detail screen still opens signed out; only the comment action leads to login.
        DetailActivity a = open();
        a.findViewById(R.id.detail_page_do_comment).performClick();
        assertEquals("com.symera.activity.Login", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRewardOfTheWholeCandyBalanceIsSent() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        // The balance in lastCode equals the amount entered below, so the whole balance is being
        // sent.
        App.getInstance().lastCode = 100;
        RecyclerView pic = a.findViewById(R.id.detail_pic_rv);
        pic.getChildAt(0).findViewById(R.id.reward).performClick();
        // The neutral button of the reward dialog leads to the amount dialog fetched next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(amount).getView()).setText("100");
        amount.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending exactly the balance must not produce the "not enough candies" toast, and the
        // dialog must close.
        assertFalse(ShadowToast.showedToast(a.getString(R.string.not_enough_candies_vip_rechargecandy)));
        assertFalse(amount.isShowing());
    }
}
