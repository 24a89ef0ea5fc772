/*
 * Immutable integer coordinate pair whose fields are public and also readable through getters.
 */
package app.paint.geometry;

public class Point {
	public final int x;
	public final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
