package unnamed;

/** Draws lines of a width; wider than 1 as two triangles between the offset edges. */
public class LineRenderer {
	private final OffsetLine offset = new OffsetLine();

	public void drawLine(int color, Point from, Point to, int width, DrawContext ctx) {
		ctx.graphics.setColor(color);
		if (width <= 1) {
			ctx.graphics.drawLine(from.x, from.y, to.x, to.y);
			return;
		}
		offset.offsetSegment(from, to, width / 2);
		ctx.graphics.fillTriangle(offset.a.x, offset.a.y, offset.b.x, offset.b.y, offset.c.x, offset.c.y);
		ctx.graphics.fillTriangle(offset.b.x, offset.b.y, offset.c.x, offset.c.y, offset.d.x, offset.d.y);
	}
}
