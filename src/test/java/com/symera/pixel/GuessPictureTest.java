/*
 * Checks the guessing screen's answer button and its video view. The answer case presses the same
 * button three times: with no input, with a wrong guess, and with the right one, which also raises
 * App's guessCorrectCount by one. The main looper is idled after each press so the toast or dialog
 * is shown before the check.
 */
package com.symera.pixel;

import android.app.AlertDialog;
import android.os.Looper;

import com.symera.App;
import com.symera.R;
import com.symera.activity.GuessPicture;
import com.symera.view.txplayer.TxPlayerView;

import app.ui.view.player.PlayerState;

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
public class GuessPictureTest {

    @Test
    public void rightAnswerIsCountedAndWrongOrEmptyOnesAreTold() throws Exception {
        start.Backend.start();
        GuessPicture a = Robolectric.buildActivity(GuessPicture.class).setup().get();
        a.findViewById(R.id.answering).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // The expected answer is set on the activity directly, so the check doesn't depend on
        // which question was loaded.
        a.answer = "苹果";
        a.answerInput.setText("香蕉");
        a.findViewById(R.id.answering).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("答错了，再猜猜吧", ShadowToast.getTextOfLatestToast());

        int before = App.getInstance().guessCorrectCount;
        a.answerInput.setText("苹果");
        a.findViewById(R.id.answering).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, App.getInstance().guessCorrectCount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("猜对啦！答案：苹果"));
    }

    /** A tap on the video area before any video is given leaves the player idle. */
    @Test
    public void tapOnTheVideoBeforeItIsGivenDoesNothing() {
        GuessPicture a = Robolectric.buildActivity(GuessPicture.class).setup().get();
        // The player is built with null attributes and its player_rl area is clicked while no
        // video has been set.
        TxPlayerView player = new TxPlayerView(a, null);
        player.findViewById(R.id.player_rl).performClick();
        assertEquals(PlayerState.END, player.getPlayerState());
    }
}
