/*
 * Runs on the UI thread, posted by FullScreenVideoLoadListener, to show the full-screen ad stored
 * on the activity. Any Throwable is logged under this class name instead of being passed on.
 */
package com.symera.activity;

import android.util.Log;

public class ShowFullScreenVideoTask implements Runnable {
    final FullScreenVideoLoadListener videoListener;

    ShowFullScreenVideoTask(FullScreenVideoLoadListener loadListener){
        this.videoListener = loadListener;
    }

    @Override
    public void run() {
        try {
            DetailActivity.getFullScreenVideoAd(videoListener.activity).showFullScreenVideoAd(videoListener.activity);

        } catch (Throwable e){
            String toastMsg = "FullVideoAd loaded  error:" + e.toString();
            Log.e("ShowFullScreenVideoTask", toastMsg, e);
        }
    }
}
