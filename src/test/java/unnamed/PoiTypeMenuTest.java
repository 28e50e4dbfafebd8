/*
 * Drives PoiTypeMenu with this test as its callback, which logs each select and cancel in got, and
 * checks filtering and the select and back commands.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class PoiTypeMenuTest implements MenuCallback {
	private String got = "";

	public void onMenuSelect(short id) {
		got += "select" + id;
	}

	public void onMenuCancel() {
		got += "cancel";
	}

	/** setCurrent takes effect through the event queue: waits up to 5 s for d. */
	static Object current(Display display, Object d) throws InterruptedException {
		for (int i = 0; i < 100 && display.getCurrent() != d; i++)
			Thread.sleep(50);
		return display.getCurrent();
	}

	@Test
	public void menu() throws Exception {
		Display display = TestApp.start();
		try {
			PoiTypeMenu menu = new PoiTypeMenu(display, this);
			assertEquals(4, menu.size());
			assertSame(menu, current(display, menu));
			menu.filter("CA");
			assertEquals(1, menu.size());
			assertEquals("Cafe", menu.getString(0));
			menu.commandAction(List.SELECT_COMMAND, menu);
			assertEquals("select1", got);
			menu.filter("");
			assertEquals(4, menu.size());
			// With the filter cleared, all four rows return, so index 2 selects kind 2.
			menu.setSelectedIndex(2, true);
			menu.commandAction(List.SELECT_COMMAND, menu);
			assertEquals("select1select2", got);
			menu.filter("an"); // key "any" of entry 0 (its name is "")
			assertEquals(1, menu.size());
			menu.filter("AN"); // keys are case-sensitive
			assertEquals(0, menu.size());
			// The back command is private to Menu, so it is read by reflection to trigger a
			// cancel.
			java.lang.reflect.Field f = Menu.class.getDeclaredField("back");
			f.setAccessible(true);
			menu.commandAction((Command) f.get(menu), menu);
			assertEquals("select1select2cancel", got);
		} finally {
			// Puts the Game screen back even when an assertion fails, since later tests expect it
			// to be current.
			display.setCurrent(Game.getInstance());
			current(display, Game.getInstance());
		}
	}
}
