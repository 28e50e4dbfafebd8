/*
 * A mutable pixel position; set copies another point's coordinates into this one.
 */
package unnamed;

/** A screen position in pixels. */
public class Point {
	public int x;
	public int y;

	public void set(Point p) {
		x = p.x;
		y = p.y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return x + "," + y;
	}
}
