/*
 * Robolectric tests of the VIP purchase screen, each with a fresh backend user signed in.
 * choosePlanAndPay taps a plan, taps buy and picks a payment item. The static PayTask.resultStatus
 * decides how the payment ends, so the After method sets it back to 6001 to keep a paid status
 * from reaching the next test. The cases are an unpaid Alipay order, a paid plan that extends VIP,
 * the agreement box, and buying with candies.
 */
package com.symera.activity;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.symera.App;
import com.symera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipChargeTest {

    @After
    public void unpaidAgain() {
        PayTask.resultStatus = "6001";
    }

    static VipCharge choosePlanAndPay(int plan, int payItem) {
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        vip.findViewById(plan).performClick();
        // Idling lets the plan choice settle before buy is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        vip.vipChongzhi.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(payItem);
        return vip;
    }

    @Test
    public void vipBoughtWithAlipayStaysUnpaid() throws Exception {
        ShopBackendUser user = new ShopBackendUser().signInApp();
        // columnCount is zeroed so the final assertion shows the failed payment granted no months.
        App.getInstance().columnCount = 0;
        VipCharge vip = choosePlanAndPay(R.id.three_month, 1);
        ShopBackendUser.waitFor(() -> vip.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        ShopBackendUser.waitFor(() -> {
            try {
                JsonObject order = user.lastOrder("alipay", "vip");
                // The three-month plan is recorded as number 25 and is cancelled once the payment
                // fails.
                return order != null && order.get("number").getAsInt() == 25 && "cancelled".equals(order.get("state").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, App.getInstance().columnCount);
    }

    @Test
    public void aPaymentTheTestMarksPaidExtendsVipByThePlansMonths() throws Exception {
        new ShopBackendUser().signInApp();
        App.getInstance().columnCount = 0;
        PayTask.resultStatus = "9000";
        VipCharge vip = choosePlanAndPay(R.id.three_month, 1);
        // A paid three-month plan brings columnCount to 3.
        ShopBackendUser.waitFor(() -> App.getInstance().columnCount == 3);
        // The expected expiry is today plus three months from Calendar, formatted as yyyy-MM-dd,
        // so it matches only if the app adds whole months from today in the same way.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), App.getInstance().vipExpire);
    }

    @Test
    public void withoutTheAgreementNothingIsBought() throws Exception {
        new ShopBackendUser().signInApp();
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        // One click unticks the agreement box, so the box starts out ticked.
        vip.vipCb.performClick();
        vip.vipChongzhi.performClick();
        assertEquals(vip.getString(R.string.check_user_service_agreement), ShadowToast.getTextOfLatestToast());
        // No payment dialog may appear.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void vipForCandiesNeedsTenThousand() throws Exception {
        new ShopBackendUser().signInApp();
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        vip.vipCandyChongzhi.performClick();
        // Confirming the candy purchase with a new user's balance leads to the not-enough-candies
        // dialog.
        ShopBackendUser.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(vip.getString(R.string.not_enough_candies_goshop_watch_video),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
