package unnamed;

import javax.microedition.lcdui.Image;

/** A cached image and when it was last used. */
public class CacheEntry {
	public final Image image;
	public long lastUsed = System.currentTimeMillis();

	public CacheEntry(Image image) {
		this.image = image;
	}
}
