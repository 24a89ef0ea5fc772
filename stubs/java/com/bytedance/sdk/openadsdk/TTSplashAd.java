// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();
    int getInteractionType();
    void setSplashInteractionListener(AdInteractionListener listener);
    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
