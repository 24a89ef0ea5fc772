/*
 * Advances the guided sketch by one stroke. It hides the thumb button, replays the pending
 * strokes, takes the bounding box of the given stroke and widens any side shorter than one eighth
 * of the canvas around its midpoint. It then animates the view to that box padded by a sixth of
 * its size on each side, and logs "SketchNextStep".
 */
package app.ui.task;

import android.view.View;

import com.symera.activity.SketchPaintActivity;
import com.umeng.analytics.MobclickAgent;

import app.brush.BrushSettings;

public class SketchNextStepTask implements Runnable {
    public final SketchPaintActivity activity;
    public final BrushSettings stroke;

    public SketchNextStepTask(SketchPaintActivity activity, BrushSettings stroke) {
        this.activity = activity;
        this.stroke = stroke;
    }

    @Override
    public void run() {
        activity.thumbBtn.setVisibility(View.GONE);
        activity.replayStrokes(activity.pendingXs, activity.pendingYs, activity.pendingFlags);
        // The minimums start at the canvas size and the maximums at 0, so each point can only
        // shrink the minimum or grow the maximum. An empty stroke leaves min above max, and the
        // widening below then centers on the canvas middle.
        float curMinX = activity.canvasWidth, curMinY = activity.canvasHeight2;
        float curMaxX = 0, curMaxY = 0;
        for (int i = 0; i < stroke.xPoints.size(); i++) {
            if (stroke.xPoints.get(i) < curMinX) curMinX = stroke.xPoints.get(i);
            if (stroke.xPoints.get(i) > curMaxX) curMaxX = stroke.xPoints.get(i);
        }
        for (int i = 0; i < stroke.yPoints.size(); i++) {
            if (stroke.yPoints.get(i) < curMinY) curMinY = stroke.yPoints.get(i);
            if (stroke.yPoints.get(i) > curMaxY) curMaxY = stroke.yPoints.get(i);
        }
        float curWidth = curMaxX - curMinX;
        float curHeight = curMaxY - curMinY;
        // Example: with canvasWidth 800 the minimum width is 100. A stroke spanning x 380 to 420,
        // 40 wide, becomes 350 to 450.
        if (curWidth < activity.canvasWidth / 8) {
            curWidth = activity.canvasWidth / 8;
            float midPointX = (curMinX + curMaxX) / 2;
            curMinX = midPointX - curWidth / 2;
            curMaxX = midPointX + curWidth / 2;
        }
        if (curHeight < activity.canvasHeight2 / 8) {
            curHeight = activity.canvasHeight2 / 8;
            float midPointY = (curMinY + curMaxY) / 2;
            curMinY = midPointY - curHeight / 2;
            curMaxY = midPointY + curHeight / 2;
        }
        // Padding is one sixth of the enforced size. Continuing the example, 100/6 is about 16.7,
        // so x runs from about 333.3 to 466.7.
        SketchPaintActivity.animateFitToRectOf(activity, curMinX - curWidth/6, curMaxX + curWidth/6, curMinY - curHeight/6, curMaxY + curHeight/6);
        MobclickAgent.onEvent(activity, "SketchNextStep");
    }
}
