package unnamed;

/** A world seen tilted: the scale grows toward the top of the screen. */
public class Terrain extends World {
	/** Extra scale at the top edge, as a fraction of the scale. */
	public float tilt;

	public float distanceAt(int x, int y) {
		return scale * (1 + tilt * (height - y) / height);
	}
}
