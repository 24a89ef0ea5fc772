/*
 * Three horizontal alignment choices; all() returns a fresh array of them in declaration order.
 */
package app.blend;

public enum HorizontalAlignment {
    LEFT, MIDDLE, RIGHT;

    public static final HorizontalAlignment[] all() {
        return values();
    }


}
