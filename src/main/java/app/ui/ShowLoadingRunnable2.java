/*
 * Behaves the same as ShowLoadingRunnable: it dismisses the BaseActivity's current loading dialog
 * and stores a newly created one that shows the loading2 text and an emoticon.
 */
package app.ui;

import android.app.Activity;

import com.symera.App;
import com.symera.R;

import app.ui.task.BaseActivity;

public class ShowLoadingRunnable2 implements Runnable {
        public final App outer;
        public final Activity activity;
        public ShowLoadingRunnable2(App app, Activity activity) {
            this.outer = app;
            this.activity = activity;
        }

        @Override
        public void run() {
            // The cast to BaseActivity is repeated on every access, so passing any other Activity
            // fails here with a ClassCastException.
            if (((BaseActivity) activity).loadingDialog != null)
                ((BaseActivity) activity).loadingDialog.dismiss();
            ((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, outer.getString(R.string.loading2)+"<（￣▽￣）>");
        }
    }
