package com.symera.activity;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the course area's tests: signs a phone user in on the backend replacement, reads what it keeps, waits for answers. */
public class CourseSignIn {
    /** The backend replacement's data folder (-Dbackend.data when another checkout's backend is the one listening). */
    static final File DATA = new File(System.getProperty("backend.data", System.getProperty("basedir", ".") + "/target/backend-data"));

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String read(String sub, String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, sub + "/" + name + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Signs a new phone user in (slide check, SMS code) and sets the app's signed-in user; returns its uid. */
    static String signIn() throws Exception {
        start.Backend.start();
        String phone = "137" + String.format("%08d", new java.util.Random().nextInt(100000000));
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        String x = read("captcha", t.replaceAll("[^A-Za-z0-9_+-]", "_"));
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + URLEncoder.encode(t, "UTF-8") + "&value=" + x);
        JsonObject u = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone));
        App.userId = u.get("uid").getAsString();
        App.token = u.get("token").getAsString();
        App.collectState = 2;
        return App.userId;
    }

    /** The backend's kept state (state.json, written after each /func/ request). */
    static String state() throws Exception {
        return new String(Files.readAllBytes(new File(DATA, "state.json").toPath()), StandardCharsets.UTF_8);
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
