/*
 * Robolectric tests, with native graphics, of PaintActivity: drawing, erasing, undo and redo,
 * layer operations, canvas resizing through SetHuabuActivity, the layer settings dialog, the touch
 * behaviours PaintSet switches, and PSD export. A canvas opens either through open, which presets
 * the static pendingPaintBitmap and App.lastStatus, or through fromMain, which walks
 * MainActivity's chooser and custom size dialogs. The touch helpers map picture coordinates
 * through the display matrix into screen events sent to imgFrameLayout. The checks read back layer
 * bitmaps, the composite, stepList or the rendered view.
 */
package com.symera.canvas;

import com.symera.activity.MainActivity;
import com.symera.activity.PaintActivity;
import com.symera.activity.PaintSet;
import com.symera.activity.SetHuabuActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import app.paint.model.LayerOperation;
import app.brush.BrushSettings;
import app.paint.settings.LayerSettingsDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {

    static PaintActivity open(int w, int h) {
        // The static bitmap and lastStatus 7 have to be set before the activity is built.
        PaintActivity.pendingPaintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        App.lastStatus = 7;
        PaintActivity a = Robolectric.buildActivity(PaintActivity.class).setup().get();
        // Idling lets layout and posted setup finish, so the display matrix is ready for touches.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A new w x h canvas as the app opens it: MainActivity's +, the paint mode, a size of one's own. */
    static PaintActivity fromMain(int w, int h) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.plusBtn.performClick();
        main.selectMode.findViewById(R.id.zhihui).performClick();
        // Item 5 is the custom size choice, which asks for the width and then the height in two
        // text dialogs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        for (int size : new int[]{w, h}) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText(String.valueOf(size));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The intent MainActivity started is passed to a new PaintActivity by hand; Robolectric
        // records started activities rather than launching them.
        PaintActivity a = Robolectric.buildActivity(PaintActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Kept between calls so that moves and ups share the down time of their gesture.
     */
    static long downTime;

    /** A touch on the canvas: action by tool (one pointer per x, y pair of picture coordinates) at pressure. */
    static void touch(PaintActivity a, int action, int tool, float pressure, float... xy) {
        // xy holds n x, y pairs, one per pointer, and is cloned so that mapping to screen space
        // leaves the caller's array unchanged.
        int n = xy.length / 2;
        float[] p = xy.clone();
        a.displayMatrix().mapPoints(p);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = tool;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = p[2 * i];
            coords[i].y = p[2 * i + 1];
            coords[i].pressure = pressure;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // Pointer ids run from 0 to n-1, and every event of a gesture reuses the down time.
        a.imgFrameLayout.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One pointer by tool through the points: down at the first, moves, up at the last. */
    static void stroke(PaintActivity a, int tool, float pressure, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // For three pairs (six values) i takes 0, 2 and 4, giving down, move, up. A single
            // pair gives only a down, because i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(a, action, tool, pressure, xy[i], xy[i + 1]);
        }
    }

    /** fingers fingers put down one by one, held still and lifted; with two, they then turn a quarter about their middle. */
    static void fingers(PaintActivity a, int fingers, boolean turn) {
        // Three finger positions: (80, 100), (120, 100) and (100, 60).
        float[] at = {80, 100, 120, 100, 100, 60};
        int f = MotionEvent.TOOL_TYPE_FINGER;
        touch(a, MotionEvent.ACTION_DOWN, f, 1, at[0], at[1]);
        // The pointer index is shifted into the action, so the second finger sends
        // ACTION_POINTER_DOWN with index 1 and the event carries the first n positions.
        for (int n = 2; n <= fingers; n++) touch(a, MotionEvent.ACTION_POINTER_DOWN | (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT, f, 1, java.util.Arrays.copyOf(at, 2 * n));
        // The two fingers move from (80, 100) and (120, 100) to (100, 80) and (100, 120), so the
        // line between them turns from horizontal to vertical about (100, 100).
        if (turn) touch(a, MotionEvent.ACTION_MOVE, f, 1, 100, 80, 100, 120);
        // Fingers lift last first, ahead of the first finger's up.
        for (int n = fingers; n >= 2; n--) touch(a, MotionEvent.ACTION_POINTER_UP | (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT, f, 1, java.util.Arrays.copyOf(at, 2 * n));
        touch(a, MotionEvent.ACTION_UP, f, 1, at[0], at[1]);
    }

    /** A second tap on the selected layer's row opens its LayerSettingsDialog. */
    static LayerSettingsDialog layerDialog(PaintActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rows = a.layerView.findViewById(R.id.layer_rv);
        // getChildAt takes a child index, so this relies on the selected row sitting at that index
        // among the bound rows.
        rows.getChildAt(a.layerView.selectedPosition).findViewById(R.id.layer_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.layerView.layerOperator;
    }

    /** A finger drawn on the canvas from (x0, y0) to (x1, y1), in picture coordinates. */
    static void swipe(PaintActivity a, float x0, float y0, float x1, float y1) {
        // Start, midpoint and end, so the move lands halfway; for example (20, 50) to (180, 50)
        // passes through (100, 50).
        float[] p = {x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1};
        a.displayMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Event times step by 1 ms from a single down time.
            a.imgFrameLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], p[2 * i], p[2 * i + 1], 0));
        }
    }

    static int alphaAt(PaintActivity a, int layer, int x, int y) {
        // Reads the layer's own bitmap, not the composite, so opacity and other layers play no
        // part.
        return Color.alpha(a.board.layers.get(layer).bitmap.getPixel(x, y));
    }

    /** The colour the canvas view shows at picture point (x, y), where its image matrix puts it. */
    static int shownAt(PaintActivity a, float x, float y) {
        float[] p = {x, y};
        a.imgTrans.getImageMatrix().mapPoints(p);
        // Draws the whole frame into an offscreen bitmap and samples the mapped point, with
        // coordinates truncated to int.
        Bitmap shot = Bitmap.createBitmap(a.imgFrameLayout.getWidth(), a.imgFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        a.imgFrameLayout.draw(new android.graphics.Canvas(shot));
        return shot.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void aNewCanvasShowsItsPictureFittedBeforeAnyTouch() {
        PaintActivity a = fromMain(300, 200);
        android.graphics.RectF shown = new android.graphics.RectF(0, 0, 300, 200);
        a.imgTrans.getImageMatrix().mapRect(shown);
        // A 300x200 picture fills the frame's width within 1 px and is centred vertically.
        assertEquals(a.imgFrameLayout.getWidth(), shown.width(), 1);
        assertEquals(a.imgFrameLayout.getHeight() / 2f, shown.centerY(), 1);
        assertEquals(Color.WHITE, shownAt(a, 150, 100));
        assertEquals(Color.WHITE, shownAt(a, 2, 2));
    }

    @Test
    public void drawsErasesUndoesAndRedoes() {
        PaintActivity a = open(200, 100);
        assertEquals(200, a.board.width);
        a.penColor = Color.RED;
        // A horizontal red stroke at y 50; (100, 20), 30 px above it, stays transparent.
        swipe(a, 20, 50, 180, 50);
        assertEquals(255, alphaAt(a, 0, 100, 50));
        assertEquals(Color.RED, a.board.composite(true).getPixel(100, 50));
        assertEquals(0, alphaAt(a, 0, 100, 20));

        a.eraserBtn.performClick();
        swipe(a, 90, 10, 90, 90);
        // The vertical eraser stroke at x 90 crosses the red line at (90, 50).
        assertEquals(0, alphaAt(a, 0, 90, 50));
        // Two steps: the stroke and the erase.
        assertEquals(2, a.stepList.size());

        a.undoButton.performClick();
        assertEquals(255, alphaAt(a, 0, 90, 50));
        a.redoButton.performClick();
        assertEquals(0, alphaAt(a, 0, 90, 50));
        // After the redo, sumTxt shows a count of 2.
        assertEquals("2", a.sumTxt.getText().toString());
    }

    @Test
    public void lockedLayerRefusesStrokes() {
        PaintActivity a = open(100, 100);
        // Lock layer 0; after that the stroke adds no step and brings the locked toast.
        a.onLayerLockChanged(0, true);
        swipe(a, 10, 10, 90, 90);
        assertEquals(0, a.stepList.size());
        assertEquals(a.getString(R.string.the_layer_locked_cannot_change), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layersAddReorderHideBlendMergeAndTransform() {
        PaintActivity a = open(100, 50);
        // This first stroke is black, as the check after the reorder shows.
        swipe(a, 10, 25, 90, 25);
        a.layerView.findViewById(R.id.layer_add).performClick();
        assertEquals(2, a.board.layers.size());
        a.penColor = Color.BLUE;
        swipe(a, 50, 5, 50, 45);
        assertEquals(Color.BLUE, a.board.composite(true).getPixel(50, 25));

        // After the move, the black stroke is on top where the strokes cross at (50, 25).
        a.onLayerMoved(0, 1);
        assertEquals(Color.BLACK, a.board.composite(true).getPixel(50, 25));
        // Hiding index 0 brings blue back, so after the move index 0 holds the black stroke.
        a.onLayerVisibilityChanged(0, false);
        assertEquals(Color.BLUE, a.board.composite(true).getPixel(50, 25));
        a.onLayerVisibilityChanged(0, true);
        a.layerView.selectLayer(0);
        // Opacity is given in percent, here 50 of 100.
        a.onOpacityCommitted(50);
        assertEquals(50, a.board.layers.get(0).getAlpha());
        a.onBlendModeSelected(1);
        assertEquals(1, a.board.layers.get(0).getBlendMode());
        a.onMerge();
        assertEquals(1, a.board.layers.size());

        a.onFilterSelected("invert", 6);
        // The filter is checked only by the pixel staying non-transparent.
        assertNotEquals(0, Color.alpha(a.board.layers.get(0).bitmap.getPixel(50, 25)));
        // A flip-or-rotate step of kind 2 swaps the sides, 100x50 to 50x100, and the undo restores
        // the width.
        BrushSettings turn = new BrushSettings((byte) LayerOperation.ADJUST_IMAGES_FLIP_OR_ROTATE.getCode());
        turn.kind = 2;
        a.doStep(turn);
        assertEquals(50, a.board.width);
        assertEquals(100, a.board.height);
        a.undoButton.performClick();
        assertEquals(100, a.board.width);
    }

    @Test
    public void canvasSizeFromSetHuabuKeepsThePictureAtItsAnchor() {
        PaintActivity a = open(300, 200);
        // A stroke along the top row from x 0 to 299.
        swipe(a, 0, 0, 299, 0);
        SetHuabuActivity set = Robolectric.buildActivity(SetHuabuActivity.class,
                SetHuabuActivity.IntentFactory.newIntent(a, a.maxPixels())).setup().get();
        assertEquals("300", ((android.widget.TextView) set.findViewById(R.id.set_width_tv)).getText().toString());
        ((android.widget.Spinner) set.findViewById(R.id.maodian_spinner)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        // 100 taps on the width plus button raise 300 to 400, one pixel per tap.
        for (int i = 0; i < 100; i++) {
            set.findViewById(R.id.set_width_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        set.findViewById(R.id.set_ok).performClick();
        Intent result = shadowOf(set).getResultIntent();
        assertEquals(400, result.getIntExtra("width", 0));
        assertEquals(8, result.getIntExtra("achor", 0));

        // The result intent is handed to onActivityResult directly.
        a.onActivityResult(PaintActivity.REQUEST_CANVAS_SIZE, android.app.Activity.RESULT_OK, result);
        assertEquals(400, a.board.width);
        // With anchor 8 the picture is shifted right by 100. New x 50 is blank space, while new x
        // 250 holds old x 150 of the stroke.
        assertEquals(0, alphaAt(a, 0, 50, 0));
        assertEquals(255, alphaAt(a, 0, 250, 0));
    }

    @Test
    public void layerDialogOpacityButtonsChangeTheLayer() {
        PaintActivity a = fromMain(200, 200);
        swipe(a, 20, 100, 180, 100);
        // the stroke reaches the point where the finger left
        assertEquals(255, alphaAt(a, 0, 180, 100));
        LayerSettingsDialog d = layerDialog(a);
        // 40 taps on the lessen button take 100% down to 60%, one percent per tap.
        for (int i = 0; i < 40; i++) d.dialog.findViewById(R.id.paint_nongdu_lessen).performClick();
        assertEquals("60%", d.opacityText.getText().toString());
        // the canvas shows it at once: black at 60% over white
        assertEquals(102, Color.red(a.displayBitmap.getPixel(100, 100)), 2);
        d.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, a.board.layers.get(0).getAlpha());
        // Two steps: the stroke, and the opacity change recorded when the dialog is cancelled.
        assertEquals(2, a.stepList.size());
        a.undoButton.performClick();
        assertEquals(100, a.board.layers.get(0).getAlpha());
    }

    @Test
    public void opacityPastFullIsRefused() {
        PaintActivity a = fromMain(200, 200);
        LayerSettingsDialog d = layerDialog(a);
        // Opacity is already at 100%, so the add button leaves it there and no step is recorded.
        d.dialog.findViewById(R.id.paint_nongdu_add).performClick();
        assertEquals("100%", d.opacityText.getText().toString());
        d.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, a.board.layers.get(0).getAlpha());
        assertEquals(0, a.stepList.size());
    }

    /**
     * The same touches each time; whether they turned the view with two fingers, picked the
     * colour under a held pen, drew thin under light pressure, moved the view instead of drawing
     * with a finger, undid with a two-finger tap, redid with a three-finger tap, smoothed a zigzag.
     */
    static boolean[] touches(PaintActivity a) {
        // Each check reads its own spot: stylus strokes at y 20, at y 100, and a zigzag between y
        // 150 and 170, plus a finger stroke at y 60.
        int pen = MotionEvent.TOOL_TYPE_STYLUS;
        a.penColor = Color.RED;
        stroke(a, pen, 1, 10, 20, 100, 20, 190, 20);
        a.penColor = Color.BLUE;
        touch(a, MotionEvent.ACTION_DOWN, pen, 1, 30, 20);
        // The pen is held still for one second at (30, 20), on the red line. If colour picking is
        // on, the pen colour becomes red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(a, MotionEvent.ACTION_UP, pen, 1, 30, 20);
        boolean picked = a.penColor == Color.RED;
        // A quarter-pressure line at y 100; with pressure in use it stays thin enough to leave
        // (30, 104) clear.
        stroke(a, pen, 0.25f, 10, 100, 100, 100, 190, 100);
        // A zigzag whose tips touch y 170; if it is smoothed, the tip at (40, 170) stays clear.
        stroke(a, pen, 1, 10, 150, 20, 170, 30, 150, 40, 170, 50, 150, 60, 170, 70, 150);
        int steps = a.stepList.size();
        stroke(a, MotionEvent.TOOL_TYPE_FINGER, 1, 10, 60, 100, 60, 190, 60);
        // A finger stroke that adds no step has moved the view instead of drawing.
        boolean moved = a.stepList.size() == steps;
        a.resetButton.performClick();
        steps = a.stepList.size();
        fingers(a, 2, false);
        // An undo by a two-finger tap leaves one step fewer, and a three-finger redo adds it back.
        int undone = a.stepList.size();
        fingers(a, 3, false);
        boolean redone = a.stepList.size() == undone + 1;
        fingers(a, 2, true);
        float[] right = {1, 0};
        // The unit x vector mapped through viewMatrix picks up a y part above 0.5 only if the view
        // turned; a quarter turn makes it about (0, ±1).
        a.viewMatrix.mapVectors(right);
        // Results in order: turned, picked, thin, moved, undone, redone, smoothed.
        return new boolean[]{Math.abs(right[1]) > 0.5f, picked, alphaAt(a, 0, 30, 104) == 0, moved, undone == steps - 1, redone, alphaAt(a, 0, 40, 170) == 0};
    }

    @Test
    public void paintSetSwitchesChangeWhatTouchesDo() {
        PaintActivity a = fromMain(200, 200);
        // With the default settings, none of the seven behaviours happen.
        assertArrayEquals(new boolean[7], touches(a));
        while (!a.undoBoards.isEmpty()) a.undoButton.performClick();
        a.resetButton.performClick();

        a.setButton.performClick();
        PaintSet set = Robolectric.buildActivity(PaintSet.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Tapping each switch's parent row toggles that switch.
        for (View s : new View[]{set.switch_rotation, set.switch_pickcolor, set.switch_pressureUse, set.undoGestureSwitch, set.redoGestureSwitch}) {
            ((View) s.getParent()).performClick();
        }
        ((View) set.switch_penMode.getParent()).performClick();
        // The pen mode switch asks for confirmation before it takes effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the tremble row: severe
        ((android.view.ViewGroup) set.switch_rotation.getParent().getParent()).getChildAt(7).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // back closes the settings screen, and touches then runs again on the same PaintActivity.
        set.back(null);
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, touches(a));
    }

    @Test
    public void exportsAPsdWithEveryLayer() throws Exception {
        PaintActivity a = open(64, 32);
        swipe(a, 5, 5, 60, 30);
        a.layerView.findViewById(R.id.layer_add).performClick();
        // The export runs while loadingDialog shows; the loop waits up to 100 times 50 ms.
        a.exportPsd();
        File psd = new File(App.getStoragePath(), "psd/1.psd");
        for (int i = 0; i < 100 && a.loadingDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(psd.exists());
        try (DataInputStream in = new DataInputStream(new FileInputStream(psd))) {
            byte[] sig = new byte[4];
            in.readFully(sig);
            assertEquals("8BPS", new String(sig));
            // Header: signature, version 1, six reserved bytes, 4 channels, height 32 then width
            // 64, depth 8, colour mode 3.
            assertEquals(1, in.readShort());
            in.skipBytes(6);
            assertEquals(4, in.readShort());
            assertEquals(32, in.readInt());
            assertEquals(64, in.readInt());
            assertEquals(8, in.readShort());
            assertEquals(3, in.readShort());
            // The colour-mode data and image resources sections are empty.
            assertEquals(0, in.readInt());
            assertEquals(0, in.readInt());
            int sectionLength = in.readInt();
            // Length of the layer and mask section, then the layer info length, which must be 8
            // less.
            assertEquals(sectionLength - 8, in.readInt());
            // Two layer records; the first has bounds top 0, left 0, bottom 32, right 64.
            assertEquals(2, in.readShort());
            assertEquals(0, in.readInt());
            assertEquals(0, in.readInt());
            assertEquals(32, in.readInt());
            assertEquals(64, in.readInt());
            // the rest of the first record up to its name: channels, blend, flags, extra length, mask, ranges
            in.skipBytes(2 + 24 + 8 + 4 + 4 + 4 + 44);
            // Pascal name: a length byte, then the bytes. The first record's name is that of the
            // last layer in board.layers, so records run in reverse list order.
            int length = in.readUnsignedByte();
            byte[] name = new byte[length];
            in.readFully(name);
            assertEquals(a.board.layers.get(a.board.layers.size() - 1).getName(), new String(name));
            // The length byte and name are padded to a multiple of 4. A 5-byte name takes 8 bytes
            // with 2 of padding, and a 7-byte name takes 8 with none.
            in.skipBytes(((length + 1 + 3) & ~3) - 1 - length);
            in.readFully(sig);
            // The padding is followed by an additional layer info block, which starts with 8BIM.
            assertEquals("8BIM", new String(sig));
        }
    }
}
