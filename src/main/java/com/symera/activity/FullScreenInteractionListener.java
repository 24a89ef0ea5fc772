/*
 * Reacts to the full-screen video ad shown from DetailActivity. Closing the ad shows a toast and
 * asks the server to credit the video reward for the paint number captured at load time; the other
 * callbacks do nothing.
 */
package com.symera.activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.symera.App;
import com.symera.R;

public class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final FullScreenVideoLoadListener videoListener;

    FullScreenInteractionListener(FullScreenVideoLoadListener loadListener){
        this.videoListener = loadListener;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdVideoBarClick() {
    }

    /**
     * The reward request is sent on close in every case, including after onSkippedVideo, because
     * nothing here tracks whether the video finished.
     */
    @Override
    public void onAdClose() {
        App.getInstance().showToast(videoListener.activity, videoListener.activity.getString(R.string.successfully_watched_rewarding));
        DetailActivity.rewardVideoCandies(videoListener.activity, videoListener.paintNumber);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }
}
