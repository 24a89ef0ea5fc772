/*
 * Tracks downloads started from a reward video ad for the DetailActivity held by the load
 * listener. An active download marks the ad as showing and toasts once per run through the
 * rewardDownloading flag, and onIdle clears that flag; the other callbacks do nothing.
 */
package com.symera.activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.symera.R;

import app.ui.util.ToastHelper;

public class RewardDownloadListener implements TTAppDownloadListener {
    final RewardVideoLoadListener videoListener;

    RewardDownloadListener(RewardVideoLoadListener loadListener){
        this.videoListener = loadListener;
    }

    @Override
    public void onIdle() {
        DetailActivity.setRewardDownloading(videoListener.activity, false);
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // rewardAdShowing is set here and cleared by RewardInteractionListener.onAdShow.
        if(!videoListener.activity.rewardAdShowing){
            videoListener.activity.rewardAdShowing = true;
        }

        // Progress callbacks repeat during a download; only the first one in a run shows a toast.
        if(!DetailActivity.isRewardDownloading(videoListener.activity)){
            DetailActivity.setRewardDownloading(videoListener.activity, true);
            ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_downloading), 1);
        }

    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }
}
