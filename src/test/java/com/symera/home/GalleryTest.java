/*
 * Checks that the gallery screen marks emojis whose numbered folder exists under emoji in app
 * storage as collected, lists them first and counts them in the header. Folders 7 and 42 are made
 * before the activity is built because the list is asserted right after setup.
 */
package com.symera.home;

import com.symera.App;
import com.symera.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void collectedEmojisComeFirstAndAreCounted() {
        new File(App.getStoragePath() + "/emoji/7").mkdirs();
        new File(App.getStoragePath() + "/emoji/42").mkdirs();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals("图鉴收集 2/100", gallery.gallerytv.getText().toString());
        assertEquals(100, gallery.emojis.size());
        assertEquals(7, gallery.emojis.get(0).getId());
        assertEquals(42, gallery.emojis.get(1).getId());
        assertTrue(gallery.emojis.get(1).getHaveGet());
        // Id 1 in third place shows the uncollected entries follow the collected pair.
        assertEquals(1, gallery.emojis.get(2).getId());
        assertFalse(gallery.emojis.get(2).getHaveGet());
        assertEquals(100, gallery.giftwallRv.getAdapter().getItemCount());
    }
}
