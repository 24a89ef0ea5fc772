/*
 * Robolectric tests of the action buttons on the picture row of the detail screen, run against the
 * local backend. setUp publishes a picture that includes a playback file, and open waits until the
 * row is laid out. Each test then taps one control on that row and checks the result on the
 * backend, in files under the app's storage path, or in the activity that was started. Small
 * helpers turn backend reads into plain ints so await can poll them without throwing.
 */
package com.symera.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.symera.feed.FeedBackend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feed item actions, on the picture row that DetailActivity shows (PaintAdapter2 and its listeners). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedActionsTest {
    JsonObject author, viewer;
    int number;

    @Before
    public void setUp() throws Exception {
        author = newUser("作者");
        viewer = newUser("看客");
        // The playback bytes are later compared with the file the playback button downloads.
        number = publish(author, "风景", "strokes".getBytes());
    }

    DetailActivity open() throws Exception {
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("number", number)).setup().get();
        await(() -> row(a) != null);
        assertNotNull("the picture row shows", row(a));
        return a;
    }

    static View row(DetailActivity a) {
        RecyclerView rv = a.findViewById(R.id.detail_pic_rv);
        // Null until the RecyclerView has laid out a row, which open polls for.
        return rv.getChildCount() == 0 ? null : rv.getChildAt(0);
    }

    @Test
    public void likeIsKeptByTheBackendAndMarkedOnTheDevice() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        row(a).findViewById(R.id.like).performClick();
        await(() -> likes() == 1);
        assertEquals(1, likes());
        // A file named by the picture number under "like" marks the like on the device.
        assertTrue(new File(App.getStoragePath() + "/like/" + number).exists());
        // Read from a static field of the activity.
        assertEquals(1, DetailActivity.likeNum);
    }

    int likes() {
        try {
            return get("/data/paint?number=" + number).get("likeNum").getAsInt();
        } catch (Exception e) {
            // -1 on any failure, so await keeps polling instead of throwing.
            return -1;
        }
    }

    @Test
    public void authorDeletesOwnWorkAfterConfirming() throws Exception {
        signIn(author);
        DetailActivity a = open();
        View delete = row(a).findViewById(R.id.delete);
        // The delete control is visible on the author's own picture.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the backend's return_code for this picture to read 5.
        await(() -> status("/data/paint?number=" + number) == 5);
        assertEquals(5, status("/data/paint?number=" + number));
    }

    @Test
    public void othersSeeNoDeleteButton() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        assertEquals(View.GONE, row(a).findViewById(R.id.delete).getVisibility());
    }

    int status(String path) {
        try {
            JsonObject o = get(path);
            // 66 when the answer has no return_code and -1 on error; both differ from 5, so the
            // poll above keeps waiting.
            return o.has("return_code") ? o.get("return_code").getAsInt() : 66;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void settingExcellentIsRefusedForAUserWhoIsNoAdmin() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        // Tapping the date opens a menu dialog; item 1 leads to a separate confirmation.
        row(a).findViewById(R.id.date).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        shadowOf(items).performItemClick(1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation must be a new dialog, not the menu itself.
        assertNotSame(menu, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        // The picture's "excellent" flag stays 0 on the backend.
        assertEquals(0, get("/data/paint?number=" + number).get("excellent").getAsInt());
    }

    @Test
    public void playbackFetchesTheStrokesAndOpensThePlaybackScreen() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        View playback = row(a).findViewById(R.id.playback);
        assertEquals(View.VISIBLE, playback.getVisibility());
        playback.performClick();
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("com.symera.activity.PaintPlayBack", next[0].getComponent().getClassName());
        assertEquals(number, next[0].getIntExtra("number", 0));
        // The file named by the "path" extra holds exactly the bytes uploaded in setUp.
        assertEquals("strokes", new String(java.nio.file.Files.readAllBytes(new File(next[0].getStringExtra("path")).toPath())));
    }

    @Test
    public void tappingThePictureZoomsIt() throws Exception {
        signIn(viewer);
        DetailActivity a = open();
        row(a).findViewById(R.id.picture).performClick();
        await(() -> a.findViewById(R.id.imageview).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageview).getVisibility());
        // The zoomed picture was downloaded to getpaint/<number>/data and is not empty.
        assertTrue(new File(App.getStoragePath() + "/getpaint/" + number + "/data").length() > 0);
    }
}
