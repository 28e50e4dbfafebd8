package unnamed;

import javax.microedition.lcdui.Graphics;

/** What one painting of the map draws with, and its scratch points. */
public class DrawContext {
	public final Graphics graphics;
	public final World world;
	public final Point position = new Point();
	public final Point nodeLocation = new Point();
	public final Point targetLocation = new Point();
	/** The view's scale. */
	public float distance;
	public HitResult anchor;
	public int visitCount;
	public boolean deferred;

	public DrawContext(Graphics graphics, World world) {
		this.graphics = graphics;
		this.world = world;
		distance = world.scale;
	}

	public World getWorld() {
		return world;
	}
}
