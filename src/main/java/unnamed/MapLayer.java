package unnamed;

/**
 * A piece of the map with its bounds in degrees (x latitude, y longitude) and, for route pieces,
 * the range of node ids it holds.
 */
public abstract class MapLayer {
	public float minX, maxX, minY, maxY;
	public int segmentId;
	/** Calls since the piece was last used; reset to 0 on use. */
	public int idleCount;
	public boolean permanent;
	public int firstNodeId, lastNodeId;
	public MapNode currentNode;
	public boolean currentHasLinks;

	/** True when the bounds meet the world's visible bounds. */
	public boolean intersects(DrawContext ctx) {
		World w = ctx.getWorld();
		return maxX >= w.getX1() && minX <= w.getX2() && maxY >= w.getY1() && minY <= w.getY2();
	}

	/** True when the point lies within the bounds grown by margin. */
	public boolean isInRange(float x, float y, float margin) {
		return x >= minX - margin && x <= maxX + margin && y >= minY - margin && y <= maxY + margin;
	}

	/** The route node with the given id, or null where this piece holds none. */
	public MapNode getNode(int id) {
		return null;
	}

	/** The connections of a route node, or null where this piece holds none. */
	public Connection[] getConnections(int nodeId, MapLayer layer, boolean fixLinks) {
		return null;
	}

	public abstract void draw(DrawContext ctx, byte flags);
}
