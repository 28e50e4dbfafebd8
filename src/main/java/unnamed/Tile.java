package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A way or an area of a cell: its kind, the indexes of its points among the cell's entries and
 * its flags: 0x01 flagged (an area, filled), 0x02 visible near, 0x04 always visible.
 */
public class Tile
{
  public final byte typeId;
  public final short[] locations;
  private final byte flags;
  private short minX = Short.MAX_VALUE, minY = Short.MAX_VALUE, maxX = Short.MIN_VALUE, maxY = Short.MIN_VALUE;

  public Tile( byte typeId, byte flags, short[] locations, short[] xs, short[] ys )
  {
    this.typeId = typeId;
    this.flags = flags;
    this.locations = locations;
    for ( int j = 0; j < locations.length; j++ )
    {
      int index = locations[j] & 0xffff;
      minX = (short) Math.min( minX, xs[index] );
      maxX = (short) Math.max( maxX, xs[index] );
      minY = (short) Math.min( minY, ys[index] );
      maxY = (short) Math.max( maxY, ys[index] );
    }
  }

  public boolean isFlagged()
  {
    return ( flags & 0x01 ) != 0;
  }

  public boolean isVisibleNear()
  {
    return ( flags & 0x02 ) != 0;
  }

  public boolean isAlwaysVisible()
  {
    return ( flags & 0x04 ) != 0;
  }

  /** True when the tile's bounds meet the given ones, all in cell units. */
  public boolean overlaps( short x1, short y1, short x2, short y2 )
  {
    return maxX >= x1 && minX <= x2 && maxY >= y1 && minY <= y2;
  }

  /** The entry id at the first or the last point. */
  public int getTarget( MapCell cell, boolean first )
  {
    return cell.ids[locations[first ? 0 : locations.length - 1] & 0xffff];
  }

  /** Projects the points to the screen and returns how many there are. */
  private int project( DrawContext context, MapCell cell, int[] ax, int[] ay )
  {
    for ( int j = 0; j < locations.length; j++ )
    {
      int index = locations[j] & 0xffff;
      context.getWorld().project( cell.xs[index], cell.ys[index], context.position, cell );
      ax[j] = context.position.x;
      ay[j] = context.position.y;
    }
    return locations.length;
  }

  public void onEnter( DrawContext context )
  {
    context.graphics.setColor( ItemInfo.getColor( typeId ) );
  }

  /** Draws the way. */
  public void apply( DrawContext context, MapCell cell, byte group )
  {
    int[] ax = new int[locations.length];
    int[] ay = new int[locations.length];
    Polyline.drawPolyline( context.graphics, ax, ay, project( context, cell, ax, ay ) - 1 );
  }

  public void onLeave( DrawContext context, MapCell cell, byte b )
  {
    context.graphics.setStrokeStyle( Graphics.SOLID );
  }

  /** Fills the area as a fan of triangles from its first point. */
  public void trigger( DrawContext context, MapCell cell )
  {
    int[] ax = new int[locations.length];
    int[] ay = new int[locations.length];
    int n = project( context, cell, ax, ay );
    onEnter( context );
    for ( int j = 1; j < n - 1; j++ )
      TriangleFiller.fillTriangle( context, ax[0], ay[0], ax[j], ay[j], ax[j + 1], ay[j + 1] );
  }

  /** Draws the way on its own. */
  public void onActivate( DrawContext context, MapCell cell )
  {
    onEnter( context );
    apply( context, cell, (byte) 0 );
    onLeave( context, cell, (byte) 0 );
  }

  /** Draws the area's outline. */
  public void onDeactivate( DrawContext context, MapCell cell )
  {
    int[] ax = new int[locations.length + 1];
    int[] ay = new int[locations.length + 1];
    int n = project( context, cell, ax, ay );
    ax[n] = ax[0];
    ay[n] = ay[0];
    onEnter( context );
    Polyline.drawPolyline( context.graphics, ax, ay, n );
  }

  /** Draws the way width pixels wide. */
  public void applyWithWidth( DrawContext context, MapCell cell, int width, byte b )
  {
    int[] ax = new int[locations.length];
    int[] ay = new int[locations.length];
    int n = project( context, cell, ax, ay );
    Point from = new Point();
    Point to = new Point();
    LineRenderer renderer = new LineRenderer();
    int color = ItemInfo.getColor( typeId );
    for ( int j = 0; j < n - 1; j++ )
    {
      from.set( ax[j], ay[j] );
      to.set( ax[j + 1], ay[j + 1] );
      renderer.drawLine( color, from, to, width, context );
    }
  }
}
