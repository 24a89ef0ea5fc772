/*
 * Drives the stick-figure flow: drawing on the Jianbi canvas, submitting, opening the JianbiResult
 * poster and then the JianbiUpload form. The tests share static state through App.lastStatus, the
 * two Jianbi bitmaps and Jianbi.strokeHistory, so layers() resets these before each screen is
 * built. drag() feeds whole touch gestures to a view. The publish test needs the SketchBackend
 * server to be running and a user to be signed in, because it reads the stored painting count back
 * from that server.
 */
package com.symera.sketch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;
import com.symera.activity.Jianbi;
import com.symera.activity.JianbiResult;
import com.symera.activity.JianbiUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JianbiTest {

    /**
     * Must run before a Jianbi activity is built, because the screen draws onto these static
     * 300x300 layers and the status value selects which sketch is in play.
     */
    static void layers() {
        App.lastStatus = 8001;
        Jianbi.mainBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Jianbi.auxBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    /**
     * xy holds x,y pairs and needs at least one pair. For (20,100,60,140,100,180) it sends DOWN at
     * (20,100), MOVE at (60,140) at t+20, MOVE at (100,180) at t+40, and UP at (100,180) at t+500.
     */
    static void drag(android.view.View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Event times grow with the pair index, so the moves arrive in order and fall well before
        // the UP.
        for (int i = 2; i < xy.length; i += 2) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** A signed-in user draws 100 strokes and submits; the poster's publish opens the upload, which checks the caption and the agreement, then the backend keeps the picture. */
    @Test
    public void signedInUserPublishesAStickFigure() throws Exception {
        SketchBackend.start();
        // Sets App.userId and the token, so the upload is sent on behalf of this uid.
        String uid = SketchBackend.signIn();
        layers();
        // The list is static and outlives earlier tests; clearing it means the count checked on
        // the poster comes only from this test's drags.
        Jianbi.strokeHistory.clear();
        Jianbi j = Robolectric.buildActivity(Jianbi.class).setup().get();
        // The condition is never true, so this runs the main looper for the whole wait of about 10
        // s, letting the screen's start-up work finish.
        SketchBackend.await(() -> false);
        // Each drag is one three-point stroke shifted 2 px right per step: i=0 runs from (20,100)
        // to (100,180), and i=99 from (218,100) to (298,180).
        for (int i = 0; i < 100; i++) drag(j.mainImageView, 20 + i * 2, 100, 60 + i * 2, 140, 100 + i * 2, 180);
        assertTrue(Jianbi.strokeHistory.size() > 0);
        // None of the strokes reaches the corner, so pixel (0,0) stays fully transparent.
        assertTrue(Jianbi.mainBitmap.getPixel(0, 0) == 0);
        j.lastSaveTime = 0;
        j.confirmSubmitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirm click's queued work, so the started activity is recorded before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(j).getNextStartedActivity();
        assertEquals(JianbiResult.class.getName(), next.getComponent().getClassName());
        JianbiResult r = Robolectric.buildActivity(JianbiResult.class, next).setup().get();
        // One hundred drags give exactly 100 counted strokes.
        assertEquals(100, r.strokeCount);
        r.findViewById(R.id.fabu).performClick();
        Intent upload = shadowOf(r).getNextStartedActivity();
        assertEquals(JianbiUpload.class.getName(), upload.getComponent().getClassName());
        JianbiUpload u = Robolectric.buildActivity(JianbiUpload.class, upload).setup().get();
        // The first publish has no caption, so it must stop at the caption toast.
        u.findViewById(R.id.tuse_fabu).performClick();
        assertTrue(SketchBackend.toast("请输入配文内容（1-100字）"));
        u.tuseMes.setText("我的简笔画");
        // Caption filled but agreement unchecked, which hits the second check; checking it on the
        // next line lets the publish go through.
        u.zhihuiCb.setChecked(false);
        u.findViewById(R.id.tuse_fabu).performClick();
        assertTrue(SketchBackend.toast("请勾选作品发布协议"));
        u.zhihuiCb.setChecked(true);
        u.findViewById(R.id.tuse_fabu).performClick();
        assertTrue(SketchBackend.await(u::isFinishing));
        // The server's user record counts one published painting for the signed-in uid.
        JsonObject user = SketchBackend.get("/data/user?uid=" + uid);
        assertEquals(1, user.get("paintNum").getAsInt());
    }

    /** Two strokes, then undo: the first stroke stays on the line layer. */
    @Test
    public void undoKeepsTheEarlierStroke() throws Exception {
        layers();
        // A status different from the first test's, so this screen does not pick up that test's
        // sketch.
        App.lastStatus = 8002;
        // The controller is kept so the screen can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<Jianbi> screen = Robolectric.buildActivity(Jianbi.class).setup();
        Jianbi j = screen.get();
        drag(j.mainImageView, 20, 100, 60, 140, 100, 180);
        // The two strokes cover different x ranges (20–100 and 200–280), so the undone second
        // stroke and the kept first one do not overlap.
        drag(j.mainImageView, 200, 100, 240, 140, 280, 180);
        j.findViewById(R.id.undo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts the non-transparent pixels of the whole 300x300 line layer; any at all shows the
        // first stroke survived the undo.
        int[] px = new int[300 * 300];
        Jianbi.mainBitmap.getPixels(px, 0, 300, 0, 0, 300, 300);
        int drawn = 0;
        for (int p : px) if (p != 0) drawn++;
        assertTrue(drawn > 0);
        // its refresh thread would otherwise keep writing the shared stroke total into the next test
        screen.destroy();
    }

    /** The poster takes a signature; publishing needs 100 strokes. */
    @Test
    public void posterKeepsTheSignatureAndPublishNeedsStrokes() throws Exception {
        layers();
        // Built without an intent; the signature prompt opens during setup and is the latest
        // dialog.
        JianbiResult r = Robolectric.buildActivity(JianbiResult.class).setup().get();
        AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(sign).getView()).setText("小明");
        sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirmed name is written to a file under the root path in the background, so the
        // test waits for the file to appear.
        assertTrue(SketchBackend.await(() -> new File(App.getRootPath() + "/name/name.txt").exists()));
        // Three strokes is below the publish threshold, so fabu must show the stroke-count toast
        // instead of moving on.
        r.strokeCount = 3;
        r.fabu(null);
        assertTrue(SketchBackend.toast("笔数需要大于100才能发布"));
        assertTrue(SketchBackend.await(() -> r.posterBitmap != null));
    }
}
