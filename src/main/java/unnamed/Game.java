package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The map screen and the program's one instance. It reads the map's index /map.d into the layer
 * groups (0 to 3 the cells of each detail level, 4 the route segments), paints them, follows the
 * GPS receiver that the settings name and jumps to the nearest entry of a chosen kind.
 */
public class Game extends Canvas implements PacketListener, MenuCallback, Cancelable, CommandListener, Runnable {
	private static final Logger LOG = Logger.getLogger(Game.class, 3);
	private static Game instance;
	private final LayerGroup[] layers = new LayerGroup[5];
	private final Scheduler scheduler = new Scheduler();
	final World world = new World();
	final Command poiCommand = new Command("POI", Command.SCREEN, 1);
	private Display display;
	GpsPosition lastFix;
	private FrameDecoder decoder;
	private volatile boolean stopped;

	/**
	 * /map.d: a version int; for each detail level 0 to 3 a count int and that many MapCell
	 * records; a count int and that many MapSegment records.
	 */
	private Game() {
		for (int i = 0; i < layers.length; i++)
			layers[i] = new LayerGroup();
		try {
			DataInputStream is = new DataInputStream(Prefs.openResource("/map.d"));
			int version = is.readInt();
			for (byte level = 0; level < 4; level++)
				for (int n = is.readInt(); n > 0; n--)
					layers[level].add(new MapCell(is, version, level));
			for (int n = is.readInt(); n > 0; n--)
				layers[4].add(new MapSegment(is, version, (byte) 4));
			is.close();
		} catch (IOException e) {
			LOG.error("cannot read the map", e);
		}
		world.centerX = (layers[0].minX + layers[0].maxX) / 2;
		world.centerY = (layers[0].minY + layers[0].maxY) / 2;
		addCommand(poiCommand);
		setCommandListener(this);
	}

	public static synchronized Game getInstance() {
		if (instance == null)
			instance = new Game();
		return instance;
	}

	public MapLayer getLayer(byte i) {
		return layers[i];
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	/** Shows the map; the first time, starts reading the GPS connection the settings name. */
	public void show(Display display) {
		boolean first = this.display == null;
		this.display = display;
		display.setCurrent(this);
		if (first && Prefs.get("gps", "").length() > 0)
			new Thread(this).start();
	}

	public void stop() {
		stopped = true;
		if (decoder != null)
			decoder.stop();
	}

	/** The cells of the detail level that the view's scale asks for. */
	private LayerGroup cells() {
		return layers[Math.min(3, ItemInfo.getDetailLevel((int) world.scale))];
	}

	protected void paint(Graphics g) {
		world.width = getWidth();
		world.height = getHeight();
		world.graphics = g;
		g.setColor(0xffffff);
		g.fillRect(0, 0, world.width, world.height);
		DrawContext ctx = new DrawContext(g, world);
		LayerGroup cells = cells();
		cells.draw(ctx, (byte) 0xC0); // areas
		cells.draw(ctx, (byte) 0x40); // ways
		cells.draw(ctx, (byte) 127); // entries
		layers[4].draw(ctx, (byte) 4);
		LineOverlay.draw(ctx, 0, 0);
		g.setColor(0);
		g.drawString(lastFix == null ? "-" : lastFix.toString(), 0, world.height, Graphics.BOTTOM | Graphics.LEFT);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == poiCommand)
			new PoiTypeMenu(display, this);
	}

	/** Centres the map on the nearest entry of the kind, kind 0 meaning any. */
	public void onMenuSelect(short kind) {
		SearchResult nearest = null;
		LayerGroup group = cells();
		for (int i = 0; i < group.children.size(); i++) {
			Vector found = ((MapCell) group.child(i)).collectNear(kind == 0, kind, world.centerX, world.centerY, Float.MAX_VALUE, this);
			if (!found.isEmpty() && (nearest == null || ((SearchResult) found.elementAt(0)).distance < nearest.distance))
				nearest = (SearchResult) found.elementAt(0);
		}
		if (nearest != null) {
			world.centerX = nearest.x;
			world.centerY = nearest.y;
		}
		display.setCurrent(this);
		repaint();
	}

	public void onMenuCancel() {
		display.setCurrent(this);
	}

	public boolean isCancelled() {
		return stopped;
	}

	public void onFix(GpsPosition fix) {
		lastFix = fix;
		world.centerX = fix.latitude;
		world.centerY = fix.longitude;
		repaint();
	}

	public void onRecords(RecordSample[] samples) {
		LOG.debug(samples.length + " records");
	}

	public void onStatus(byte recordingMode, int value) {
		LOG.debug("status " + recordingMode + " " + value);
	}

	/** Reads the GPS connection until the MIDlet stops. */
	public void run() {
		try {
			StreamConnection connection = (StreamConnection) Connector.open(Prefs.get("gps", ""));
			decoder = new FrameDecoder();
			decoder.begin(new DecoderConfig(connection.openInputStream(), this));
			while (!stopped) {
				decoder.decode();
				Thread.sleep(100);
			}
			connection.close();
		} catch (Exception e) {
			LOG.error("GPS", e);
		}
	}
}
