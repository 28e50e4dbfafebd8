package unnamed;

public class OffsetLine
{
  public Point a = new Point();
  public Point b = new Point();
  public Point c = new Point();
  public Point d = new Point();

  /**
   * With distance above zero, a..d become the segment ends shifted distance units to either side.
   * Otherwise only a and c get the plain ends, and b and d keep their earlier values.
   */
  public void offsetSegment( Point start, Point end, int distance )
  {
    if ( distance > 0 )
      computeOffsets( start, end, distance );
    else
    {
      a.set( start );
      c.set( end );
    }
  }

  private void computeOffsets( Point start, Point end, int distance )
  {
    float dx = end.x - start.x;
    float dy = end.y - start.y;
    // Example: (0,0) to (10,0) with distance 3 gives offsets (0,-3), so a is (0,-3) and b is (0,3). A
    // zero-length segment makes both offsets 0.
    float scale = distance / (float)Math.sqrt( dx * dx + dy * dy );
    int offsetX = (int)( Math.abs( scale * dy ) + 0.5F );
    int offsetY = (int)( Math.abs( scale * dx ) + 0.5F );
    if ( dy < 0.0F )
      offsetX *= -1;
    if ( dx > 0.0F )
      offsetY *= -1;
    a.set( start.x + offsetX, start.y + offsetY );
    b.set( start.x - offsetX, start.y - offsetY );
    c.set( end.x + offsetX, end.y + offsetY );
    d.set( end.x - offsetX, end.y - offsetY );
  }

  public String toString()
  {
    return new StringBuffer().append( "a: " ).append( a.toString() ).append( " b: " ).append( b.toString() ).append( " c: " ).append( c.toString() ).append( " d: " ).append( d.toString() ).toString();
  }
}
