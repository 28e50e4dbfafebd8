package unnamed;

/**
 * A link from a route node to a node of another segment, through a boundary node. Flags: 0x01 a
 * path of node ids follows, 0x02 active. Links with one id chain through next.
 */
public class MapLink {
	public int id;
	public int targetNode;
	public int boundaryNode;
	public byte kind;
	public byte flags;
	public MapLink next;
	public int[] path;

	public boolean hasPath() {
		return (flags & 0x01) != 0;
	}

	public boolean isActive() {
		return (flags & 0x02) != 0;
	}

	public String getLabel() {
		return kind + ">" + targetNode;
	}
}
