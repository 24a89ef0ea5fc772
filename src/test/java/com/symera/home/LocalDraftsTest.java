/*
 * Exercises the drafts screen, where numbered folders under jianbi in app storage are the local
 * drafts and the second fragment lists the signed-in user's drafts on the backend. Local cases
 * make folders by hand, call the fragments' handlers directly, confirm dialogs through
 * ShadowAlertDialog and idle the main looper before checking files. Cloud and contribute cases
 * sign in a fresh backend user and poll with HomeBackend.await. The After method clears
 * PaintContribute's static last upload time between cases.
 */
package com.symera.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintActivity;
import com.symera.activity.PaintContribute;
import com.symera.activity.LocalActivity;
import com.symera.fragment.LocalFragment;
import com.symera.fragment.RemoteFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalDraftsTest {

    /**
     * A draft's folder name is its number, which the fragment reports as the picture name.
     */
    static File draft(int n) {
        return new File(App.getStoragePath() + "/jianbi/" + n);
    }

    @Test
    public void localDraftsAreListedOpenedCopiedAndDeleted() throws Exception {
        // The paint subfolder and an 8x6 PNG named bm0 make folder 3 a draft; the width of 8 is
        // checked again once the draft is opened.
        new File(draft(3), "paint").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(draft(3), "bm0"))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        LocalFragment drafts = (LocalFragment) local.fragments.get(0);
        assertEquals(1, drafts.localList.size());
        assertEquals("3", drafts.localList.get(0).getPicName());

        View thumb = new View(local);
        thumb.setId(R.id.rv_img);
        // Calling the item child listener with a view carrying the thumbnail id takes the open
        // path for position 0, without any layout.
        drafts.localRvAdapter.getOnItemChildClickListener().onItemChildClick(drafts.localRvAdapter, thumb, 0);
        // Idling lets posted work run, so the started activity and
        // PaintActivity.pendingPaintBitmap are set before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(PaintActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, PaintActivity.pendingPaintBitmap.getWidth());

        // With folder 3 the only draft, the copy lands in folder 4 and the list grows to two.
        drafts.copyPaint(3);
        assertTrue(new File(draft(4), "paint").isDirectory());
        assertEquals(2, drafts.localList.size());

        // The order of the original and its copy isn't fixed here, so the position of draft 3 is
        // looked up.
        int at = "3".equals(drafts.localList.get(0).getPicName()) ? 0 : 1;
        drafts.recyclePaint(3, at);
        // Deletion waits for the dialog's positive button; the looper is idled so the folder and
        // adapter changes are done before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(draft(3).exists());
        assertEquals(1, drafts.localRvAdapter.getData().size());
    }

    @Test
    public void cloudDraftIsDownloadedIntoANewNumberedFolderAndDeletedRemotely() throws Exception {
        start.Backend.start();
        JsonObject user = HomeBackend.newUser();
        HomeBackend.signIn(user);
        int number = HomeBackend.upload("/upload/draft/multipart", HomeBackend.auth(user)
                + "&ori_width=800&ori_height=600&layerNum=1&actionCount=5&backgroundVisible=0&useTime=9", "thumb").get("number").getAsInt();
        // With local draft 7 present, the download is expected in folder 8, as the asserts below
        // check.
        new File(draft(7), "paint").mkdirs();

        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        RemoteFragment cloud = (RemoteFragment) local.fragments.get(1);
        // dataChange asks the backend for the list; the fresh user has exactly the one draft
        // uploaded above.
        cloud.dataChange();
        HomeBackend.await(() -> cloud.localList.size() == 1);
        assertEquals(number, cloud.localList.get(0).getNumber());

        cloud.downloadDraft(number);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // paint/test.txt appearing is taken as the end of the download; the uploaded 800x600 size
        // and backgroundVisible=0 are then found as the folders width/800, height/600 and
        // bgInVisible, beside a non-empty data3.
        HomeBackend.await(() -> new File(draft(8), "paint/test.txt").exists());
        assertTrue(new File(draft(8), "width/800").isDirectory());
        assertTrue(new File(draft(8), "height/600").isDirectory());
        assertTrue(new File(draft(8), "bgInVisible").isDirectory());
        assertTrue(new File(draft(8), "paint/test.txt").isFile());
        assertTrue(new File(draft(8), "data3").length() > 0);

        cloud.recycleDraft(number, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeBackend.await(() -> {
            try {
                // Any failure counts as not yet deleted so polling continues; size 0 means the
                // backend holds no draft for the user.
                return HomeBackend.get("/list/draft?" + HomeBackend.auth(user)).get("size").getAsInt() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, HomeBackend.get("/list/draft?" + HomeBackend.auth(user)).get("size").getAsInt());
    }

    @Test
    public void cloudTabWithoutSignInShowsTheEmptyPicture() {
        // collectState 0, unlike the 2 set by HomeBackend.signIn, leaves the cloud tab showing its
        // blank picture instead of the list.
        App.getInstance().collectState = 0;
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        RemoteFragment cloud = (RemoteFragment) local.fragments.get(1);
        assertEquals(android.view.View.VISIBLE, cloud.blank.getVisibility());
        assertEquals(android.view.View.GONE, cloud.local_rv.getVisibility());
    }

    static PaintContribute contribute(String caption) throws Exception {
        Robolectric.buildActivity(LocalActivity.class).setup().get().bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        PaintContribute page = Robolectric.buildActivity(PaintContribute.class).setup().get();
        File proof = new File(App.getStoragePath(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(proof)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 2 with the proof file's URI feeds the page a picked image the way a
        // picker's result would.
        page.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        page.tuseMes.setText(caption);
        // upload takes a View and gets null here; the helper returns at once, so callers wait for
        // isFinishing to know the upload ended.
        page.upload(null);
        return page;
    }

    @Test
    public void pictureIsContributedWithCaptionAndProof() throws Exception {
        start.Backend.start();
        JsonObject user = HomeBackend.newUser();
        HomeBackend.signIn(user);
        PaintContribute page = contribute("my cat #原创");
        HomeBackend.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JsonObject mine = HomeBackend.get("/list/contribute?" + HomeBackend.auth(user));
        // A count of 1 shows the single contribution reached the backend for this new user.
        assertEquals(1, mine.get("count").getAsInt());
    }

    @Test
    public void aSecondContributionWithinAMinuteIsHeldBack() throws Exception {
        start.Backend.start();
        HomeBackend.signIn(HomeBackend.newUser());
        PaintContribute first = contribute("first");
        HomeBackend.await(first::isFinishing);
        assertTrue(first.isFinishing());
        PaintContribute second = contribute("second");
        // The second try, well within a minute of the first, shows the interval message formatted
        // with 1, and uploading stays false because no upload starts.
        assertEquals(String.format(second.getString(R.string.interval_1_minute_after_last_release), 1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(second.uploading);
    }

    /** The one-minute wait after a contribution is static: each case starts without one. */
    @After
    public void noRecentContribution() {
        PaintContribute.lastUploadTime = 0;
    }

    @Test
    public void deletingAFolderWithoutANumberShowsTheNumberError() {
        new File(App.getStoragePath() + "/jianbi/temp").mkdirs();
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        LocalFragment drafts = (LocalFragment) local.fragments.get(0);
        // A folder named temp is still listed, with its name as the picture name.
        assertEquals("temp", drafts.localList.get(0).getPicName());

        View delete = new View(local);
        delete.setId(R.id.local_rv_delete);
        drafts.localRvAdapter.getOnItemChildClickListener().onItemChildClick(drafts.localRvAdapter, delete, 0);
        // Deleting it stops at the number check: the number_error toast shows and the folder is
        // kept.
        assertEquals(local.getString(R.string.number_error), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(App.getStoragePath() + "/jianbi/temp").exists());
    }
}
