/*
 * Robolectric test of the comment screen and its two list fragments against the local backend. Two
 * comments are posted straight to the backend, then the screen's "newest" and "earliest" fragments
 * are checked for opposite orders. A comment posted through the bottom sheet must appear in both
 * lists, and a reply made by tapping a comment must be stored with a link to that comment. await
 * idles the main looper between steps so the Retrofit callbacks are delivered.
 */
package com.symera.feed;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symera.R;
import com.symera.activity.CommentActivity;
import com.symera.fragment.CommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static com.symera.feed.FeedBackend.*;
import static org.junit.Assert.*;

/** CommentActivity and CommentFragment: the newest and earliest lists, posting and replying. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentActivityTest {

    @Test
    public void listsNewestAndEarliestThenPostsAndReplies() throws Exception {
        JsonObject author = newUser("主人"), viewer = newUser("客人");
        int number = publish(author, "花", null);
        for (String text : new String[]{"第一", "第二"})
            get("/func/publish/comment?" + auth(author) + "&number=" + number + "&status=0&keywords=" + URLEncoder.encode(text, "UTF-8"));
        signIn(viewer);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("picnum", number).putExtra("picAuthorUid", author.get("uid").getAsString())).setup().get();
        assertEquals(2, a.commentTab.getTabCount());
        CommentFragment newest = a.fragments.get(0), earliest = a.fragments.get(1);
        // The lists start as null and fill asynchronously, so both the null checks and the sizes
        // are polled.
        await(() -> newest.commentList != null && newest.commentList.size() == 2 && earliest.commentList != null && earliest.commentList.size() == 2);
        // The newest list starts with the comment posted last.
        assertEquals("第二", newest.commentList.get(0).getContent());
        assertEquals("第一", earliest.commentList.get(0).getContent());

        newest.doComment.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("第三");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        // A comment posted through one fragment is expected to reach both lists.
        await(() -> newest.commentList.size() == 3 && earliest.commentList.size() == 3);
        assertEquals("第三", newest.commentList.get(0).getContent());

        // The number of "第一", the first item of the earliest list, kept to check the reply's link.
        int replied = earliest.commentList.get(0).getNumber();
        // Rows exist only once the RecyclerView has laid them out, so this waits before calling
        // getChildAt.
        await(() -> earliest.commentRv.getChildCount() == 3);
        earliest.commentRv.getChildAt(0).findViewById(R.id.comment_item_content).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("回复第一");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        await(() -> newest.commentList.size() == 4);
        // Read back from the backend, where index 0 is the newest entry, the reply.
        JsonArray all = get("/list/comment?picnum=" + number + "&status=0").getAsJsonArray("data");
        JsonObject reply = all.get(0).getAsJsonObject();
        assertEquals("回复第一", reply.get("content").getAsString());
        // The reply points to the comment it answers by number and repeats that comment's text.
        assertEquals(replied, reply.get("linknumber").getAsInt());
        assertEquals("第一", reply.get("linkcontent").getAsString());
    }
}
