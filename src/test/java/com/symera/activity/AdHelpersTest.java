/*
 * Checks what happens when no full-screen ad loads in the test environment. FullScreenAdHelper
 * must call its skip listener and the finish callback once each and leave its ad null.
 * DetailActivity's reward flow must report that the video failed to load and keep no ad.
 */
package com.symera.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.symera.App;
import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.share.FullScreenAdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {

    @Test
    public void fullScreenAdsGoOnWhenNoAdComes() {
        Activity host = Robolectric.buildActivity(VlionRewardFragmentActivity.class).setup().get();
        // One-element arrays let the lambdas count calls, since captured locals must be
        // effectively final.
        int[] skipped = {0}, finished = {0};
        FullScreenAdHelper helper = new FullScreenAdHelper(host, host, "full-screen-code", 1);
        helper.setSkipListener(() -> skipped[0]++);
        FullScreenAdHelper.showFullScreenAd(host, "full-screen-code", () -> finished[0]++);
        // Idling the main looper runs the posted callbacks before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, skipped[0]);
        assertEquals(1, finished[0]);
        assertNull(helper.ad);
    }

    @Test
    public void rewardingAPictureWithoutAnAdSaysTheVideoFailedToLoad() throws Exception {
        new ShopBackendUser().signInApp();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("number", 1)).setup().get();
        App.getInstance().isLoading = false;
        detail.boleClick(0, 1, App.userId);
        // The positive button of the dialog the reward click opened goes on to the ad; the wait
        // looks for the failure toast among all toasts shown.
        ShopBackendUser.press(DialogInterface.BUTTON_POSITIVE);
        ShopBackendUser.waitFor(() -> ShadowToast.showedToast(detail.getString(R.string.toast_fail_to_load)));
        assertNull(DetailActivity.getFullScreenVideoAd(detail));
    }
}
