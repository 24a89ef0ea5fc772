package com.symera.feed;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.symera.App;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the feed area: users and pictures on the backend replacement, waiting for callbacks. */
public class FeedBackend {
    static final File DATA = new File(System.getProperty("basedir", "."), "target/backend-data");

    static {
        // Retrofit then delivers its callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** GET path?query on the backend; its JSON answer (also for 404s). */
    static JsonObject get(String pathAndQuery) throws Exception {
        start.Backend.start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:51702" + pathAndQuery).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** A file that the backend writes for the user to read. */
    static String read(String sub, String name) throws Exception {
        File f = new File(DATA, sub + "/" + name + ".txt");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** A new user signed in by phone code, named name; its answer (uid, token, phone...). */
    static JsonObject newUser(String name) throws Exception {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha", t));
        JsonObject u = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone));
        String unique = name + new Random().nextInt(100000);
        get("/func/changeprofile/name?" + auth(u) + "&name=" + java.net.URLEncoder.encode(unique, "UTF-8"));
        u.addProperty("name", unique);
        return u;
    }

    /** Makes the app signed in as user (with a bound phone). */
    static void signIn(JsonObject user) {
        App.collectState = 2;
        App.userId = user.get("uid").getAsString();
        App.token = user.get("token").getAsString();
        App.nickname = user.get("phone").getAsString();
    }

    static void signOut() {
        App.collectState = 0;
        App.userId = "";
        App.token = "";
    }

    static String auth(JsonObject user) {
        return "uid=" + user.get("uid").getAsString() + "&token=" + user.get("token").getAsString();
    }

    /** Publishes a 40x30 picture titled title as user (with a playback file when playback != null); its number. */
    static int publish(JsonObject user, String title, byte[] playback) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String b = "----feed" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        part(body, b, "title", null, title.getBytes(StandardCharsets.UTF_8));
        part(body, b, "picture", "picture.png", png.toByteArray());
        if (playback != null) part(body, b, "playback", "c.txt", playback);
        body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:51702/upload/new_paint/multipart?" + auth(user)).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class).get("number").getAsInt();
        }
    }

    static void part(ByteArrayOutputStream body, String b, String name, String file, byte[] data) throws Exception {
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + name + "\"" + (file == null ? "" : "; filename=\"" + file + "\"")
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds (at most about 10 s). */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
