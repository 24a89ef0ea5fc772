/*
 * Reports a failed export on PaintActivity: it dismisses the loading dialog if one exists, then
 * shows the export_failed toast.
 */
package app.ui.task;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintActivity;

public class ExportFailedTask implements Runnable {

        public final PaintActivity activity;

        public ExportFailedTask(PaintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The dialog is dismissed before the toast, so the message is not hidden behind the
            // spinner.
            if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
            App.getInstance().showToast(activity, activity.getString(R.string.export_failed));
        }
    }
