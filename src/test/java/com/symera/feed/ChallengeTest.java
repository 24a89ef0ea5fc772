/*
 * Robolectric tests of the challenge screen and of the screen for entering a painting in a
 * challenge, run against the local backend reached through FeedBackend. Each test sets the app's
 * sign-in state with signIn or signOut before building its activity. Where results arrive through
 * network callbacks, await keeps idling the main looper until the expected state shows or about
 * ten seconds pass.
 */
package com.symera.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.symera.R;
import com.symera.activity.ChallengeActivity;
import com.symera.activity.JoinChallengeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.symera.feed.FeedBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ChallengeActivity (its tabs, taking part) and JoinChallengeActivity (entering one of the user's paintings). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {

    @Test
    public void takingPartOpensTheJoinScreenForThisChallenge() throws Exception {
        // newUser registers a fresh user on the backend, so no earlier test's data is attached to
        // it.
        signIn(newUser("挑战者"));
        ChallengeActivity a = Robolectric.buildActivity(ChallengeActivity.class, new Intent().putExtra("number", 7)).setup().get();
        TabLayout tabs = a.findViewById(R.id.hot_newest_tab);
        assertEquals(3, tabs.getTabCount());
        // Calls the click handler directly with a null view rather than clicking a button.
        a.participate(null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JoinChallengeActivity.class.getName(), next.getComponent().getClassName());
        // The challenge number from the "number" extra is passed on under the key
        // "challengenumber".
        assertEquals(7, next.getIntExtra("challengenumber", 0));
    }

    @Test
    public void takingPartSignedOutOpensLogin() throws Exception {
        signOut();
        ChallengeActivity a = Robolectric.buildActivity(ChallengeActivity.class, new Intent().putExtra("number", 7)).setup().get();
        a.participate(null);
        // Compared by class name string.
        assertEquals("com.symera.activity.Login", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinEntersThePickedPainting() throws Exception {
        JsonObject user = newUser("参赛者");
        // A null playback argument publishes the picture without a playback part.
        int number = publish(user, "参赛作品", null);
        signIn(user);
        JoinChallengeActivity a = Robolectric.buildActivity(JoinChallengeActivity.class,
                new Intent().putExtra("challengetitle", "春天").putExtra("challengenumber", 9)).setup().get();
        // A fresh user has only the painting just published, so exactly one row is expected.
        await(() -> a.joinRv.getChildCount() == 1);
        a.joinRv.getChildAt(0).performClick();
        // The latest dialog is the confirmation the row tap opened.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.join_successfull), ShadowToast.getTextOfLatestToast());
        // The backend now records challenge 9 on the entered painting.
        assertEquals(9, get("/data/paint?number=" + number).get("challenge").getAsInt());
    }

    @Test
    public void aUserWithoutPaintingsSeesThePlaceholder() throws Exception {
        signIn(newUser("新手"));
        JoinChallengeActivity a = Robolectric.buildActivity(JoinChallengeActivity.class,
                new Intent().putExtra("challengetitle", "春天").putExtra("challengenumber", 9)).setup().get();
        // A fresh user has no paintings, so the placeholder is expected to show and the list to be
        // hidden.
        await(() -> a.nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.nothing.getVisibility());
        assertEquals(View.GONE, a.joinRv.getVisibility());
    }
}
