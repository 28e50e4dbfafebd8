package unnamed;

/**
 * A route node. Flag byte: bits 0-4 the connection count, 0x20 priority, 0x40 has links.
 */
public class MapNode {
	public float lat;
	public float lon;
	public int id;
	private byte flags;

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public boolean isPriority() {
		return (flags & 0x20) != 0;
	}

	public boolean hasLinks() {
		return (flags & 0x40) != 0;
	}

	public byte getConnectionCount() {
		return (byte) (flags & 0x1f);
	}
}
