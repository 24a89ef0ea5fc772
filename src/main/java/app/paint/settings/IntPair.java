/*
 * Mutable pair of ints with public fields, set by the constructor.
 */
package app.paint.settings;

public class IntPair {
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public int first, second;
}
