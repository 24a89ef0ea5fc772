/*
 * Tests ShareMenu for a signed-in user. It composes a share image from a 1200x900 picture, an
 * 80x80 bitmap and an author name. It then offers options in a dialog whose items the test picks
 * by index: item 4 writes a file into "symera" under the public Pictures folder. Item 6 opens a
 * report dialog whose text is sent to the backend and later found in its state.json.
 */
package com.symera.accounts;

import android.os.Looper;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.symera.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.paint.feed.PaintFeedAdapter;
import app.share.ShareMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmap creation and drawing real, so the composed image's size can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void shareMenuComposesSavesAndReports() throws Exception {
        String[] me = AccountsBackend.newUser("分享" + System.nanoTime() % 100000);
        AccountsBackend.signInApp(me);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        ShareMenu menu = new ShareMenu(activity, picture, 77, 1, false, (PaintFeedAdapter) null,
                Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888), "作者", "0123456789abcdef0123456789abcdef");
        // The share image is 750 wide; the picture scaled to 600 wide is 900 * 600 / 1200 = 450
        // high, and 774 more makes 1224.
        assertEquals(750, menu.shareBitmap.getWidth());
        assertEquals(900 * 600 / 1200 + 774, menu.shareBitmap.getHeight());

        // The dialog is shown again before each pick, so getLatestAlertDialog returns a fresh
        // dialog for item 0 and then for item 4.
        menu.showOptionsDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        menu.showOptionsDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "symera").listFiles();
        assertTrue(saved != null && saved.length > 0);

        menu.showOptionsDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // The nanoTime in the reason makes it unique, so finding it in state.json shows this run's
        // report reached the backend.
        String reason = "copied picture " + System.nanoTime();
        ((EditText) shadowOf(report).getView()).setText(reason);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive click; the send finishes asynchronously and
        // is awaited through the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        AccountsBackend.await(() -> activity.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        String state = AccountsBackend.text("state.json");
        assertTrue(state.contains(reason));
    }
}
