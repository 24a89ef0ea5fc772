/*
 * Checks the result screen of a finished tracing, fed through static fields instead of a real
 * tracing run: a blank 200x200 base bitmap and the two seeded strokes as the history. Confirming
 * the signature dialog writes the name file and yields a poster taller than the sketch. The
 * playback action opens PaintPlayBackSketch, which the test builds from that intent and waits on
 * until both strokes have played.
 */
package com.symera.sketch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.EditText;

import com.symera.App;
import com.symera.activity.PaintPlayBackSketch;
import com.symera.activity.PaintSketchActivity;
import com.symera.activity.SketchPaintActivity;
import com.symera.activity.SketchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchResultTest {

    /** The finished sketch gets the signature on its poster and its replay plays every stroke. */
    @Test
    public void resultIsSignedAndReplayed() throws Exception {
        App.lastStatus = 7003;
        // The name file is removed first, so its contents afterwards can only come from this
        // test's dialog.
        new File(App.getRootPath() + "/name/name.txt").delete();
        SketchPaintActivity.baseBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A new list copy, so the screen works on this test's two strokes and not on a list left
        // over from another test.
        SketchPaintActivity.strokeHistory = new java.util.ArrayList<>(SketchBackend.strokes());
        SketchResultActivity r = Robolectric.buildActivity(SketchResultActivity.class, new Intent().putExtra("accuracy", 81)).setup().get();
        AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(sign).getView()).setText("小红");
        sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The file holds exactly the typed name, with no other text.
        assertEquals("小红", new String(Files.readAllBytes(new File(App.getRootPath() + "/name/name.txt").toPath()), "UTF-8"));
        // Taller than the 200-pixel sketch, so the poster adds space below or above the picture.
        assertTrue(r.resultBitmap.getHeight() > 200);
        r.playback(null);
        Intent replay = shadowOf(r).getNextStartedActivity();
        assertEquals(PaintPlayBackSketch.class.getName(), replay.getComponent().getClassName());
        PaintPlayBackSketch p = Robolectric.buildActivity(PaintPlayBackSketch.class, replay).setup().get();
        // Playback ends at index 2, the number of seeded strokes, with the player stopped.
        assertTrue(SketchBackend.await(() -> p.playIndex == 2 && !p.isPlaying));
        // The title shows the stroke count of 2.
        assertTrue(p.title.getText().toString().contains("2"));
    }
}
