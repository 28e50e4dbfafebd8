package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: shows the map screen, and stops its GPS reading when destroyed. */
public class MapMIDlet extends MIDlet {
	protected void startApp() {
		Game.getInstance().show(Display.getDisplay(this));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Game.getInstance().stop();
	}
}
