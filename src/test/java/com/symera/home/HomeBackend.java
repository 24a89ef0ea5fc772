package com.symera.home;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.symera.App;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the home area: users signed in on the backend replacement, its answers, waiting for callbacks. */
public class HomeBackend {
    static final File DATA = new File(System.getProperty("basedir", "."), "target/backend-data");

    /** GET path?query on the backend; the JSON answer. */
    public static JsonObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:51702" + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** The file that the backend wrote under sub/name.txt (a backend started by another test run may be the one serving). */
    static String read(String sub, String name) throws Exception {
        java.util.List<File> dirs = new java.util.ArrayList<>();
        dirs.add(DATA);
        File[] procs = new File("/proc").listFiles();
        for (File p : procs == null ? new File[0] : procs) {
            try {
                String[] a = new String(Files.readAllBytes(new File(p, "cmdline").toPath()), StandardCharsets.UTF_8).split("\0");
                if (java.util.Arrays.asList(a).contains("backend.BackendServer")) dirs.add(new File(a[a.length - 1]));
            } catch (Exception ignored) {
            }
        }
        for (File d : dirs) {
            File f = new File(d, sub + "/" + name + ".txt");
            if (f.exists()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
        }
        throw new java.io.FileNotFoundException(sub + "/" + name + " in " + dirs);
    }

    /** A new user signed in by phone code, as the app does; its answer (uid, token, name...). */
    public static JsonObject newUser() throws Exception {
        String phone = "1" + String.format("%010d", Math.abs(new Random().nextLong()) % 10000000000L);
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha", t));
        return get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone));
    }

    /** Makes the app signed in as user. */
    public static void signIn(JsonObject user) {
        App.getInstance().collectState = 2;
        App.userId = user.get("uid").getAsString();
        App.token = user.get("token").getAsString();
    }

    /** uid and token query of user. */
    public static String auth(JsonObject user) {
        return "uid=" + user.get("uid").getAsString() + "&token=" + user.get("token").getAsString();
    }

    /** Runs the main looper until done holds (at most about 10 s). */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** POST of text fields and one PNG file part to path (multipart, as the app uploads); the JSON answer. */
    public static JsonObject upload(String path, String fields, String filePart) throws Exception {
        String b = "homeboundary";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (String kv : fields.split("&")) {
            String[] p = kv.split("=", 2);
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + filePart + "\"; filename=\"f.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:51702" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        c.getOutputStream().write(body.toByteArray());
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
