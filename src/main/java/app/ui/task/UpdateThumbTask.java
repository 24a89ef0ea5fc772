/*
 * Shows the sketch thumb button next to the first point of a stroke. It maps the point from canvas
 * to screen coordinates using baseScale and the initial pan, then sets the button's margins.
 */
package app.ui.task;

import android.view.View;
import android.widget.RelativeLayout;

import com.symera.activity.SketchPaintActivity;

public class UpdateThumbTask implements Runnable {
    public final SketchPaintActivity activity;
    public final float[] points;

    public UpdateThumbTask(SketchPaintActivity activity, float[] points) {
        this.activity = activity;
        this.points = points;
    }

    @Override
    public void run() {
        activity.imageview0.setImageBitmap(activity.backgroundBitmap);
        // Example: point (100, 50) with baseScale 2 and a pan of (10, 20) gives a screen position
        // of (210, 120).
        float startX = points[0] * activity.baseScale + activity.initialPanX;
        float startY = points[1] * activity.baseScale + activity.initialPanY;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.thumbBtn.getLayoutParams();
        // The right and bottom margins subtract 400 and 200, which leaves a 400 by 200 area
        // starting at the point. The bottom uses canvasHeight where the right uses screenWidth.
        params.setMargins( (int) startX, (int) startY, activity.screenWidth - (int) startX - 400, activity.canvasHeight - (int) startY - 200);
        activity.thumbBtn.setLayoutParams(params);
        activity.thumbBtn.setVisibility(View.VISIBLE);
    }
}
