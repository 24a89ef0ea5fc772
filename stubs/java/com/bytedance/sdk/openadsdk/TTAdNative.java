// Plain stand-in for the Pangle ad SDK (not the vendor's code): only what the app calls; loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import java.util.List;

/**
 * Each load ignores its slot and timeout and, unlike the real SDK, requests no ad: it posts
 * onError(20001, "no ad") to the main looper, so no other load callback ever fires.
 */
public interface TTAdNative {
    private static void noAd(Runnable error) { new Handler(Looper.getMainLooper()).post(error); }

    default void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) { noAd(() -> listener.onError(20001, "no ad")); }
    default void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) { noAd(() -> listener.onError(20001, "no ad")); }
    default void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) { noAd(() -> listener.onError(20001, "no ad")); }
    default void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) { noAd(() -> listener.onError(20001, "no ad")); }
    default void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) { noAd(() -> listener.onError(20001, "no ad")); }

    interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
