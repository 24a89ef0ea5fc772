package com.symera.sketch;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.symera.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.brush.BrushSettings;
import start.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the sketch area: the backend's sketch and colouring catalogs and their files, and waiting for the app. */
public class SketchBackend {
    static final File DATA = new File(System.getProperty("basedir", "."), "target/backend-data");
    public static final int SKETCH = 9001, TUSE = 9101;
    static boolean seeded;

    /** Puts two sketches and one colouring picture in the backend's catalogs (read when it starts, so it is restarted once). */
    public static void start() throws Exception {
        if (seeded) {
            Backend.start();
            return;
        }
        File settings = new File(DATA, "settings.json");
        Map<String, Object> s = settings.exists() ? new Gson().fromJson(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType()) : new LinkedHashMap<>();
        s.put("sketches", Arrays.asList(sketch(SKETCH, "小猫", 0), sketch(SKETCH + 1, "小狗", 1)));
        s.put("tusegao", Arrays.asList(map("number", TUSE, "width", 60, "height", 40, "section", 3)));
        DATA.mkdirs();
        Files.write(settings.toPath(), new Gson().toJson(s).getBytes(StandardCharsets.UTF_8));
        File files = new File(DATA, "files/sketch/" + SKETCH);
        files.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(files, "playback"))) {
            App.writeLayers(out, strokes(), (short) 200, (short) 200, (byte) 13, true);
        }
        Files.write(new File(files, "sketch").toPath(), png(200, 200, 0xff000000));
        // The colouring picture: clear line art, a left and a right region with a black outline column
        // (x 29) between them in the region map, red and blue samples.
        String[] parts = {"lunkuodata", "fengedata", "shilidata"};
        int[][] halves = {{0, 0, 0}, {0xff2d1919, 0xff411919, 0xff000000}, {0xffff0000, 0xff0000ff, 0xffff0000}};
        for (int i = 0; i < 3; i++) {
            File f = new File(DATA, "files/tusegao/" + TUSE + "/" + parts[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), png(60, 40, halves[i][0], halves[i][1], halves[i][2]));
        }
        Backend.stop();
        Backend.start();
        seeded = true;
    }

    static Map<String, Object> sketch(int number, String title, int tuse) {
        return map("number", number, "title", title, "width", 200, "height", 200, "version", 1, "level", 2, "category", 1, "tuse", tuse,
                "colorArray", tuse > 0 ? "[{\"red\":255,\"green\":0,\"blue\":0},{\"red\":0,\"green\":0,\"blue\":255}]" : "");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Two strokes of a sketch to trace (tag 35): a line across and a line down. */
    public static List<BrushSettings> strokes() {
        List<BrushSettings> l = new ArrayList<>();
        l.add(stroke(new short[]{20, 100, 180}, new short[]{100, 100, 100}));
        l.add(stroke(new short[]{100, 100, 100}, new short[]{20, 100, 180}));
        return l;
    }

    static BrushSettings stroke(short[] xs, short[] ys) {
        ArrayList<Short> x = new ArrayList<>(), y = new ArrayList<>(), alpha = new ArrayList<>();
        for (int i = 0; i < xs.length; i++) {
            x.add(xs[i]);
            y.add(ys[i]);
            alpha.add((short) 255);
        }
        return new BrushSettings((byte) 35, x, y, alpha, new ArrayList<>(Arrays.asList(0xff000000, 0xff000000, 0xff000000)), new ArrayList<>(Arrays.asList(6f, 6f, 6f)), (byte) 0);
    }

    public static byte[] png(int w, int h, int color) {
        return png(w, h, color, color);
    }

    /** A picture whose left half is one colour and right half another. */
    public static byte[] png(int w, int h, int left, int right) {
        return png(w, h, left, right, left);
    }

    /** The same, with the left half's last column in the colour line. */
    static byte[] png(int w, int h, int left, int right, int line) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        for (int y = 0; y < h; y++) b.setPixel(w / 2 - 1, y, line);
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, right);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** GET path?query on the backend; the JSON answer. */
    public static JsonObject get(String pathAndQuery) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:51702" + pathAndQuery).openConnection();
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Signs the app in as a new user (phone code login on the backend); the user's uid. */
    public static String signIn() throws Exception {
        String phone = "1" + String.format("%010d", Math.abs(new java.util.Random().nextLong()) % 10000000000L);
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha", t));
        JsonObject user = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone));
        App.getInstance().collectState = 2;
        App.userId = user.get("uid").getAsString();
        App.getInstance().token = user.get("token").getAsString();
        return App.userId;
    }

    static String read(String sub, String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, sub + "/" + name + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Runs the main looper until done holds (at most about 10 s); whether it holds. */
    public static boolean await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Whether a toast with text has been shown in this test. */
    public static boolean toast(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }
}
