package unnamed;

import javax.microedition.lcdui.Graphics;

public class Polyline
{
  /**
   * Draws i segments, so ax and ay need at least i + 1 points.
   */
  public static void drawPolyline( Graphics g, int[] ax, int[] ay, int i )
  {
    for ( int j = 0; j < i; j++ )
      g.drawLine( ax[j], ay[j], ax[j + 1], ay[j + 1] );
  }

}
