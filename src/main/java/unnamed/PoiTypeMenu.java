package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;

class PoiTypeMenu extends Menu implements MenuListener {
    private static final Logger LOG = Logger.getLogger(PoiTypeMenu.class, 4);
	private Vector items;
	private MenuCallback listener;
	/**
	 * Menu that lists the POI types and passes the selection to the callback.
	 */
	public PoiTypeMenu(Display display, MenuCallback listener) {
		super(display);
		this.menuListener = this;
		this.listener = listener;
		setTitle(LocaleStrings.getString(580));
		
		populate();
	}

	/**
	 * Items are built once and reused on later calls. Entry 0 takes its label from
	 * LocaleStrings.getString(579), the rest from ItemInfo kind names.
	 */
	public void populate() {
		LOG.debug("Resetting POI type menu");
		clear();
		if(items == null) {
			items = new Vector();
			MenuItem mi = new MenuItem(this,ItemInfo.getKey((short)0),
					LocaleStrings.getString(579),
					(short)0);
			items.addElement(mi);
			
			for(short i=1;i<ItemInfo.getKindCount();i++) {
				MenuItem poiTypeItem = new MenuItem(this, ItemInfo.getKey(i),
						ItemInfo.getKindName(i), i);
				items.addElement(poiTypeItem);
			}
		}
		setItems(items);
	}

	/**
	 * Matches on a case-sensitive key prefix or a case-insensitive name prefix, so an empty string
	 * keeps every item. Relies on populate having built items.
	 */
	public void filter(String searchString) {
		clear();
		
		Vector filteredItems = new Vector();
		for(short i=0;i< items.size();i++) {
			MenuItem item = (MenuItem)items.elementAt(i);
			if(item.getKey().startsWith(searchString)||
					item.getName().toLowerCase().startsWith(searchString.toLowerCase())) {
				LOG.debug(item+" matches searchString "+searchString);
				filteredItems.addElement(item);
			}
		}
		
		setItems(filteredItems);
	}
	
	public void onCancel() {
		listener.onMenuCancel();
	}
	
	public void onItemSelected(short userItemId) {
		listener.onMenuSelect(userItemId);
	}
}
