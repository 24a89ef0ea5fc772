/*
 * Finishes a paint-screen overlay load: it shows imgLoaded, refreshes the canvas, clears
 * overlayLoading and dismisses doneListener.
 */
package app.ui.task;

import android.view.View;

import com.symera.activity.PaintSketchActivity;

public class ShowBannerTask implements Runnable {

        public final PaintSketchActivity activity;

        public ShowBannerTask(PaintSketchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.imgLoaded.setVisibility(View.VISIBLE);
            activity.refreshCanvas();
            // overlayLoading is cleared only after the refresh has run.
            activity.overlayLoading = false;
            if (activity.doneListener != null) activity.doneListener.dismiss();
        }
    }
