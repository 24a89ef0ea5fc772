/*
 * Refreshes the sketch screen after a reset. If actions remain, it counts covered points and
 * replays the pending strokes, then puts the shared base bitmap and the temp bitmap back into the
 * views and the thumbnail. It updates the undo and redo buttons, clears hasDrawn, dismisses
 * doneListener and vibrates for 20 ms.
 */
package app.ui.task;

import android.content.Context;
import android.os.Vibrator;

import com.symera.activity.SketchPaintActivity;

public class ResetSketchTask implements Runnable {

    public final SketchPaintActivity activity;

    public ResetSketchTask(SketchPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Replay happens only while actionIndex is below the stroke count. At the end of the list,
        // only the views are refreshed.
        if (activity.actionIndex < activity.strokeList.size()) {
            activity.countCoveredPoints();
            activity.replayStrokes(activity.pendingXs, activity.pendingYs, activity.pendingFlags);
        }
        // baseBitmap is static, so the image view and the thumbnail share one bitmap with the
        // activity class.
        activity.imageview.setImageBitmap(SketchPaintActivity.baseBitmap);
        activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
        activity.thumbView.setSecondImage(SketchPaintActivity.baseBitmap);
        activity.updateUndoRedoButtons();
        activity.hasDrawn = false;
        // The dialog closes before the vibration, so the vibration comes after the reset is
        // visible.
        if (activity.doneListener != null) activity.doneListener.dismiss();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }
}
