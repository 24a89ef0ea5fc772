/*
 * Tests the sketch catalog screen against the seeded SketchBackend, which lists two sketches; only
 * SKETCH has playback and picture files. Each test starts the backend, builds SketchActivity and
 * waits until the first tab has loaded both entries, because loading is asynchronous. Since the
 * list order is not fixed, the position of SKETCH is worked out from the loaded data before any
 * tap or thumbnail check. Taps call the adapter's click listener directly with a null view.
 */
package com.symera.sketch;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.SketchActivity;
import com.symera.activity.SketchPaintActivity;
import com.symera.fragment.sketch.SketchFragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivityTest {

    /** The newest tab lists the backend's sketches; a tap fetches the sketch's files and opens the tracing screen on it. */
    @Test
    public void tabListsSketchesAndATapOpensTracing() throws Exception {
        SketchBackend.start();
        // Confirms from the server itself that the recent list holds both seeded sketches before
        // the screen is judged.
        assertEquals(2, SketchBackend.get("/list/sketch/recent?number=0&length=60").getAsJsonArray("data").size());
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class).setup().get();
        assertEquals(8, activity.sketchTab.getTabCount());
        SketchFragment tab = (SketchFragment) activity.fragments.get(0);
        // The tab fills its list asynchronously, so the test waits until both entries have
        // arrived.
        assertTrue(SketchBackend.await(() -> tab.dataBeans.size() == 2));
        assertEquals(View.GONE, tab.nothing.getVisibility());
        // Picks whichever position holds SKETCH, the only seeded sketch with files to fetch.
        int position = tab.dataBeans.get(0).getNumber() == SketchBackend.SKETCH ? 0 : 1;
        tab.sketchAdapter.getOnItemClickListener().onItemClick(tab.sketchAdapter, null, position);
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent. Reading the next started activity
        // removes it, so once it has been caught it is not read again.
        assertTrue(SketchBackend.await(() -> opened[0] != null || (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(SketchPaintActivity.class.getName(), opened[0].getComponent().getClassName());
        // 200 is the width given to the seeded sketch in the catalog.
        assertEquals(200, opened[0].getIntExtra("bmWidth", 0));
        assertEquals(SketchBackend.SKETCH, App.lastStatus);
        // The fetched playback is stored as ori.txt; more than 100 bytes shows real stroke data
        // arrived, not an empty file.
        assertTrue(new File(App.getStoragePath() + "/sketch/" + SketchBackend.SKETCH + "/ori.txt").length() > 100);
        assertTrue(new File(App.getStoragePath() + "/sketch/" + SketchBackend.SKETCH + "/reference").exists());
    }

    /** A sketch's thumbnail in the list is the picture the backend keeps for that sketch. */
    @Test
    public void sketchThumbnailComesFromTheBackend() throws Exception {
        SketchBackend.start();
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class).setup().get();
        SketchFragment tab = (SketchFragment) activity.fragments.get(0);
        assertTrue(SketchBackend.await(() -> tab.dataBeans.size() == 2));
        int position = tab.dataBeans.get(0).getNumber() == SketchBackend.SKETCH ? 0 : 1;
        ImageView[] thumb = new ImageView[1];
        // Waits until the row is bound and its image has been replaced by a decoded bitmap; the
        // array keeps the view for the checks after the loop.
        assertTrue(SketchBackend.await(() -> tab.sketchRv.findViewHolderForAdapterPosition(position) != null
                && (thumb[0] = tab.sketchRv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.picture)).getDrawable() instanceof BitmapDrawable));
        Drawable picture = thumb[0].getDrawable();
        // The backend's picture for SKETCH is a plain 200x200 black PNG, so any pixel inside it,
        // such as (10,10), reads opaque black.
        assertEquals("the sketch's black picture", 0xff000000, ((BitmapDrawable) picture).getBitmap().getPixel(10, 10));
    }

    /** A pull reloads the list; a tap on a sketch still shown before the new page arrives is ignored. */
    @Test
    public void tapWhileTheListReloadsIsIgnored() throws Exception {
        SketchBackend.start();
        SketchActivity activity = Robolectric.buildActivity(SketchActivity.class).setup().get();
        SketchFragment tab = (SketchFragment) activity.fragments.get(0);
        assertTrue(SketchBackend.await(() -> tab.dataBeans.size() == 2));
        // The refresh listener sits in a private field of SwipeRefreshLayout; reflection calls it
        // just as a pull would.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(tab.swiperefreshlayout)).onRefresh();
        // Tapped straight after the refresh call, before the new page can have arrived.
        tab.sketchAdapter.getOnItemClickListener().onItemClick(tab.sketchAdapter, null, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the ignored tap the reload still ends with both sketches listed.
        assertTrue(SketchBackend.await(() -> tab.dataBeans.size() == 2));
    }
}
