/*
 * Checks that the tracing settings screen stores its rotation switch under the sketchrotate key.
 * Each rotation(null) call flips the stored value. Each read passes the default opposite to the
 * value expected, so the assertion can only pass if a value was stored. It also checks that, once
 * layout has run, the switch's word beside its image is laid out with zero height.
 */
package com.symera.sketch;


import android.os.Looper;
import android.view.ViewGroup;

import com.symera.App;
import com.symera.activity.SketchPaintSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SketchPaintSetTest {

    /** The settings screen flips a switch and keeps the choice where the tracing screen reads it. */
    @Test
    public void settingsAreKept() {
        // The App instance must exist before its fields are set below.
        App.ensureInitialized();
        App.getInstance().gridEnabled = true;
        SketchPaintSet set = Robolectric.buildActivity(SketchPaintSet.class).setup().get();
        set.rotation(null);
        // The default passed here is true, so reading false shows the first flip stored false.
        assertFalse((Boolean) App.getInstance().dialogHelper.get(set, "sketchrotate", true));
        // Runs layout, so the height checked next is a measured one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the switch's word 开 hides with its image", 0, ((ViewGroup) set.switch_rotation.openImage.getParent()).getChildAt(1).getHeight());
        set.rotation(null);
        // This time the default is false, so reading true shows the second flip stored true.
        assertTrue((Boolean) App.getInstance().dialogHelper.get(set, "sketchrotate", false));
    }
}
