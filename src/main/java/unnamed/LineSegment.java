package unnamed;

/** A line of LineOverlay; flags 0x01 width 2, 0x02 box at start, 0x04 box at end. */
public class LineSegment {
	public final MapNode start = new MapNode();
	public final MapNode end = new MapNode();
	public final int flags;
	public final String hint;

	public LineSegment(float lon1, float lat1, float lon2, float lat2, int flags, String hint) {
		start.lon = lon1;
		start.lat = lat1;
		end.lon = lon2;
		end.lat = lat2;
		this.flags = flags;
		this.hint = hint;
	}
}
