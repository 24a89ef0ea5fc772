/*
 * Dismisses PaintSketchActivity's loading dialog, then finishes the activity.
 */
package app.ui.task;

import com.symera.activity.PaintSketchActivity;

public class FinishActivityTask implements Runnable {
    public final PaintSketchActivity activity;

    public FinishActivityTask(PaintSketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        // Dismissing first keeps the dialog from outliving its window.
        activity.finish();
    }
}
