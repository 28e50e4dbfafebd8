/*
 * Checks the static lookups of CharMapper, ItemInfo and Prefs against the test resources, and that
 * Rotation.copy keeps the same origin reference.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class LegendTest {
	@Test
	public void charMapper() {
		assertEquals("627", CharMapper.convert("Map"));
		assertEquals("0", CharMapper.convert(" ")); // out-of-table key found in the sorted keys
		assertEquals("1", CharMapper.convert("."));
		assertEquals("1", CharMapper.convert("~")); // unknown: default
	}

	@Test
	public void charMapperWithOnlyTableKeys() throws Exception {
		File dir = new File("target/table-only");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "charMap.txt"));
		out.write("2abc\n".getBytes());
		out.close();
		// A class loader with no parent loads CharMapper afresh from target/classes and finds the
		// table written here first, so its static table holds only 2abc; the space then falls to
		// the default 1 instead of the 0 it maps to above.
		URL[] path = { dir.toURI().toURL(), new File("target/classes").toURI().toURL() };
		Class<?> mapper = new URLClassLoader(path, null).loadClass("unnamed.CharMapper");
		assertEquals("21", mapper.getMethod("convert", String.class).invoke(null, "a "));
	}

	@Test
	public void legend() {
		assertEquals(4, ItemInfo.getKindCount());
		assertEquals("Cafe", ItemInfo.getKindName((short) 1));
		assertEquals("park", ItemInfo.getKey((short) 3));
		assertTrue(ItemInfo.isEnlarged((short) 1));
		assertFalse(ItemInfo.isEnlarged((short) 2));
		assertTrue(ItemInfo.isOptional((short) 3));
		assertFalse(ItemInfo.isOptional((short) 1));
		// Detail level moves from 0 to 1 at a scale of exactly 20000 and is 3 at the largest int.
		assertEquals(0, ItemInfo.getDetailLevel(19999));
		assertEquals(1, ItemInfo.getDetailLevel(20000));
		assertEquals(3, ItemInfo.getDetailLevel(Integer.MAX_VALUE));
		assertEquals(3, ItemInfo.getTypes().length);
		assertEquals(0xff00ff, ItemInfo.colors[48]);
	}

	@Test
	public void prefsAndRotation() throws Exception {
		assertTrue(Prefs.isEnabled((short) 31));
		assertFalse(Prefs.isEnabled((short) 3));
		try {
			Prefs.openResource("/no-such.txt");
			fail();
		} catch (IOException expected) {
		}
		Rotation r = new Rotation(10, 20);
		r.origin = "o";
		assertSame("o", r.copy().origin);
	}
}
