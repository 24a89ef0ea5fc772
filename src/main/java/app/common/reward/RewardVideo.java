/*
 * Loads a reward video ad through the ad SDK, plays it, and then runs the caller's task. show
 * builds an ad slot from the code id and orientation and asks AdManager for a loader. When the ad
 * loads, an interaction listener is attached before the ad is shown on the stored activity. A load
 * error, the ad closing or a video error each lead to the task. Reward callbacks are left empty,
 * so the task runs whether or not a reward was granted.
 */
package app.common.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.ui.util.AdManager;

/** A reward video ad: show plays it and runs the given task once it is closed or can't be had. */
public class RewardVideo {
    public Activity activity;
    public Context context;
    public String codeId;
    public int orientation;

    public RewardVideo(Activity activity, Context context, String codeId, int orientation) {
        this.activity = activity;
        this.context = context;
        this.codeId = codeId;
        this.orientation = orientation;
    }

    public void show(Runnable done) {
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setOrientation(orientation).build();
        AdManager.createAdNative(context).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            // A failed load runs the task at once, so the caller's flow goes on without an ad.
            public void onError(int code, String message) { done.run(); }
            public void onRewardVideoCached() {}
            public void onRewardVideoCached(TTRewardVideoAd ad) {}
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() {}
                    public void onAdVideoBarClick() {}
                    // Guard for finish: the ad can report both a video error and a close, and the
                    // task must run only once from these.
                    private boolean ran;
                    private void finish() { if (ran) return; ran = true; done.run(); }
                    public void onAdClose() { finish(); }
                    public void onVideoComplete() {}
                    public void onVideoError() { finish(); }
                    public void onRewardVerify(boolean v, int amount, String name, int code, String msg) {}
                    public void onRewardArrived(boolean valid, int type, Bundle extra) {}
                    public void onSkippedVideo() {}
                });
                // The listener is attached before showing, so no close event is missed. The custom
                // scene is passed with no scene name.
                ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }
        });
    }
}
