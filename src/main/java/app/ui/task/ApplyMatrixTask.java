/*
 * Applies one shared Matrix to the sketch activity's five image views, so the background, both
 * base layers and both temp layers stay aligned. It then redraws brush stamps from the activity's
 * pending x, y and flag buffers between the given start and end points.
 */
package app.ui.task;

import android.graphics.Matrix;

import com.symera.activity.SketchPaintActivity;

public class ApplyMatrixTask implements Runnable {
    public final SketchPaintActivity activity;
    public final Matrix matrix;
    public final float startX, startY, endX, endY;

    public ApplyMatrixTask(SketchPaintActivity activity, Matrix matrix, float startX, float startY, float endX, float endY) {
        this.activity = activity;
        this.matrix = matrix;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void run() {
        activity.imgBackGround.setImageMatrix(matrix);
        activity.imageview0.setImageMatrix(matrix);
        activity.imageviewTemp0.setImageMatrix(matrix);
        activity.imageview.setImageMatrix(matrix);
        activity.imageviewTemp.setImageMatrix(matrix);
        // Runs after the matrices are set. It reads the pending arrays as they are when the task
        // runs, not as they were when it was built.
        activity.drawBrushStamps(activity.pendingXs, activity.pendingYs, activity.pendingFlags, startX, startY, endX, endY);
    }
}
