/*
 * Checks MapCell against a one-cell map read through TestApp.record: searching near a point,
 * finding an entry's index, unloading, and drawing into an image, and then LineOverlay and
 * ImageCache on their own. Each test builds a fresh cell with cell, but the app started once in
 * start is shared, and so are the static overlay and image cache.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CellTest {
	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	/**
	 * The index record holds the four floats in this order and then the single int id; an id with
	 * no data behind it, such as 77 below, still builds a cell.
	 */
	static MapCell cell(int id) throws Exception {
		return new MapCell(TestApp.record(new float[] { 47.99f, 10.99f, 11.01f, 48.01f }, new int[] { id }), 1, (byte) 0);
	}

	private static float distance(Vector found, int i) {
		return ((SearchResult) found.elementAt(i)).distance;
	}

	@Test
	public void collectsNearSortedAndFiltered() throws Exception {
		MapCell cell = cell(0);
		// A radius of 1e6 is expected to take in every entry of the cell, so all three come back,
		// nearest first.
		Vector all = cell.collectNear(true, (short) 0, 48.0f, 11.0f, 1e6f, null);
		assertEquals(3, all.size());
		assertTrue(distance(all, 0) <= distance(all, 1) && distance(all, 1) <= distance(all, 2));
		assertEquals(-1, ((SearchResult) all.elementAt(0)).kind);
		Vector shops = cell.collectNear(false, (short) 2, 48.0f, 11.0f, 1e6f, null);
		assertEquals(1, shops.size());
		assertEquals(47.999f, ((SearchResult) shops.elementAt(0)).x, 1e-5);
		// With the radius cut to 300, only two of the three remain.
		assertEquals(2, cell.collectNear(true, (short) 0, 48.0f, 11.0f, 300, null).size());
		assertEquals(0, cell.findIndexAt(48.001f, 11.001f, (short) -1));
		// The same point yields no index once kind 2 is asked for, and none at latitude 50,
		// outside the cell's 47.99 to 48.01.
		assertEquals(-1, cell.findIndexAt(48.001f, 11.001f, (short) 2));
		assertEquals(-1, cell.findIndexAt(50f, 11.001f, (short) -1));
	}

	@Test
	public void unloadsAndMissingDataGivesNothing() throws Exception {
		MapCell cell = cell(0);
		// Nothing is loaded yet, so there is nothing to unload; the search below loads the data,
		// after which unloading succeeds and drops ids.
		assertFalse(cell.tryUnload(0));
		cell.collectNear(true, (short) 0, 48.0f, 11.0f, 1e6f, null);
		assertTrue(cell.tryUnload(0));
		assertNull(cell.ids);
		assertEquals(0, cell(77).collectNear(true, (short) 0, 48.0f, 11.0f, 1e6f, null).size());
	}

	@Test
	public void drawsAreasWaysAndEnlargedIconsFromTheCache() throws Exception {
		MapCell cell = cell(0);
		cell.collectNear(true, (short) 0, 48.0f, 11.0f, 1e6f, null);
		Image image = Image.createImage(200, 200);
		DrawContext ctx = TestApp.context(image, 48.0f, 11.0f, 10000);
		// The draw byte selects what is painted: 0xC0 is expected to give the 0x40a040 colour but
		// no 0x808080, which appears only with 0x40.
		cell.draw(ctx, (byte) 0xC0);
		assertTrue(TestApp.count(image, 0x40a040) > 20);
		assertEquals(0, TestApp.count(image, 0x808080));
		cell.draw(ctx, (byte) 0x40);
		assertEquals(0x808080, TestApp.rgbAt(image, ctx, 48.004f, 11.0f));
		cell.draw(ctx, (byte) 127);
		Point p = new Point();
		ctx.world.toScreen(48.001f, 11.001f, p);
		// Offsets from an entry's screen position probe pixels inside the enlarged icons drawn
		// with 127.
		assertEquals(0x8b4513, TestApp.rgb(image, p.x + 5, p.y - 11));
		ctx.world.toScreen(47.999f, 11.002f, p);
		assertEquals(0x0000c0, TestApp.rgb(image, p.x + 2, p.y - 6));
		assertEquals(0xffffff, TestApp.rgb(image, p.x + 4, p.y - 6));
		// The cache's private static table is read by reflection; finding the same object under
		// the 12 by 12 key after a second draw shows the scaled icon is reused, not rebuilt.
		Field field = ImageCache.class.getDeclaredField("entries");
		field.setAccessible(true);
		Object entry = ((Hashtable) field.get(null)).get(new ScaledKey(ItemInfo.getIcon((short) 1), 12, 12));
		assertNotNull(entry);
		cell.draw(ctx, (byte) 127);
		assertSame(entry, ((Hashtable) field.get(null)).get(new ScaledKey(ItemInfo.getIcon((short) 1), 12, 12)));
	}

	@Test
	public void overlayDrawsItsLines() throws Exception {
		Image image = Image.createImage(100, 100);
		DrawContext ctx = TestApp.context(image, 48.0f, 11.0f, 10000);
		// At 1:10000 a degree of latitude is 11132 pixels and one of longitude at 48° about 7449,
		// so a 0.002° line is about 15 pixels long; more than 26 coloured pixels therefore needs a
		// stroke wider than one pixel.
		LineOverlay.addLine(10.999f, 48.0f, 11.001f, 48.0f, 0x03, "hint");
		LineOverlay.draw(ctx, 0, 0);
		assertEquals(0xff4796, TestApp.rgbAt(image, ctx, 48.0f, 11.0f));
		assertTrue(TestApp.count(image, 0xff4796) > 2 * 13);
		// The overlay is static, so its line is cleared to keep it out of other tests.
		LineOverlay.clear();
	}

	@Test
	public void solidImagesAreCachedUntilPurged() throws Exception {
		Image red = ImageCache.solidImage(0x80ff0000, 2, 2);
		int[] pixel = new int[1];
		red.getRGB(pixel, 0, 1, 1, 1, 1, 1);
		assertEquals(0x80ff0000, pixel[0]);
		assertSame(red, ImageCache.solidImage(0x80ff0000, 2, 2));
		// A limit of -1 purges every cached image, so the next call builds a new one.
		ImageCache.purgeOlderThan(-1);
		assertNotSame(red, ImageCache.solidImage(0x80ff0000, 2, 2));
		assertNull(ImageCache.scaledImage(red, 0, 4));
		// A 2 by 1 image is scaled to 4 by 2, and column 3 of the result is expected to take the
		// second source pixel.
		Image scaled = ImageCache.scaledImage(Image.createRGBImage(new int[] { 0xffff0000, 0xff0000ff }, 2, 1, true), 4, 2);
		scaled.getRGB(pixel, 0, 1, 3, 1, 1, 1);
		assertEquals(0xff0000ff, pixel[0]);
	}
}
