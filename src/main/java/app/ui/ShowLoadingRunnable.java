/*
 * Replaces the host activity's loading dialog with a new one whose text is the loading2 string
 * followed by a fixed emoticon. The activity must be a BaseActivity, because every access casts
 * it.
 */
package app.ui;

import android.app.Activity;

import com.symera.App;
import com.symera.R;

import app.ui.task.BaseActivity;

public class ShowLoadingRunnable implements Runnable {
        public final App outer;
        public final Activity activity;
        public ShowLoadingRunnable(App app, Activity activity) {
            this.outer = app;
            this.activity = activity;
        }
        @Override
        public void run() {
            // Any dialog already showing is dismissed first. The old reference is still passed to
            // createLoadingDialog, and its return value becomes the activity's loadingDialog.
            if (((BaseActivity) activity).loadingDialog != null)
                ((BaseActivity) activity).loadingDialog.dismiss();
            ((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, outer.getString(R.string.loading2)+"<（￣▽￣）>");
        }
    }
