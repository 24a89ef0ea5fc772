/*
 * Erases the paint listener's circle overlay by filling circleCanvas with transparent pixels in
 * CLEAR mode, then sets circleBitmap on imageviewCircle again.
 */
package app.ui.task;

import android.graphics.PorterDuff;

import com.symera.activity.SketchPaintActivity;

public class ClearCanvasTask implements Runnable {

        public final SketchPaintActivity.PaintTouchListener listener;

        public ClearCanvasTask(SketchPaintActivity.PaintTouchListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // CLEAR mode sets every pixel to transparent whatever the color argument is, so the 0
            // does not matter.
            listener.outer.circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            listener.outer.imageviewCircle.setImageBitmap(listener.outer.circleBitmap);
        }

    }
