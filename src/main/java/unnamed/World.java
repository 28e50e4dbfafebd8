package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The view of the map: its centre (x latitude, y longitude in degrees), its scale (1:scale, a
 * pixel being a millimetre) and the screen size. North is up.
 */
public class World {
	private static final Logger LOG = Logger.getLogger(World.class, 2);
	public float centerX;
	public float centerY;
	public float scale = 10000;
	public int width;
	public int height;
	public Graphics graphics;
	/** The kind whose entries are drawn enlarged, or -1. */
	public short highlighted = -1;
	private String[] names;

	private float pixelsPerDegree() {
		return 111320000F / scale;
	}

	private float pixelsPerDegreeLon() {
		return pixelsPerDegree() * (float) Math.cos(Math.toRadians(centerX));
	}

	public void toScreen(float lat, float lon, Point p) {
		p.x = width / 2 + (int) ((lon - centerY) * pixelsPerDegreeLon());
		p.y = height / 2 - (int) ((lat - centerX) * pixelsPerDegree());
	}

	public boolean isVisible(float lat, float lon) {
		return lat >= getX1() && lat <= getX2() && lon >= getY1() && lon <= getY2();
	}

	/** toScreen for a point in a cell's short units. */
	public void project(short x, short y, Point p, MapCell cell) {
		toScreen(x * Scale.toWorld + cell.originX, y * Scale.toWorld + cell.originY, p);
	}

	public boolean isVisible(short x, short y, MapCell cell) {
		return isVisible(x * Scale.toWorld + cell.originX, y * Scale.toWorld + cell.originY);
	}

	public float getX1() {
		return centerX - height / 2 / pixelsPerDegree();
	}

	public float getX2() {
		return centerX + height / 2 / pixelsPerDegree();
	}

	public float getY1() {
		return centerY - width / 2 / pixelsPerDegreeLon();
	}

	public float getY2() {
		return centerY + width / 2 / pixelsPerDegreeLon();
	}

	/** The name of an entry id: line id of /names.txt, or null for -1 or a missing line. */
	public String getNameAt(int id) {
		if (names == null) {
			try {
				names = StringSplitter.splitToArray(Prefs.readText("/names.txt"), "\n");
			} catch (IOException e) {
				LOG.error("no names", e);
				names = new String[0];
			}
		}
		return id >= 0 && id < names.length ? names[id] : null;
	}

	public void highlightKind(short kind) {
		highlighted = kind;
	}

	/** Writes the names of an entry's secondary and tertiary ids beside its screen position. */
	public void drawLinks(int x, int y, int secondaryId, int tertiaryId, int linkTarget) {
		int lineHeight = graphics.getFont().getHeight();
		String secondary = getNameAt(secondaryId);
		String tertiary = getNameAt(tertiaryId);
		if (secondary != null)
			graphics.drawString(secondary, x + 4, y, Graphics.TOP | Graphics.LEFT);
		if (tertiary != null)
			graphics.drawString(tertiary, x + 4, y + lineHeight, Graphics.TOP | Graphics.LEFT);
	}
}
