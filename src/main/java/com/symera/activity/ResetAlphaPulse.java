/*
 * Runnable that sets alpha on its fixed PaintPlayBackSketch to 255, then calls redraw.
 */
package com.symera.activity;

public class ResetAlphaPulse implements Runnable {

    public final PaintPlayBackSketch target;

    public ResetAlphaPulse(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.alpha = 255;
        target.redraw();
    }
}
