package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class GameTest {
	@Test
	public void startPaintsTheMap() throws Exception {
		Display display = TestApp.start();
		// The Game screen may become current only after start returns; this waits up to five
		// seconds for it.
		for (int i = 0; i < 50 && display.getCurrent() != Game.getInstance(); i++)
			Thread.sleep(100);
		assertSame(Game.getInstance(), display.getCurrent());
		followed().world.centerX = 48.001f;
		Game.getInstance().world.centerY = 11.001f;
		// The image from this first paint is thrown away; only the one painted half a second later
		// is checked.
		TestApp.paint();
		Thread.sleep(500);
		Image image = TestApp.paint();
		assertTrue(TestApp.count(image, 0x808080) > 20);
		assertTrue(TestApp.count(image, 0x40a040) > 20);
		assertTrue(TestApp.count(image, 0x8b4513) > 20);
		assertTrue(TestApp.count(image, 0x0032c8) > 20);
	}

	/** Waits for the second fix of the GPS stand-in that TestApp serves. */
	private static Game followed() throws Exception {
		TestApp.start();
		Game game = Game.getInstance();
		for (int i = 0; i < 50 && (game.lastFix == null || game.lastFix.latitude != TestApp.FIXES[2]); i++)
			Thread.sleep(100);
		return game;
	}

	@Test
	public void followsTheGps() throws Exception {
		Game game = followed();
		assertEquals(TestApp.FIXES[2], game.world.centerX, 1e-5);
		assertEquals(TestApp.FIXES[3], game.world.centerY, 1e-5);
		assertTrue(game.lastFix.toString().indexOf("48.002/11.002") >= 0);
	}

	@Test
	public void chosenKindCentresOnItsNearestEntry() throws Exception {
		Game game = followed();
		game.world.centerX = 48.0f;
		game.world.centerY = 11.0f;
		// The kind-2 entry nearest 48.0/11.0 is expected at 47.999/11.002.
		game.commandAction(game.poiCommand, game);
		Display display = TestApp.start();
		for (int i = 0; i < 50 && !(display.getCurrent() instanceof PoiTypeMenu); i++)
			Thread.sleep(100);
		PoiTypeMenu menu = (PoiTypeMenu) display.getCurrent();
		menu.setSelectedIndex(2, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
		assertEquals(47.999f, game.world.centerX, 1e-5);
		assertEquals(11.002f, game.world.centerY, 1e-5);
		// Choosing kind 0 from a centre already on an entry leaves it there; from 48.011/11.011
		// the nearest is at latitude 48.012.
		game.onMenuSelect((short) 0);
		assertEquals(47.999f, game.world.centerX, 1e-5);
		game.world.centerX = 48.011f;
		game.world.centerY = 11.011f;
		game.onMenuSelect((short) 0);
		assertEquals(48.012f, game.world.centerX, 1e-5);
	}
}
