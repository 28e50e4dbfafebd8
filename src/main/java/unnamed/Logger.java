package unnamed;

/**
 * Prints messages to standard output. A message prints when its level (1 error, 2 warn, 3 log,
 * 4 debug) is at most the logger's level.
 */
public class Logger {
	private final String name;
	private final int level;

	private Logger(String name, int level) {
		this.name = name;
		this.level = level;
	}

	public static Logger getLogger(Class c, int level) {
		String name = c.getName();
		return new Logger(name.substring(name.lastIndexOf('.') + 1), level);
	}

	private void print(int messageLevel, String message) {
		if (messageLevel <= level)
			System.out.println(name + ": " + message);
	}

	public void error(String message, Throwable t) {
		print(1, message + " " + t);
	}

	public void warn(String message) {
		print(2, message);
	}

	public void log(String message) {
		print(3, message);
	}

	public void debug(String message) {
		print(4, message);
	}
}
