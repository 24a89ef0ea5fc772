/*
 * Reports the result of a PSD export on PaintActivity. It dismisses the loading dialog, then shows
 * a failure toast for a negative result or a success alert for any other value. The "outputPSD"
 * analytics event is logged in both cases.
 */
package app.ui.task;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintActivity;
import com.umeng.analytics.MobclickAgent;

public class ExportPsdTask implements Runnable {

        public final PaintActivity activity;
        public final int result;

        public ExportPsdTask(PaintActivity activity, int result) {
            this.activity = activity;
            this.result = result;
        }

        @Override
        public void run() {

            if (activity.loadingDialog != null) activity.loadingDialog.dismiss();

            // Zero counts as success. For example, result 3 shows the export_successful text
            // followed by "3.psd".
            if (result < 0)
                App.getInstance().showToast(activity, activity.getString(R.string.export_failed));
            else App.getInstance().showAlertDialog(activity, activity.getString(R.string.export_successful) + result + ".psd");
            MobclickAgent.onEvent(activity, "outputPSD");
        }

    }
