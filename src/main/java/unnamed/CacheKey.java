package unnamed;

/** Key of an ImageCache entry: equal when of one class with equal source and size. */
public abstract class CacheKey {
	private final Object source;
	private final int width;
	private final int height;

	protected CacheKey(Object source, int width, int height) {
		this.source = source;
		this.width = width;
		this.height = height;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		CacheKey k = (CacheKey) o;
		return k.source.equals(source) && k.width == width && k.height == height;
	}

	public int hashCode() {
		return source.hashCode() * 31 + width * 17 + height;
	}
}
