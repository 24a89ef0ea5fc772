/*
 * Runs the app screen by screen inside one Robolectric test. Each intent is built into an
 * activity, and the main looper is advanced in 100 ms steps until that activity starts another one
 * or the time per screen runs out. show() then saves the screen and prints its texts, and the next
 * intent becomes the following screen. The run ends after six screens, when no activity was
 * started, or when the intent leaves the app's package. Backend.stop() runs at the end.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (see the README): Robolectric is the host. It starts the backend replacement
 * on loopback and points the app at it, launches the manifest's launcher activity (or the activity
 * named by -Dactivity, with -Dextras=key=value,...), follows each activity that the app starts,
 * saves a PNG of each screen under target/screens/ and prints the texts on it.
 * Run: mvn -q test -Dtest=StartProgram [-Dactivity=com.symera.activity.Set] [-Dextras=k=v]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    /**
     * basedir lets Maven put the screens under the module; otherwise they go under the working
     * directory.
     */
    File screens = new File(System.getProperty("basedir", "."), "target/screens");
    /**
     * Counts the saved screens, so the file names sort in the order the screens appeared: 01-...,
     * 02-....
     */
    int shown = 0;

    @Test
    public void start() throws Exception {
        Backend.start();
        screens.mkdirs();
        String name = System.getProperty("activity", "");
        Intent intent;
        // With no -Dactivity, the manifest's launch intent is used; if the package has none, it is
        // null, the loop never runs, and only the backend is started and stopped.
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.symera");
        } else {
            intent = new Intent().setClassName("com.symera", name);
        }
        // Each comma-separated pair is split at its first '=', so "-Dextras=a=b=c" puts the extra
        // a with the value "b=c". A pair without '=' is skipped, and every value is put as a
        // String.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // Wait per screen in seconds, read from -Dseconds; the default is 8.
        long seconds = Long.getLong("seconds", 8);
        for (int screen = 0; intent != null && screen < 6; screen++) {
            // Resolves the class the intent names; a name that is not an Activity fails here with
            // a ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            Intent next = null;
            long end = System.currentTimeMillis() + seconds * 1000;
            while (next == null && System.currentTimeMillis() < end) {
                // Advances Looper time by 100 ms, then sleeps 100 ms of real time so that threads
                // off the main looper can finish and post their results. With 8 seconds this gives
                // at most 80 rounds.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The screen is captured whether or not the wait ended with a started activity.
            show(activity);
            intent = next;
            if (next != null) {
                ComponentName component = next.getComponent();
                System.out.println("--> opens " + (component == null ? next : component.getClassName()));
                // An intent without a component, or one for another package, cannot be built here,
                // so the loop stops after printing it.
                if (component == null || !component.getPackageName().equals("com.symera")) break;
            }
        }
        Backend.stop();
    }

    void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // ++shown numbers the file, so the third screen of MainActivity is saved as
        // "03-MainActivity.png".
        String file = String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName());
        save(root, new File(screens, file));
        System.out.println("== Screen " + activity.getClass().getName() + " (target/screens/" + file + ")");
        printTexts(root);
        // ShadowDialog tracks the latest dialog of the run; isShowing() leaves out one that has
        // already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    static void save(View root, File file) throws Exception {
        // A view that has not been laid out has width 0, and Bitmap.createBitmap rejects zero
        // sizes, so no file is written for it.
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the bitmap; the class's NATIVE graphics mode is what
        // gives real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels and contents are printed;
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
