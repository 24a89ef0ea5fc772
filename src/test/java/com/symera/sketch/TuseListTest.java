package com.symera.sketch;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Huatu;
import com.symera.activity.TuseListActivity;
import com.symera.canvas.HuatuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuseListTest {

    /**
     * The colouring list shows the backend's pictures; a tap fetches the picture's files and opens the colouring canvas,
     * which fills two regions, tapped where it shows them, in the colours of two colour buttons; a tap leaves the picture
     * where it is, and 定位 zooms in on the region still blank.
     */
    @Test
    public void listOpensAPictureColouredInTheChosenColours() throws Exception {
        SketchBackend.start();
        TuseListActivity list = Robolectric.buildActivity(TuseListActivity.class).setup().get();
        assertTrue(SketchBackend.await(() -> list.dataList.size() == 1));
        list.open(0);
        Intent[] opened = new Intent[1];
        assertTrue(SketchBackend.await(() -> opened[0] != null || (opened[0] = shadowOf(list).getNextStartedActivity()) != null));
        assertEquals(Huatu.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(SketchBackend.TUSE, App.lastStatus);
        assertTrue(new File(App.getStoragePath() + "/zuixinpic/" + SketchBackend.TUSE + "/lunkuodata").length() > 0);

        Huatu h = Robolectric.buildActivity(Huatu.class, opened[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Matrix shown = new Matrix(h.canvasView.getImageMatrix());
        h.findViewById(R.id.color5).performClick();
        HuatuTest.tap(h, 15, 20);
        int first = ((ColorDrawable) h.findViewById(R.id.color5).getBackground()).getColor();
        assertEquals(first, Huatu.canvasBitmap.getPixel(15, 20));
        assertEquals(shown, h.canvasView.getImageMatrix());

        // 定位 zooms in on the right region, still blank, and centres its first pixel (30, 0; 29 is outline) in the canvas.
        h.findViewById(R.id.find).performClick();
        float[] corner = {30, 0};
        h.canvasView.getImageMatrix().mapPoints(corner);
        assertEquals(h.canvasView.getWidth() / 2f, corner[0], 1);
        assertEquals(h.canvasView.getHeight() / 2f, corner[1], 1);
        assertTrue(h.canvasView.getImageMatrix().mapRadius(1) > shown.mapRadius(1));
        shown = new Matrix(h.canvasView.getImageMatrix());
        h.findViewById(R.id.color2).performClick();
        HuatuTest.tap(h, 35, 5);
        assertEquals(shown, h.canvasView.getImageMatrix());
        int second = ((ColorDrawable) h.findViewById(R.id.color2).getBackground()).getColor();
        assertEquals(second, Huatu.canvasBitmap.getPixel(45, 20));
        assertEquals(first, Huatu.canvasBitmap.getPixel(15, 20));
        assertTrue(first != second);
        assertEquals(2, h.filledCount);
    }
}
