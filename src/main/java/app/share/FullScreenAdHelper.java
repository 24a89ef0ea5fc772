/*
 * Loads a full-screen video ad through the ad SDK and shows it as soon as it loads, reporting the
 * end of the flow (load error, ad closed, failed show, or a throw while starting the load) through
 * the one adSkip callback of AdSkipListener. The constructor starts loading at once, so the caller
 * sets the listener right after construction, and each later callback reads the field at the time
 * it fires. While the ad shows, a touch overlay may be added and a skip hint toast is shown for
 * the first three shows, counted in values kept by dialogHelper. App-download ads report progress
 * as toasts, with downloading keeping the "downloading" toast to one per download. The static
 * showFullScreenAd is a separate one-shot path that runs a Runnable on error or close instead of
 * using the listener.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.symera.App;
import com.symera.R;

import app.ui.util.AdManager;
import app.ui.util.ToastHelper;

import java.util.Locale;

/**
 * 全屏视频广告帮助类
 **/
public class FullScreenAdHelper {

    /**
     * Used to run the show on the UI thread, to show the ad, and as the key holder for the stored
     * hint counter.
     */
    public Activity activity;
    /**
     * Creates the ad native for loading and resolves the toast strings.
     */
    public Context context;
    /**
     * Set after construction; every callback checks it for null, so an event that fires before it
     * is set is dropped.
     */
    public AdSkipListener skipListener;
    /**
     * Assigned when the ad loads so the posted show runnable can reach it.
     */
    public TTFullScreenVideoAd ad = null;
    /**
     * True from the first active download progress until the SDK reports idle, so repeated
     * progress callbacks give one toast rather than one each.
     */
    public boolean downloading = false;

    /**
     * codeId selects the ad slot and orientation is passed to the slot as the expected video
     * orientation.
     */
    public FullScreenAdHelper(Activity activity, Context context, String codeId, int orientation) {
        this.activity = activity;
        this.context = context;
        try {
            loadAd(codeId, orientation);
        } catch (Throwable ex) {
            // Posted, as the SDK's own load error arrives, so the listener set after this
            // constructor returns is told to go on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (skipListener != null)
                        skipListener.adSkip();
                }
            });
        }
    }

    /**
     * Should be called straight after the constructor, before any load callback can fire.
     */
    public void setSkipListener(AdSkipListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * 加载并展示全屏视频广告，关闭或加载失败后执行回调
     */
    public static void showFullScreenAd(final Activity activity, String codeId, final Runnable onFinish) {
        // Requests a 500x500 express view size, with no orientation or deep-link setting, unlike
        // loadAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500.0f, 500.0f)
                .build();
        // Uses the SDK's global manager and the activity directly instead of AdManager and a
        // stored context.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only the error code is logged; onFinish still runs so the caller proceeds
                // whether or not an ad was shown.
                Log.e("loadVideoAd",
                        String.format(Locale.ENGLISH, "Iterstitial ad failed. (%d)", code));
                if (onFinish != null)
                    onFinish.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Of the interaction callbacks only close matters here, so onFinish runs once the
                // shown ad is dismissed.
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (onFinish != null)
                            onFinish.run();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shown right away on load without waiting for a cached callback.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            }

            // Neither cached callback does anything; showing never waits for them.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * 加载全屏视频广告
     */
    public final void loadAd(String codeId, int orientation) {
        TTAdNative mTTAdNative = AdManager.getManager().createAdNative(context);

        // Asks for a 1080x1920 image size, allows deep links and passes the caller's orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error ends the flow through adSkip, so the waiting caller continues
                // without an ad.
                if (skipListener != null)
                skipListener.adSkip();
                String msg = message;
                msg = "Callback --> onError: " + code + ", " + msg;
                
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                String msg = "FullVideoAd loaded  广告类型：" + ttFullScreenVideoAd.getInteractionType();
                // Kept in the field because the show runs later in a posted runnable.
                ad = ttFullScreenVideoAd;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    // Overlay belonging to this ad: created when it shows and hidden when the
                    // video completes.
                    public ImageView skipView;
                    @Override
                    public void onAdShow() {
                        // The overlay is added to the app's current activity only when no erase is
                        // running and no task is pending.
                        if (!App.getInstance().isErasing && !App.getInstance().hasPendingTask) 
                            skipView = App.getInstance().createTouchOverlay(App.getInstance().currentActivity);
                        // Counter read with default 0; values 0, 1 and 2 show the hint and are
                        // raised to 1, 2 and 3, after which the hint stops.
                        int videoAdToast = (Integer) App.getInstance().dialogHelper.get(activity, "videoAdToast",0);
                        String msg = "Callback --> FullVideoAd show js:"+videoAdToast;
                        if (videoAdToast < 3) {
                        // Shown for 5000 ms.
                        App.getInstance().showRepeatingToast(activity,context.getString( R.string.can_skip_video_a_few_seconds),5000);
                        App.getInstance().dialogHelper.put(activity,"videoAdToast",videoAdToast+1);
                        }
                        
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Closing the ad ends the flow.
                        if (skipListener != null)
                            skipListener.adSkip();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Null when the overlay was never created because an erase or pending task
                        // was active at show time.
                        if (skipView!=null)
                        skipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Turns the SDK's download events for app-download ads into toasts.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        String msg ="onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        if (!downloading) {
                            downloading = true;
                            ToastHelper.showToast(context, context.getString(R.string.toast_downloading), Toast.LENGTH_LONG);
                        }

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        String msg = "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        
                        // Unlike the active-progress toast, the pause, fail, finish and install
                        // toasts have no guard and show on every callback.
                        ToastHelper.showToast(context, context.getString(R.string.toast_download_pause), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        String msg = "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
                        
                        ToastHelper.showToast(context, context.getString(R.string.toast_download_fail), Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        String msg = "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
                        
                        ToastHelper.showToast(context, context.getString(R.string.toast_download_completes), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        String msg = "onInstalled==,fileName=" + fileName + ",appName=" + appName;
                        
                        ToastHelper.showToast(context, context.getString(R.string.toast_Install_omplete), Toast.LENGTH_LONG);
                    }
                });
                if (ad != null) {

                    // Showing is posted to the UI thread. A show that fails ends in adSkip so the
                    // waiting flow continues.
                    activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											ad.showFullScreenVideoAd(activity);
										} catch (Throwable ex) {
                                            if (skipListener != null)
                                                skipListener.adSkip();
										}
									}
								});

                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                
            }

            @Override
            public void onFullScreenVideoCached() {
                
            }
        });
    }

    /**
     * 广告跳过接口
     */
    public static interface AdSkipListener {
        /**
         * Called when the ad flow ends, whether the ad was shown and closed or could not be loaded
         * or shown.
         */
        void adSkip();
    }

}
