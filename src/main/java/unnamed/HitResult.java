package unnamed;

/**
 * What a search or a tap found: the route segment a node was attached in, and, as the drawing
 * anchor, a position (x latitude, y longitude) and kind that the tile drawn there attaches to.
 */
public class HitResult {
	public MapSegment segment;
	public Tile owner;
	public int typeId;
	public float x;
	public float y;
	public int firstTarget;
	public int lastTarget;

	public void attach(Tile tile, int firstTarget, int lastTarget) {
		owner = tile;
		this.firstTarget = firstTarget;
		this.lastTarget = lastTarget;
	}
}
