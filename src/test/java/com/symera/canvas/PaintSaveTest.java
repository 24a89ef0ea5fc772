/*
 * Tests saving and reopening pictures. PaintActivity.save writes a numbered folder under jianbi
 * with a SaveVersion file, a data3 thumbnail and an edition folder whose c.txt holds the step
 * list. `opened` runs PaintSaveManager on a slot and captures the structure version and edition it
 * reports. `reopen` passes those to a new PaintActivity. The tests cover layers and opacity, step
 * counts across editions, brush kinds surviving replay, pen mode kept with its draft, a legacy
 * bm0/layerAlpha save and a missing slot.
 */
package com.symera.canvas;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.symera.App;
import com.symera.R;
import com.symera.activity.LocalActivity;
import com.symera.activity.PaintActivity;
import com.symera.activity.PaintSet;
import com.symera.fragment.LocalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import app.brush.BrushSettings;
import app.paint.model.PaintSaveManager;
import app.paint.model.PlaybackSource;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintSaveTest {

    /** What PaintSaveManager tells LocalFragment to open: structure version and edition. */
    static Object[] opened(int slot) {
        Object[] out = new Object[2];
        // The callback stores version and edition into out; if it never fires, both entries stay
        // null.
        new PaintSaveManager(new File(App.getStoragePath(), "jianbi"), String.valueOf(slot),
                (version, edition) -> { out[0] = version; out[1] = edition; return Unit.INSTANCE; }, () -> Unit.INSTANCE)
                .attach(RuntimeEnvironment.getApplication());
        // Idling the main looper lets PaintSaveManager deliver its callback before out is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    static PaintActivity reopen(Object[] opened) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                .putExtra("EXTRA_BASE_SAVE_STRUCTURE_VERSION", (Integer) opened[0]).putExtra("EXTRA_BASE_SAVE_VERSION_ID", (String) opened[1]);
        return Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
    }

    @Test
    public void savesAnEditionAndOpensItAgain() throws Exception {
        // Layer 0 ends up blue at 40 opacity and layer 1 black (see the asserts after reopening),
        // so the added layer takes index 0.
        PaintActivity a = PaintActivityTest.open(120, 80);
        PaintActivityTest.swipe(a, 10, 40, 110, 40);
        a.layerView.findViewById(R.id.layer_add).performClick();
        a.penColor = Color.BLUE;
        PaintActivityTest.swipe(a, 60, 5, 60, 75);
        a.layerView.selectLayer(0);
        a.onOpacityCommitted(40);
        // Four steps go to c.txt: stroke, layer add, stroke, opacity change.
        assertTrue(a.save(true));
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        File dir = new File(App.getStoragePath(), "jianbi/" + App.lastStatus);
        assertEquals("1", new String(Files.readAllBytes(new File(dir, "SaveVersion").toPath()), StandardCharsets.UTF_8));
        // The thumbnail is 500 px wide although the picture is 120 px wide.
        Bitmap thumb = BitmapFactory.decodeFile(new File(dir, "data3").getPath());
        assertEquals(500, thumb.getWidth());
        File edition = new File(dir, "edition/" + a.baseEdition);
        // The finish marker inside the edition folder accompanies a completed save.
        assertTrue(new File(edition, "finish").exists());
        assertEquals(4, PlaybackSource.reader.readPaintList(new File(edition, "c.txt"), null).size());

        Object[] open = opened(App.lastStatus);
        // A new-style save reports structure version 1 and the edition just written.
        assertEquals(1, open[0]);
        assertEquals(a.baseEdition, open[1]);
        PaintActivity b = reopen(open);
        assertEquals(2, b.board.layers.size());
        assertEquals(40, b.board.layers.get(0).getAlpha());
        assertEquals(Color.BLUE, b.board.layers.get(0).bitmap.getPixel(60, 40));
        assertEquals(Color.BLACK, b.board.layers.get(1).bitmap.getPixel(20, 40));
        // The reopened picture counts the four saved steps.
        assertEquals(4, b.totalSteps);

        // a new edition replaces the one it was opened from
        String first = b.baseEdition;
        // The 5 ms pause separates the two saves in time; afterwards the old edition folder must
        // be gone and the new c.txt must hold 4 + 1 = 5 steps.
        Thread.sleep(5);
        PaintActivityTest.swipe(b, 10, 70, 110, 70);
        assertTrue(b.save(false));
        assertTrue(!new File(dir, "edition/" + first).exists());
        assertEquals(5, PlaybackSource.reader.readPaintList(new File(dir, "edition/" + b.baseEdition + "/c.txt"), null).size());
    }

    /** A save on top of an opened edition counts that edition's steps along with the new ones. */
    @Test
    public void aSaveOnAnOpenedEditionKeepsItsStepCount() throws Exception {
        PaintActivity a = PaintActivityTest.open(120, 80);
        PaintActivityTest.swipe(a, 10, 20, 110, 20);
        PaintActivityTest.swipe(a, 10, 40, 110, 40);
        assertTrue(a.save(true));
        PaintActivity b = reopen(opened(App.lastStatus));
        // Two strokes saved, so the reopened picture starts at 2.
        assertEquals(2, b.totalSteps);
        Thread.sleep(5);
        PaintActivityTest.swipe(b, 10, 60, 110, 60);
        assertTrue(b.save(false));
        // The saved edition's 2 steps plus the new stroke give 3.
        assertEquals(3, reopen(opened(App.lastStatus)).totalSteps);
    }

    @Test
    public void brushKindsDrawTheirOwnWayAndSurviveSaveAndReopen() throws Exception {
        // The first stroke uses the default pen along y=50.
        PaintActivity a = PaintActivityTest.fromMain(200, 200);
        PaintActivityTest.swipe(a, 20, 50, 180, 50);
        // the pen's dialog: the third brush, the marker
        a.penChoose.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the RecyclerView lay out its items before getChildAt(2) takes the third.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) dialog.findViewById(R.id.paint_rv)).getChildAt(2).performClick();
        dialog.dismiss();
        PaintActivityTest.swipe(a, 20, 150, 180, 150);
        // At layer 0 the pen line is fully opaque (255) and the marker line half (127).
        assertEquals(255, PaintActivityTest.alphaAt(a, 0, 100, 50));
        assertEquals(127, PaintActivityTest.alphaAt(a, 0, 100, 150));

        a.moreButton.performClick();
        // Item 6 of the more menu saves, as the saved toast confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        PaintActivity b = reopen(opened(App.lastStatus));
        assertEquals(127, PaintActivityTest.alphaAt(b, 0, 100, 150));
        // the playback draws each stroke with its brush again
        List<BrushSettings> steps = PlaybackSource.reader.readPaintList(new File(App.getStoragePath(), "jianbi/" + App.lastStatus + "/edition/" + b.baseEdition + "/c.txt"), null);
        // Board.replay rebuilds the 200×200 picture from every saved step without an activity, and
        // the marker's 127 alpha comes back.
        PaintActivity.Board replayed = PaintActivity.Board.replay(200, 200, steps, steps.size());
        assertEquals(255, Color.alpha(replayed.layers.get(0).bitmap.getPixel(100, 50)));
        assertEquals(127, Color.alpha(replayed.layers.get(0).bitmap.getPixel(100, 150)));
    }

    /** A new picture whose pen mode 设置 turns on (and off again if thenOff), drawn on, then saved by 更多 or left by 返回 → 不保存. */
    static PaintActivity penModeDrawn(boolean thenOff, boolean save) {
        PaintActivity a = PaintActivityTest.fromMain(300, 200);
        // PaintSet is built from the intent that the set button started.
        a.setButton.performClick();
        PaintSet set = Robolectric.buildActivity(PaintSet.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((View) set.switch_penMode.getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second row click turns pen mode off again.
        if (thenOff) ((View) set.switch_penMode.getParent()).performClick();
        set.back(null);
        a.penColor = Color.RED;
        // A red stylus stroke from (10,50) through (100,50) to (190,50).
        PaintActivityTest.stroke(a, MotionEvent.TOOL_TYPE_STYLUS, 1, 10, 50, 100, 50, 190, 50);
        (save ? a.moreButton : a.backButton).performClick();
        // Item 6 of the more menu saves; otherwise the back dialog's negative button leaves
        // without saving.
        if (save) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        else ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return a;
    }

    @Test
    public void penModeSetOnANewPictureStaysWithItsDraft() {
        // left unsaved, or saved after pen mode went off again: no empty draft is left behind
        penModeDrawn(false, false);
        penModeDrawn(true, true);
        // Only the two saved pictures leave drafts, which the count of 2 below checks.
        PaintActivity a = penModeDrawn(false, true);
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        // the program started again: pen mode comes from the draft alone
        App.getInstance().isMirrored = false;
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        LocalFragment drafts = (LocalFragment) local.fragments.get(0);
        assertEquals(2, drafts.localList.size());
        // The draft at index 1 opens with a non-null structure version.
        assertNotNull(opened(Integer.parseInt(drafts.localList.get(1).getPicName()))[0]);
        // A View with the rv_img id is passed as the clicked child, which sends the adapter's
        // listener down its thumbnail branch for item 0.
        View thumb = new View(local);
        thumb.setId(R.id.rv_img);
        drafts.localRvAdapter.getOnItemChildClickListener().onItemChildClick(drafts.localRvAdapter, thumb, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(local).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), next.getComponent().getClassName());
        PaintActivity b = Robolectric.buildActivity(PaintActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The draft reopens at its own 300×200 size.
        assertEquals(300, b.board.width);
        assertEquals(200, b.board.height);
        // its stroke is shown at once
        assertEquals(Color.RED, PaintActivityTest.shownAt(b, 100, 50));
        // In pen mode a finger stroke adds no step and moves the view, so viewMatrix leaves
        // identity, while the same stroke by stylus adds one step.
        PaintActivityTest.stroke(b, MotionEvent.TOOL_TYPE_FINGER, 1, 10, 80, 100, 80, 190, 80);
        assertEquals(0, b.stepList.size());
        assertTrue(!b.viewMatrix.isIdentity());
        PaintActivityTest.stroke(b, MotionEvent.TOOL_TYPE_STYLUS, 1, 10, 80, 100, 80, 190, 80);
        assertEquals(1, b.stepList.size());
    }

    @Test
    public void opensALegacySave() throws Exception {
        // A save laid out without SaveVersion or edition: a layerAlpha/0/128 folder and a red
        // 30×20 PNG named bm0.
        File dir = new File(App.getStoragePath(), "jianbi/50");
        new File(dir, "layerAlpha/0/128").mkdirs();
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bm0"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Object[] open = opened(50);
        // Such a save is reported with structure version 0 and an empty edition id.
        assertEquals(0, open[0]);
        assertEquals("", open[1]);
        App.lastStatus = 50;
        PaintActivity a = reopen(open);
        assertEquals(30, a.board.width);
        // The board takes its width from bm0, and layer 0 comes back red with alpha 50.
        assertEquals(50, a.board.layers.get(0).getAlpha());
        assertEquals(Color.RED, a.board.layers.get(0).bitmap.getPixel(5, 5));
    }

    @Test
    public void aMissingSaveIsToldNotOpened() {
        // Slot 999 was never written, so the callback does not fire, both entries stay null and
        // the directory-not-found toast is shown.
        Object[] open = opened(999);
        assertEquals(null, open[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.patin_save_save_directory_not_found), ShadowToast.getTextOfLatestToast());
    }
}
