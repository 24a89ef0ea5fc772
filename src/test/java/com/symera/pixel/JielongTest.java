/*
 * Covers the relay screens: the list with its in-progress and completed tabs, the detail screen,
 * and the pixel screen where a user adds cells to a shared picture. Pixel cases write an 8x6 PNG
 * named pic under jielong/<number> in app storage and start PixelJielongActivity with number,
 * sizes and the time and stroke limits as extras. Taps land at pixelOffsetX and pixelOffsetY plus
 * half-cell multiples of fitWidth/8 screen pixels, a cell's centre, while pixelBitmap is read at
 * multiples of cellSize. Missing extras or a missing picture make the screen finish at once.
 */
package com.symera.pixel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.symera.App;
import com.symera.R;
import com.symera.activity.JielongDetailActivity;
import com.symera.activity.JielongListActivity;
import com.symera.activity.PixelJielongActivity;
import com.symera.fragment.JielongListFragment;
import com.symera.internet.bean.JielongArrayBean;
import com.symera.internet.bean.JielongListBean;
import com.symera.sketch.SketchBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JielongTest {

    @Test
    public void listShowsTheRelaysOfItsTypeAndOpensOne() throws Exception {
        start.Backend.start();
        JielongListActivity list = Robolectric.buildActivity(JielongListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.indexTab.getTabCount());
        // Type 1 feeds the in-progress tab and type 3 the completed one.
        assertEquals(1, list.inProgressFragment.type);
        assertEquals(3, list.completedFragment.type);

        JielongListFragment f = list.inProgressFragment;
        JielongArrayBean page = new JielongArrayBean();
        JielongListBean relay = new JielongListBean();
        relay.number = 12; relay.versionNum = 3; relay.width = 32; relay.height = 24; relay.title = "小猫";
        page.return_code = 66; page.size = 1; page.data.add(relay); page.numbers.add(12);
        // A page built by hand with one relay is fed as a first load, so no backend answer is
        // needed; mynumber then holds the relay's number 12.
        f.update(JielongListFragment.FIRST_LOAD, page, 0);
        assertEquals(1, f.paintRvAdapter.getData().size());
        assertEquals(12, f.mynumber);

        // Measuring and laying out at 1080x1920 makes the recycler create the view holder that is
        // clicked.
        f.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        f.recyclerView.layout(0, 0, 1080, 1920);
        f.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.column).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(JielongDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("number", 0));
        // The detail intent carries the relay's number and width, here 12 and 32.
        assertEquals(32, detail.getIntExtra("width", 0));

        JielongDetailActivity d = Robolectric.buildActivity(JielongDetailActivity.class, detail).setup().get();
        assertTrue(!d.isFinishing());
        // With collectState 0, joining the relay leads to the Login screen instead.
        App.collectState = 0;
        d.participate(null);
        assertEquals("com.symera.activity.Login", shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailClosesWithoutNumberWidthAndHeight() {
        // Number and width are given but no height, so the detail screen finishes with its load
        // error toast.
        Intent intent = new Intent(App.getInstance(), JielongDetailActivity.class).putExtra("number", 5).putExtra("width", 16);
        JielongDetailActivity d = Robolectric.buildActivity(JielongDetailActivity.class, intent).setup().get();
        assertTrue(d.isFinishing());
        assertEquals("数据加载出错！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A down and an up at the same point 10 ms apart, which the pixel screen takes as one tap on a
     * cell.
     */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawsTheNextPartUpToTheStrokeLimitAndKeepsTheResult() throws Exception {
        start.Backend.start();
        File dir = new File(App.getStoragePath() + "/jielong/7");
        dir.mkdirs();
        Bitmap start = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        start.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pic"))) {
            start.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(App.getInstance(), PixelJielongActivity.class).putExtra("number", 7).putExtra("width", 8)
                .putExtra("height", 6).putExtra("ori_width", 8).putExtra("ori_height", 6).putExtra("limitTime", 60000).putExtra("limitCount", 2);
        PixelJielongActivity a = Robolectric.buildActivity(PixelJielongActivity.class, intent).setup().get();
        a.timing = false;
        float cell = a.fitWidth / 8;
        // Centres at 1.5/1.5 and 4.5/2.5 cells hit cells (1,1) and (4,2); with limitCount 2, a
        // third tap at cell (6,5) is refused with the limit toast and the count stays 2.
        tap(a.imageview, a.pixelOffsetX + cell * 1.5f, a.pixelOffsetY + cell * 1.5f);
        tap(a.imageview, a.pixelOffsetX + cell * 4.5f, a.pixelOffsetY + cell * 2.5f);
        assertEquals(2, a.strokeCount);
        tap(a.imageview, a.pixelOffsetX + cell * 6.5f, a.pixelOffsetY + cell * 5.5f);
        assertEquals(2, a.strokeCount);
        assertEquals("笔数已达上限，不能再增加笔数了哦！", ShadowToast.getTextOfLatestToast());
        // Undo drops the latest stroke, cell (4,2), which is why the result keeps currentColor at
        // (1,1) but white at (4,2).
        a.undo(null);
        assertEquals(1, a.strokeCount);

        a.submitResult();
        // The backend's answer (this test's relay isn't open for this user) lands here, not in a later test.
        assertTrue(SketchBackend.await(() -> ShadowToast.getTextOfLatestToast().startsWith("提交")));
        // result is written next to pic at one pixel per cell, 8 wide, so cell (1,1) is pixel
        // (1,1).
        Bitmap result = BitmapFactory.decodeFile(dir + "/result");
        assertEquals(8, result.getWidth());
        assertEquals(a.currentColor, result.getPixel(1, 1));
        assertEquals(Color.WHITE, result.getPixel(4, 2));
    }

    @Test
    public void relayScreenClosesWithoutItsLimits() {
        // Without limitTime and limitCount the screen finishes during setup.
        Intent intent = new Intent(App.getInstance(), PixelJielongActivity.class).putExtra("number", 7).putExtra("width", 8).putExtra("height", 6);
        assertTrue(Robolectric.buildActivity(PixelJielongActivity.class, intent).setup().get().isFinishing());
    }

    /** A relay on an 8x6 picture of one colour, with up to 10 cells. */
    static Intent relay(int number, int color, int limitTime) throws Exception {
        File dir = new File(App.getStoragePath() + "/jielong/" + number);
        dir.mkdirs();
        Bitmap pic = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        pic.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pic"))) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(App.getInstance(), PixelJielongActivity.class).putExtra("number", number).putExtra("width", 8)
                .putExtra("height", 6).putExtra("ori_width", 8).putExtra("ori_height", 6).putExtra("limitTime", limitTime).putExtra("limitCount", 10);
    }

    @Test
    public void leavingBeforeTheTimeLimitStopsTheTimer() throws Exception {
        ActivityController<PixelJielongActivity> c = Robolectric.buildActivity(PixelJielongActivity.class, relay(21, Color.WHITE, 1000)).setup();
        PixelJielongActivity a = c.get();
        a.finish();
        c.pause().stop().destroy();
        // Waiting 2.5 s, past the 1000 ms limit, and then idling the looper would run a pending
        // time-up; timeUp staying false shows the timer stopped with the activity.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.timeUp);
    }

    @Test
    public void relayScreenWithoutItsPictureClosesWithoutStartingTheTimer() throws Exception {
        Intent intent = relay(23, Color.WHITE, 60000);
        // The picture is deleted after relay writes it, so only the pic file is missing.
        new File(App.getStoragePath() + "/jielong/23/pic").delete();
        ActivityController<PixelJielongActivity> c = Robolectric.buildActivity(PixelJielongActivity.class, intent).setup();
        assertTrue(c.get().isFinishing());
        assertFalse(c.get().timing);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        c.pause().stop().destroy();
    }

    @Test
    public void erasingAsTheFirstActionCanBeUndone() throws Exception {
        ActivityController<PixelJielongActivity> c = Robolectric.buildActivity(PixelJielongActivity.class, relay(24, Color.RED, 60000)).setup();
        PixelJielongActivity a = c.get();
        // pixelXiangpi selects the eraser; on the red picture, erasing a cell paints it white and
        // counts as a stroke, and undo restores red.
        a.pixelXiangpi.performClick();
        float cell = a.fitWidth / 8;
        tap(a.imageview, a.pixelOffsetX + cell * 1.5f, a.pixelOffsetY + cell * 1.5f);
        // pixelBitmap is read at (cellSize, cellSize), the top-left of cell (1,1) in bitmap
        // pixels, unlike cell, which is in screen pixels.
        assertEquals(Color.WHITE, a.pixelBitmap.getPixel(a.cellSize, a.cellSize));
        assertEquals(1, a.strokeCount);
        a.pixelUndo.performClick();
        assertEquals(Color.RED, a.pixelBitmap.getPixel(a.cellSize, a.cellSize));
        assertEquals(0, a.strokeCount);
        c.pause().stop().destroy();
    }

    @Test
    public void anEraserDragCountsEachCellOnceAndCanBeUndone() throws Exception {
        ActivityController<PixelJielongActivity> c = Robolectric.buildActivity(PixelJielongActivity.class, relay(25, Color.RED, 60000)).setup();
        PixelJielongActivity a = c.get();
        a.pixelXiangpi.performClick();
        // Moves of 1 to 3 screen pixels from 2.5 cells stay inside cell (2,2) whenever a cell is
        // wider than 6 pixels, since 2.5·cell + 3 < 3·cell then; strokeCount 1 shows the cell was
        // counted once over the drag.
        float cell = a.fitWidth / 8, x = a.pixelOffsetX + cell * 2.5f, y = a.pixelOffsetY + cell * 2.5f;
        long t = SystemClock.uptimeMillis();
        a.imageview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            a.imageview.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + i, y, 0));
        }
        a.imageview.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(Color.WHITE, a.pixelBitmap.getPixel(2 * a.cellSize, 2 * a.cellSize));
        assertEquals(1, a.strokeCount);
        a.pixelUndo.performClick();
        assertEquals(Color.RED, a.pixelBitmap.getPixel(2 * a.cellSize, 2 * a.cellSize));
        assertEquals(0, a.strokeCount);
        c.pause().stop().destroy();
    }
}
