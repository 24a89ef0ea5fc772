/*
 * End-to-end test that signs a user in on the local backend, draws a picture, signs it, and
 * publishes it. The flow runs through PixelActivity, then PixelResultActivity, then PixelUpload.
 * The get and read helpers talk to the backend over HTTP on port 51702 and read the codes it
 * writes under target/backend-data. The test ends by looking for the stored paint in the backend's
 * state.json.
 */
package com.symera.pixel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;
import com.symera.activity.PixelActivity;
import com.symera.activity.PixelResultActivity;
import com.symera.activity.PixelUpload;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixelResultTest {

    /**
     * Sticky events are cleared so drawing data does not carry into other tests.
     */
    @After
    public void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    static JsonObject get(String path) throws Exception {
        // The backend answers each request with a JSON object, which is parsed whole. The stream
        // is closed by try-with-resources.
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String read(String name) throws Exception {
        // basedir falls back to the working directory when the property is unset. Trailing
        // whitespace is trimmed so the code can be pasted into a URL.
        return new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), "target/backend-data/" + name + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Signs a new user in on the backend replacement (SMS sign-in) and makes it the app's user. */
    static void signIn() throws Exception {
        start.Backend.start();
        // The random 8-digit suffix gives a fresh phone number per run, padded with zeros, so a
        // new user is signed up each time.
        String phone = "138" + String.format("%08d", new Random().nextInt(100000000));
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha/" + t));
        JsonObject me = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms/" + phone));
        App.userId = me.get("uid").getAsString();
        App.token = me.get("token").getAsString();
        // These static fields make the app act as the signed-in user for the activities built
        // next.
        App.collectState = 2;
        App.nickname = "pixel";
    }

    @Test
    public void finishedDrawingIsSignedSavedAndPublished() throws Exception {
        signIn();
        App.lastStatus = 503;
        PixelActivity a = PixelActivityTest.open(false);
        // Five strokes, one per row from i to i + 1, meet the publishing minimum.
        for (int i = 0; i < 5; i++) PixelActivityTest.stroke(a, i, i + 1, i);
        a.toolbox(null);
        // Toolbox item 0 leads to the result screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PixelResultActivity.class.getName(), next.getComponent().getClassName());

        // The saved name is deleted so the result screen asks for a signature.
        App.deleteRecursive(new File(App.getStoragePath() + "/name"));
        PixelResultActivity r = Robolectric.buildActivity(PixelResultActivity.class, next).setup().get();
        AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(sign).getView()).setText("小明");
        sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the positive button runs only once the main looper is idled, before
        // name.txt and resultBitmap are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", new String(Files.readAllBytes(new File(App.getStoragePath() + "/name/name.txt").toPath()), StandardCharsets.UTF_8));
        assertNotNull(r.resultBitmap);

        r.fabu(null);
        Intent upload = shadowOf(r).getNextStartedActivity();
        assertEquals(PixelUpload.class.getName(), upload.getComponent().getClassName());
        PixelUpload u = Robolectric.buildActivity(PixelUpload.class, upload).setup().get();
        // Uploading before a title is set leaves the screen open.
        u.upload(null);
        assertTrue(!u.isFinishing());
        u.tuseMes.setText("我的像素画");
        u.lastClickTime = 0;
        u.upload(null);
        // Polls for up to 100 x 50 ms = 5 s. Each pass idles the main looper so that callbacks
        // from the upload can run.
        for (int i = 0; i < 100 && !u.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        u.active = false;
        assertTrue(shadowOf(u).getResultIntent().getBooleanExtra("finish", false));
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), "target/backend-data/state.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject kept = null;
        // The loop keeps the last paint whose uid matches this user.
        for (JsonElement e : state.getAsJsonArray("paints")) {
            JsonObject p = e.getAsJsonObject();
            if (App.userId.equals(p.get("uid").getAsString())) kept = p;
        }
        assertNotNull(kept);
        assertEquals("我的像素画", kept.get("title").getAsString());
        // The stored paint is flagged as a pixel drawing, with the 16-cell width given by open.
        assertEquals(1, kept.get("pixel").getAsInt());
        assertEquals(16, kept.get("width").getAsInt());
    }
}
