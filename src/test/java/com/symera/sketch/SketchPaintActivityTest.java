/*
 * Tests the step-by-step tracing screen. sketch() writes the two seeded strokes as a sketch's
 * ori.txt under a chosen number and returns the intent that opens it. trace() turns the current
 * step's stroke into screen coordinates and drags along it, so the screen judges the step as
 * painted by touch. The first test turns off automatic stepping and walks both steps with next(),
 * waiting each time for the screen to finish its demonstration. The other tests cover picking a
 * colour from the canvas and a sketch whose strokes file is missing.
 */
package com.symera.sketch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.symera.App;
import com.symera.R;
import com.symera.activity.SketchPaintActivity;
import com.symera.activity.SketchPaintSet;
import com.symera.activity.SketchResultActivity;
import com.symera.canvas.PaletteTest;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.paint.picker.ColorPickerDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchPaintActivityTest {

    /**
     * Sets App.lastStatus to the number, because the screen finds the sketch folder through it.
     * The folder is emptied and rebuilt, so files from earlier runs cannot leak in.
     */
    static Intent sketch(int number) throws Exception {
        App.lastStatus = number;
        File dir = new File(App.getStoragePath() + "/sketch/" + number);
        App.deleteRecursive(dir);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ori.txt"))) {
            App.writeLayers(out, SketchBackend.strokes(), (short) 200, (short) 200, (byte) 13, true);
        }
        // The sizes match the 200x200 layers written above; tuse 0 marks a sketch without
        // colouring.
        return new Intent().putExtra("bmWidth", 200).putExtra("bmHeight", 200).putExtra("tuse", 0);
    }

    /** Drags a finger on the canvas along the current step's stroke, in steps of 3 canvas pixels. */
    static void trace(SketchPaintActivity a) {
        java.util.List<Short> xs = a.strokeList.get(a.actionIndex).xPoints, ys = a.strokeList.get(a.actionIndex).yPoints;
        java.util.List<Float> path = new java.util.ArrayList<>();
        for (int i = 1; i < xs.size(); i++) {
            // Steps of about 3 px along each segment. For the first seeded stroke, (20,100) to
            // (100,100) is 80 px long, so n is 26 (80/3 truncated).
            int n = (int) (Math.hypot(xs.get(i) - xs.get(i - 1), ys.get(i) - ys.get(i - 1)) / 3);
            // Every segment after the first starts at k=1, so the shared corner point is not sent
            // twice. The first stroke gives 27 + 26 = 53 points.
            for (int k = i == 1 ? 0 : 1; k <= n; k++) {
                // Canvas to screen: offset plus the base scale times the zoom times the canvas
                // coordinate, so the drag lands on the stroke whatever the current view transform
                // is.
                path.add(a.offsetX + a.baseScale * a.zoomScale * (xs.get(i - 1) + (xs.get(i) - xs.get(i - 1)) * k / (float) n));
                path.add(a.offsetY + a.baseScale * a.zoomScale * (ys.get(i - 1) + (ys.get(i) - ys.get(i - 1)) * k / (float) n));
            }
        }
        float[] xy = new float[path.size()];
        for (int i = 0; i < xy.length; i++) xy[i] = path.get(i);
        JianbiTest.drag(a.imageview3, xy);
    }

    /** Each step is demonstrated; next refuses until it is traced by touch, then shows the next step, and after the last opens the result. */
    @Test
    public void stepsAreTracedByTouchToTheResult() throws Exception {
        // With automatic stepping off, the test alone moves to the next step through next().
        App.getInstance().dialogHelper.put(App.getInstance(), "autoNextStep", false);
        ActivityController<SketchPaintActivity> c = Robolectric.buildActivity(SketchPaintActivity.class, sketch(7001)).setup();
        SketchPaintActivity a = c.get();
        assertEquals(2, a.strokeList.size());
        // Waits for the first step's demonstration to finish, showing its pending points at a hit
        // radius of 6.
        assertTrue("the first step is demonstrated", SketchBackend.await(() -> !a.isReady && a.idle && a.thumbBtn.getVisibility() == View.GONE && !a.pendingFlags.isEmpty() && a.hitRadius == 6f));
        a.strokeStartTime = 0;
        // Called before any tracing, so it must refuse with the not-all-points toast.
        a.next(null);
        assertTrue(SketchBackend.toast(a.getString(R.string.notall_points_havebeenpainted)));
        trace(a);
        // Tracing the first step moves the index on and records one finished stroke.
        assertEquals(1, a.actionIndex);
        assertEquals(1, SketchPaintActivity.strokeHistory.size());
        a.strokeStartTime = 0;
        a.next(null);
        assertTrue("the second step is demonstrated", SketchBackend.await(() -> !a.isReady && a.idle && !a.isAllDone()));
        trace(a);
        // Index 2 equals the stroke count, so both steps are done.
        assertEquals(2, a.actionIndex);
        assertTrue(SketchBackend.await(() -> a.idle));
        a.strokeStartTime = 0;
        a.next(null);
        assertEquals(SketchResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Saves and then destroys the screen; afterwards its running flag must be off.
        a.finishAndSave();
        c.destroy();
        assertFalse(a.running);
    }

    /** The picker's "pick from canvas", then a tap on the canvas: the picked colour is among the remembered ones when the picker opens again. */
    @Test
    public void aColourPickedFromTheCanvasIsRemembered() throws Exception {
        SketchPaintActivity a = Robolectric.buildActivity(SketchPaintActivity.class, sketch(7003)).setup().get();
        ColorPickerDialog picker = PaletteTest.openPicker(a.paletteButton, a);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.colorModeOn);
        assertTrue(SketchBackend.await(() -> a.idle));
        // Taps the middle of the canvas view, given as fractions of its size.
        PaletteTest.touch(a.imageview3, 0.5f, 0.5f);
        assertTrue(SketchBackend.toast(a.getString(R.string.colorpicking_success)));
        List<Integer> remembered = PaletteTest.swatches(PaletteTest.openPicker(a.paletteButton, a).remembered);
        // The newest remembered swatch is the last one and must equal the pen colour just picked.
        assertEquals(a.penColor, (int) remembered.get(remembered.size() - 1));
    }

    /** A sketch without its strokes file closes at once with a message. */
    @Test
    public void missingStrokesCloseTheScreen() throws Exception {
        // The folder is prepared and then its ori.txt is deleted, so the screen opens with no
        // strokes.
        Intent intent = sketch(7002);
        new File(App.getStoragePath() + "/sketch/7002/ori.txt").delete();
        SketchPaintActivity a = Robolectric.buildActivity(SketchPaintActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertTrue(SketchBackend.toast(a.getString(R.string.data_loading_error)));
    }
}
