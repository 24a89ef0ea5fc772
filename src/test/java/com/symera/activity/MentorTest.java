/*
 * Robolectric tests of the mentor flow, run against the local backend that start.Backend runs. The
 * first test posts a mentor notice as one signed-in user. It then signs in a second user, taps the
 * apprentice button on that post, and drives MentorActivity from an empty offer to one the backend
 * keeps in its state. The second test checks that an offer above the candy balance sends the user
 * to the shop. postThresholds restarts the backend with new settings only when its thresholds
 * differ, and field finds the text box inside a dialog's view tree.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MentorTest {

    @Test
    public void mentorPostIsListedAndAPupilsOfferIsSent() throws Exception {
        // Zero thresholds let a brand-new user with no fans, paintings or likes post a mentor
        // notice.
        postThresholds(0);
        String mentor = CourseSignIn.signIn();
        ShoutuActivity mine = Robolectric.buildActivity(ShoutuActivity.class).setup().get();
        CourseSignIn.await(() -> !mine.loading);
        // add is called directly with a null view; the write dialog it opens is then fetched as
        // the latest dialog.
        mine.add(null);
        androidx.appcompat.app.AlertDialog write = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text box is the first EditText that field finds in the decor view.
        field(write.getWindow().getDecorView()).setText("收徒啦，认真教画画，欢迎来拜师");
        write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new post must come first in the list, owned by the mentor's uid.
        CourseSignIn.await(() -> !mine.shoutuList.isEmpty() && mentor.equals(mine.shoutuList.get(0).getUid()));

        // This second sign-in is the pupil who sends the offer; the mentor's uid stays in mentor.
        CourseSignIn.signIn();
        ShoutuActivity posts = Robolectric.buildActivity(ShoutuActivity.class).setup().get();
        // The wait covers the bound view holder as well as the data, because the click below needs
        // row 0 on screen.
        CourseSignIn.await(() -> !posts.shoutuList.isEmpty() && posts.shoutuRv.findViewHolderForAdapterPosition(0) != null);
        assertEquals(mentor, posts.shoutuList.get(0).getUid());
        posts.shoutuRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shoutu_baishi).performClick();
        CourseSignIn.await(() -> shadowOf(posts).peekNextStartedActivity() != null);
        Intent offer = shadowOf(posts).getNextStartedActivity();
        assertEquals(MentorActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(mentor, offer.getStringExtra("uidtarget"));

        // The intent the list started is reused to open MentorActivity, with a candy ceiling of 10
        // added to it.
        offer.putExtra("mentorMaxCoin", 10);
        MentorActivity screen = Robolectric.buildActivity(MentorActivity.class, offer).setup().get();
        // The first submit, with the message and candy fields still empty, only raises the prompt
        // to fill in the application.
        screen.mentorSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.enter_mentor_apply_text), ShadowToast.getTextOfLatestToast());

        CourseSignIn.get("/func/ad/click?uid=" + App.userId + "&token=" + App.token);
        // lastCode holds the candy balance: 8 in hand minus the 5 offered leaves the 3 the test
        // waits for.
        App.getInstance().lastCode = 8;
        screen.mentorEtMes.setText("想跟您学画画");
        screen.mentorEtCandy.setText("5");
        screen.mentorSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CourseSignIn.await(() -> App.getInstance().lastCode == 3);
        assertEquals(3, App.getInstance().lastCode);
        // Whitespace is stripped so the match does not depend on how the state is formatted, and
        // the pupil's uid must be the only entry in mentorRequests.
        assertTrue("the backend keeps the request", CourseSignIn.state().replaceAll("\\s", "").contains("\"mentorRequests\":[\"" + App.userId + "\"]"));
        Dialog done = ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.mentor_apply_successfull), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offerAboveTheBalanceAsksToRecharge() throws Exception {
        start.Backend.start();
        // uidtarget is an arbitrary id, because only the balance check runs here.
        Intent intent = new Intent().putExtra("mentorMaxCoin", 50).putExtra("uidtarget", "x");
        MentorActivity screen = Robolectric.buildActivity(MentorActivity.class, intent).setup().get();
        // A balance of 1 against an offer of 20, which is within the ceiling of 50, brings up the
        // recharge question.
        App.getInstance().lastCode = 1;
        screen.mentorEtMes.setText("想跟您学画画");
        screen.mentorEtCandy.setText("20");
        screen.mentorSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("kind", 0));
    }

    /** The backend's thresholds for mentor and order-taking posts (fans, paintings, likes; read from its settings.json when it starts) set to n. */
    static void postThresholds(int n) throws Exception {
        start.Backend.start();
        JsonObject list = CourseSignIn.get("/list/shoutu?number=0&length=1"), offers = CourseSignIn.get("/list/commission?kind=2&number=0&length=1");
        // The restart is skipped when all four thresholds that the two list endpoints report
        // already equal n.
        if (list.get("minFansNum").getAsInt() == n && offers.get("minFansNum").getAsInt() == n && list.get("minPaintNum").getAsInt() == n && list.get("minLikeNum").getAsInt() == n) return;
        File file = new File(CourseSignIn.DATA, "settings.json");
        // Other settings in the file are kept and only the four threshold keys are overwritten; a
        // missing file starts from an empty object.
        JsonObject settings = file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"shoutuMinFans", "commissionMinFans", "postMinPaints", "postMinLikes"}) settings.addProperty(k, n);
        Files.write(file.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        // The backend takes the new values only through a stop and a fresh start.
        start.Backend.stop();
        start.Backend.start();
    }

    /**
     * Depth-first search that returns the first EditText, or null when there is none; for a view
     * that is not a group, the instanceof test ends the loop at once.
     */
    static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
