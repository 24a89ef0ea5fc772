package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MentorTest {

    @Test
    public void mentorRequestFromAPostOpensTheOfferAndTheOfferIsSent() throws Exception {
        String mentor = CourseSignIn.signIn();
        CourseSignIn.signIn();
        ShoutuActivity posts = Robolectric.buildActivity(ShoutuActivity.class).setup().get();
        posts.sendMentorRequest(mentor);
        CourseSignIn.await(() -> shadowOf(posts).peekNextStartedActivity() != null);
        Intent offer = shadowOf(posts).getNextStartedActivity();
        assertEquals(MentorActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(mentor, offer.getStringExtra("uidtarget"));

        offer.putExtra("mentorMaxCoin", 10);
        MentorActivity screen = Robolectric.buildActivity(MentorActivity.class, offer).setup().get();
        screen.mentorSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.enter_mentor_apply_text), ShadowToast.getTextOfLatestToast());

        CourseSignIn.get("/func/ad/click?uid=" + App.userId + "&token=" + App.token);
        App.getInstance().lastCode = 8;
        screen.mentorEtMes.setText("想跟您学画画");
        screen.mentorEtCandy.setText("5");
        screen.mentorSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CourseSignIn.await(() -> App.getInstance().lastCode == 3);
        assertEquals(3, App.getInstance().lastCode);
        assertTrue("the backend keeps the request", CourseSignIn.state().replaceAll("\\s", "").contains("\"mentorRequests\":[\"" + App.userId + "\"]"));
        Dialog done = ShadowAlertDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.mentor_apply_successfull), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offerAboveTheBalanceAsksToRecharge() throws Exception {
        start.Backend.start();
        Intent intent = new Intent().putExtra("mentorMaxCoin", 50).putExtra("uidtarget", "x");
        MentorActivity screen = Robolectric.buildActivity(MentorActivity.class, intent).setup().get();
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
}
