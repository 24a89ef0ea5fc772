package com.symera.activity;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;


import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import start.Backend;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the shop tests: a new user signed in on the backend replacement through its SMS sign-in, and what the backend keeps. */
class ShopBackendUser {
    final String uid, token;

    ShopBackendUser() throws Exception {
        Backend.start();
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha/" + t));
        JsonObject me = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms/" + phone));
        uid = me.get("uid").getAsString();
        token = me.get("token").getAsString();
    }

    /** Signs in as the app does at start (this keeps today's sign-in date) and returns the user's data. */
    JsonObject login() throws Exception {
        return get("/func/login?uid=" + uid + "&token=" + token);
    }

    /** Earns 10 candies per rewarded video the backend counts. */
    void watchVideos(int n) throws Exception {
        for (int i = 0; i < n; i++) get("/func/ad/view?uid=" + uid + "&token=" + token + "&code=1");
    }

    /** Makes this the app's signed-in user, with the candies the backend has for it. */
    ShopBackendUser signInApp() throws Exception {
        JsonObject me = login();
        App.userId = uid;
        App.token = token;
        App.collectState = 2;
        App.getInstance().lastCode = me.get("coin").getAsInt();
        App.getInstance().guestName = me.get("name").getAsString();
        return this;
    }

    /** The newest order that the backend keeps for this user. */
    JsonObject lastOrder(String pay, String what) throws Exception {
        JsonObject found = null;
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(new File(data(), "state.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(o.get("uid").getAsString()) && pay.equals(o.get("pay").getAsString()) && what.equals(o.get("what").getAsString())) found = o;
        }
        return found;
    }

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static File data() {
        return new File(System.getProperty("basedir", "."), "target/backend-data");
    }

    /** A file the backend writes. */
    static String read(String name) throws Exception {
        File f = new File(data(), name + ".txt");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Presses a button of the dialog shown last (dialogs hand the press on through the main looper). */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (callbacks from the backend arrive there). */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
