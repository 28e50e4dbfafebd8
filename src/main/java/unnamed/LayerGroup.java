/*
 * Merges map pieces into one: each added child widens the group's bounds and node id range, and
 * lookups and drawing go to the children in the order added.
 */
package unnamed;

import java.util.Vector;

/** A group of map pieces that answers for all of them. */
public class LayerGroup extends MapLayer {
	public final Vector children = new Vector();

	public LayerGroup() {
		// Starts empty so the first added child sets the bounds.
		minX = minY = firstNodeId = Integer.MAX_VALUE;
		maxX = maxY = lastNodeId = Integer.MIN_VALUE;
	}

	public void add(MapLayer child) {
		children.addElement(child);
		minX = Math.min(minX, child.minX);
		maxX = Math.max(maxX, child.maxX);
		minY = Math.min(minY, child.minY);
		maxY = Math.max(maxY, child.maxY);
		firstNodeId = Math.min(firstNodeId, child.firstNodeId);
		lastNodeId = Math.max(lastNodeId, child.lastNodeId);
	}

	public MapLayer child(int i) {
		return (MapLayer) children.elementAt(i);
	}

	public MapNode getNode(int id) {
		// The first child that returns a node answers; later children holding the same id are
		// never asked.
		for (int i = 0; i < children.size(); i++) {
			MapNode node = child(i).getNode(id);
			if (node != null)
				return node;
		}
		return null;
	}

	public Connection[] getConnections(int nodeId, MapLayer layer, boolean fixLinks) {
		for (int i = 0; i < children.size(); i++) {
			Connection[] cons = child(i).getConnections(nodeId, layer, fixLinks);
			if (cons != null)
				return cons;
		}
		return null;
	}

	public void draw(DrawContext ctx, byte flags) {
		for (int i = 0; i < children.size(); i++)
			child(i).draw(ctx, flags);
	}
}
