/*
 * Runs the launch screen: it shows a splash ad while preparing app-wide state in App, then opens
 * MainActivity once. onCreate drops a duplicate launcher instance, maps the manifest channel
 * meta-data to App.marketIndex and starts InitThread. That thread loads preferences
 * (initAppState), fetches the remote JSON config (fetchRemoteConfig) and then waits up to 4
 * seconds from startTime. The config can post message 65 to handler, which loads the ad on the
 * main thread. If no ad view was attached in time, message 7 opens MainActivity. Every exit goes
 * through startMainActivity, whose mainStarted guard lets only the first caller through.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.log.LogBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.ui.task.EntryUserListCallback;
import app.user.sync.UserInfoTimer;
import app.ui.util.AdManager;
import app.ui.util.ScreenUtils;
import app.ui.util.ToastHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Entry extends AppCompatActivity {
    /**
     * Static reference set in onCreate; each new Entry overwrites it.
     */
    public static Entry instance = null;

    /**
     * Holds the ad's splash view. Handler message 65 looks this view up again before the ad loads.
     */
    public FrameLayout splashContainer;
    /**
     * Used only as a measuring view: its height and width are copied into App.lastScreenHeight and
     * lastScreenWidth just before MainActivity opens.
     */
    public ImageButton backButton;
    public FrameLayout bottomFrame;
    public ImageView maskImage;
    /**
     * Read by InitThread's wait loop and by message 7. When true, the wait ends early and message
     * 7 opens nothing.
     */
    public boolean splashDone = false;
    /**
     * Set in onCreate before InitThread starts; the thread's 4000 ms wait is measured from this
     * time.
     */
    public long startTime;
    public TTAdNative adNative;
    /**
     * Ad slot id given to AdSlot.Builder; readIntentExtras replaces it when the launch intent
     * carries a non-empty splash_rit extra.
     */
    public String splashCodeId = "YOUR_SPLASH_AD_CODE_ID";

    /**
     * Taken from the is_express extra; when true, loadSplashAd also passes the screen size as the
     * express view size.
     */
    public boolean expressMode = false;

    /**
     * Set once the ad view is attached. InitThread then skips its timeout message, so a displayed
     * ad is ended only by its own skip, time-over or error callbacks.
     */
    public boolean adShown = false;
    /**
     * Guard for finishSplashOnce, set after the first call has started MainActivity.
     */
    public boolean mainOpened = false;
    /**
     * Guard for startMainActivity, covering every caller: the timeout message, finishSplashOnce
     * and onActivityResult.
     */
    public boolean mainStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        App.getInstance().addActivity(this);
        Entry.instance = this;
        try {
            // An activity that is not the task root but was launched as MAIN/LAUNCHER sits on top
            // of an already running task, for example after tapping the home icon again. Finishing
            // it returns the user to that task instead of replaying the splash, and the return
            // skips the thread start.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        } catch (Throwable e) {
        }

        // Must be set before InitThread starts, or the 4-second wait would be measured from zero
        // and end at once.
        startTime = System.currentTimeMillis();

        // Binds views before any ad can arrive and hides bottomFrame until an ad view is attached.
        bindViews();

        try {
            // The channel string selects a fixed index. An unmatched value leaves App.marketIndex
            // unchanged. If the lookup returns null, equals throws, and the catch skips both the
            // mapping and the debug check below.
            String value = App.getInstance().getMetaDataValue(this, "UMENG_CHANNEL");
            if (value.equals("meizu")) {
                App.marketIndex = 0;
            } else if (value.equals("vivo")) {
                App.marketIndex = 1;
            } else if (value.equals("xiaomi")) {
                App.marketIndex = 2;
            } else if (value.equals("huawei")) {
                App.marketIndex = 3;
            } else if (value.equals("tencent")) {
                App.marketIndex = 5;
            } else if (value.equals("baidu")) {
                App.marketIndex = 10;
            } else if (value.equals("ali")) {
                App.marketIndex = 11;
            } else if (value.equals("360")) {
                App.marketIndex = 12;
            } else if (value.equals("sougou")) {
                App.marketIndex = 18;
            } else if (value.equals("oppo")) {
                App.marketIndex = 21;
            } else if (value.equals("develop")) {
                App.marketIndex = 25;
            } else if (value.equals("juliang")) {
                App.marketIndex = 26;
            } else if (value.equals("kuaidui")) {
                App.marketIndex = 27;
            } else if (value.equals("bilibili")) {
                App.marketIndex = 28;
            }
            // Debug mode survives only for the channel mapped to index 25; any other index
            // switches it off.
            if (App.getInstance().isDebugMode && App.marketIndex != 25) {
                App.getInstance().isDebugMode = false;
            }
        } catch (Throwable e) {
        }

        // Preference reads and the network request run off the main thread; UI work comes back
        // through handler.
        new InitThread().start();
    }

    /**
     * The order inside run matters: initAppState sets hasLoaded and columnCount, and
     * fetchRemoteConfig reads both when deciding on the announcement and on whether to post the ad
     * message.
     */
    public class InitThread extends Thread {
        @Override
        public void run() {
            Entry.this.initAppState();
            Entry.this.fetchRemoteConfig();
            // Polls every 50 ms until 4000 ms have passed since startTime. fetchRemoteConfig can
            // block for up to 5 s connecting plus 5 s reading; if it took 6 s, this loop ends at
            // once.
            while (System.currentTimeMillis() - Entry.this.startTime < 4000L && !splashDone) {
                App.getInstance().sleepMillis(50);
            }
            // With an ad on screen (adShown), no timeout is sent and the ad's own callbacks end
            // the splash. Otherwise, message 7 opens MainActivity.
            if (!splashDone && !adShown) {
                Message message = new Message();
                message.what = 7;
                Entry.this.handler.sendMessage(message);
            }

            App.getInstance().sleepMillis(3000);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so messages posted from InitThread run their view work on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Timeout path from InitThread; it repeats the measuring steps of finishSplashOnce but
            // does not set mainOpened.
            if (message.what == 7) {
                if (!splashDone) {
                    try {
                        if (Entry.this.backButton != null) {
                            App.getInstance().lastScreenHeight = Entry.this.backButton.getHeight();
                            App.getInstance().lastScreenWidth = Entry.this.backButton.getWidth();
                        }
                    } catch (Throwable e) {
                    }

                    App.getInstance().updateScreenSize(Entry.this);
                    Entry.this.startMainActivity();
                }
            } else if (message.what == 65) {
                try {
                    splashContainer = (FrameLayout) findViewById(R.id.splash_container);

                    // readIntentExtras must run before loadSplashAd, because it sets the slot id
                    // and express mode that the AdSlot is built from.
                    adNative = AdManager.createAdNative(Entry.this);
                    readIntentExtras();
                    loadSplashAd();
                } catch (Throwable e) {
                }
            }
        }
    };

    /**
     * A missing intent or missing extras keep the default slot id, and express mode defaults to
     * false.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String ritFromIntent = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(ritFromIntent)) {
            splashCodeId = ritFromIntent;
        }

        expressMode = intent.getBooleanExtra("is_express", false);
    }

    /**
     * Blocking GET for the remote config. Only a 200 response is parsed. The host, the
     * feature-flag group and the version group each have their own try, so a failure in one group
     * leaves the others applied. Any failure before parsing (connect timeout, read timeout, bad
     * JSON) changes no state and posts no ad message.
     */
    public void fetchRemoteConfig() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + ServerConfig.serverIp + ":51702/paint/").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-agent", "None");
            connection.setRequestProperty("User-Agent", "None");
            connection.connect();
            // A non-200 status skips parsing and the ad message, leaving every App field as
            // initAppState left it.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                // The whole body is read and decoded as UTF-8 before JSON parsing.
                byte[] responseBytes = App.getInstance().readAllBytes(inputStream);
                String jsonBody = new String(responseBytes, "UTF-8");
                JSONObject jsonObject = new JSONObject(jsonBody);
                try {
                    ServerConfig.host = jsonObject.getString("host");
                } catch (Throwable e) {
                }

                try {
                    // org.json getters throw on a missing or mistyped key. That ends this group at
                    // that key: if "openAd" is absent, isReady and every field assigned after it
                    // keep their previous values, while fields set earlier in the group stay
                    // updated.
                    String announcement = jsonObject.getString("announcement");
                    boolean announcementAll = jsonObject.getBoolean("announcement_all");
                    App.getInstance().isMuted = jsonObject.getBoolean("announcement_perm");
                    int announcementNumber = jsonObject.getInt("announcement_number");
                    App.getInstance().isAutoSave = jsonObject.getBoolean("courseOpenNew");
                    App.getInstance().brushSize = jsonObject.getInt("square_recommend");
                    App.getInstance().brushStyle = jsonObject.getInt("bole_recommend");
                    App.getInstance().isReady = jsonObject.getBoolean("openAd");
                    App.getInstance().isLoading = jsonObject.getBoolean("dashangRewardVideo");
                    App.getInstance().maxRetries = jsonObject.getInt("flowad_start");
                    App.getInstance().maxPages = jsonObject.getInt("flowad_interval");
                    App.getInstance().isDownloading = jsonObject.getBoolean("openFlowAdNew");
                    // isCollecting is true only when the announcement text contains both marker
                    // phrases; otherwise it is reset to false on every fetch.
                    if (announcement.contains("示例简笔画") && announcement.contains("下载")) {
                        App.getInstance().isCollecting = true;
                    } else {
                        App.getInstance().isCollecting = false;
                    }

                    if (announcement.contains("示例涂色") && announcement.contains("下载")) {
                        App.getInstance().isMuted2 = true;
                    } else {
                        App.getInstance().isMuted2 = false;
                    }

                    App.getInstance().isHapticOn = jsonObject.getBoolean("sketchRecommend");
                    // lastError is overwritten only when sketchRecommend is true; otherwise it
                    // keeps its earlier value.
                    if (App.getInstance().isHapticOn) {
                        App.getInstance().lastError = jsonObject.getString("sketchIntroduce");
                    }

                    // Only the flag for the current channel is read, and only for indexes 1, 2 and
                    // 3; other channels read none of these keys.
                    if (App.marketIndex == 1) {
                        App.getInstance().isEraser = jsonObject.getBoolean("vivoBanPermission");
                    } else if (App.marketIndex == 2) {
                        App.getInstance().dirty = jsonObject.getBoolean("xiaomiCheck");
                    } else if (App.marketIndex == 3) {
                        App.getInstance().isErasing = jsonObject.getBoolean("huaweiCheck");
                    }

                    App.getInstance().isAnimating = jsonObject.getBoolean("sketchPaintBannerAd");
                    App.getInstance().hasPermission2 = jsonObject.getBoolean("sketchVideoAd");
                    App.getInstance().isFullscreen = jsonObject.getBoolean("sketchBannerAd");
                    App.getInstance().isConnected = jsonObject.getBoolean("paintSubmitVideoAd");
                    App.getInstance().isCompressed = jsonObject.getBoolean("pixelSubmitVideoAd");
                    App.getInstance().isDownloading2 = jsonObject.getBoolean("paintCreateVideoAd");
                    App.getInstance().isPremium = jsonObject.getBoolean("pixelCreateVideoAd");
                    App.getInstance().isPaused = jsonObject.getBoolean("playbackVideoAd");
                    App.getInstance().isPaletteVisible = jsonObject.getBoolean("tuseEnterVideoAd");
                    App.getInstance().isFirstRun = jsonObject.getBoolean("tuseSubmitVideoAd");
                    App.getInstance().isTouchEnabled = jsonObject.getBoolean("tuseBannerAd");
                    App.getInstance().autoSave = jsonObject.getBoolean("sketchResultBannerAd");
                    App.getInstance().isSoundOn = jsonObject.getBoolean("resultInterAd");
                    App.getInstance().isLoggedIn = jsonObject.getBoolean("hideRewardAd");
                    App.getInstance().isLoading2 = jsonObject.getBoolean("privateCheck");

                    // A non-empty announcement reaches returning users (hasLoaded false), or every
                    // user when announcement_all is true. A directory named after
                    // announcement_number marks it as seen. For number 12, the first time the
                    // directory zxgg/12 is created and the announcement is flagged. Later launches
                    // flag it again only when announcement_perm (isMuted) is true.
                    if (!announcement.equals("") && (!App.getInstance().hasLoaded || announcementAll)) {
                        File announcementDir = new File(App.getStoragePath() + "/zxgg/" + announcementNumber);
                        if (!announcementDir.exists()) {
                            App.getInstance().debugMode = true;
                            App.getInstance().accountName = announcement;
                            announcementDir.mkdirs();
                        } else if (App.getInstance().isMuted) {
                            App.getInstance().debugMode = true;
                            App.getInstance().accountName = announcement;
                        }
                    }
                } catch (Throwable e) {
                }

                try {
                    // Installed build, compared below with the generic "code" and with the
                    // channel's own key.
                    int localVersionCode = App.getInstance().versionCode;
                    int serverCode = jsonObject.getInt("code");
                    String updateDescription = jsonObject.getString("update_description");
                    // 各渠道的版本号字段，其他渠道使用通用的 "code"
                    String channelVersionKey = "code";
                    // Indexes without a case, such as 25 to 28, keep the generic "code" key.
                    switch (App.getInstance().marketIndex) {
                        case 0:
                            channelVersionKey = "meizu_versioncode";
                            break;
                        case 1:
                            channelVersionKey = "vivo_versioncode";
                            break;
                        case 2:
                            channelVersionKey = "xiaomi_versioncode";
                            break;
                        case 3:
                            channelVersionKey = "huawei_versioncode";
                            break;
                        case 5:
                            channelVersionKey = "tencent_versioncode";
                            break;
                        case 6:
                            channelVersionKey = "anzhi_versioncode";
                            break;
                        case 7:
                            channelVersionKey = "lenovo_versioncode";
                            break;
                        case 10:
                            channelVersionKey = "baidu_versioncode";
                            break;
                        case 11:
                            channelVersionKey = "ali_versioncode";
                            break;
                        case 12:
                            channelVersionKey = "360_versioncode";
                            break;
                        case 18:
                            channelVersionKey = "sougou_versioncode";
                            break;
                        case 21:
                            channelVersionKey = "oppo_versioncode";
                            break;
                    }
                    // If the channel key is missing, getInt throws and all the comparisons below
                    // are skipped.
                    int channelVersionCode = jsonObject.getInt(channelVersionKey);
                    // A newer channel build sets cachePrefix to the update text and clears
                    // enableLogging. For example, installed 30 and channel 32 does this.
                    // initAppState ran before this method, so its resets cannot undo these values.
                    if (App.getInstance().versionCode < channelVersionCode) {
                        App.getInstance().cachePrefix = updateDescription;
                        App.getInstance().enableLogging = false;
                    }

                    // Same comparison against the generic "code", clearing enableLogging2 instead.
                    if (App.getInstance().versionCode < serverCode) {
                        App.getInstance().cachePrefix = updateDescription;
                        App.getInstance().enableLogging2 = false;
                    }

                    // A channel build older than the installed one sets isErasing for index 3 and
                    // hasPendingTask for index 1. For example, installed 31 and channel 30 on
                    // index 3 sets isErasing. Either flag blocks the ad message below.
                    if (channelVersionCode < localVersionCode && App.marketIndex == 3) {
                        App.getInstance().isErasing = true;
                    }

                    if (channelVersionCode < localVersionCode && App.marketIndex == 1) {
                        App.getInstance().hasPendingTask = true;
                    }
                } catch (Throwable e) {
                }

                // The ad loads only when both of the flags above are off, isPaused2 is set, the
                // config's "openAd" (isReady) is true and columnCount (the stored "huiyuan" value)
                // is 0. Otherwise, InitThread's timeout opens MainActivity.
                if (!App.getInstance().hasPendingTask && !App.getInstance().isErasing && App.getInstance().isPaused2 && App.getInstance().isReady && App.getInstance().columnCount == 0) {
                    Message message = new Message();
                    message.what = 65;
                    handler.sendMessage(message);
                }

            }

            try {
                connection.disconnect();
            } catch (Exception e) {
                String error = "getopenjson error:" + e.toString();

            }

        } catch (Exception e) {
            String error = "getopenjson error:" + e.toString();

        } finally {
            // The finally block closes the stream whether parsing succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The ids must exist in activity_entry; bottomFrame stays hidden until onSplashAdLoad attaches
     * a view.
     */
    public void bindViews() {
        backButton = (ImageButton) findViewById(R.id.backmeasure);
        bottomFrame = (FrameLayout) findViewById(R.id.bottomFrame);
        bottomFrame.setVisibility(View.GONE);
        maskImage = (ImageView) findViewById(R.id.imgMask);
    }

    /**
     * The 5000 passed with the listener is the SDK load timeout that triggers onTimeout. Express
     * mode adds the measured screen width and height to the slot; both modes ask for a 1080 by
     * 1920 image.
     */
    public final void loadSplashAd() {
        AdSlot.Builder builder = new AdSlot.Builder();
        if (expressMode) {
            float screenWidth = ScreenUtils.getScreenWidth(this);
            float screenHeight = ScreenUtils.getScreenHeight(this);
            builder.setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(screenWidth, screenHeight);
        } else {
            builder.setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920);
        }

        AdSlot adSlot = builder.build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                String.valueOf(errorMessage);
                // A load error shows the SDK message as a toast and moves straight on to
                // MainActivity.
                showToast(errorMessage);
                finishSplashOnce();
            }

            @Override
            public void onTimeout() {
                finishSplashOnce();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without finishing. adShown stays false, so InitThread's
                // 4-second timeout opens MainActivity.
                if (ad == null) {
                    return;
                }
                MobclickAgent.onEvent(Entry.this, "openad");
                View view = ad.getSplashView();
                // The view is attached only while the activity is alive; otherwise MainActivity
                // opens at once.
                if (view != null && splashContainer != null && !Entry.this.isFinishing()) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    bottomFrame.setVisibility(View.VISIBLE);
                    adShown = true;
                } else {
                    finishSplashOnce();
                }

                // Only skip and time-over end the splash; clicks and impressions are ignored here.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        finishSplashOnce();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finishSplashOnce();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Flips to true on the first progress callback; no other callback reads or
                        // changes it.
                        public boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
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
        }, 5000);
    }

    /**
     * Several callbacks can fire for one ad (error after timeout, skip then time-over). mainOpened
     * returns early on repeats, and startMainActivity's own guard covers the timeout message,
     * which does not set this flag.
     */
    public void finishSplashOnce() {
        if (mainOpened) {
            return;
        }
        try {
            if (backButton != null) {
                App.getInstance().lastScreenHeight = backButton.getHeight();
                App.getInstance().lastScreenWidth = backButton.getWidth();
            }
        } catch (Throwable e) {
        }

        App.getInstance().updateScreenSize(this);
        startMainActivity();
        mainOpened = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainActivity is started with request code 1, so its result takes the else branch and
        // finishes Entry. Code 42 calls startMainActivity, which does nothing once mainStarted is
        // true.
        if (requestCode == 42) {
            startMainActivity();
        } else {
            finish();
        }
    }

    public void background(View view) {
    }

    @Override
    public void onDestroy() {
        // Besides unregistering from App, this deletes five cache directories under the storage
        // path. They include getavator and banner, which autoLogin fills, so those downloads last
        // only for the session.
        App.getInstance().removeActivity(this);
        App.deleteRecursive(new File(App.getStoragePath() + "/avator/"));
        App.deleteRecursive(new File(App.getStoragePath() + "/getavator/"));
        App.deleteRecursive(new File(App.getStoragePath() + "/getpic/"));
        App.deleteRecursive(new File(App.getStoragePath() + "/getpaint/"));
        App.deleteRecursive(new File(App.getStoragePath() + "/banner/"));
        super.onDestroy();
    }

    //初始化参数
    public void initAppState() {
        // Resets the per-launch flags before fetchRemoteConfig may set them again. This method
        // runs on InitThread, not the main thread.
        App.getInstance().debugMode = false;
        App.getInstance().accountName = "";
        App.getInstance().enableLogging = true;
        App.getInstance().enableLogging2 = true;
        App.getInstance().collectState = 0;
        // Any failure in this block, such as a stored value of another type failing a cast, skips
        // every later read in it and leaves those fields as they were.
        try {
            File flagFile = new File(App.getStoragePath() + "/flag/new");
            // If "newuser" is absent or true but the flag file exists, the install is treated as
            // existing and "newuser" is stored as false first.
            if (!App.getInstance().dialogHelper.contains(Entry.this, "newuser") || (Boolean) App.getInstance().dialogHelper.get(Entry.this, "newuser", false)) {
                if (flagFile.exists()) {
                    App.getInstance().dialogHelper.put(Entry.this, "newuser", false);
                }
            }
            // hasLoaded is true only when "newuser" is absent or true, and the key is then set to
            // false. A fresh install with no flag file gets true on its first launch and false on
            // every launch after that.
            App.getInstance().hasLoaded = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "newuser", true);
            App.getInstance().dialogHelper.put(Entry.this, "newuser", false);
            App.getInstance().isDownloading3 = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "rate", false);

            // The stored version is read before the current versionCode overwrites it; on a first
            // launch, the default makes both equal.
            int historyVersion = (Integer) App.getInstance().dialogHelper.get(Entry.this, "version", App.getInstance().versionCode);
            int currentVersion = App.getInstance().versionCode;
            App.getInstance().dialogHelper.put(Entry.this, "version", App.getInstance().versionCode);


            try {
                // A local id must be exactly 32 characters. Otherwise a random UUID with its four
                // dashes removed, 36 minus 4 = 32 hex characters, replaces it and is stored.
                App.getInstance().currentUserName = (String) App.getInstance().dialogHelper.get(Entry.this, "uidLocal", "");
                if (App.getInstance().currentUserName.length() != 32) {
                    App.getInstance().currentUserName = UUID.randomUUID().toString().replaceAll("-", "");
                    App.getInstance().dialogHelper.put(Entry.this, "uidLocal", App.getInstance().currentUserName);
                }
            } catch (Throwable e) {
            }

            // autoLogin is tried only when a uid is stored; it checks the token and uid lengths
            // itself.
            String userId = (String) App.getInstance().dialogHelper.get(Entry.this, "uid", "");
            if (!TextUtils.isEmpty(userId)) {
                autoLogin();
            }

            App.getInstance().fontSizeIndex = (Integer) App.getInstance().dialogHelper.get(Entry.this, "lassoNotice", 0);
            App.getInstance().fadeStep = (Integer) App.getInstance().dialogHelper.get(Entry.this, "lineNotice", 0);
            App.getInstance().scaleStep = (Integer) App.getInstance().dialogHelper.get(Entry.this, "rectNotice", 0);
            App.getInstance().rotationAngle = (Integer) App.getInstance().dialogHelper.get(Entry.this, "ovalNotice", 0);
            App.getInstance().hueShift = (Integer) App.getInstance().dialogHelper.get(Entry.this, "blurNotice", 0);
            App.getInstance().saturationShift = (Integer) App.getInstance().dialogHelper.get(Entry.this, "fillNotice", 0);
            App.getInstance().brightnessShift = (Integer) App.getInstance().dialogHelper.get(Entry.this, "textNotice", 0);

            App.getInstance().filterIndex = (Integer) App.getInstance().dialogHelper.get(Entry.this, "myChallengeNoticeVersion", 0);

            // Stored "huiyuan" value. fetchRemoteConfig requires it to be 0 before loading the ad,
            // and a successful autoLogin overwrites it.
            App.getInstance().columnCount = (Integer) App.getInstance().dialogHelper.get(Entry.this, "huiyuan", 0);

            // PaintSet's drawing settings (pen mode is kept with each picture, PaintActivity reads it)
            App.getInstance().isSnapToGrid = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "rotate", false);
            // Drawing options default to off, and "tremble" to 0, when never stored.
            App.getInstance().isEnabled = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "longPickColor", false);
            App.getInstance().isEdgeSmooth = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "pressureUse", false);
            App.getInstance().isFlipEnabled = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "paint.activity.isUndoGestureEnabled", false);
            App.getInstance().isFilterOn = (Boolean) App.getInstance().dialogHelper.get(Entry.this, "paint.activity.isRedoGestureEnabled", false);
            App.getInstance().gridColumns = (Integer) App.getInstance().dialogHelper.get(Entry.this, "tremble", 0);
        } catch (Throwable e) {
        }

        // Reset to 0 here, then raised by onResume and lowered by onPause.
        App.getInstance().pendingCount = 0;
        App.getInstance().isTablet = true;

        Math.random();
        // Reset last. fetchRemoteConfig runs after this method and can clear enableLogging and set
        // cachePrefix from the update text.
        App.getInstance().enableLogging = true;
        App.getInstance().cachePrefix = "";
    }

    /** Nine shades of each palette colour, built once at App's start (every screen, Entry or not, needs them). */
    public static void initColorTable() {

        // Fills 56 rows of 9 opaque ARGB colours: red is shifted left by 16, green by 8, and blue
        // is added. Row 34 is a grey ramp of 250*j/8, so j = 4 gives 125 in every channel. Rows 28
        // to 30 are copied from presetColorGrid. Every other row is derived from its base colour
        // in paletteColors.
        for (int i = 0; i < 56; i++) {
            int r = App.getInstance().paletteColors[i][0];
            int g = App.getInstance().paletteColors[i][1];
            int b = App.getInstance().paletteColors[i][2];
            for (int j = 0; j < 9; j++) {
                if (i == 34) {
                    //灰色渐变
                    int shade = 250 * j / 8;
                    App.getInstance().colorTable[i][j] = 0xff000000 | shade + (shade << 8) + (shade << 16);
                } else if (i >= 28 && i <= 30) {
                    r = App.getInstance().presetColorGrid[i - 28][j][0];
                    g = App.getInstance().presetColorGrid[i - 28][j][1];
                    b = App.getInstance().presetColorGrid[i - 28][j][2];
                    App.getInstance().colorTable[i][j] = 0xff000000 | b + (g << 8) + (r << 16);
                } else if (j <= 4) {
                    //加深
                    int rr = r * (j + 1) / 5;
                    int gg = g * (j + 1) / 5;
                    int bb = b * (j + 1) / 5;
                    App.getInstance().colorTable[i][j] = 0xff000000 | bb + (gg << 8) + (rr << 16);
                } else if (j <= 6) {
                    //减淡
                    int max = r;
                    if (g > r) {
                        max = g;
                    }
                    if (b > max) {
                        max = b;
                    }
                    // Shades 5 and 6 move toward scaling the brightest channel to 255. For
                    // (200,100,50), 255/200 = 1.275, so j = 5 uses 1.1375 and gives (227,113,56),
                    // and j = 6 gives (255,127,63). A black base divides by zero; 0 times Infinity
                    // is NaN, which casts to 0, so it stays black.
                    float dec = 255F / max;
                    dec = (j - 4) * (dec - 1) * 0.5F + 1;
                    int rr = (int) (r * dec);
                    int gg = (int) (g * dec);
                    int bb = (int) (b * dec);
                    App.getInstance().colorTable[i][j] = 0xff000000 | bb + (gg << 8) + (rr << 16);
                } else if (j <= 8) {
                    //减淡
                    float max = r;
                    if (g > r) {
                        max = g;
                    }
                    if (b > max) {
                        max = b;
                    }
                    // Shades 7 and 8 take that full-scaled colour and blend it (j-6)/3 of the way
                    // to white. (255,127,63) becomes (255,169,127) at j = 7 and (255,212,191) at j
                    // = 8. A black base gives grey 85 and 170.
                    float ratio = 255 / max;
                    int rr = (int) (r * (ratio));
                    int gg = (int) (g * (ratio));
                    int bb = (int) (b * (ratio));
                    rr = rr + (255 - rr) * (j - 6) / 3;
                    gg = gg + (255 - gg) * (j - 6) / 3;
                    bb = bb + (255 - bb) * (j - 6) / 3;
                    App.getInstance().colorTable[i][j] = 0xff000000 | bb + (gg << 8) + (rr << 16);
                }
            }
        }
    }

    //自动登录
    public final void autoLogin() {
        // Runs only when the stored token is longer than 8 characters and the stored uid is
        // exactly 32. The request sends uid, token, channelName as imei, marketIndex as platform
        // and versionCode as code.
        String token = (String) App.getInstance().dialogHelper.get(Entry.this, "token", "");

        if (token.length() > 8) {
            String uid = (String) App.getInstance().dialogHelper.get(Entry.this, "uid", "");

            if (uid.length() == 32) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put("uid", (String) App.getInstance().dialogHelper.get(Entry.this, "uid", ""));
                requestData.put("token", (String) App.getInstance().dialogHelper.get(Entry.this, "token", ""));
                requestData.put("imei", App.getInstance().channelName);
                requestData.put("platform", "" + App.getInstance().marketIndex);
                requestData.put("code", "" + App.getInstance().versionCode);



                ApiClient.fetchLogByMap(requestData, new ResultCallback() {
                    @Override
                    public <T> void callback(T r) {
                        // The result is cast to LogBean. A null result does nothing, and a cast or
                        // field failure is swallowed by the outer catch.
                        try {
                            LogBean logInfo = (LogBean) r;
                            if (logInfo == null) {
                                return;
                            }

                            // Return code 66 is success: server values are copied into App and
                            // saved. Any other code shows a failure toast and clears the stored
                            // credentials.
                            if (logInfo.getReturn_code() == 66) {
                                App.getInstance().showToast(Entry.this, Entry.this.getString(R.string.auto_login_successful));
                                App.getInstance().token = logInfo.getToken();
                                App.getInstance().userId = logInfo.getUid();
                                App.getInstance().collectState = 2;

                                App.getInstance().likeCount = logInfo.getGender();
                                App.getInstance().guestName = logInfo.getName();
                                App.getInstance().selectedColorIndex = logInfo.getIdnumber();
                                App.getInstance().nickname = logInfo.getPhone();

                                App.getInstance().thumbnailSize = logInfo.getUnreadMessage();
                                App.getInstance().columnCount = logInfo.getVip();
                                App.getInstance().rowCount = logInfo.getAnnualVIP();
                                App.getInstance().lastCode = logInfo.getCoin();
                                App.getInstance().retryCount = logInfo.getCertification();
                                App.getInstance().deviceId = logInfo.getRegisterDate();
                                App.getInstance().lastName = logInfo.getCourse();
                                App.getInstance().vipExpire = logInfo.getVipExpire();
                                App.getInstance().lastPaintName = logInfo.getSignature();
                                App.getInstance().clickCount = logInfo.getLoginDays();
                                App.getInstance().downloadCount = logInfo.getFollowNum();
                                App.getInstance().fansNum = logInfo.getFansNum();
                                App.getInstance().paintNum = logInfo.getPaintNum();
                                App.getInstance().likeNum = logInfo.getLikeNum();
                                App.getInstance().maxHistorySize = logInfo.getContributeLimit();

                                // Only ban values 0 and 1 change mentorEnabled; any other value
                                // leaves it as it was.
                                if (logInfo.getBanMentor() == 0) {
                                    App.getInstance().mentorEnabled = true;
                                } else if (logInfo.getBanMentor() == 1) {
                                    App.getInstance().mentorEnabled = false;
                                }

                                if (logInfo.getFirstToday() > 0) {
                                    App.getInstance().showToast(Entry.this, Entry.this.getString(R.string.login_days_1));
                                }
                                App.getInstance().onIndexChanged(App.getInstance().thumbnailSize);
                                try {
                                    // An empty token is not saved over the stored one. If the
                                    // token is null, length throws, and the catch skips all the
                                    // saves and the timer restart.
                                    if (App.getInstance().token.length() > 0) {
                                        App.getInstance().dialogHelper.put(Entry.this, "token", App.getInstance().token);
                                    }
                                    App.getInstance().dialogHelper.put(Entry.this, "gender", App.getInstance().likeCount);
                                    App.getInstance().dialogHelper.put(Entry.this, "name", App.getInstance().guestName);
                                    App.getInstance().dialogHelper.put(Entry.this, "idnumber", App.getInstance().selectedColorIndex);
                                    App.getInstance().dialogHelper.put(Entry.this, "uid", App.getInstance().userId);
                                    App.getInstance().dialogHelper.put(Entry.this, "phoneNumber", App.getInstance().nickname);

                                    App.getInstance().dialogHelper.put(Entry.this, "xiaoxiweidunum", App.getInstance().thumbnailSize);

                                    App.getInstance().dialogHelper.put(Entry.this, "huiyuan", App.getInstance().columnCount);
                                    App.getInstance().dialogHelper.put(Entry.this, "annualVIP", App.getInstance().rowCount);
                                    App.getInstance().dialogHelper.put(Entry.this, "coin", App.getInstance().lastCode);
                                    App.getInstance().dialogHelper.put(Entry.this, "certification", App.getInstance().retryCount);
                                    App.getInstance().dialogHelper.put(Entry.this, "registerDate", App.getInstance().deviceId);
                                    App.getInstance().dialogHelper.put(Entry.this, "course", App.getInstance().lastName);
                                    App.getInstance().dialogHelper.put(Entry.this, "huiyuanexpire", App.getInstance().vipExpire);

                                    UserInfoTimer timer = new UserInfoTimer();
                                    timer.stop();
                                    timer.start();

                                } catch (Throwable e) {
                                }

                                // Replaced with an empty list before the three background fetches
                                // start.
                                App.getInstance().recentItems = new ArrayList<>();

                                new Thread(() -> {
                                    // Each download runs on its own thread and saves into
                                    // directories named by uid, which onDestroy deletes.
                                    App.getInstance().downloadToFile("http://img.server.example/pic/profile?uid=" + App.getInstance().userId, App.getStoragePath() + "/getavator/" + App.getInstance().userId);
                                }).start();

                                new Thread(() -> {
                                    App.getInstance().downloadToFile("http://img.server.example/pic/banner?uid=" + App.getInstance().userId, App.getStoragePath() + "/banner/" + App.getInstance().userId);
                                }).start();


                                new Thread(() -> {
                                    Map<String, String> requestData2 = new HashMap<>();
                                    requestData2.put("uid", App.getInstance().userId);
                                    requestData2.put("number", "-1");
                                    requestData2.put("length", "1000");

                                    // Inside the lambda, this is the enclosing ResultCallback, not
                                    // Entry, since lambdas do not rebind this.
                                    ApiClient.fetchUserListMapB(requestData2, new EntryUserListCallback(this));
                                }).start();

                                MobclickAgent.onEvent(Entry.this, "autoLogin");
                            } else {
                                App.getInstance().showToast(Entry.this, Entry.this.getString(R.string.auto_login_failed));

                                // Only these six keys are cleared; coin, huiyuan and the other
                                // saved fields stay stored.
                                App.getInstance().dialogHelper.remove(Entry.this, "uid");
                                App.getInstance().dialogHelper.remove(Entry.this, "token");
                                App.getInstance().dialogHelper.remove(Entry.this, "name");
                                App.getInstance().dialogHelper.remove(Entry.this, "idnumber");
                                App.getInstance().dialogHelper.remove(Entry.this, "gender");
                                App.getInstance().dialogHelper.remove(Entry.this, "phoneNumber");

                            }

                        } catch (Throwable e) {
                        }
                    }
                });

            }
        }
    }

    public final void showToast(String text) {
        ToastHelper.showToast(this, text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raised on each resume and lowered on pause, but never below 0.
        App.getInstance().pendingCount = App.getInstance().pendingCount + 1;
        MobclickAgent.onResume(this);
        try {
            // Failures while clearing the image cache are ignored, so resuming continues.
            App.getInstance().clearImageCache(this);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (App.getInstance().pendingCount > 0) {
            App.getInstance().pendingCount = App.getInstance().pendingCount - 1;
        }
        MobclickAgent.onPause(this);
    }

    /**
     * The first caller wins and later calls return. Request code 1 brings MainActivity's result
     * back to onActivityResult, which then finishes Entry.
     */
    public void startMainActivity() {
        if (mainStarted) {
            return;
        }
        mainStarted = true;
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivityForResult(mainIntent, 1);
    }
}
