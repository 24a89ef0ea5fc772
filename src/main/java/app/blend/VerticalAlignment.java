/*
 * Three vertical alignment choices; all() returns a fresh array of them in declaration order.
 */
package app.blend;

public enum VerticalAlignment {
    TOP,
    MIDDLE,
    BOTTOM;
    public static final VerticalAlignment[] all() {
        return values();
    }


}
