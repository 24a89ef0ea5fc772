/*
 * Opens Huatu from TuseListActivity for the given list position. It records the position, starts
 * Huatu for result with request code 1 and a zoom transition, then dismisses the loading dialog.
 */
package app.ui.task;

import android.content.Intent;

import com.symera.App;
import com.symera.R;
import com.symera.activity.Huatu;
import com.symera.activity.TuseListActivity;

public class OpenHuatuTask implements Runnable {

        public final TuseListActivity activity;
        public final int position;

        public OpenHuatuTask(TuseListActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void run() {
            // The position is stored in the static App.lastStatus before the start. It is not put
            // in the intent, so this field is its only carrier here.
            App.lastStatus = position;
            Intent intent = new Intent(activity, Huatu.class);
            activity.startActivityForResult(intent, 1);
            // Called right after starting Huatu so the zoom animations apply to that transition.
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        }

    }
