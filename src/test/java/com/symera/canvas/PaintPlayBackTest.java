/*
 * Tests the two playback screens. PaintPlayBack replays brush steps that arrive as a sticky
 * EventBus event, and GougaoPlayBack steps through stroke records placed in its static fields
 * before launch. The helper `stroke` builds a two-point pen step and `play` posts the steps and
 * builds the activity. Tests then idle the main looper so timed playback can advance. They check
 * playIndex, layer count, composited pixels and the save folder that the restore button writes.
 */
package com.symera.canvas;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.symera.App;
import com.symera.activity.PaintActivity;
import com.symera.activity.GougaoPlayBack;
import com.symera.activity.PaintPlayBack;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.brush.BrushSettings;
import app.paint.model.LayerOperation;
import app.paint.model.StrokeRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPlayBackTest {

    /**
     * Builds a width-6 pen step on layer 0 from (x0,y0) to (x1,y1); the coordinates are cast to
     * short, so values beyond the short range would wrap.
     */
    static BrushSettings stroke(int color, int x0, int y0, int x1, int y1) {
        BrushSettings s = new BrushSettings(PaintActivity.PEN);
        s.color = color;
        s.width = 6;
        s.layerIndex = 0;
        s.xPoints.add((short) x0);
        s.yPoints.add((short) y0);
        s.xPoints.add((short) x1);
        s.yPoints.add((short) y1);
        return s;
    }

    static PaintPlayBack play(ArrayList<BrushSettings> steps) {
        // Posted as sticky before the activity is built, so a subscriber that registers during
        // setup() still receives the list.
        EventBus.getDefault().postSticky(steps);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintPlayBack.class)
                .putExtra("bmWidth", 80).putExtra("bmHeight", 60).putExtra("code", (byte) 17).putExtra("maskString", "");
        // setup() runs create, start and resume, so the returned activity has already taken its
        // steps.
        return Robolectric.buildActivity(PaintPlayBack.class, intent).setup().get();
    }

    @Test
    public void replaysTheStepsAndRestoresThemAsANewSave() {
        ArrayList<BrushSettings> steps = new ArrayList<>();
        steps.add(stroke(Color.RED, 5, 30, 75, 30));
        // The insert operation's code fills the kind byte, the same slot that PaintActivity.PEN
        // fills in stroke().
        BrushSettings insert = new BrushSettings((byte) LayerOperation.LAYER_STRUCTURE_INSERT.getCode());
        insert.layerIndex = 0;
        steps.add(insert);
        steps.add(stroke(Color.GREEN, 40, 5, 40, 55));
        PaintPlayBack p = play(steps);
        // Nothing has played before the main looper runs.
        assertEquals(0, p.playIndex);
        // Two seconds of looper time let all three scheduled steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, p.playIndex);
        // The insert makes two layers; at (40,30) the green vertical crosses the red horizontal
        // and shows on top, while at (10,30) only red lies.
        assertEquals(2, p.board.layers.size());
        assertEquals(Color.GREEN, p.board.composite(true).getPixel(40, 30));
        assertEquals(Color.RED, p.board.composite(true).getPixel(10, 30));
        assertTrue(p.title.getText().toString().contains("3"));

        // The first bofang brings playIndex back to 0; after a second bofang, one houyi advances
        // it by exactly one step.
        p.bofang(null);
        assertEquals(0, p.playIndex);
        p.bofang(null);
        p.houyi(null);
        assertEquals(1, p.playIndex);

        // Restoring writes one new folder under jianbi holding a SaveVersion file, then closes the
        // screen.
        p.restoreBtton.performClick();
        File[] saves = new File(App.getStoragePath(), "jianbi").listFiles();
        assertEquals(1, saves.length);
        assertTrue(new File(saves[0], "SaveVersion").exists());
        assertTrue(p.isFinishing());
    }

    @Test
    public void nothingToReplayClosesTheScreen() {
        // An empty step list closes the screen while it is being created.
        PaintPlayBack p = play(new ArrayList<>());
        assertTrue(p.isFinishing());
    }

    @Test
    public void gougaoPlayBackStepsThroughASketchRecord() {
        // GougaoPlayBack takes its input from static fields, so these must be set before the
        // activity is built.
        GougaoPlayBack.records = new ArrayList<>();
        GougaoPlayBack.records.add(new StrokeRecord((byte) 18, (short) 0, (short) 0, (byte) 100, 4f, Color.BLUE, (byte) 0,
                new short[]{10, 90, 90, 10}, new short[]{10, 10, 90, 90}));
        GougaoPlayBack.sourceBitmap = null;
        GougaoPlayBack.bitmapWidth = 100;
        GougaoPlayBack.bitmapHeight = 100;
        GougaoPlayBack.viewMode = 3;
        GougaoPlayBack g = Robolectric.buildActivity(GougaoPlayBack.class).setup().get();
        // The line bitmap starts transparent at the centre.
        assertEquals(0, Color.alpha(g.lineBitmap.getPixel(50, 50)));
        g.houyi(null);
        assertEquals(1, g.playIndex);
        assertEquals(Color.BLUE, g.lineBitmap.getPixel(50, 50));
        // With a single record, a second houyi leaves playIndex at 1 instead of running past the
        // end.
        g.houyi(null);
        assertEquals(1, g.playIndex);
    }
}
