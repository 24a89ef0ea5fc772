package app.statusbar.tint;

import android.app.Activity;
import android.graphics.Color;

/** Tints the status bar. */
public class StatusBarTint {
    /** Colours the status bar with color, alpha (0 to 255) of black laid over it. */
    public static void setColor(Activity activity, int color, int alpha) {
        float a = 1 - alpha / 255f;
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }
}
