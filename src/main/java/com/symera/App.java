package com.symera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.symera.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.share.PrefsStore;
import app.ui.task.AppLifecycleTracker;
import app.widget.dialog.loading.LoadingDialog;

/**
 * The application: the app-wide state that the screens share (the signed-in user, the settings
 * read from the server and the preferences, the palette), and the helpers they call.
 */
public class App extends Application {

    public static App instance;

    public static App getInstance() {
        return instance;
    }

    // Install identity: the channel (manifest meta-data UMENG_CHANNEL) and the version, which
    // Index compares with the package's own.
    public static int marketIndex = 25;
    public static int versionCode = 1;
    public String versionName = "1.0";
    public boolean isDebugMode = true;
    public String channelName = "";
    public String imei = "";
    public String brand = Build.BRAND;
    public String deviceModel = Build.MODEL;
    public static String uid = "";
    public String currentUserName = "";

    // Stores: dialogHelper holds the account and the app's flags, preferences the entry screen's.
    public PrefsStore dialogHelper;
    public PrefsStore preferences;

    // Screen
    public int screenWidth = 1080;
    public int screenHeight = 1917;
    public int lastScreenWidth;
    public int lastScreenHeight;
    public boolean isTablet;
    public static int pendingCount = 0;
    public final List<Activity> activities = new ArrayList<>();

    // The signed-in user (collectState 2 when signed in)
    public int collectState = 0;
    public String token = "";
    public static String userId = "";
    public String guestName = "";
    public static String nickname = "";
    public int likeCount;
    public int selectedColorIndex;
    public int thumbnailSize;
    public int columnCount;
    public int rowCount;
    public int lastCode;
    public int retryCount;
    public String deviceId = "";
    public String lastName = "";
    public String vipExpire = "";
    public String lastPaintName = "";
    public String profileLabel = "";
    public int clickCount;
    public int downloadCount;
    public int pageIndex;
    public int commentCount;
    public int strokeCount;
    public int maxHistorySize;
    public int redoCount;
    public boolean mentorEnabled = true;
    public Bitmap previewBitmap;
    public List<String> recentItems = new ArrayList<>();

    // Server settings (Entry.fetchRemoteConfig) and notices
    public boolean isMuted, isMuted2, isAutoSave, isReady, isReady2, isLoading, isLoading2, isDownloading,
            isDownloading2, isDownloading3, isCollecting, isHapticOn, isEraser, dirty, isErasing, isAnimating,
            hasPermission2, isFullscreen, isConnected, isCompressed, isPremium, isPaused, isPaused2,
            isPaletteVisible, isFirstRun, isTouchEnabled, autoSave, isSoundOn, isLoggedIn, hasLoaded,
            hasPendingTask, debugMode, firstLaunch, showNotice, updateIgnored;
    public int brushSize, brushStyle, maxRetries, maxPages;
    public String lastError = "";
    public String accountName = "";
    public String noticeContent = "";
    public String updateMessage = "";
    public static String cachePrefix = "";
    public static boolean enableLogging = true;
    public static boolean enableLogging2 = true;

    // Counters of the drawing tips shown, read from the store
    public int fontSizeIndex, fadeStep, scaleStep, rotationAngle, hueShift, saturationShift, brightnessShift,
            filterIndex;

    // Palette: 56 base colours, three preset rows of 9, and 9 shades of each base colour
    public int[][] paletteColors = new int[56][3];
    public int[][][] presetColorGrid = new int[3][9][3];
    public int[][] colorTable = new int[56][9];

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ensureInitialized();
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        float[] hsv = new float[3];
        for (int i = 0; i < 56; i++) {
            hsv[0] = (i % 28) * 360f / 28;
            hsv[1] = i < 28 ? 0.85f : 0.45f;
            hsv[2] = i < 28 ? 0.9f : 0.75f;
            setRgb(paletteColors[i], Color.HSVToColor(hsv));
        }
        for (int row = 0; row < 3; row++) {
            for (int j = 0; j < 9; j++) {
                hsv[0] = row * 120 + j * 12;
                hsv[1] = 0.3f + j * 0.08f;
                hsv[2] = 0.95f - j * 0.05f;
                setRgb(presetColorGrid[row][j], Color.HSVToColor(hsv));
            }
        }
    }

    private static void setRgb(int[] rgb, int color) {
        rgb[0] = Color.red(color);
        rgb[1] = Color.green(color);
        rgb[2] = Color.blue(color);
    }

    /** Opens the stores once the application exists; activities call it before they read them. */
    public static void ensureInitialized() {
        if (instance != null && instance.dialogHelper == null) {
            instance.dialogHelper = new PrefsStore(instance, "my_sp");
            instance.preferences = new PrefsStore(instance, "index");
        }
    }

    /** App files live in the app's private storage. */
    public static String getStoragePath() {
        return instance.getFilesDir().getPath();
    }

    public static String getRootPath() {
        return getStoragePath();
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void updateScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** No device id is read: the id is this install's own, kept by the caller. */
    public String getImei(Context context) {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void sleep(long millis) {
        sleepMillis(millis);
    }

    public byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Saves what url answers into path; false when the download fails. */
    public boolean downloadToFile(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) return false;
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                out.write(readAllBytes(in));
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void clearImageCache(Context context) {
        Glide.get(context).clearMemory();
    }

    public Bitmap decodeSampledBitmap(File file, int maxWidth, int maxHeight) {
        return decodeSampledBitmap(Uri.fromFile(file), maxWidth, maxHeight);
    }

    /** Decodes the picture at uri scaled down by a power of two to fit within the bounds. */
    public Bitmap decodeSampledBitmap(Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /** The unread-message count changed: MainActivity's badge shows while any is unread. */
    public void onIndexChanged(int unread) {
        MainActivity main = MainActivity.getInstance();
        if (main != null && main.xiaoxiweidu != null) {
            main.runOnUiThread(() -> main.xiaoxiweidu.setVisibility(unread > 0 ? View.VISIBLE : View.GONE));
        }
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showRepeatingToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Context context, String message) {
        showTitledDialog(context, context.getString(R.string.tishi), message);
    }

    public void showAlertDialog(Context context, String message) {
        showTitledDialog(context, context.getString(R.string.tishi), message);
    }

    public void showDialog(Context context, String title, String message) {
        showTitledDialog(context, title, message);
    }

    public void showTitledDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setIcon(R.drawable.logosmall).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public LoadingDialog createLoadingDialog(Activity activity, LoadingDialog old, String message) {
        if (old != null) old.dismiss();
        LoadingDialog dialog = new LoadingDialog(activity, message);
        dialog.show();
        return dialog;
    }

    /** Opens this app's page in the device's app market. */
    public void rateInMarket() {
        openMarket(getPackageName());
    }

    public void rateSketchApp() {
        openMarket(getPackageName());
    }

    public void rateTianTianApp() {
        openMarket(getPackageName());
    }

    private void openMarket(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            showToast(this, getString(R.string.no_market));
        }
    }
}
