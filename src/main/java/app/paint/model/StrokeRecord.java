package app.paint.model;

import java.io.Serializable;

/**
 * One step of a stick-figure drawing (Jianbi): the tool action at a point, with its density,
 * size, colour and smoothing, and for whole strokes the points it passed.
 */
public class StrokeRecord implements Serializable {
    public byte action;
    public short x, y;
    public byte density;
    public float size;
    public int color;
    public byte smoothing;
    public short[] xs, ys;
    /** How long the stroke took, in ms. */
    public int time;

    public StrokeRecord(byte action, short x, short y, byte density, float size, int color, byte smoothing, short[] xs, short[] ys) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.density = density;
        this.size = size;
        this.color = color;
        this.smoothing = smoothing;
        this.xs = xs;
        this.ys = ys;
    }

    public StrokeRecord(byte action, short x, short y, byte density, float size, int color, byte smoothing, short[] xs, short[] ys, int time) {
        this(action, x, y, density, size, color, smoothing, xs, ys);
        this.time = time;
    }
}
