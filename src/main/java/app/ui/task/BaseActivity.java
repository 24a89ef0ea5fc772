/*
 * Base for the app's activities. It registers each one with App on create and removes it on
 * destroy, copies the screen size from App, and keeps App.pendingCount as a count of resumed
 * activities. It forwards pause and resume to the analytics agent and may launch SplashAd with
 * request code 83 when the app comes to the foreground.
 */
package app.ui.task;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.symera.App;
import com.symera.activity.SplashAd;
import com.umeng.analytics.MobclickAgent;

import app.widget.dialog.loading.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * These defaults only hold until onCreate copies App's screen size.
     */
    public int screenWidth = 1080;
    public int screenHeight = 1920;
    public boolean active = false;
    /**
     * Shared with runnables and callbacks that dismiss it or replace it with a new dialog.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Holds a LoadingDialog despite its name. The sketch tasks dismiss it when their work
     * finishes.
     */
    public LoadingDialog doneListener = null;
    public boolean skipSplash = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.getWindow().getDecorView().setBackground(null);
        
        App.getInstance().addActivity(this);
        // The screen-size check runs after ensureInitialized, so App's values are in place before
        // they are compared and copied.
        App.ensureInitialized();
        if (App.getInstance().screenHeight == 1917) App.getInstance().updateScreenSize(this);
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
    }

    @Override
    public void onDestroy() {
        active = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard keeps the count from going below zero if a pause arrives without a matching
        // resume.
        if (App.pendingCount > 0) App.pendingCount--;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // UserInfoCallback polls this count until it reaches at least 1.
        App.pendingCount++;
        MobclickAgent.onResume(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isAppOnForeground = AppLifecycleTracker.state == 1;
        if (isAppOnForeground) {
            if (App.getInstance().isReady && !App.getInstance().isReady2 && App.getInstance().columnCount == 0) {
                boolean judgeSplashAd = System.currentTimeMillis() - AppLifecycleTracker.lastChangeTime > 200;
                // The splash opens only if all of these hold: the tracker state is 1, isReady is
                // set, isReady2 is clear, columnCount is 0, more than 200 ms have passed since the
                // tracker's last change, and skipSplash is false.
                if (judgeSplashAd && !skipSplash) {
                    startActivityForResult(new Intent(this, SplashAd.class), 83);
                }
            }
            // Cleared after each foreground start, so setting skipSplash suppresses at most one
            // launch.
            skipSplash = false;
        }
    }
}
