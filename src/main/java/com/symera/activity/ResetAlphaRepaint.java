/*
 * Runnable that sets alpha on its fixed PaintPlayBackSketch to 255, then calls that sketch's
 * redraw.
 */
package com.symera.activity;

public class ResetAlphaRepaint implements Runnable {

    public final PaintPlayBackSketch target;

    public ResetAlphaRepaint(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.alpha = 255;
        target.redraw();
    }
}
