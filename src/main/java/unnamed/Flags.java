package unnamed;

/** Global switches. */
public class Flags {
	/** When false, route segments load whole; when true, only their regular block. */
	public static boolean partialLoad = false;
}
