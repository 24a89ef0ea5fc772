package com.symera.sketch;

import android.content.Intent;

import com.symera.App;
import com.symera.activity.Huatu;
import com.symera.activity.TuseListActivity;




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

    /** The colouring list shows the backend's pictures; a tap fetches the picture's files and opens the colouring canvas. */
    @Test
    public void listOpensAPictureForColouring() throws Exception {
        SketchBackend.start();
        TuseListActivity list = Robolectric.buildActivity(TuseListActivity.class).setup().get();
        assertTrue(SketchBackend.await(() -> list.dataList.size() == 1));
        list.open(0);
        Intent[] opened = new Intent[1];
        assertTrue(SketchBackend.await(() -> opened[0] != null || (opened[0] = shadowOf(list).getNextStartedActivity()) != null));
        assertEquals(Huatu.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(SketchBackend.TUSE, App.lastStatus);
        assertTrue(new File(App.getStoragePath() + "/zuixinpic/" + SketchBackend.TUSE + "/lunkuodata").length() > 0);
    }
}
