/*
 * A selectable list whose commands go to a MenuListener: selecting a row reports that item's id,
 * Back reports a cancel, and Search opens a text box whose OK passes its text on as a filter.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A list of MenuItems shown on the given Display. Selecting an item, Back and a search text go to
 * the menuListener.
 */
public class Menu extends List implements CommandListener {
	protected MenuListener menuListener;
	private final Display display;
	private final Command back = new Command("Back", Command.BACK, 1);
	private final Command search = new Command("Search", Command.SCREEN, 2);
	private final Command searchOk = new Command("OK", Command.OK, 1);
	private final TextBox searchBox = new TextBox("Search", "", 32, TextField.ANY);
	/**
	 * The items behind the list's rows, index for index, so a selected row maps back to its
	 * MenuItem.
	 */
	private Vector shown = new Vector();

	public Menu(Display display) {
		super("", List.IMPLICIT);
		this.display = display;
		addCommand(back);
		addCommand(search);
		setCommandListener(this);
		searchBox.addCommand(searchOk);
		searchBox.setCommandListener(this);
	}

	public void clear() {
		deleteAll();
		// Resets shown along with the rows so stale items cannot be looked up.
		shown = new Vector();
	}

	/** Shows the items and the menu. */
	public void setItems(Vector items) {
		deleteAll();
		shown = items;
		for (int i = 0; i < items.size(); i++)
			append(((MenuItem) items.elementAt(i)).getName(), null);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		// A select with no row chosen is ignored, since getSelectedIndex then returns -1.
		if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0)
			menuListener.onItemSelected(((MenuItem) shown.elementAt(getSelectedIndex())).getId());
		else if (c == back)
			menuListener.onCancel();
		else if (c == search)
			display.setCurrent(searchBox);
		else if (c == searchOk)
			menuListener.filter(searchBox.getString());
	}
}
