package com.symera.accounts;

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
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** For the accounts tests: the backend replacement, what it keeps, and users signed in on it. */
public class AccountsBackend {
    // Retrofit hands its answers to the main looper only on Android's VM, which it tells by this
    // name; the host says so before Retrofit starts (see the report: best set once for all tests).
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    static void androidHost() {
    }

    static final File DATA = new File(System.getProperty("basedir", "."), "target/backend-data");

    static JsonObject get(String path) throws Exception {
        start.Backend.start();
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A file the backend writes for the user to read (sms/PHONE, captcha/TOKEN). */
    static String read(String sub, String name) throws Exception {
        return text(sub + "/" + name.replaceAll("[^A-Za-z0-9_+-]", "_") + ".txt").trim();
    }

    /** A file of the backend's data dir. */
    static String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, path).toPath()), StandardCharsets.UTF_8);
    }

    static String newPhone() {
        return "138" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A user signed in on the backend (slide check, SMS code); returns {uid, token}. */
    static String[] newUser(String name) throws Exception {
        String phone = newPhone();
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + URLEncoder.encode(t, "UTF-8") + "&value=" + read("captcha", t));
        JsonObject u = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms", phone));
        String[] user = {u.get("uid").getAsString(), u.get("token").getAsString()};
        get("/func/changeprofile/name?uid=" + user[0] + "&token=" + user[1] + "&name=" + URLEncoder.encode(name, "UTF-8"));
        return user;
    }

    /** Makes user the app's signed-in user. */
    static void signInApp(String[] user) {
        App.userId = user[0];
        App.token = user[1];
        App.collectState = 2;
    }

    static JsonObject user(String uid) throws Exception {
        return get("/data/user?uid=" + uid);
    }

    /** Passes the slide captcha that caller opened with intent (request 100) and hands its result back. */
    static void passCaptcha(android.app.Activity caller, android.content.Intent intent) throws Exception {
        com.symera.activity.CaptchaActivity captcha = org.robolectric.Robolectric.buildActivity(com.symera.activity.CaptchaActivity.class, intent).setup().get();
        await(() -> captcha.captchaToken.length() > 0);
        captcha.onSlideResult(Integer.parseInt(read("captcha", captcha.captchaToken)));
        await(captcha::isFinishing);
        org.junit.Assert.assertEquals(101, shadowOf(captcha).getResultCode());
        shadowOf(caller).receiveResult(intent, 101, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A click on a Butterknife-bound view: its debouncer lets the next click through only once the main looper has run. */
    static void click(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
