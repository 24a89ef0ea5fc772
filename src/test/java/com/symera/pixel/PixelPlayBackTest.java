/*
 * Robolectric tests for PixelPlayBackActivity, which reads its strokes from a sticky EventBus list
 * and the canvas size from intent extras. The stroke helper wraps one coloured cell in a
 * PixelBeanList. The first test clicks houyi once per step and checks the bitmap and the title
 * after each step. The second test shows the activity finishing when no size is given.
 */
package com.symera.pixel;

import android.content.Intent;
import android.graphics.Color;

import com.symera.App;
import com.symera.activity.PixelPlayBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.pixel.PixelBeanList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixelPlayBackTest {

    /**
     * Sticky events would otherwise outlive the test and reach a later activity.
     */
    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static PixelBeanList stroke(int x, int y, int color) {
        ArrayList<PixelBeanList.PixelBean> pixels = new ArrayList<>();
        pixels.add(new PixelBeanList.PixelBean(x, y, color, Color.WHITE));
        return new PixelBeanList(pixels);
    }

    @Test
    public void stepsThroughThePostedStrokesCellByCell() {
        ArrayList<PixelBeanList> strokes = new ArrayList<>();
        strokes.add(stroke(1, 2, Color.RED));
        strokes.add(stroke(3, 0, Color.BLUE));
        // The list must be posted sticky before the activity is built, because it is read during
        // setup.
        EventBus.getDefault().postSticky(strokes);
        Intent intent = new Intent(App.getInstance(), PixelPlayBackActivity.class)
                .putExtra("bmWidth", 80).putExtra("bmHeight", 60).putExtra("maskString", "");
        PixelPlayBackActivity a = Robolectric.buildActivity(PixelPlayBackActivity.class, intent).setup().get();
        assertEquals("共2笔", a.title.getText().toString());

        a.houyi.performClick();
        assertEquals(Color.RED, a.bitmap.getPixel(25, 45));
        // After one click only the first stroke is drawn, so the second stroke's cell is still
        // white.
        assertEquals(Color.WHITE, a.bitmap.getPixel(65, 5));
        assertEquals("第1笔/共2笔", a.title.getText().toString());
        a.houyi.performClick();
        assertEquals(Color.BLUE, a.bitmap.getPixel(65, 5));
        assertEquals("第2笔/共2笔", a.title.getText().toString());
    }

    @Test
    public void closesWithoutACanvasSize() {
        // The intent carries no bmWidth or bmHeight, and the activity finishes during setup.
        PixelPlayBackActivity a = Robolectric.buildActivity(PixelPlayBackActivity.class,
                new Intent(App.getInstance(), PixelPlayBackActivity.class)).setup().get();
        assertTrue(a.isFinishing());
    }
}
