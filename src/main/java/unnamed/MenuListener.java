package unnamed;

/** Hears what the user does in a Menu. */
public interface MenuListener {
	public void onItemSelected(short id);

	public void onCancel();

	public void filter(String text);
}
