/*
 * Runnable that sets alpha on its fixed PaintPlayBackSketch to 255, then calls that sketch's
 * redraw.
 */
package com.symera.activity;

public class ResetAlphaRedraw implements Runnable {

    public final PaintPlayBackSketch target;

    public ResetAlphaRedraw(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.alpha = 255;
        target.redraw();
    }
}
