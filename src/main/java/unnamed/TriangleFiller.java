/*
 * Fills a triangle as horizontal spans, one per scanline, but drawHorizontalSpan draws only odd
 * rows, leaving a striped fill. Vertices are sorted by y. Each row's ends then come from the long
 * edge 0-2 and from the short edge 0-1 or 1-2.
 */
package unnamed;

public class TriangleFiller
{
  public static void fillTriangle( DrawContext dc, int x0, int y0, int x1, int y1, int x2, int y2 )
  {
    // sort the vertices by y
    if ( y0 > y1 )
    {
      int tx = x0;
      x0 = x1;
      x1 = tx;
      int ty = y0;
      y0 = y1;
      y1 = ty;
    }
    if ( y1 > y2 )
    {
      int tx = x1;
      x1 = x2;
      x2 = tx;
      int ty = y1;
      y1 = y2;
      y2 = ty;
    }
    if ( y0 > y1 )
    {
      int tx = x0;
      x0 = x1;
      x1 = tx;
      int ty = y0;
      y0 = y1;
      y1 = ty;
    }
    int dx01;
    int dy01;
    // Flat edges get dy 1 so the divisions below never divide by zero; the row loops for those
    // edges run zero times.
    if ( y1 - y0 > 0 )
    {
      dx01 = x1 - x0;
      dy01 = y1 - y0;
    } else
    {
      dx01 = x1 - x0;
      dy01 = 1;
    }
    int dx02;
    int dy02;
    if ( y2 - y0 > 0 )
    {
      dx02 = x2 - x0;
      dy02 = y2 - y0;
    } else
    {
      dx02 = 0;
      dy02 = 1;
    }
    int dx12;
    int dy12;
    if ( y2 - y1 > 0 )
    {
      dx12 = x2 - x1;
      dy12 = y2 - y1;
    } else
    {
      dx12 = 0;
      dy12 = 1;
    }
    int upperHeight = y1 - y0;
    int lowerHeight = y2 - y1;
    int dx01x2 = dx01 * 2;
    int dy01x2 = dy01 * 2;
    int dx02x2 = dx02 * 2;
    int dy02x2 = dy02 * 2;
    int dx12x2 = dx12 * 2;
    int dy12x2 = dy12 * 2;
    if ( x0 < x1 )
    {
      // Adding dy before dividing by 2dy rounds to nearest for non-negative slopes: dx 3, dy 4,
      // row 1 gives (6 + 4) / 8 = 1. Rows run from y0 to y2 - 1, so row y2 is never drawn.
      for ( int row = 0; row < upperHeight; row++ )
        drawHorizontalSpan( dc, x0 + ( dx02x2 * row + dy02 ) / dy02x2, x0 + ( dx01x2 * row + dy01 ) / dy01x2, y0 + row );

      for ( int row = 0; row < lowerHeight; row++ )
        drawHorizontalSpan( dc, x0 + ( dx02x2 * ( upperHeight + row ) + dy02 ) / dy02x2, x1 + ( dx12x2 * row + dy12 ) / dy12x2, y1 + row );

    } else
    {
      for ( int row = 0; row < upperHeight; row++ )
        drawHorizontalSpan( dc, x0 + ( dx01x2 * row + dy01 ) / dy01x2, x0 + ( dx02x2 * row + dy02 ) / dy02x2, y0 + row );

      for ( int row = 0; row < lowerHeight; row++ )
        drawHorizontalSpan( dc, x1 + ( dx12x2 * row + dy12 ) / dy12x2, x0 + ( dx02x2 * ( upperHeight + row ) + dy02 ) / dy02x2, y1 + row );

    }
  }

  // only odd rows are drawn
  private static void drawHorizontalSpan( DrawContext dc, int startX, int endX, int y )
  {
    // y & 1 is also 1 for negative odd rows, so those rows are drawn too.
    if ( ( y & 1 ) == 1 )
    {
      dc.graphics.drawLine( startX, y, endX, y );
    }
  }
}
