/*
 * Robolectric tests of the Huatu colouring screen with native graphics, so bitmaps hold real
 * pixels. picture writes a tiny colouring picture under its id in App storage, App.lastStatus
 * tells Huatu which id to open, and tap turns picture coordinates into touches through the canvas
 * view's image matrix. The tests fill both regions, check the canvas, the progress bar and the
 * submit rule, and save through TuseResultActivity. Others undo a fill, open an id with no files,
 * and save after Huatu.canvasBitmap, a static, has been nulled.
 */
package com.symera.canvas;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Huatu;
import com.symera.activity.TuseResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuatuTest {

    /**
     * Writes a 20x20 PNG whose left half (x 0 to 9) has one colour and whose right half has
     * another; PNG is lossless, so quality 100 has no effect.
     */
    static void png(File file, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, x < 10 ? left : right);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A 20x20 colouring picture of two regions: its line art, region map, sample colours and brush count. */
    static void picture(int id) throws Exception {
        File dir = new File(App.getStoragePath(), "zuixinpic/" + id);
        // Creating total/3 also creates the picture folder, which the PNG writes below need.
        new File(dir, "total/3").mkdirs();
        png(new File(dir, "lunkuodata"), Color.TRANSPARENT, Color.TRANSPARENT);
        // The two region-map colours differ only in red, which gives two regions.
        png(new File(dir, "fengedata"), Color.rgb(45, 25, 25), Color.rgb(65, 25, 25));
        png(new File(dir, "shilidata"), Color.RED, Color.BLUE);
    }

    /** Taps the middle of picture pixel x, y where the canvas view shows it (through its image matrix). */
    public static void tap(Huatu h, int x, int y) {
        // Adding 0.5 aims at the pixel's centre, so the mapped point still falls inside that
        // pixel.
        float[] p = {x + 0.5f, y + 0.5f};
        h.canvasView.getImageMatrix().mapPoints(p);
        float sx = p[0], sy = p[1];
        long t = SystemClock.uptimeMillis();
        h.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        h.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, sx, sy, 0));
        // Idling runs any fill work posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap progress(Huatu h) {
        // The progress bar is an ImageButton whose drawable is a bitmap.
        return ((BitmapDrawable) ((ImageButton) h.findViewById(R.id.jindutiao)).getDrawable()).getBitmap();
    }

    @Test
    public void fillsEveryRegionThenShowsTheResult() throws Exception {
        picture(101);
        App.lastStatus = 101;
        Huatu h = Robolectric.buildActivity(Huatu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, h.regionTotal);
        // The whole picture shows above the bottom rows.
        float[] bottom = {20, 20};
        h.canvasView.getImageMatrix().mapPoints(bottom);
        // The mapped bottom-right corner (20, 20) must be no lower than the parent's height.
        assertTrue(bottom[1] <= ((View) h.canvasView.getParent()).getHeight());
        // Pixel (5, 10) lies in the left region and (15, 10) in the right.
        int blank = Huatu.canvasBitmap.getPixel(5, 10);
        tap(h, 5, 10);
        assertEquals(1, h.filledCount);
        assertNotEquals(blank, Huatu.canvasBitmap.getPixel(5, 10));
        assertEquals(blank, Huatu.canvasBitmap.getPixel(15, 10));
        // The progress bar: its fill runs from x 325 for half of its length, the bar shows after it.
        Bitmap bar = progress(h);
        // With one of two regions filled, x 330 falls inside the fill and x 900 beyond it, so x
        // 900 matches the background pixel at (5, 5).
        assertNotEquals(bar.getPixel(5, 5), bar.getPixel(330, 40));
        assertEquals(bar.getPixel(5, 5), bar.getPixel(900, 40));
        int running = bar.getPixel(5, 5);
        h.lastClickTime = 0;
        h.finish(null);
        // With a region still blank, finish refuses to submit.
        assertEquals(h.getString(R.string.notpainted_cannot_submit), ShadowToast.getTextOfLatestToast());

        tap(h, 15, 10);
        assertEquals(2, h.filledCount);
        // Filling the last region sets completed.
        assertTrue(h.completed);
        bar = progress(h);
        assertEquals(bar.getPixel(5, 5), bar.getPixel(330, 40));
        // The background at (5, 5) changes colour once the picture is complete.
        assertNotEquals(running, bar.getPixel(5, 5));
        h.lastClickTime = 0;
        h.finish(null);
        Intent result = shadowOf(h).getNextStartedActivity();
        assertEquals(TuseResultActivity.class.getName(), result.getComponent().getClassName());
        // totalquyu carries the region count.
        assertEquals(2, result.getIntExtra("totalquyu", 0));

        // The result screen saves the coloured picture to the album.
        TuseResultActivity r = Robolectric.buildActivity(TuseResultActivity.class, result).setup().get();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "symera");
        // Counts the files already in the album, since earlier runs may have saved there; list
        // returns null for a missing folder, so existence is checked first.
        int saved = album.exists() ? album.list().length : 0;
        r.save(null);
        // Saving asks for confirmation before it writes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved + 1, album.list().length);
    }

    @Test
    public void undoClearsTheLastFilledRegion() throws Exception {
        picture(103);
        App.lastStatus = 103;
        Huatu h = Robolectric.buildActivity(Huatu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(h, 5, 10);
        assertEquals(1, h.filledCount);
        int filled = Huatu.canvasBitmap.getPixel(5, 10);
        h.findViewById(R.id.undo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, h.filledCount);
        // After the undo, the pixel no longer has the fill colour.
        assertNotEquals(filled, Huatu.canvasBitmap.getPixel(5, 10));
    }

    @Test
    public void aPictureWithoutItsFilesClosesTheScreen() {
        // No picture files exist for id 102.
        App.lastStatus = 102;
        Huatu h = Robolectric.buildActivity(Huatu.class).setup().get();
        assertTrue(h.isFinishing());
        assertEquals(h.getString(R.string.error_loading_exit_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingTheColouredPictureWithoutACanvasShowsSaveFailed() {
        // Nulling the shared static canvas leaves nothing to save.
        Huatu.canvasBitmap = null;
        TuseResultActivity r = Robolectric.buildActivity(TuseResultActivity.class).setup().get();
        r.save(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(r.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }
}
