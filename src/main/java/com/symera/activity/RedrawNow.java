/*
 * Runnable that keeps a fixed PaintPlayBackSketch reference and calls its redraw method whenever
 * run.
 */
package com.symera.activity;

public class RedrawNow implements Runnable {

    public final PaintPlayBackSketch target;

    public RedrawNow(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.redraw();
    }
}
