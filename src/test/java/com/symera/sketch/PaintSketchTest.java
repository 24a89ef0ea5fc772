/*
 * Covers free drawing over a pending sketch bitmap and its replay screen. App.lastStatus selects
 * the folder the strokes are saved in, and PaintSketchActivity.strokes is static, so the counts
 * checked are read straight from it. Touches go to onCanvasTouch directly, without a view. The
 * replay test clears EventBus sticky events first, so no earlier test's strokes can reach the
 * replay screen.
 */
package com.symera.sketch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.symera.App;
import com.symera.activity.PaintPlayBackSketch;
import com.symera.activity.PaintSketchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintSketchTest {

    /** Free drawing over a sketch keeps each stroke for the replay and saves them on leaving. */
    @Test
    public void freeDrawingIsKeptAndSaved() throws Exception {
        // The saved file is looked up later under jianbi/7004, so this value has to match that
        // path.
        App.lastStatus = 7004;
        // Set before the activity is built, because the screen takes its background from this
        // static field.
        PaintSketchActivity.pendingSketchBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        PaintSketchActivity a = Robolectric.buildActivity(PaintSketchActivity.class).setup().get();
        // DOWN, MOVE and UP together make one stroke, which is why exactly one is expected.
        a.onCanvasTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.onCanvasTouch(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 60, 0));
        a.onCanvasTouch(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 60, 60, 0));
        assertEquals(1, PaintSketchActivity.strokes.size());
        a.moreButton.performClick();
        assertEquals(PaintPlayBackSketch.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Undo empties the list and redo restores it, so one stroke is there to be saved when
        // leaving.
        a.undo();
        assertEquals(0, PaintSketchActivity.strokes.size());
        a.redo();
        a.backButton.performClick();
        // The result of await is not checked here; the next line asserts the finishing state on
        // its own.
        SketchBackend.await(a::isFinishing);
        assertTrue(a.isFinishing());
        // Reading the saved file back gives the one stroke that was drawn.
        assertEquals(1, App.getInstance().loadPlayback(a, App.getStoragePath() + "/jianbi/7004/c.txt").size());
    }

    /** A replay opened without strokes closes with a message. */
    @Test
    public void replayWithoutStrokesCloses() {
        // Sticky events left by earlier tests would otherwise hand strokes to the replay.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        PaintPlayBackSketch p = Robolectric.buildActivity(PaintPlayBackSketch.class, new Intent().putExtra("bmWidth", 10).putExtra("bmHeight", 10)).setup().get();
        assertTrue(p.isFinishing());
        assertTrue(SketchBackend.toast(p.getString(com.symera.R.string.sketch_playback_no_data)));
    }
}
