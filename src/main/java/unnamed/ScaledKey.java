package unnamed;

import javax.microedition.lcdui.Image;

/** Key of an image scaled to a size. */
public class ScaledKey extends CacheKey {
	public ScaledKey(Image image, int width, int height) {
		super(image, width, height);
	}
}
