/*
 * An end-to-end test of finishing a picture against a local HTTP backend on port 51702. signIn
 * creates a fresh user through captcha and SMS steps, reading the answers the backend writes as
 * files under target/backend-data. The test draws, opens the result screen, signs the picture and
 * saves it to the public Pictures album. It then publishes it through PaintUpload. Finally it
 * reads the backend's state.json to find the stored paint and fetches the uploaded image back to
 * check its width.
 */
package com.symera.canvas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintActivity;
import com.symera.activity.PaintResultActivity;
import com.symera.activity.PaintUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
public class PaintResultTest {

    static JsonObject get(String path) throws Exception {
        // Fetches a path from the local backend and parses the UTF-8 body; getAsJsonObject throws
        // if the body is not a JSON object.
        try (InputStream in = new URL("http://127.0.0.1:51702" + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A file of the backend's data dir. */
    static String read(String name) throws Exception {
        // Uses the basedir system property when set, otherwise the working directory.
        File f = new File(System.getProperty("basedir", "."), "target/backend-data/" + name);
        // Trimmed so that a trailing newline does not end up inside the URL parameters built from
        // it.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** A new user signed in on the backend replacement (SMS sign-in), made the app's user. */
    static void signIn() throws Exception {
        start.Backend.start();
        // Zero-padded to eight digits, for example nextInt 42 gives "13900000042", so each run
        // signs in as a new user.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        // The captcha token names the file in which the backend keeps the answer, read back on the
        // next line.
        String t = get("/func/send/captcha_drag").get("token").getAsString();
        get("/func/verificationcode/sendmessage_drag?keywords=" + phone + "&token=" + t + "&value=" + read("captcha/" + t + ".txt"));
        // The login reply supplies uid and token, which become the app's session for the upload
        // below.
        JsonObject me = get("/func/loginverify?kind=2&keywords=" + phone + "&token=" + read("sms/" + phone + ".txt"));
        App.userId = me.get("uid").getAsString();
        App.token = me.get("token").getAsString();
        App.collectState = 2;
        App.nickname = "painter";
    }

    @Test
    public void finishedPictureIsSignedSavedAndPublished() throws Exception {
        signIn();
        // A 160×120 picture with a single stroke.
        PaintActivity a = PaintActivityTest.open(160, 120);
        PaintActivityTest.swipe(a, 10, 10, 150, 10);
        a.finishAndShowResult();
        // Built from the intent that finishAndShowResult started.
        PaintResultActivity r = Robolectric.buildActivity(PaintResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The signing dialog opens with the result screen; once a signature is confirmed,
        // resultBitmap exists.
        AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(sign).getView()).setText("小红");
        sign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(r.resultBitmap);
        // With only one stroke, fabu is refused and shows the least_ten_publish toast.
        r.fabu(null);
        assertEquals(r.getString(R.string.least_ten_publish), ShadowToast.getTextOfLatestToast());

        // save puts exactly one image into the album folder under Pictures.
        r.save(null);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "symera");
        assertEquals(1, album.list().length);

        // Ten more strokes, 8 px apart from y=20 to y=92, give eleven strokes in all.
        for (int i = 0; i < 10; i++) PaintActivityTest.swipe(a, 10, 20 + i * 8, 150, 20 + i * 8);
        a.finishAndShowResult();
        r = Robolectric.buildActivity(PaintResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Cleared to 0 so a recorded earlier publish time cannot hold back this fabu.
        r.lastPublishTime = 0;
        r.fabu(null);
        Intent upload = shadowOf(r).getNextStartedActivity();
        assertEquals(PaintUpload.class.getName(), upload.getComponent().getClassName());
        PaintUpload u = Robolectric.buildActivity(PaintUpload.class, upload).setup().get();
        u.tuseMes.setText("我的画");
        u.upload(null);
        // The upload completes off the test thread, so this polls up to 100 times with 50 ms
        // sleeps (about 5 s), idling the looper so posted callbacks run until the screen finishes.
        for (int i = 0; i < 100 && !u.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        u.active = false;
        // The result intent carries finish=true back to the caller.
        assertTrue(shadowOf(u).getResultIntent().getBooleanExtra("finish", false));
        JsonObject state = JsonParser.parseString(read("state.json")).getAsJsonObject();
        JsonObject kept = null;
        // Keeps the last paint whose uid matches the signed-in user.
        for (JsonElement e : state.getAsJsonArray("paints")) {
            JsonObject p = e.getAsJsonObject();
            if (App.userId.equals(p.get("uid").getAsString())) kept = p;
        }
        assertNotNull(kept);
        assertEquals("我的画", kept.get("title").getAsString());
        assertEquals(160, kept.get("width").getAsInt());
        // The uploaded picture arrived whole and is served back.
        assertEquals(160, javax.imageio.ImageIO.read(new URL("http://127.0.0.1:51702/pic/paint?number=" + kept.get("number").getAsInt())).getWidth());
    }
}
