package com.symera.sketch;


import com.symera.App;
import com.symera.activity.SketchPaintSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SketchPaintSetTest {

    /** The settings screen flips a switch and keeps the choice where the tracing screen reads it. */
    @Test
    public void settingsAreKept() {
        App.ensureInitialized();
        App.getInstance().gridEnabled = true;
        SketchPaintSet set = Robolectric.buildActivity(SketchPaintSet.class).setup().get();
        set.rotation(null);
        assertFalse((Boolean) App.getInstance().dialogHelper.get(set, "sketchrotate", true));
        set.rotation(null);
        assertTrue((Boolean) App.getInstance().dialogHelper.get(set, "sketchrotate", false));
    }
}
