/*
 * Robolectric test of MainActivity's "+" mode chooser and the activity each button starts. choose
 * opens the chooser, taps a button, picks an item from the size list when asked, idles the main
 * looper, and pops the next started intent. Because of that last step, each started intent has to
 * be taken in order.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Looper;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeChooserTest {

    MainActivity main;

    /** Taps a chooser button (then, for the size lists, the given item) and returns what started. */
    Intent choose(int id, int item) {
        main.plusBtn.performClick();
        main.selectMode.findViewById(id).performClick();
        // A negative item means the button starts its screen directly, with no list dialog.
        if (item >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Each mode of the "+" chooser opens its screen; sizes reach the editor of a new draft id. */
    @Test
    public void eachModeOpensItsScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        assertEquals(GuessPicture.class.getName(), choose(R.id.difference, -1).getComponent().getClassName());
        assertEquals("com.symera.activity.LocalActivity", choose(R.id.local, -1).getComponent().getClassName());
        assertEquals(SketchActivity.class.getName(), choose(R.id.sketch, -1).getComponent().getClassName());
        assertEquals(TuseListActivity.class.getName(), choose(R.id.tuse, -1).getComponent().getClassName());
        assertEquals(CourseActivity.class.getName(), choose(R.id.course, -1).getComponent().getClassName());

        // With draft folder 7 present, the new draft id becomes 8, as lastStatus shows. Folder 8
        // is made for the same reason before the pixel mode gives 9.
        new java.io.File(App.getStoragePath() + "/jianbi/7").mkdirs();
        Intent paint = choose(R.id.zhihui, 1);
        assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
        // Item 1 of the paint size list opens a 720x1280 bitmap, and item 2 of the pixel list
        // gives 48x48.
        assertEquals(720, PaintActivity.pendingPaintBitmap.getWidth());
        assertEquals(1280, PaintActivity.pendingPaintBitmap.getHeight());
        assertEquals(8, App.lastStatus);
        new java.io.File(App.getStoragePath() + "/jianbi/8").mkdirs();

        Intent pixel = choose(R.id.pixel, 2);
        assertEquals(PixelActivity.class.getName(), pixel.getComponent().getClassName());
        assertEquals(48, pixel.getIntExtra("pixelWidth", 0));
        assertEquals(48, pixel.getIntExtra("pixelHeight", 0));
        assertEquals(9, App.lastStatus);
        // The static bitmap is cleared so it does not carry over into later tests.
        PaintActivity.pendingPaintBitmap = null;
    }
}
