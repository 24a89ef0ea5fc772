/*
 * Robolectric tests of ShopActivity, each with a fresh user signed in through ShopBackendUser on
 * the local backend. They cover an Alipay candy purchase that ends unpaid with its order
 * cancelled, the sign-in calendar, the make-up sign-in without candies, a reward video with no ad,
 * and a QQ wallet payment on a device without mobile QQ. Backend callbacks arrive on the main
 * looper, so each check waits through ShopBackendUser.waitFor.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void buyingCandiesWithAlipayStaysUnpaidAndCancelsTheOrder() throws Exception {
        ShopBackendUser user = new ShopBackendUser().signInApp();
        // With 6001 as the Alipay result status, the shop reports a failed payment, as the toast
        // check below shows.
        PayTask.resultStatus = "6001";
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The balance label is the candy count followed by the candy string.
        assertEquals(App.getInstance().lastCode + shop.getString(R.string.candy), shop.userCandySum.getText().toString());
        shop.candyFive.performClick();
        shop.findViewById(R.id.shop_recharge).performClick();
        // Item 1 of the payment list is the Alipay choice, which the order lookup below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShopBackendUser.waitFor(() -> shop.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        ShopBackendUser.waitFor(() -> {
            try {
                JsonObject order = user.lastOrder("alipay", "coin");
                // The order for the candyFive package must carry number 14 and end in the
                // cancelled state.
                return order != null && "cancelled".equals(order.get("state").getAsString()) && order.get("number").getAsInt() == 14;
            } catch (Exception e) {
                return false;
            }
        });
        // The balance is still 0 after the failed payment.
        assertEquals(0, App.getInstance().lastCode);
    }

    @Test
    public void signCalendarMarksTodayAndMakeUpSignInNeedsCandies() throws Exception {
        new ShopBackendUser().signInApp();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        shop.findViewById(R.id.shop_sign_calendar).performClick();
        ShopBackendUser.waitFor(() -> shop.popupWindow != null && shop.popupWindow.isShowing());
        // A user who signed in today gets no make-up button in the calendar.
        assertEquals(View.GONE, shop.popupWindow.getContentView().findViewById(R.id.sign_buqian).getVisibility());
        shop.popupWindow.dismiss();

        shop.findViewById(R.id.shop_buqian).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shop.getString(R.string.not_enough_candies_recharge_candies_first), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rewardVideoWithoutAnAdSaysLoadingFailed() throws Exception {
        new ShopBackendUser().signInApp();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Waits for ad setup to finish so the tap reaches the reward flow.
        ShopBackendUser.waitFor(() -> shop.adInitialized);
        shop.userGetcandy.performClick();
        ShopBackendUser.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(shop.getString(R.string.loading_failed_try_again)));
        // The adgettangguo flag file is written even though no ad played.
        assertTrue(new File(App.getStoragePath() + "/flag/adgettangguo").exists());
    }

    @Test
    public void qqWalletWithoutMobileQqSaysItIsNotSupported() throws Exception {
        ShopBackendUser user = new ShopBackendUser().signInApp();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        shop.findViewById(R.id.shop_recharge).performClick();
        // Item 2 of the payment list is the QQ wallet choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShopBackendUser.waitFor(() -> shop.getString(R.string.QQ_version_not_compatible).equals(ShadowToast.getTextOfLatestToast()));
        // An order is created even though the QQ check then fails.
        assertTrue(user.lastOrder("qqpay", "coin") != null);
    }
}
