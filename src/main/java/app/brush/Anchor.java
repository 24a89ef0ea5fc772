/*
 * Serializable record pairing a tag byte and a short x,y point with an int start and end.
 */
package app.brush;

import java.io.Serializable;

public class Anchor implements Serializable {
    public byte tag;
    public short x = 0;
    public short y = 0;
    public int start = 0;
    public int end = 0;

    public Anchor(byte tag, short x, short y, int start, int end) {
        this.tag = tag;
        this.x = x;
        this.y = y;
        this.start = start;
        this.end = end;
    }
}
