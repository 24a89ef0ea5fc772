package com.symera.canvas;

import com.symera.activity.PaintActivity;
import com.symera.activity.PaintSet;
import com.symera.activity.SetHuabuActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import app.paint.model.LayerOperation;
import app.brush.BrushSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {

    static PaintActivity open(int w, int h) {
        PaintActivity.pendingPaintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        App.lastStatus = 7;
        PaintActivity a = Robolectric.buildActivity(PaintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A finger drawn on the canvas from (x0, y0) to (x1, y1), in picture coordinates. */
    static void swipe(PaintActivity a, float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1};
        a.displayMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            a.imgFrameLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], p[2 * i], p[2 * i + 1], 0));
        }
    }

    static int alphaAt(PaintActivity a, int layer, int x, int y) {
        return Color.alpha(a.board.layers.get(layer).bitmap.getPixel(x, y));
    }

    @Test
    public void drawsErasesUndoesAndRedoes() {
        PaintActivity a = open(200, 100);
        assertEquals(200, a.board.width);
        a.penColor = Color.RED;
        swipe(a, 20, 50, 180, 50);
        assertEquals(255, alphaAt(a, 0, 100, 50));
        assertEquals(Color.RED, a.board.composite(true).getPixel(100, 50));
        assertEquals(0, alphaAt(a, 0, 100, 20));

        a.eraserBtn.performClick();
        swipe(a, 90, 10, 90, 90);
        assertEquals(0, alphaAt(a, 0, 90, 50));
        assertEquals(2, a.stepList.size());

        a.undoButton.performClick();
        assertEquals(255, alphaAt(a, 0, 90, 50));
        a.redoButton.performClick();
        assertEquals(0, alphaAt(a, 0, 90, 50));
        assertEquals("2", a.sumTxt.getText().toString());
    }

    @Test
    public void lockedLayerRefusesStrokes() {
        PaintActivity a = open(100, 100);
        a.onLayerLockChanged(0, true);
        swipe(a, 10, 10, 90, 90);
        assertEquals(0, a.stepList.size());
        assertEquals(a.getString(R.string.the_layer_locked_cannot_change), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void layersAddReorderHideBlendMergeAndTransform() {
        PaintActivity a = open(100, 50);
        swipe(a, 10, 25, 90, 25);
        a.layerView.findViewById(R.id.layer_add).performClick();
        assertEquals(2, a.board.layers.size());
        a.penColor = Color.BLUE;
        swipe(a, 50, 5, 50, 45);
        assertEquals(Color.BLUE, a.board.composite(true).getPixel(50, 25));

        a.onLayerMoved(0, 1);
        assertEquals(Color.BLACK, a.board.composite(true).getPixel(50, 25));
        a.onLayerVisibilityChanged(0, false);
        assertEquals(Color.BLUE, a.board.composite(true).getPixel(50, 25));
        a.onLayerVisibilityChanged(0, true);
        a.layerView.selectLayer(0);
        a.onOpacityCommitted(50);
        assertEquals(50, a.board.layers.get(0).getAlpha());
        a.onBlendModeSelected(1);
        assertEquals(1, a.board.layers.get(0).getBlendMode());
        a.onMerge();
        assertEquals(1, a.board.layers.size());

        a.onFilterSelected("invert", 6);
        assertNotEquals(0, Color.alpha(a.board.layers.get(0).bitmap.getPixel(50, 25)));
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
        swipe(a, 0, 0, 299, 0);
        SetHuabuActivity set = Robolectric.buildActivity(SetHuabuActivity.class,
                SetHuabuActivity.IntentFactory.newIntent(a, a.maxPixels())).setup().get();
        assertEquals("300", ((android.widget.TextView) set.findViewById(R.id.set_width_tv)).getText().toString());
        ((android.widget.Spinner) set.findViewById(R.id.maodian_spinner)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100; i++) {
            set.findViewById(R.id.set_width_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        set.findViewById(R.id.set_ok).performClick();
        Intent result = shadowOf(set).getResultIntent();
        assertEquals(400, result.getIntExtra("width", 0));
        assertEquals(8, result.getIntExtra("achor", 0));

        a.onActivityResult(PaintActivity.REQUEST_CANVAS_SIZE, android.app.Activity.RESULT_OK, result);
        assertEquals(400, a.board.width);
        assertEquals(0, alphaAt(a, 0, 50, 0));
        assertEquals(255, alphaAt(a, 0, 250, 0));
    }

    @Test
    public void paintSetSwitchesAreKept() {
        PaintSet set = Robolectric.buildActivity(PaintSet.class).setup().get();
        boolean before = App.getInstance().isEnabled;
        set.pickColor(null);
        assertEquals(!before, App.getInstance().isEnabled);
        assertEquals(!before, App.getInstance().dialogHelper.get(set, "longPickColor", before));
    }

    @Test
    public void exportsAPsdWithEveryLayer() throws Exception {
        PaintActivity a = open(64, 32);
        swipe(a, 5, 5, 60, 30);
        a.layerView.findViewById(R.id.layer_add).performClick();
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
            assertEquals(1, in.readShort());
            in.skipBytes(6);
            assertEquals(4, in.readShort());
            assertEquals(32, in.readInt());
            assertEquals(64, in.readInt());
            assertEquals(8, in.readShort());
            assertEquals(3, in.readShort());
            assertEquals(0, in.readInt());
            assertEquals(0, in.readInt());
            int sectionLength = in.readInt();
            assertEquals(sectionLength - 8, in.readInt());
            assertEquals(2, in.readShort());
            assertEquals(0, in.readInt());
            assertEquals(0, in.readInt());
            assertEquals(32, in.readInt());
            assertEquals(64, in.readInt());
        }
    }
}
