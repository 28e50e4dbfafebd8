package unnamed;

/** Key of a one-colour image of a size. */
public class SolidKey extends CacheKey {
	public SolidKey(int rgb, int width, int height) {
		super(new Integer(rgb), width, height);
	}
}
