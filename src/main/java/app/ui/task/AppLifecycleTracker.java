package app.ui.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: state is 1 from the moment one of its activities
 * starts until the last one stops, and lastChangeTime is when that state last changed.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static int state = 0;
    public static long lastChangeTime = 0;
    public int started = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            state = 1;
            lastChangeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            state = 0;
            lastChangeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
