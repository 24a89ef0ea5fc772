/*
 * Runnable that keeps a fixed PaintPlayBackSketch reference and calls its redraw method whenever
 * run.
 */
package com.symera.activity;

public class FlushLater implements Runnable {

    public final PaintPlayBackSketch target;

    public FlushLater(PaintPlayBackSketch target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.redraw();
    }
}
