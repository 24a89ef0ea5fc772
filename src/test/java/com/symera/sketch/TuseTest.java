/*
 * Writes a made-up traced sketch to storage and drives SketchTuseActivity over it, with an intent
 * whose palette has two colours. sketch() sets App.lastStatus and writes the section, sketch and
 * example PNGs under sketch/<status>, so it has to run before the activity is built. Each test
 * then paints regions through paintRegion and checks the pixels of SketchTuseActivity.drawBitmap
 * and what next() does.
 */
package com.symera.sketch;

import android.content.Intent;

import com.symera.App;
import com.symera.R;
import com.symera.activity.SketchTuseActivity;
import com.symera.activity.SketchTuseResultActivity;

import android.graphics.Bitmap;

import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuseTest {

    /**
     * Writes the bitmap as a PNG and closes the stream through try-with-resources; PNG is
     * lossless, so Android ignores the quality argument of 100.
     */
    static void png(File f, Bitmap b) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Sketch number status, 100x100, whose section has two regions: the left half and one of rightSection's colour. */
    static File sketch(int status, int rightSection) throws Exception {
        App.lastStatus = status;
        File dir = new File(App.getStoragePath() + "/sketch/" + status);
        // Clears whatever an earlier run left in this status's folder, so the activity finds only
        // the three files written here.
        App.deleteRecursive(dir);
        dir.mkdirs();
        Bitmap section = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Splits the section into two flat colours: columns 0 to 49 get 0xff2d1919 and columns 50
        // to 99 get rightSection. The tests then tap (10, 50) for the left region and (90, 50) for
        // the right one.
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) section.setPixel(x, y, x < 50 ? 0xff2d1919 : rightSection);
        png(new File(dir, "section"), section);
        Bitmap plain = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The sketch and example files are the same new, empty 100x100 bitmap; only the section
        // file carries the regions.
        png(new File(dir, "sketch"), plain);
        png(new File(dir, "example"), plain);
        return dir;
    }

    static Intent colours() {
        // bmWidth and bmHeight match the 100x100 files. The palette's two entries are red and
        // blue, which the tests pass to paintRegion as 0xffff0000 and 0xff0000ff.
        return new Intent().putExtra("bmWidth", 100).putExtra("bmHeight", 100).putExtra("accuracy", 90)
                .putExtra("colorArray", "[{\"red\":255,\"green\":0,\"blue\":0},{\"red\":0,\"green\":0,\"blue\":255}]");
    }

    /** A traced sketch is coloured region by region; the result opens only once every region has a colour. */
    @Test
    public void sketchIsColouredRegionByRegion() throws Exception {
        // 0xff411919 differs from the left half's 0xff2d1919, so the section holds exactly the two
        // regions that the totalRegions check expects.
        File dir = sketch(7005, 0xff411919);
        SketchTuseActivity t = Robolectric.buildActivity(SketchTuseActivity.class, colours()).setup().get();
        assertEquals(2, t.totalRegions);
        t.paintRegion(10, 50, 0, 0xffff0000, false);
        t.lastNextClickTime = 0;
        t.next(null);
        // Only the left region has a colour at this point, so next() shows the "areas not
        // coloured" toast instead of opening the result.
        assertTrue(SketchBackend.toast(t.getString(R.string.toast_areas_not_colored)));
        t.paintRegion(90, 50, 0, 0xff0000ff, false);
        assertEquals(0xff0000ff, SketchTuseActivity.drawBitmap.getPixel(90, 50));
        t.lastNextClickTime = 0;
        t.next(null);
        // With both regions painted, next() starts SketchTuseResultActivity and writes tusePic
        // into the sketch's folder.
        assertEquals(SketchTuseResultActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(dir, "tusePic").exists());
    }

    /** A region whose section colour has a zero channel, such as pure red, takes a colour like any other. */
    @Test
    public void pureRedRegionIsColoured() throws Exception {
        // The right region is pure red, 0xffff0000, whose green and blue channels are both zero.
        sketch(7006, 0xffff0000);
        ActivityController<SketchTuseActivity> screen = Robolectric.buildActivity(SketchTuseActivity.class, colours()).setup();
        screen.get().paintRegion(90, 50, 0, 0xff0000ff, false);
        assertEquals(0xff0000ff, SketchTuseActivity.drawBitmap.getPixel(90, 50));
        screen.destroy();
    }
}
