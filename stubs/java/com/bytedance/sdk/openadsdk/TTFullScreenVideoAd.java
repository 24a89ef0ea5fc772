// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    int getInteractionType();
    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);
    void setDownloadListener(TTAppDownloadListener listener);
    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }
}
