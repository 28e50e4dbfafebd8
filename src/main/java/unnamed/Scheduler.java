package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads queued cells on a background thread from /t<detail level>/<segmentId>.d, marks them
 * ready, wakes the object waiting for each and asks the map screen to repaint.
 */
public class Scheduler implements Runnable
{
  private static final Logger LOG = Logger.getLogger( Scheduler.class, 2 );
  private final Vector queue = new Vector();
  private Thread thread;

  public synchronized void schedule( MapCell cell, Object waiter )
  {
    queue.addElement( cell );
    queue.addElement( waiter );
    if ( thread == null )
    {
      thread = new Thread( this );
      thread.start();
    }
  }

  public void run()
  {
    for ( ;; )
    {
      MapCell cell;
      Object waiter;
      synchronized ( this )
      {
        if ( queue.isEmpty() )
        {
          thread = null;
          return;
        }
        cell = (MapCell) queue.elementAt( 0 );
        waiter = queue.elementAt( 1 );
        queue.removeElementAt( 1 );
        queue.removeElementAt( 0 );
      }
      String path = "/t" + cell.detailLevel + "/" + cell.segmentId + ".d";
      try
      {
        load( cell, new DataInputStream( Prefs.openResource( path ) ) );
      }
      catch ( IOException e )
      {
        LOG.error( path, e );
        cell.ids = cell.secondaryIds = cell.tertiaryIds = new int[0];
        cell.xs = cell.ys = new short[0];
        cell.kinds = new byte[0];
        cell.setCells( new Tile[0][] );
      }
      cell.setState( (byte) 2 );
      synchronized ( waiter )
      {
        waiter.notifyAll();
      }
      Game.getInstance().repaint();
    }
  }

  /**
   * Origin (two floats); entry count (short) and per entry x, y (shorts), kind (byte), id,
   * secondary and tertiary id (ints); group count (byte) and per group a tile count (short) and
   * per tile its kind and flags (bytes), point count (short) and the points' entry indexes (shorts).
   */
  private void load( MapCell cell, DataInputStream is ) throws IOException
  {
    try
    {
      cell.originX = is.readFloat();
      cell.originY = is.readFloat();
      int count = is.readShort();
      short[] xs = new short[count];
      short[] ys = new short[count];
      byte[] kinds = new byte[count];
      int[] ids = new int[count];
      int[] secondaryIds = new int[count];
      int[] tertiaryIds = new int[count];
      for ( int i = 0; i < count; i++ )
      {
        xs[i] = is.readShort();
        ys[i] = is.readShort();
        kinds[i] = is.readByte();
        ids[i] = is.readInt();
        secondaryIds[i] = is.readInt();
        tertiaryIds[i] = is.readInt();
      }
      Tile[][] tiles = new Tile[is.readByte()][];
      for ( int g = 0; g < tiles.length; g++ )
      {
        tiles[g] = new Tile[is.readShort()];
        for ( int t = 0; t < tiles[g].length; t++ )
        {
          byte typeId = is.readByte();
          byte flags = is.readByte();
          short[] locations = new short[is.readShort()];
          for ( int j = 0; j < locations.length; j++ )
            locations[j] = is.readShort();
          tiles[g][t] = new Tile( typeId, flags, locations, xs, ys );
        }
      }
      cell.xs = xs;
      cell.ys = ys;
      cell.kinds = kinds;
      cell.ids = ids;
      cell.secondaryIds = secondaryIds;
      cell.tertiaryIds = tertiaryIds;
      cell.setCells( tiles );
    }
    finally
    {
      is.close();
    }
  }
}
