package unnamed;

/** The character encoding of the bundled text resources. */
public class Encodings {
	public static String getEncoding() {
		return "UTF-8";
	}
}
