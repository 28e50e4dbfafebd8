package unnamed;

import javax.microedition.lcdui.Graphics;

public class Polyline
{
  /**
   * Draws count segments, so ax and ay need at least count + 1 points.
   */
  public static void drawPolyline( Graphics g, int[] ax, int[] ay, int count )
  {
    for ( int j = 0; j < count; j++ )
      g.drawLine( ax[j], ay[j], ax[j + 1], ay[j + 1] );
  }

}
