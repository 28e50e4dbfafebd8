package unnamed;

/** One line of a Menu: a key, the name shown and the id handed on when it is selected. */
public class MenuItem {
	private final String key;
	private final String name;
	private final short id;

	public MenuItem(Menu menu, String key, String name, short id) {
		this.key = key;
		this.name = name;
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public short getId() {
		return id;
	}

	public String toString() {
		return key + " " + name;
	}
}
