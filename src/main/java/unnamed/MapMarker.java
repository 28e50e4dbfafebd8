/*
 * Plain holder for a marker's name, icons, ids and state flags; toString returns only the name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MapMarker {
	public String name;

	public boolean visible;
	public Image icon;
	public Image selectedIcon;
	public int typeId;
	public int nodeId;
	public int groupId;
	public boolean enabled;
	public boolean checked;
	public boolean highlighted;
	public byte category;
	
	public String toString() {
		return name;
	}
}
