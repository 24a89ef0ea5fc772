/*
 * Turns the download callbacks of an app promoted by a full-screen video ad into toasts for the
 * DetailActivity held by the load listener. The activity's fullScreenDownloading flag makes the
 * "downloading" toast appear only once per download run, and onIdle clears the flag so a later run
 * toasts again. The paused, failed, finished and installed callbacks each show their own toast
 * every time they fire.
 */
package com.symera.activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.symera.R;

import app.ui.util.ToastHelper;

public class FullScreenDownloadListener implements TTAppDownloadListener {
    final FullScreenVideoLoadListener videoListener;

    FullScreenDownloadListener(FullScreenVideoLoadListener videoLoadListener){
        this.videoListener = videoLoadListener;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        String toastMsg = "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;

        // Many active-progress callbacks arrive during one download; only the first one, while the
        // flag is still false, shows a toast.
        if(!DetailActivity.isFullDownloading(videoListener.activity) ){
            DetailActivity.setFullDownloading(videoListener.activity,true);
            ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_downloading), 1);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        String toastMsg = "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
        ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_download_pause), 1);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        String toastMsg = "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
        ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_download_fail), 1);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        String toastMsg = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
        ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_download_completes), 1);

    }

    @Override
    public void onIdle() {
        // Clearing the flag lets the next download run show its toast again.
        DetailActivity.setFullDownloading(videoListener.activity, false);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        String toastMsg = "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName;
        ToastHelper.showToast(videoListener.activity, videoListener.activity.getString(R.string.toast_Install_omplete), 1);
    }
}
