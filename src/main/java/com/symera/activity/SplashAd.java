/*
 * Full-screen splash activity that requests one splash ad through the ByteDance open ad SDK and
 * closes itself when the ad fails, times out, is skipped, ends or cannot be displayed. onCreate
 * reads the slot id and express flag from the intent before loadSplashAd builds the AdSlot from
 * them. Any Throwable during that setup also closes the screen. A loaded ad's view replaces
 * whatever is in splashContainer. The paused flag set in onPause makes the next onResume close the
 * screen, while App.pendingCount is raised in onResume and lowered in onPause.
 */
package com.symera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import app.ui.util.AdManager;
import app.ui.util.ScreenUtils;
import app.ui.util.ToastHelper;

public class SplashAd extends Activity {
    /**
     * Set in onPause and never cleared, so any onResume after a pause closes the splash.
     */
    public boolean paused;
    /**
     * Default ad slot id, replaced by a non-empty "splash_rit" intent extra.
     */
    public String codeId = "YOUR_SPLASH_CODE_ID";
    public ImageView maskView;
    public FrameLayout splashContainer;// 用于展示开屏广告
    public TTAdNative adNative;// 穿山甲广告
    /**
     * Read from the "is_express" extra; when true, loadSplashAd also passes the screen size as the
     * express view size.
     */
    public boolean expressMode = false;

    /**
     * Static forwarders that take the activity explicitly; the ad listener calls these rather than
     * the instance members.
     */
    public static void showErrorMessage(SplashAd activity, String message) {
        activity.showToast(message);
    }

    public static FrameLayout getSplashContainer(SplashAd activity) {
        return activity.splashContainer;
    }

    /**
     * 接收intent参数
     */
    public final void readIntentExtras() {
        // Without an intent the defaults stay; a missing or empty rit keeps the current codeId,
        // while a missing is_express gives false.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String ritFromIntent = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(ritFromIntent)) {
            codeId = ritFromIntent;
        }
        expressMode = intent.getBooleanExtra("is_express", false);
    }

    public void closeSplash() {         // 关闭开屏广告
        // Shared exit for error, timeout, skip, end of ad time, failed display, any activity
        // result, resume after a pause and setup failure; it finishes with the zoom transition.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    // 加载广告
    public final void loadSplashAd() {
        AdSlot.Builder builder;
        if (expressMode) {
            // Express slots take the current screen width and height from ScreenUtils as the
            // accepted view size; both modes ask for 1080 by 1920 images.
            float expressViewWidth = ScreenUtils.getScreenWidth(this);
            float expressViewHeight = ScreenUtils.getScreenHeight(this);
            builder = new AdSlot.Builder()//
                    .setCodeId(codeId)// 广告位id
                    .setSupportDeepLink(true)// 是否支援DeepLink
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);

        } else {
            builder = new AdSlot.Builder()//
                    .setCodeId(codeId)// 广告位id
                    .setSupportDeepLink(true)// 是否支援DeepLink
                    .setImageAcceptedSize(1080, 1920);
        }
        AdSlot adSlot = builder.build();
        // The 7000 passed last is the load timeout in milliseconds, after which onTimeout closes
        // the screen.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {             // 开屏广告加载过程中出错会触发这个回调
                String.valueOf(message);
                showErrorMessage(SplashAd.this, message);
                closeSplash();
            }


            @Override
            public void onTimeout() {            // 广告请求超时(程序设定为7秒)
                closeSplash();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {   // 广告加载完毕回调
                if (ad == null) {
                    return;
                }
                MobclickAgent.onEvent(SplashAd.this, "openad");
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is shown only if it exists, the container was found and the activity
                // is not finishing; otherwise the screen closes, though the listeners below are
                // still attached to the ad.
                if (view != null && getSplashContainer(SplashAd.this) != null && !SplashAd.this.isFinishing()) {
                    getSplashContainer(SplashAd.this).removeAllViews();// 清除所有子视图，加载广告
                    // 把SplashView添加到ViewGroup中
                    getSplashContainer(SplashAd.this).addView(view);
                } else {
                    closeSplash();
                }
                // Skipping and the end of the ad's countdown both close the screen; clicks and
                // shows trigger nothing.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        closeSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        closeSplash();
                    }

                });
                //设置下载监听
                if (ad.getInteractionType() == 4) {
                    // A download listener is attached only when the interaction type is 4; apart
                    // from setting hasShow on the first active-progress callback, its methods do
                    // nothing.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        public boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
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
                    });
                }
            }
        }, 7000);//设置超时时间
    }

    public final void showToast(String message) {
        ToastHelper.showToast(this, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered back to this activity closes the splash.
        closeSplash();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashad);
        getWindow().getDecorView().setBackground(null);

        // A stored screenHeight of 1917 triggers a fresh measurement through updateScreenSize
        // before the dimensions are read.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().updateScreenSize(this);
        }
        final int screenWidth = App.getInstance().screenWidth, screenHeight = App.getInstance().screenHeight;
        App.getInstance().addActivity(this);
        MobclickAgent.onEvent(this, "SplashAd");
        maskView = findViewById(R.id.imgMask);
        // Order matters: the container and adNative must exist, and the intent extras must be
        // read, before loadSplashAd uses codeId and expressMode. A Throwable anywhere here closes
        // the screen instead of crashing.
        try {
            // 初始化用于展示开屏图片的ViewGroup
            splashContainer = findViewById(R.id.splash_container);
            // 创建穿山甲的广告NativeAd
            adNative = AdManager.createAdNative(this);
            // 根据intent参数设置相关属性
            readIntentExtras();
            // 加载广告
            loadSplashAd();
        } catch (Throwable e) {
            closeSplash();
        }
    }

    @Override
    public void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed, so back does not dismiss the splash; it ends through the ad
        // callbacks or the other exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The counter never drops below zero here; onResume raises it once per resume.
        if (App.pendingCount > 0) {
            App.pendingCount--;
        }
        MobclickAgent.onPause(this);
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        App.pendingCount++;
        // On the first resume paused is still false and the ad stays; any later resume closes the
        // splash.
        if (paused) {
            closeSplash();
        }
        MobclickAgent.onResume(this);
    }
}
