/*
 * Opens the Video lesson screen for a locked paid course, set up through its static fields, and
 * checks the player's source, media engine, fullscreen button and buy bar, then that tearing the
 * activity down clears Jzvd's current player.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.symera.App;
import com.symera.video.JZMediaExo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest {

    @Test
    public void lessonVideoPlaysThroughThePlayerWithItsControls() throws Exception {
        // Video reads these static fields when it is created, so they are set before
        // buildActivity; courseUnlocked false keeps the buy bar visible.
        Video.videoUrl = "http://127.0.0.1/video/7001/2.mp4";
        Video.videoPath = "";
        Video.coursePriceValue = 30;
        CourseListActivity.courseUnlocked = false;
        ActivityController<Video> controller = Robolectric.buildActivity(Video.class).setup();
        Video screen = controller.get();
        assertEquals(Video.videoUrl, screen.videoPlayer.jzDataSource.getCurrentUrl().toString());
        assertEquals(JZMediaExo.class, screen.videoPlayer.mediaInterfaceClass);
        assertEquals(View.GONE, screen.videoPlayer.fullscreenButton.getVisibility());
        assertEquals(View.VISIBLE, screen.courseBuy.getVisibility());
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A tip dialog may or may not be up; when it is, its positive button is pressed before the
        // player's preparing state is checked.
        if (tip != null && tip.isShowing()) tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Jzvd.STATE_PREPARING, screen.videoPlayer.state);
        assertTrue(screen.videoPlayer.startButton != null);
        // Running the controller through pause, stop and destroy is what leaves Jzvd.CURRENT_JZVD
        // null.
        controller.pause().stop().destroy();
        assertEquals(null, Jzvd.CURRENT_JZVD);
    }
}
