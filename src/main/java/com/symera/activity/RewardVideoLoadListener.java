/*
 * Receives reward video ad loads for one DetailActivity and paint number. It does not show the ad:
 * it stores the ad on the activity for showRewardVideo to display later and attaches the
 * interaction and download listeners. Load errors and cache notices are ignored.
 */
package com.symera.activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    final DetailActivity activity;
    final int paintNumber;

    RewardVideoLoadListener(DetailActivity activity, int paintNumber){
        this.activity = activity;
        this.paintNumber = paintNumber;
    }

    @Override
    public void onError(int code, String message) {

    }


    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {


    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

        // This replaces any ad already stored, so only the most recent load is kept.
        DetailActivity.setRewardVideoAd(activity, ad);
        DetailActivity.getRewardVideoAd(activity).setRewardAdInteractionListener(new RewardInteractionListener(this));
        DetailActivity.getRewardVideoAd(activity).setDownloadListener(new RewardDownloadListener(this));
    }
}
