/*
 * Robolectric tests for ShuweibanActivity, a list of six key bindings whose rows open a capture
 * dialog. A key pressed in the dialog is shown as a name. OK stores the key code and meta state in
 * dialogHelper under "<action>_keyDownBase" and "<action>_keyDownBaseMeta", while cancel stores
 * nothing. A freshly built activity reads these values back when it builds its rows.
 */
package com.symera.pixel;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.ShuweibanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShuweibanTest {

    @Test
    public void rebindsRedoAndKeepsCodeAndMetaMask() {
        ShuweibanActivity a = Robolectric.buildActivity(ShuweibanActivity.class).setup().get();
        assertEquals(6, a.beans.size());
        // Row 1 holds the redo binding, with LeftCtrl+Z as its default.
        assertEquals("LeftCtrl+Z", a.beans.get(1).getKeyName());

        // The RecyclerView has no window here, so it is measured and laid out by hand. Without
        // this no view holders exist and findViewHolderForAdapterPosition would return null.
        a.keySetRv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        a.keySetRv.layout(0, 0, 1080, 1920);
        a.keySetRv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left-shift flag is set along with SHIFT_ON, so the dialog can name the key as
        // LeftShift.
        int meta = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Y, 0, meta));
        // keyCodeToString gives "KEYCODE_Y", and dropping the prefix gives the expected
        // "LeftShift+Y".
        String combo = "LeftShift+" + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_Y).replace("KEYCODE_", "");
        assertEquals(combo, ((TextView) dialog.findViewById(R.id.set_keyname)).getText().toString());
        dialog.findViewById(R.id.set_ok).performClick();

        assertEquals(KeyEvent.KEYCODE_Y, App.getInstance().dialogHelper.get(a, "redo_keyDownBase", 0));
        assertEquals(meta, App.getInstance().dialogHelper.get(a, "redo_keyDownBaseMeta", 0));
        ShuweibanActivity again = Robolectric.buildActivity(ShuweibanActivity.class).setup().get();
        assertEquals(combo, again.beans.get(1).getKeyName());
        // Rebinding redo leaves row 0 (undo) at LeftCtrl+Y.
        assertEquals("LeftCtrl+Y", again.beans.get(0).getKeyName());
    }

    @Test
    public void cancelKeepsTheOldBinding() {
        ShuweibanActivity a = Robolectric.buildActivity(ShuweibanActivity.class).setup().get();
        // The dialog is opened directly for undo, with its current name.
        a.showKeyDialog("undo", "LeftCtrl+Y", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q, 0, 0));
        dialog.findViewById(R.id.set_cancel).performClick();
        // 0 is the default passed to get, so reading 0 means nothing was stored for undo.
        assertEquals(0, App.getInstance().dialogHelper.get(a, "undo_keyDownBase", 0));
        assertEquals("LeftCtrl+Y", a.beans.get(0).getKeyName());
    }
}
