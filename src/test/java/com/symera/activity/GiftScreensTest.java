/*
 * Robolectric tests of the gift shop and the gift wall, using ShopBackendUser accounts on the
 * backend. answer fills the latest AlertDialog's EditText and presses its positive button, giftsOf
 * reads how many of one gift a user holds, and waits go through ShopBackendUser.waitFor.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {

    /**
     * Returns the number field of the gift with this id in the user's gift list, or 0 when that id
     * is absent.
     */
    static int giftsOf(String uid, int id) throws Exception {
        for (JsonElement e : ShopBackendUser.get("/list/gift/user?uid=" + uid).getAsJsonArray("data")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("id").getAsInt() == id) return g.get("number").getAsInt();
        }
        return 0;
    }

    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        ShopBackendUser.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void giftShopSendsTheChosenGiftToTheUidAndReportsIt() throws Exception {
        ShopBackendUser friend = new ShopBackendUser();
        ShopBackendUser me = new ShopBackendUser();
        me.watchVideos(1);
        me.signInApp();
        // The recipient's uid is passed in the intent's uid extra.
        GiftShopActivity shop = Robolectric.buildActivity(GiftShopActivity.class, new Intent().putExtra("uid", friend.uid)).setup().get();
        // Waits for all six gifts and the first row's holder, so the click below has a view to
        // hit.
        ShopBackendUser.waitFor(() -> shop.adapter.getData().size() == 6 && shop.giftshopRv.findViewHolderForAdapterPosition(0) != null);
        shop.giftshopRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.giftshop_rv_img).performClick();
        // Send opens a confirm dialog, then a message dialog; they are answered in that order.
        shop.popup.getContentView().findViewById(R.id.giftshow_bt_send).performClick();
        ShopBackendUser.press(DialogInterface.BUTTON_POSITIVE);
        answer("for you");
        ShopBackendUser.waitFor(() -> shop.sendgift);
        // The friend now holds one of gift id 1, the gift in the first row.
        assertEquals(1, giftsOf(friend.uid, 1));
        assertEquals(0, App.getInstance().lastCode);

        shop.back(null);
        // back finishes with result code 88 and a sendgift flag of true.
        assertEquals(88, shadowOf(shop).getResultCode());
        assertTrue(shadowOf(shop).getResultIntent().getBooleanExtra("sendgift", false));
    }

    @Test
    public void giftWallSendsCandyAndHidesTheSendButtonsOnOnesOwnWall() throws Exception {
        ShopBackendUser friend = new ShopBackendUser();
        ShopBackendUser me = new ShopBackendUser();
        me.watchVideos(2);
        me.signInApp();
        GiftWallActivity own = Robolectric.buildActivity(GiftWallActivity.class, new Intent().putExtra("uid", me.uid)).setup().get();
        // On one's own wall both send buttons are hidden.
        assertEquals(View.GONE, own.giftwallSendgift.getVisibility());
        assertEquals(View.GONE, own.giftwallSendcandy.getVisibility());

        GiftWallActivity wall = Robolectric.buildActivity(GiftWallActivity.class, new Intent().putExtra("uid", friend.uid)).setup().get();
        assertEquals(View.VISIBLE, wall.giftwallSendcandy.getVisibility());
        wall.giftwallSendcandy.performClick();
        // 5 is under the minimum, so a message dialog with send_least_10_candies appears instead
        // of the message prompt.
        answer("5");
        assertEquals(wall.getString(R.string.send_least_10_candies), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        wall.giftwallSendcandy.performClick();
        // 15 meets the minimum, so a second prompt takes the message.
        answer("15");
        answer("hello");
        ShopBackendUser.waitFor(() -> App.getInstance().lastCode == 4);
        // The friend's coin equals the 15 sent, and the sender is left with 4.
        assertEquals(15, friend.login().get("coin").getAsInt());
        assertEquals(4, me.login().get("coin").getAsInt());
    }
}
