package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The map's legend, read once from the resource /legend.txt (see README.md). Each "kind=" line is
 * one kind: key|name|colour|icon|iconRange|labelRange|displayMode|flags, the first being kind 0,
 * "any". The flags letters are o (optional), e (enlarged), c (centred) and h (highlighted).
 */
public class ItemInfo {
	private static final Logger LOG = Logger.getLogger(ItemInfo.class, 2);
	private static final Vector kinds = new Vector();
	private static String[] types = new String[0];
	private static int[] levels = new int[0];
	private static Image[] icons;
	/** The colour table, set by "colorN=" lines. */
	public static int[] colors = new int[64];
	public static boolean showSecondary = "true".equals(Prefs.get("showSecondary", ""));
	public static boolean showTertiary = "true".equals(Prefs.get("showTertiary", ""));

	static {
		try {
			Vector lines = StringSplitter.split(Prefs.readText("/legend.txt"), "\n");
			for (int i = 0; i < lines.size(); i++) {
				String line = ((String) lines.elementAt(i)).trim();
				int eq = line.indexOf('=');
				if (eq < 0 || line.startsWith("#"))
					continue;
				String key = line.substring(0, eq);
				String value = line.substring(eq + 1);
				if (key.equals("kind"))
					kinds.addElement(StringSplitter.splitToArray(value, "|"));
				else if (key.equals("types"))
					types = StringSplitter.splitToArray(value, ",");
				else if (key.equals("levels")) {
					String[] parts = StringSplitter.splitToArray(value, ",");
					levels = new int[parts.length];
					for (int j = 0; j < parts.length; j++)
						levels[j] = Integer.parseInt(parts[j]);
				} else if (key.startsWith("color"))
					colors[Integer.parseInt(key.substring(5))] = Integer.parseInt(value, 16);
			}
		} catch (IOException e) {
			LOG.error("no legend", e);
		}
		icons = new Image[kinds.size()];
	}

	private static String field(short kind, int index) {
		return ((String[]) kinds.elementAt(kind))[index];
	}

	private static boolean hasFlag(short kind, char flag) {
		return field(kind, 7).indexOf(flag) >= 0;
	}

	public static int getKindCount() {
		return kinds.size();
	}

	public static String getKey(short kind) {
		return field(kind, 0);
	}

	public static String getKindName(short kind) {
		return field(kind, 1);
	}

	public static int getColor(short kind) {
		return Integer.parseInt(field(kind, 2), 16);
	}

	/** The kind's icon, or null where the legend names none or the image is missing (tried once). */
	public static Image getIcon(short kind) {
		String path = field(kind, 3);
		if (icons[kind] == null && path.length() > 0) {
			try {
				icons[kind] = Image.createImage(path);
			} catch (IOException e) {
				LOG.warn("no icon " + path);
				((String[]) kinds.elementAt(kind))[3] = "";
			}
		}
		return icons[kind];
	}

	public static int getIconRange(short kind) {
		return Integer.parseInt(field(kind, 4));
	}

	public static int getLabelRange(short kind) {
		return Integer.parseInt(field(kind, 5));
	}

	public static byte getDisplayMode(short kind) {
		return Byte.parseByte(field(kind, 6));
	}

	public static boolean isOptional(short kind) {
		return hasFlag(kind, 'o');
	}

	public static boolean isEnlarged(short kind) {
		return hasFlag(kind, 'e');
	}

	public static boolean isCentered(short kind) {
		return hasFlag(kind, 'c');
	}

	public static boolean isHighlighted(short kind) {
		return hasFlag(kind, 'h');
	}

	/** The travel types, in the order of the connections' type bits. */
	public static String[] getTypes() {
		return types;
	}

	/** 0 for the most detailed cells: the number of level thresholds that scale reaches. */
	public static int getDetailLevel(int scale) {
		int level = 0;
		while (level < levels.length && scale >= levels[level])
			level++;
		return level;
	}

	/** The search text that display mode 32 filters names by. */
	public static String getSearchFilter(byte i) {
		return Prefs.get("search" + i, "");
	}
}
