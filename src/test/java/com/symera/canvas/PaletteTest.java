/*
 * Drives the painting screen's colour picker through Robolectric with native graphics, so views
 * really draw and their pixels can be read back. openCanvas walks from the start screen to a
 * painting screen, and openPicker taps a palette button and fetches the picker fragment by its
 * "color" tag. touch sends a down/up pair at a fraction of a view's size, and ok presses the
 * dialog's positive button. Each helper idles the main looper after acting, so posted dialogs,
 * fragment transactions and started activities exist before a test reads them. The tests check
 * that the chosen colour reaches a drawn stroke, that the saved palette survives reopening, and
 * what the bar and plane draw.
 */
package com.symera.canvas;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.symera.R;
import com.symera.activity.MainActivity;
import com.symera.activity.PaintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.paint.picker.ColorPickerDialog;
import app.ui.palette.ColorMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteTest {

    /** MainActivity → + → the drawing mode's second canvas size → the painting screen. */
    static PaintActivity openCanvas() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.plusBtn.performClick();
        main.selectMode.findViewById(R.id.zhihui).performClick();
        // Index 1 is the second item of the latest dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The painting screen is built from the intent the start screen queued, so it receives the
        // same extras.
        PaintActivity a = Robolectric.buildActivity(PaintActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens a screen's picker with its palette button. */
    public static ColorPickerDialog openPicker(View paletteButton, androidx.fragment.app.FragmentActivity a) {
        paletteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no fragment tagged "color" is attached; casting null does not throw.
        return (ColorPickerDialog) a.getSupportFragmentManager().findFragmentByTag("color");
    }

    /** A finger put down and lifted at a fraction of the view's width and height. */
    public static void touch(View v, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are view-local pixels, taken as fractions of the view's size: fx = 1/3 on a
        // 300-pixel-wide view gives x = 100. Both events share the down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx * v.getWidth(), fy * v.getHeight(), 0));
        // The same position as the down event, so the pair is a tap with no movement.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, fx * v.getWidth(), fy * v.getHeight(), 0));
    }

    /**
     * Requires a picker whose dialog is showing, since getDialog is dereferenced.
     */
    public static void ok(ColorPickerDialog picker) {
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colours of a row of swatches, in order. */
    public static List<Integer> swatches(LinearLayout row) {
        List<Integer> colors = new ArrayList<>();
        // Each child's background must be a ColorDrawable, or the cast throws ClassCastException.
        for (int i = 0; i < row.getChildCount(); i++) colors.add(((ColorDrawable) row.getChildAt(i).getBackground()).getColor());
        return colors;
    }

    @Test
    public void planeAndBarSetTheColourOfTheNextStroke() {
        PaintActivity a = openCanvas();
        ColorPickerDialog picker = openPicker(a.paletteButton, a);
        // The bar at a third of its width selects hue 120 (a third of 360).
        touch(picker.bar, 1 / 3f, 0.5f);
        touch(picker.plane, 0.5f, 0.25f);
        assertEquals(1 / 3f, picker.bar.getPointerPosition(null)[0], 0.01f);
        // A touch at a quarter of the height reads back as 0.75, so the plane's vertical position
        // grows upward.
        assertEquals(0.75f, picker.plane.getPointerPosition(null)[1], 0.01f);
        ok(picker);
        // Sampling at (350, 600) below lands midway along this stroke from x 100 to x 600.
        PaintActivityTest.swipe(a, 100, 600, 600, 600);
        float[] hsv = new float[3];
        Color.colorToHSV(a.board.composite(true).getPixel(350, 600), hsv);
        // Hue 120 comes from the bar at 1/3, saturation 0.5 from the plane's x of 0.5, and value
        // 0.75 from its inverted y.
        assertEquals(120f, hsv[0], 1f);
        assertEquals(0.5f, hsv[1], 0.01f);
        assertEquals(0.75f, hsv[2], 0.01f);
    }

    @Test
    public void aColourAddedToTheSavedPaletteIsThereAfterReopening() {
        PaintActivity a = openCanvas();
        ColorPickerDialog picker = openPicker(a.paletteButton, a);
        // Two thirds of the bar gives hue 240.
        touch(picker.bar, 2 / 3f, 0.5f);
        int blue = picker.color;
        View add = picker.getDialog().findViewById(R.id.picker_add);
        add.performClick();
        // A second add of the same colour; the check on reopening expects only one copy.
        add.performClick();
        // Both the picker and the screen are closed, so the reopened picker must get the palette
        // from what was stored, not from this instance.
        picker.dismiss();
        a.finish();

        PaintActivity again = openCanvas();
        ColorPickerDialog reopened = openPicker(again.paletteButton, again);
        List<Integer> saved = swatches(reopened.saved);
        assertEquals(1, Collections.frequency(saved, blue));
        // Tapping the saved swatch is expected to make it the pen colour.
        reopened.saved.getChildAt(saved.indexOf(blue)).performClick();
        assertEquals(blue, again.penColor);
    }

    /** The HSV of the view's pixel at a fraction of its width and height, as it draws itself. */
    static float[] drawnHsv(View v, float fx, float fy) {
        // The view must already be laid out, since createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        float[] hsv = new float[3];
        // Fractions are truncated to whole pixels; 0.05 of a 200-pixel width gives column 10.
        Color.colorToHSV(bitmap.getPixel((int) (fx * v.getWidth()), (int) (fy * v.getHeight())), hsv);
        return hsv;
    }

    @Test
    public void aSaturationBarRunsFromGreyAtItsStart() {
        PaintActivity a = openCanvas();
        ColorPickerDialog picker = openPicker(a.paletteButton, a);
        // The mode is set directly on the field rather than through any control.
        picker.bar.mode = ColorMode.SAT;
        // As in the first test, this plane touch gives value 0.75, which the bar's start keeps
        // while its saturation falls toward zero.
        touch(picker.plane, 0.5f, 0.25f);
        float[] start = drawnHsv(picker.bar, 0.05f, 0.5f);
        assertTrue("saturation " + start[1], start[1] < 0.2f);
        assertEquals(0.75f, start[2], 0.02f);
    }

    @Test
    public void aSaturationPlaneShowsValueAcrossAndHueUp() {
        PaintActivity a = openCanvas();
        ColorPickerDialog picker = openPicker(a.paletteButton, a);
        picker.plane.mode = ColorMode.SAT;
        // A touch at the top-right corner of the plane in saturation mode.
        touch(picker.plane, 1f, 0f);
        float[] middle = drawnHsv(picker.plane, 0.5f, 0.5f);
        // The centre pixel is expected at half the hue range (180) and half value (0.5), with full
        // saturation.
        assertEquals(180f, middle[0], 5f);
        assertEquals(1f, middle[1], 0.05f);
        assertEquals(0.5f, middle[2], 0.02f);
    }
}
