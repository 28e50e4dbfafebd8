package unnamed;

/**
 * A route connection to targetId. typeMask holds one bit per travel type; its bit 0x80 says an
 * extra flags byte follows in the file.
 */
public class Connection {
	public int index;
	public int targetId;
	public byte typeMask;
	public byte extraFlags;
	public byte linkIndex;
	public byte location;
	private boolean priority;
	private int length;
	private int typeLength;

	public void markPriority() {
		priority = true;
	}

	public boolean isPriority() {
		return priority;
	}

	public boolean hasExtraFlags() {
		return (typeMask & 0x80) != 0;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	/** The length for the selected travel type. */
	public void setTypeLength(int typeLength) {
		this.typeLength = typeLength;
	}
}
