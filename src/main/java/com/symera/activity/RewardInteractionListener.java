/*
 * Handles playback events of a reward video ad shown by DetailActivity.showRewardVideo. It logs
 * analytics events when the ad shows and when a reward is verified, and it asks the server to
 * credit the video reward only when the verification flag is true.
 */
package com.symera.activity;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;

public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoLoadListener videoListener;

    RewardInteractionListener(RewardVideoLoadListener loadListener){
        this.videoListener = loadListener;
    }

    @Override
    public void onAdShow() {
        MobclickAgent.onEvent(videoListener.activity,"adshow");
        // Clears the flag that RewardDownloadListener sets when a download becomes active.
        videoListener.activity.rewardAdShowing = false;
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        MobclickAgent.onEvent(videoListener.activity,"adfinish");
        // A failed verification still logs "adfinish" but credits nothing. The paint number comes
        // from the time the ad was loaded.
        if (rewardVerify) {
            DetailActivity.rewardVideoCandies(videoListener.activity,videoListener.paintNumber);
        }
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {}


    @Override
    public void onSkippedVideo() {

    }
}
