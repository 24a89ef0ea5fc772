/*
 * Runnable that sets alpha to 255 and groupIndex to 0 on its fixed PaintPlayBackSketch, then calls
 * redraw.
 */
package com.symera.activity;

public class ResetAlphaClearGroupRedraw implements Runnable {

    public final PaintPlayBackSketch target;

    public ResetAlphaClearGroupRedraw(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.alpha = 255;
        target.groupIndex = 0;
        target.redraw();
    }
}
