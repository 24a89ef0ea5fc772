/*
 * Checks the canvas size picker SetTuxiangActivity, opened for a PaintActivity whose pending
 * bitmap is 600x400. The intent from IntentFactory carries the paint screen's pixel limit. The
 * plus and minus buttons change width and height, the setGuding checkbox ties height to width by
 * the starting ratio, and OK returns the size as "width" and "height" extras. Without that intent,
 * OK only shows an alert and the screen stays open.
 */
package com.symera.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.symera.R;
import com.symera.activity.PaintActivity;
import com.symera.activity.SetTuxiangActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetTuxiangTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    static PaintActivity paint() {
        // The static pendingPaintBitmap must be set before the paint screen is built; its 600x400
        // size is what the picker starts from.
        PaintActivity.pendingPaintBitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(PaintActivity.class).setup().get();
    }

    @Test
    public void picksASizeWithinBoundsAndHandsItBack() {
        PaintActivity paint = paint();
        // maxPixels() from the paint screen travels in the intent as the bound the picker works
        // within.
        Intent intent = SetTuxiangActivity.IntentFactory.createIntent(paint, paint.maxPixels());
        SetTuxiangActivity set = Robolectric.buildActivity(SetTuxiangActivity.class, intent).setup().get();
        assertEquals("600", set.setWidthTv.getText().toString());
        set.setGuding.setChecked(true);
        // With the ratio kept, three clicks take the width from 600 to 603, and the height
        // follows: 603 * 400 / 600 = 402.
        AccountsBackend.click(set.setWidthAdd);
        AccountsBackend.click(set.setWidthAdd);
        AccountsBackend.click(set.setWidthAdd);
        assertEquals(603, set.canvasWidth);
        assertEquals("the height follows the ratio", 402, set.canvasHeight);
        set.setGuding.setChecked(false);
        // With the ratio freed, 205 clicks would take the height from 402 down to 197, but the
        // picker holds it at 200.
        for (int i = 0; i < 205; i++) AccountsBackend.click(set.setHeightLessen);
        assertEquals("the height stops at 200", 200, set.canvasHeight);
        AccountsBackend.click(set.setOk);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(603, shadowOf(set).getResultIntent().getIntExtra("width", 0));
        assertEquals(200, shadowOf(set).getResultIntent().getIntExtra("height", 0));
    }

    @Test
    public void withoutThePixelLimitNothingIsHandedBack() {
        paint();
        // Built with no intent, so no pixel limit reaches the picker.
        SetTuxiangActivity set = Robolectric.buildActivity(SetTuxiangActivity.class).setup().get();
        AccountsBackend.click(set.setOk);
        assertEquals(set.getString(R.string.paint_activity_insufficient_storage_to_modify_canvas_size),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(set.isFinishing());
    }
}
