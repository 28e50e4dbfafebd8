/*
 * Scales an image by nearest-neighbour sampling of its ARGB pixels, keeping alpha.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Nearest-neighbour scaling that keeps the alpha channel. */
public class ImageScaler {
	public static Image scale(Image image, int width, int height) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] in = new int[w * h];
		image.getRGB(in, 0, w, 0, 0, w, h);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				out[y * width + x] = in[(y * h / height) * w + x * w / width];
		return Image.createRGBImage(out, width, height, true);
	}
}
