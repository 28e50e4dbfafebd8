package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Settings, read on first use from the resource /prefs.txt: one key=value pair a line.
 */
public class Prefs {
	private static final Logger LOG = Logger.getLogger(Prefs.class, 2);
	private static Hashtable values;

	/** The setting under key, or def when it is not set. */
	static String get(String key, String def) {
		if (values == null) {
			Hashtable read = new Hashtable();
			try {
				Vector lines = StringSplitter.split(readText("/prefs.txt"), "\n");
				for (int i = 0; i < lines.size(); i++) {
					String line = ((String) lines.elementAt(i)).trim();
					int eq = line.indexOf('=');
					if (eq > 0 && !line.startsWith("#"))
						read.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			} catch (IOException e) {
				LOG.error("no settings", e);
			}
			values = read;
		}
		String value = (String) values.get(key);
		return value == null ? def : value;
	}

	/** True when the comma separated list under "enabled" holds bit. */
	public static boolean isEnabled(short bit) {
		return ("," + get("enabled", "") + ",").indexOf("," + bit + ",") >= 0;
	}

	/** The travel type whose connection lengths are used. */
	public static int getPoiType() {
		return Integer.parseInt(get("poiType", "0"));
	}

	public static float getRangeFactor() {
		return Float.parseFloat(get("rangeFactor", "1"));
	}

	public static int strokeSize() {
		return Integer.parseInt(get("strokeSize", "12"));
	}

	/** The MIDlet's own resource at path; IOException when it is missing. */
	public static InputStream openResource(String path) throws IOException {
		InputStream is = Prefs.class.getResourceAsStream(path);
		if (is == null)
			throw new IOException("missing resource " + path);
		return is;
	}

	/** The whole resource at path as text. */
	static String readText(String path) throws IOException {
		InputStreamReader reader = new InputStreamReader(openResource(path), Encodings.getEncoding());
		StringBuffer text = new StringBuffer();
		char[] buffer = new char[1024];
		for (int n = reader.read(buffer); n > 0; n = reader.read(buffer))
			text.append(buffer, 0, n);
		reader.close();
		return text.toString();
	}
}
