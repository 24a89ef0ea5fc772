package com.symera.sketch;

import android.content.Intent;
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
     * which fills two regions in the colours of two colour buttons.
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
        h.findViewById(R.id.color5).performClick();
        HuatuTest.tap(h, 15, 20);
        assertEquals(((ColorDrawable) h.findViewById(R.id.color5).getBackground()).getColor(), Huatu.canvasBitmap.getPixel(15, 20));

        h.findViewById(R.id.color2).performClick();
        HuatuTest.tap(h, 45, 20);
        int second = ((ColorDrawable) h.findViewById(R.id.color2).getBackground()).getColor();
        assertTrue(second != Huatu.canvasBitmap.getPixel(15, 20));
        assertEquals(second, Huatu.canvasBitmap.getPixel(45, 20));
        assertEquals(2, h.filledCount);
    }
}
