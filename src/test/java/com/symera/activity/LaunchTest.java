/*
 * Robolectric tests of startup: Entry reading saved settings and its channel before opening
 * MainActivity, and MainActivity's bottom buttons switching pages. Entry opens MainActivity only
 * after a delay, so the first test polls the started intents while moving the looper's clock
 * forward.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void entryReadsItsChannelAndOpensMainActivity() throws Exception {
        // PaintSet's switches as an earlier run saved them
        App app = App.getInstance();
        // Five switches saved as true and tremble saved as 6 come back after Entry as five true
        // flags in App and gridColumns 6.
        for (String key : new String[]{"rotate", "longPickColor", "pressureUse", "paint.activity.isUndoGestureEnabled", "paint.activity.isRedoGestureEnabled"}) {
            app.dialogHelper.put(app, key, true);
        }
        app.dialogHelper.put(app, "tremble", 6);
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // marketIndex is set to 25 during Entry's setup.
        assertEquals(25, App.marketIndex);
        Intent next = null;
        // Up to 100 rounds, each moving the main looper's clock 100 ms and sleeping 100 ms, about
        // 10 seconds at most.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            next = shadowOf(entry).getNextStartedActivity();
        }
        assertNotNull("Entry opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // currentUserName is 32 characters long after Entry runs.
        assertEquals(32, App.getInstance().currentUserName.length());
        assertArrayEquals(new boolean[]{true, true, true, true, true}, new boolean[]{app.isSnapToGrid, app.isEnabled, app.isEdgeSmooth, app.isFlipEnabled, app.isFilterOn});
        assertEquals(6, app.gridColumns);
    }

    @Test
    public void mainActivityButtonsSwitchPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity keeps a static instance while alive, and destroy clears it back to null.
        assertEquals(main, MainActivity.getInstance());
        main.meBtn.performClick();
        assertEquals(View.VISIBLE, main.mypage_frame.getVisibility());
        assertEquals(View.GONE, main.paintVp.getVisibility());
        main.faxianBtn.performClick();
        assertEquals(View.GONE, main.mypage_frame.getVisibility());
        assertEquals(View.VISIBLE, main.paintVp.getVisibility());
        main.plusBtn.performClick();
        assertEquals(View.VISIBLE, main.selectMode.getVisibility());
        main.selectMode.findViewById(R.id.home_cancel).performClick();
        assertEquals(View.GONE, main.selectMode.getVisibility());
        // Idling the looper after onIndexChanged(3) lets the change reach the screen before the
        // xiaoxiweidu view is checked.
        App.getInstance().onIndexChanged(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.xiaoxiweidu.getVisibility());
        controller.destroy();
        assertEquals(null, MainActivity.getInstance());
    }
}
