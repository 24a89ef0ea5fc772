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
    public static int collectState = 0;
    public static String token = "";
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
        app.canvas.render.LayerGraphicsHelper.getFileOverseerHolder().initFileOverseer(this);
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
        com.symera.activity.Entry.initColorTable();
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
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(app.config.ServerConfig.url(url)).openConnection();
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
        } finally {
            if (connection != null) connection.disconnect();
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

    /** Writes bmp as PNG to getStoragePath()+dir+name, creating the folder. */
    public void saveBitmapPng(Bitmap bmp, String dir, String name) {
        new File(getStoragePath() + dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(getStoragePath() + dir + name)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The raw resource id decoded as a bitmap, its stream closed. */
    public static Bitmap decodeRaw(Context context, int id) {
        InputStream in = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** b scaled to w x h; null in, null out. */
    public static Bitmap scaleBitmap(Bitmap b, double w, double h) {
        if (b == null) return null;
        return Bitmap.createScaledBitmap(b, Math.max(1, (int) w), Math.max(1, (int) h), true);
    }

    /** b placed on a transparent w x h canvas at anchor 0..8 (column anchor % 3, row anchor / 3). */
    public static Bitmap adjustBitmap(Bitmap b, int w, int h, int anchor) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(out).drawBitmap(b, (w - b.getWidth()) * (anchor % 3) / 2f, (h - b.getHeight()) * (anchor / 3) / 2f, null);
        return out;
    }

    /** b scaled, keeping its aspect ratio, to about w*h pixels. */
    public Bitmap scaleBitmapToArea(Bitmap b, int w, int h) {
        if (b == null) return null;
        double k = Math.sqrt((double) w * h / ((double) b.getWidth() * b.getHeight()));
        return scaleBitmap(b, b.getWidth() * k, b.getHeight() * k);
    }

    public void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Saves bmp as JPEG in the pictures folder; a toast tells so when prompt. */
    public void saveImageJpg(Context context, Bitmap bmp, boolean prompt) {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "symera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (prompt) showToast(context, context.getString(R.string.saved_to_album));
    }

    /** The same instance as getInstance(). */
    public static App getApp() {
        return instance;
    }

    /** dp to pixels of this device (the context may be null: the application's metrics are used). */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dpToPx2(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The number of the sketch whose files were last fetched. */
    public static int lastStatus;

    /** WeChat pay's result for the screen that started it: 1 paid, -1 failed, 0 none pending. */
    public int currentPage;

    /** The activity in front, where ad overlays go. */
    public Activity currentActivity;

    public long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** The pairs (each prints as name=value) joined with '&'. */
    public String buildQueryString(List<?> params) {
        StringBuilder sb = new StringBuilder();
        for (Object pair : params) {
            if (sb.length() > 0) sb.append('&');
            sb.append(pair);
        }
        return sb.toString();
    }

    /** The child elements of an XML answer (<xml><k>v</k>...</xml>) as a map; null when it can't be read. */
    public java.util.Map<String, String> parseXmlToMap(String xml) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        try {
            org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(new java.io.StringReader(xml));
            for (int e = parser.getEventType(); e != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == org.xmlpull.v1.XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                    map.put(parser.getName(), parser.nextText());
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** A view over the whole activity that takes its touches until hidden; null without an activity. */
    public android.widget.ImageView createTouchOverlay(Activity activity) {
        if (activity == null) return null;
        android.widget.ImageView overlay = new android.widget.ImageView(activity);
        overlay.setClickable(true);
        activity.addContentView(overlay, new android.view.ViewGroup.LayoutParams(-1, -1));
        return overlay;
    }

    /** The text drawn in color on a transparent bitmap of its own size (style 0: plain). */
    public Bitmap renderTextBitmap(String text, int color, int style) {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setColor(color);
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        Bitmap b = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))), Math.max(1, (int) Math.ceil(fm.bottom - fm.top)), Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(b).drawText(text, 0, -fm.top, paint);
        return b;
    }

    /** b cut to the circle inscribed in its shorter side. */
    public Bitmap cropCircle(Bitmap b) {
        int d = Math.min(b.getWidth(), b.getHeight());
        Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, (d - b.getWidth()) / 2f, (d - b.getHeight()) / 2f, paint);
        return out;
    }

    /** Fills spinner with pages 1..count and selects the given (0-based) one. */
    public void setupPageSpinner(Context context, int count, android.widget.Spinner spinner, int selected) {
        String[] pages = new String[count];
        for (int i = 0; i < count; i++) pages[i] = context.getString(R.string.page_n, i + 1);
        spinner.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, pages));
        spinner.setSelection(Math.max(0, Math.min(selected, count - 1)));
    }

    /** Opens uid's user page (kind 1: one's own, 2: another's) once its data has come. */
    public void loadAvatar(Activity activity, String uid, int kind) {
        app.api.ApiClient.fetchUserData(uid, new app.ui.UserInfoCallback(this, activity, uid));
    }

    /** Set when the newest sketch tab is opened with isPaused2 on. */
    public boolean isEditing;

    /** Sketch settings (SketchPaintSet): canvas rotation, vibration, automatic next step, demo speed 0-2, stroke smoothing 0/6/9/12. */
    public boolean gridEnabled = true, isBlendOn = true, autoSaveEnabled = true;
    public int defaultLayerType = 2, brushMode = 12;

    /** Background jobs of the lists (view reports and the like). */
    public static final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();

    /** The author's uid of the picture that DetailActivity shows. */
    public static String authorUid = "";

    /** bmp scaled up factor times without smoothing, so pixel art stays sharp. */
    public Bitmap enlargePixels(Bitmap bmp, int factor) {
        return Bitmap.createScaledBitmap(bmp, bmp.getWidth() * factor, bmp.getHeight() * factor, false);
    }

    /** Opens the login screen (another area's, named). */
    public void startLoginActivity(Context context, Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.symera.activity.Login"));
    }

    /** The like mark rises from (x, y) and fades out. */
    public void flyOutAndHide(int x, int y, int count, android.widget.ImageButton mark) {
        if (mark == null) return;
        mark.setX(x - mark.getWidth() / 2f);
        mark.setY(y - mark.getHeight());
        mark.setAlpha(1f);
        mark.setVisibility(View.VISIBLE);
        mark.animate().translationYBy(-2f * mark.getHeight()).alpha(0f).setDuration(800)
                .withEndAction(() -> mark.setVisibility(View.INVISIBLE)).start();
    }

    /** Likes picture number, or takes the like back when this device liked it (marked under /like/); true for a like. */
    public boolean toggleLike(Activity activity, int number, int likeNum, android.widget.ImageButton button) {
        if (collectState != 2 || userId.length() != 32) {
            startLoginActivity(activity, activity);
            return false;
        }
        File mark = new File(getStoragePath() + "/like/" + number);
        boolean like = !mark.exists();
        if (like) mark.mkdirs(); else mark.delete();
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("uid", userId);
        map.put("token", token);
        map.put("number", "" + number);
        map.put("status", like ? "1" : "0");
        app.api.ApiClient.postLikeResult(map, NO_RESULT);
        button.setImageResource(like ? R.drawable.likebuttonj : R.drawable.likebutton);
        return like;
    }

    /** A callback that ignores the answer. */
    public static final app.api.ResultCallback NO_RESULT = new app.api.ResultCallback() {
        @Override
        public <T> void callback(T value) {
        }
    };

    /** Counts one view of picture number. */
    public void reportView(int number) {
        app.api.ApiClient.fetchComments(number, NO_RESULT);
    }

    /** Counts one view of picture number by the signed-in admin. */
    public void reportComment(int number, String uid, String token) {
        app.api.ApiClient.postIntStringsResult(number, uid, token, NO_RESULT);
    }

    /** Deletes picture number on the server; on success removed gets position. */
    public void deleteRecordWithCallback(Activity activity, int number, int position, java.util.function.IntConsumer removed) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("uid", userId);
        map.put("token", token);
        map.put("number", "" + number);
        app.api.ApiClient.postMainResultAlt(map, new app.api.ResultCallback() {
            @Override
            public <T> void callback(T value) {
                com.symera.internet.bean.ResultBean r = (com.symera.internet.bean.ResultBean) value;
                if (r == null) return;
                if (r.getReturn_code() == 66) {
                    removed.accept(position);
                    showToast(activity, activity.getString(R.string.deleted));
                } else {
                    showToast(activity, activity.getString(R.string.delete_failed));
                }
            }
        });
    }

    /** Admin: sets (1) or clears (0) the excellent mark of picture number. */
    public void syncStatus(Context context, int number, int status) {
        adminSet(context, number, "status", status, 0);
    }

    /** Admin: the square's recommendation of picture number (2 recommended, 1 normal, 0 hidden). */
    public void syncUserStatus(Context context, int number, int status) {
        adminSet(context, number, "status", status, 1);
    }

    /** Admin: the category (kind) of picture number. */
    public void updateStatus(Context context, int number, int kind) {
        adminSet(context, number, "kind", kind, 2);
    }

    private void adminSet(Context context, int number, String key, int value, int which) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("uid", userId);
        map.put("token", token);
        map.put("number", "" + number);
        map.put(key, "" + value);
        app.api.ResultCallback result = new app.api.ResultCallback() {
            @Override
            public <T> void callback(T v) {
                com.symera.internet.bean.ResultBean r = (com.symera.internet.bean.ResultBean) v;
                if (r != null) showToast(context, context.getString(r.getReturn_code() == 66 ? R.string.set_done : R.string.set_failed));
            }
        };
        if (which == 0) app.api.ApiClient.postMapResultV(map, result);
        else if (which == 1) app.api.ApiClient.postMapResultW(map, result);
        else app.api.ApiClient.postMapResultU(map, result);
    }

    /** Fetches the playback of picture number and opens the playback screen (the canvas area's, named) on it. */
    public void openPlayback(Activity activity, int number, String uid, String name) {
        openPlaybackScreen(activity, "com.symera.activity.PaintPlayBack", "new_paint", number, 0, 0, uid, name);
    }

    /** The same for a pixel picture, replayed at width x height. */
    public void loadPlayback(Activity activity, int number, int width, int height, String uid, String name) {
        openPlaybackScreen(activity, "com.symera.activity.PixelPlayBackActivity", "pixel_paint", number, width, height, uid, name);
    }

    private void openPlaybackScreen(Activity activity, String screen, String kind, int number, int width, int height, String uid, String name) {
        String path = getStoragePath() + "/getpaint/" + number + "/c.txt";
        executor.submit(() -> {
            boolean ok = downloadToFile(app.config.ServerConfig.url("http://www.drawhub.example:51702/") + "data/" + kind + "/playback?number=" + number, path);
            activity.runOnUiThread(() -> {
                if (!ok || !new File(path).exists()) {
                    showToast(activity, activity.getString(R.string.playback_failed));
                    return;
                }
                activity.startActivity(new Intent().setClassName(activity, screen).putExtra("number", number).putExtra("uid", uid)
                        .putExtra("name", name).putExtra("maskString", "").putExtra("bmWidth", width).putExtra("bmHeight", height).putExtra("path", path));
            });
        });
    }

    /** Pictures of the first version have no playback: a dialog says so. */
    public void showOldVersionTip(Activity activity, int number, String uid, String name) {
        new AlertDialog.Builder(activity).setTitle(R.string.tishi).setIcon(R.drawable.logosmall)
                .setMessage(R.string.old_version_no_playback).setPositiveButton(R.string.ok, null).show();
    }

    /** data gunzipped; data itself when it is not gzip. */
    public byte[] unzipBytes(byte[] data) {
        try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return readAllBytes(in);
        } catch (IOException e) {
            return data;
        }
    }

    // ---- painting canvas (canvas area) ----

    /** The number named by the first child of dir whose name is a number (the save format keeps numbers as folder names); -1 when none. */
    public static int getFirstFileIndex(File dir) {
        String[] names = dir.list();
        if (names != null) for (String n : names) {
            try { return Integer.parseInt(n); } catch (NumberFormatException ignored) { }
        }
        return -1;
    }

    /** Writes a playback: with header, the code byte and the canvas width and height (shorts); then each stroke as its length and its serialized bytes. */
    public static void writeLayers(java.io.OutputStream out, List<app.brush.BrushSettings> strokes, short width, short height, byte code, boolean header) throws IOException {
        java.io.DataOutputStream data = new java.io.DataOutputStream(out);
        if (header) {
            data.writeByte(code);
            data.writeShort(width);
            data.writeShort(height);
        }
        for (app.brush.BrushSettings stroke : strokes) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(bytes)) { o.writeObject(stroke); }
            data.writeInt(bytes.size());
            bytes.writeTo(data);
        }
        data.flush();
    }

    /** Reads a playback that writeLayers wrote; its canvas width and height go to size when given. */
    public static List<app.brush.BrushSettings> getLocalPaintList(InputStream in, int[] size) throws IOException {
        java.io.DataInputStream data = new java.io.DataInputStream(in);
        data.readByte();
        short w = data.readShort(), h = data.readShort();
        if (size != null) { size[0] = w; size[1] = h; }
        List<app.brush.BrushSettings> strokes = new ArrayList<>();
        byte[] lead = new byte[4];
        while (data.read(lead, 0, 1) == 1) {
            data.readFully(lead, 1, 3);
            byte[] bytes = new byte[java.nio.ByteBuffer.wrap(lead).getInt()];
            data.readFully(bytes);
            try (java.io.ObjectInputStream o = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes))) {
                strokes.add((app.brush.BrushSettings) o.readObject());
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        return strokes;
    }

    /** b mirrored left to right. */
    public static Bitmap flipBitmap(Bitmap b) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(-1, 1);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** b mirrored top to bottom. */
    public static Bitmap verticalBitmap(Bitmap b) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(1, -1);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** b turned a quarter clockwise. */
    public static Bitmap clockwiseBitmap(Bitmap b) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setRotate(90);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** b turned a quarter anticlockwise. */
    public static Bitmap antiClockwiseBitmap(Bitmap b) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setRotate(-90);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    /** Writes text (UTF-8) to path, replacing the file. */
    public void writeTextFile(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The strokes of a pixel drawing kept in dir+"c.txt" (PixelActivity's format); none when it can't be read. */
    public ArrayList<app.pixel.PixelBeanList> loadStrokeFrames(String dir) {
        ArrayList<app.pixel.PixelBeanList> frames = new ArrayList<>();
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(dir + "c.txt")))) {
            in.readByte();
            while (in.available() > 0) {
                int count = in.readInt();
                in.readInt();
                ArrayList<app.pixel.PixelBeanList.PixelBean> pixels = new ArrayList<>();
                for (int i = 0; i < count; i++) pixels.add(new app.pixel.PixelBeanList.PixelBean(in.readShort(), in.readShort(), in.readInt(), in.readInt()));
                frames.add(new app.pixel.PixelBeanList(pixels));
            }
        } catch (IOException e) {
            return new ArrayList<>();
        }
        return frames;
    }

    /** A dialog with message whose OK closes activity. */
    public void showExitDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, (d, w) -> activity.finish()).show();
    }

    /** bmp scaled down factor times without smoothing (the inverse of enlargePixels). */
    public Bitmap shrinkBitmap(Bitmap bmp, int factor) {
        return Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / factor), Math.max(1, bmp.getHeight() / factor), false);
    }

    /** time (ms) as yyyy-MM-dd. */
    public String formatDate(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    /** Pictures guessed right in the guess-the-picture game since the app started. */
    public int guessCorrectCount;

    /** The strokes of the playback file at path (getLocalPaintList's format); empty when it can't be read. */
    public List<app.brush.BrushSettings> loadPlayback(Context context, String path) {
        try (InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
            return getLocalPaintList(in, null);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** Writes strokes to the playback file at path (writeLayers' format): appended after what it holds when append is set and it exists, else as a new file with the header code, width and height. */
    public void saveRecords(Context context, String path, boolean append, List<app.brush.BrushSettings> strokes, int width, int height, byte code) {
        File file = new File(path);
        boolean header = !append || !file.exists() || file.length() == 0;
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.BufferedOutputStream(new FileOutputStream(file, !header))) {
            writeLayers(out, strokes, (short) width, (short) height, code, header);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Searches the device's app market for keywords. */
    public void openAppStore(String keywords) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(keywords))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            showToast(this, getString(R.string.no_market));
        }
    }

    /** Server flag for the video ads after a picture is finished (off unless the server turns it on). */
    public boolean hasRated;

    /** Storage may be written (the feed's ad rows need it); the rank list of the followed feed is asked for in debug mode when isGridVisible. */
    public boolean hasStoragePermission, isGridVisible;

    /** Tells the server that the signed-in user likes (1) or no longer likes (0) picture number. */
    public void reportLikeStatus(int status, int number) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("uid", userId);
        map.put("token", token);
        map.put("number", "" + number);
        map.put("status", "" + status);
        app.api.ApiClient.postLikeResult(map, NO_RESULT);
    }

    /** Deletes picture number (at position of the caller's list) on the server; a toast tells how it went. */
    public void deleteWork(Context context, int number, int position) {
        deleteRecordWithCallback((Activity) context, number, position, p -> { });
    }

    /** Pixels to dp of this device. */
    public int px2dp(Context context, float px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The activity behind context (unwrapping context wrappers); null when there is none. */
    public Activity getActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Shows text as a toast while show is true (the screen is still there). */
    public void showTip(Activity activity, boolean show, String text) {
        if (show && activity != null) showToast(activity, text);
    }

    /** As renderTextBitmap: the bitmap is the text's own size, so the text sits centred in it. */
    public Bitmap renderTextBitmapCentered(String text, int color, int style) {
        return renderTextBitmap(text, color, style);
    }

    /** Collects (status 1) picture number at once, or uncollects (0) after a confirmation; a toast tells the result. */
    public void confirmUncollect(Activity activity, int status, int number, int kind, Object handler) {
        Runnable send = () -> {
            java.util.Map<String, String> map = new java.util.HashMap<>();
            map.put("token", token);
            map.put("uid", userId);
            map.put("status", "" + status);
            map.put("number", "" + number);
            app.api.ApiClient.postResultByMap(map, new app.api.ResultCallback() {
                @Override
                public <T> void callback(T v) {
                    com.symera.internet.bean.ResultBean r = (com.symera.internet.bean.ResultBean) v;
                    if (r == null) return;
                    showToast(activity, activity.getString(r.getReturn_code() != 66 ? R.string.operate_failed
                            : status == 1 ? R.string.collection_success : R.string.uncollection_success));
                }
            });
        };
        if (status == 1) {
            send.run();
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.uncollect).setIcon(R.drawable.logosmall).setMessage(R.string.confirm_uncollect)
                .setPositiveButton(R.string.ok, (d, w) -> send.run()).setNegativeButton(R.string.cancel, null).show();
    }

    /** The list can't scroll further down. */
    public boolean isAtBottom(androidx.recyclerview.widget.RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }

    /** The text of the file at path (UTF-8); "" when it can't be read. */
    public String readFileText(String path) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            return new String(readAllBytes(in), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** The canvas point under screen point (x, y) of a view that shows the canvas scaled by scale, rotated by rotation degrees, then moved by (offsetX, offsetY). */
    public android.graphics.PointF rotatePoint(float rotation, float scale, float offsetX, float offsetY, float x, float y) {
        double r = Math.toRadians(rotation);
        float dx = x - offsetX, dy = y - offsetY;
        return new android.graphics.PointF((float) ((dx * Math.cos(r) + dy * Math.sin(r)) / scale), (float) ((dy * Math.cos(r) - dx * Math.sin(r)) / scale));
    }

    /** A copy of the brush texture b in color, keeping b's alpha; null stays null. */
    public Bitmap tintBitmap(Bitmap b, int color) {
        if (b == null) return null;
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
        new android.graphics.Canvas(out).drawBitmap(b, 0, 0, paint);
        return out;
    }

    /** The direction in degrees of the line from (x0, y0) to (x1, y1), as Canvas.rotate takes it. */
    public float angleDegrees(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /** Sketch edition: drafts open in the sketch editor and must be test-drawn before upload. */
    public boolean initialized;

    /** Copies the file at from to to (folders made); false when it fails. */
    public boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            target.getParentFile().mkdirs();
            java.nio.file.Files.copy(new File(from).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Copies the folder from, with all it holds, to the folder to. */
    public void copyDirectory(String from, String to) {
        File src = new File(from);
        new File(to).mkdirs();
        File[] children = src.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) copyDirectory(child.getPath(), to + "/" + child.getName());
            else copyFile(child.getPath(), to + "/" + child.getName());
        }
        new File(to).setLastModified(src.lastModified());
    }

    /** The first byte of the file at path (a playback's format code); 0 when it can't be read. */
    public byte readHeaderByte(String path) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            int b = in.read();
            return b < 0 ? 0 : (byte) b;
        } catch (IOException e) {
            return 0;
        }
    }

    /** bmp shrunk factor times without smoothing (one pixel of each factor x factor cell). */
    public Bitmap shrinkPixels(Bitmap bmp, int factor) {
        return Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / factor), Math.max(1, bmp.getHeight() / factor), false);
    }

    /** Opens the VIP page for a signed-in user, else the login screen. */
    public void startVipOrLogin(Context context, Activity activity) {
        if (collectState == 2 && userId.length() == 32) {
            activity.startActivity(new Intent().setClassName(activity, "com.symera.activity.VipCharge"));
        } else {
            startLoginActivity(context, activity);
        }
    }

    /** Opens the crop screen on uri (of a width x height picture); its result comes under requestCode. */
    public void startCropImage(Uri uri, int width, int height, Activity activity, int requestCode) {
        activity.startActivityForResult(com.symera.activity.ImageCropActivity.createIntent(activity, uri), requestCode);
    }

    /** Tells that cropping failed. */
    public void showCutError(Throwable error, Activity activity) {
        showToast(activity, activity.getString(R.string.crop_failed) + (error == null ? "" : error.getMessage()));
    }

    /** Follows (status 1) the user uid; on success the button shows followedImage and uid joins the follow list. */
    public void followUser(Activity activity, String uid, int status, android.widget.ImageButton button, int followedImage) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("uid", userId);
        map.put("token", token);
        map.put("uidtarget", uid);
        map.put("status", "" + status);
        app.api.ApiClient.postMapResultI(map, new app.api.ResultCallback() {
            @Override
            public <T> void callback(T value) {
                com.symera.internet.bean.ResultBean r = (com.symera.internet.bean.ResultBean) value;
                if (r == null) return;
                if (r.getReturn_code() == 66) {
                    button.setImageResource(followedImage);
                    if (!recentItems.contains(uid)) recentItems.add(uid);
                    showToast(activity, activity.getString(R.string.follow_successful));
                } else {
                    showToast(activity, activity.getString(R.string.follow_failed));
                }
            }
        });
    }

    /** Painting settings (PaintSet): canvas rotation ("rotate"), long-press colour pick ("longPickColor"), pen pressure ("pressureUse"), pen mode, the undo and redo gestures, and the tremble correction level 0/3/6/10 ("tremble"). */
    public boolean isSnapToGrid, isEnabled, isEdgeSmooth, isMirrored, isFlipEnabled, isFilterOn;
    public int gridColumns;

    /** The signed-in user's fans, published works and likes received (from the login answer); posting commissions and mentor posts needs enough of each. */
    public int fansNum, paintNum, likeNum;

    /** Opens the private conversation with uid (the chat screen, another area's, named). */
    public void startPrivateChat(String uid, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + getPackageName() + "/conversation/private?targetId=" + uid))
                .setClassName(activity, "com.symera.activity.BqmmConversationActivity"));
    }

    /** The number of distinct colours among b's visible pixels (the regions of a colouring section map). */
    public int countColors(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        java.util.Set<Integer> colors = new java.util.HashSet<>();
        for (int p : pixels) if (Color.alpha(p) != 0) colors.add(p);
        return colors.size();
    }

    /** A width x height picture covered by b scaled to fill it, aligned at the top left (align 0) or centred. */
    public Bitmap alignBitmap(Bitmap b, int width, int height, int align) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float s = Math.max(width / (float) b.getWidth(), height / (float) b.getHeight());
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(s, s);
        if (align != 0) m.postTranslate((width - b.getWidth() * s) / 2, (height - b.getHeight() * s) / 2);
        new android.graphics.Canvas(out).drawBitmap(b, m, null);
        return out;
    }

    /** The colouring app's download notice was shown in this run. */
    public boolean tuseNoticeShown;

    /** Writes stick-figure steps to the file at path: appended when append is set, else replacing it. */
    public void writeActionFile(Context context, String path, boolean append, List<app.paint.model.StrokeRecord> records) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(file, append)))) {
            for (app.paint.model.StrokeRecord r : records) {
                out.writeByte(r.action);
                out.writeShort(r.x);
                out.writeShort(r.y);
                out.writeByte(r.density);
                out.writeFloat(r.size);
                out.writeInt(r.color);
                out.writeByte(r.smoothing);
                out.writeInt(r.time);
                int n = r.xs == null ? -1 : r.xs.length;
                out.writeInt(n);
                for (int i = 0; i < n; i++) {
                    out.writeShort(r.xs[i]);
                    out.writeShort(r.ys[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stick-figure steps that writeActionFile wrote to path; as many as could be read. */
    public ArrayList<app.paint.model.StrokeRecord> readActionFile(String path) {
        ArrayList<app.paint.model.StrokeRecord> records = new ArrayList<>();
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(path)))) {
            while (in.available() > 0) {
                byte action = in.readByte();
                short x = in.readShort(), y = in.readShort();
                byte density = in.readByte();
                float size = in.readFloat();
                int color = in.readInt();
                byte smoothing = in.readByte();
                int time = in.readInt(), n = in.readInt();
                short[] xs = n < 0 ? null : new short[n], ys = n < 0 ? null : new short[n];
                for (int i = 0; i < n; i++) {
                    xs[i] = in.readShort();
                    ys[i] = in.readShort();
                }
                records.add(new app.paint.model.StrokeRecord(action, x, y, density, size, color, smoothing, xs, ys, time));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }

    /** A copy of b whose alpha fades to nothing over margin pixels at its edges. */
    public Bitmap featherEdges(Bitmap b, int margin) {
        int w = b.getWidth(), h = b.getHeight();
        int[] p = new int[w * h];
        b.getPixels(p, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, y), Math.min(w - 1 - x, h - 1 - y));
                if (margin > 0 && d < margin) {
                    int i = y * w + x, a = Color.alpha(p[i]) * d / margin;
                    p[i] = (a << 24) | (p[i] & 0xffffff);
                }
            }
        }
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A conversation screen is in front (BqmmConversationActivity between resume and pause). */
    public boolean inConversation;

    /** The signed-in user may message strangers without the daily and before-reply limits. */
    public boolean limitExempt;

    /** Opens the system settings of this app's notifications. */
    public void openNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName()));
    }
}
