package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts, once per test run, the GPS stand-in on the port of the test settings (serving two
 * positions) and the MIDlet in MicroEmulator, the way the README's start does.
 */
public class TestApp {
	static final float[] FIXES = { 48.001f, 11.001f, 48.002f, 11.002f };
	private static Display display;

	static synchronized Display start() throws Exception {
		if (display == null) {
			Thread gps = new Thread() {
				public void run() {
					try {
						stubs.GpsReceiver.main(new String[] { "20176", "" + FIXES[0], "" + FIXES[1], "" + FIXES[2], "" + FIXES[3] });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			gps.setDaemon(true);
			gps.start();
			Thread.sleep(200);
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.MapMIDlet" });
			display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
			for (int i = 0; i < 50 && display.getCurrent() == null; i++)
				Thread.sleep(100);
		}
		return display;
	}

	/** The map screen painted into an image. */
	static Image paint() throws Exception {
		start();
		Game game = Game.getInstance();
		Image image = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(image.getGraphics());
		return image;
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	/** An index record: the floats, then the ints. */
	static DataInputStream record(float[] floats, int[] ints) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < floats.length; i++)
			out.writeFloat(floats[i]);
		for (int i = 0; i < ints.length; i++)
			out.writeInt(ints[i]);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/** A context drawing into image, centred on lat/lon at 1:scale. */
	static DrawContext context(Image image, float lat, float lon, float scale) {
		World world = new World();
		world.centerX = lat;
		world.centerY = lon;
		world.scale = scale;
		world.width = image.getWidth();
		world.height = image.getHeight();
		world.graphics = image.getGraphics();
		return new DrawContext(world.graphics, world);
	}

	/** The colour at the screen position of lat/lon. */
	static int rgbAt(Image image, DrawContext ctx, float lat, float lon) {
		Point p = new Point();
		ctx.world.toScreen(lat, lon, p);
		return rgb(image, p.x, p.y);
	}

	/** How many pixels of the image have the colour. */
	static int count(Image image, int rgb) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int n = 0;
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] & 0xffffff) == rgb)
				n++;
		return n;
	}
}
