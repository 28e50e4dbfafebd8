package unnamed;

/** Hears the outcome of a menu: the chosen id, or the cancel. */
public interface MenuCallback {
	public void onMenuSelect(short id);

	public void onMenuCancel();
}
