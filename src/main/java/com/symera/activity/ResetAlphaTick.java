/*
 * Runnable that sets alpha on its fixed PaintPlayBackSketch to 255, then calls redraw.
 */
package com.symera.activity;

public class ResetAlphaTick implements Runnable {

    public final PaintPlayBackSketch target;

    public ResetAlphaTick(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.alpha = 255;
        target.redraw();
    }
}
