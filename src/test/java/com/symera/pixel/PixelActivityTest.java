/*
 * Robolectric tests that drive PixelActivity by touch and read its static pixelBitmap, then check
 * the files it saves and the screens it starts. The open helper builds a 16x16 activity from
 * intent extras. The stroke helper turns a cell range into a touch gesture on the image view. The
 * first test draws two strokes, destroys the activity so its saved directory can be checked, then
 * reopens it and starts playback from the toolbox. The second test checks that publishing is
 * refused under five strokes.
 */
package com.symera.pixel;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PixelActivity;
import com.symera.activity.PixelPlayBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixelActivityTest {

    /**
     * Sticky events stay on the default EventBus between tests, so clearing them stops one test's
     * posted data from reaching the next activity.
     */
    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A stroke from cell (x0, y) to cell (x1, y) on a 16x16 drawing (20 px cells, fitted to the view). */
    static void stroke(PixelActivity a, int x0, int x1, int y) {
        View v = a.findViewById(R.id.imageview);
        // The 16 columns fill the view's width, and top centres the square grid vertically: a 320
        // x 400 view gives cell = 20 and top = (400 - 320) / 2 = 40.
        float cell = v.getLayoutParams().width / 16f, top = (v.getLayoutParams().height - cell * 16) / 2;
        // Adding 0.5 aims at the middle of the row, so small rounding in the view's mapping cannot
        // land on a neighbouring cell.
        float y1 = top + cell * (y + 0.5f);
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t, so they form one gesture. DOWN and the first MOVE hit
        // the start cell, the second MOVE jumps to the end cell, and UP closes the stroke.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell * (x0 + 0.5f), y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, cell * (x0 + 0.5f), y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cell * (x1 + 0.5f), y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 15, MotionEvent.ACTION_UP, cell * (x1 + 0.5f), y1, 0));
    }

    static PixelActivity open(boolean local) {
        // The test reopens with local set to true and expects the strokes saved by the earlier
        // activity to come back.
        Intent intent = new Intent(App.getInstance(), PixelActivity.class).putExtra("pixelWidth", 16).putExtra("pixelHeight", 16).putExtra("local", local);
        return Robolectric.buildActivity(PixelActivity.class, intent).setup().get();
    }

    @Test
    public void drawsUndoesRedoesAndContinuesFromItsFiles() {
        // lastStatus picks the storage folder checked below (jianbi/501/). Each test uses its own
        // number (501, 502, 503), so their saved files do not mix.
        App.lastStatus = 501;
        // The controller is kept so the lifecycle can later be driven to destroy. This intent
        // carries no "local" extra.
        ActivityController<PixelActivity> c = Robolectric.buildActivity(PixelActivity.class,
                new Intent(App.getInstance(), PixelActivity.class).putExtra("pixelWidth", 16).putExtra("pixelHeight", 16)).setup();
        PixelActivity a = c.get();
        stroke(a, 2, 5, 3);
        assertEquals("笔数：1", ((TextView) a.findViewById(R.id.pixel_stroke_count)).getText().toString());
        // The bitmap uses 20 px per cell, so cell (4, 3) starts at pixel (80, 60). Adding 1
        // samples inside that cell, which lies on the stroke from column 2 to 5 in row 3.
        int color = PixelActivity.pixelBitmap.getPixel(4 * 20 + 1, 3 * 20 + 1);
        assertTrue(color != Color.WHITE);
        a.undo(null);
        assertEquals(Color.WHITE, PixelActivity.pixelBitmap.getPixel(4 * 20 + 1, 3 * 20 + 1));
        a.redo(null);
        assertEquals(color, PixelActivity.pixelBitmap.getPixel(4 * 20 + 1, 3 * 20 + 1));
        // A one-cell stroke at (0, 0) brings the saved history to two strokes.
        stroke(a, 0, 0, 0);

        // The saved files are checked only after destroy.
        c.pause().stop().destroy();
        String dir = App.getStoragePath() + "/jianbi/501/";
        assertTrue(new File(dir + "c.txt").exists());
        assertTrue(new File(dir + "data3").exists());
        // The loaded frames count the two strokes.
        assertEquals(2, App.getInstance().loadStrokeFrames(dir).size());

        PixelActivity again = open(true);
        assertEquals("笔数：2", ((TextView) again.findViewById(R.id.pixel_stroke_count)).getText().toString());
        // toolbox opens a list dialog, and item 2 starts playback.
        again.toolbox(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent playback = shadowOf(again).getNextStartedActivity();
        assertEquals(PixelPlayBackActivity.class.getName(), playback.getComponent().getClassName());
        // 320 = 16 cells x 20 px.
        assertEquals(320, playback.getIntExtra("bmWidth", 0));
        PixelPlayBackActivity p = Robolectric.buildActivity(PixelPlayBackActivity.class, playback).setup().get();
        assertEquals("共2笔", p.title.getText().toString());
    }

    @Test
    public void publishingNeedsFiveStrokes() {
        App.lastStatus = 502;
        PixelActivity a = open(false);
        // A single stroke stays under the five needed.
        stroke(a, 1, 2, 1);
        a.toolbox(null);
        // Item 1 is the publish entry, and it shows a tip dialog instead of starting anything.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("至少画5笔才能发布哦", shadowOf(tip).getMessage().toString());
    }
}
