/*
 * A rectangular map cell whose point entries and tiles load lazily. The first ensureLoaded call
 * sets state 1 and hands the cell to the game scheduler. Callers then return at once, wait on the
 * monitor, or give up until state leaves 0, 1 and 3. Entry positions are shorts relative to
 * originX/originY. processActivation clips the world view into those units, then draws entries
 * with drawEntry or dispatches tile callbacks chosen by mode bits. Each use resets idleCount, and
 * tryUnload drops the data once the count reaches a threshold.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCell extends MapLayer
{
  // load state: 0 idle, 1 queued, 3 unloading; any other value means ready
  byte          state;
  /**
   * Lets loops inside synchronized methods stop early while tryUnload waits for the monitor.
   */
  boolean       unloading;
  private Tile[][] cells;
  /**
   * ids, secondaryIds, tertiaryIds, xs, ys and kinds are parallel arrays indexed by entry.
   * drawEntry's filters treat an id of -1 as no id.
   */
  public int[]  ids;
  public int[]  secondaryIds;
  public int[]  tertiaryIds;
  /**
   * World x = xs[i] * Scale.toWorld + originX. processActivation maps the other way: it subtracts
   * the origin and multiplies by Scale.toUnits.
   */
  public short[] xs;
  public short[] ys;
  public byte[] kinds;
  public float  originX;
  public float  originY;
  private static Font defaultFont;
  public final byte detailLevel;
  private static final Logger logger = Logger.getLogger( MapCell.class, 4 );
  
  /**
   * The stream holds minX, minY, maxY and maxX as floats in that order, then the cell number as
   * an int.
   */
  public MapCell( DataInputStream stream, int version, byte detailLevel )
    throws IOException
  {
    // A cell read from the stream starts in state 0, so its entries are loaded only on first use.
    state = 0;
    unloading = false;
    this.detailLevel = detailLevel; 
    minX = stream.readFloat();
    minY = stream.readFloat();
    maxY = stream.readFloat();
    maxX = stream.readFloat();
    
    segmentId = stream.readInt();	
  }
  
  public MapCell()
  {
    state = 0;
    unloading = false;
    detailLevel = 0;
  }

  private boolean ensureLoaded()
  {
    // Only this transition queues the load, so callers that find state 1 do not schedule it again.
    if ( state == 0 )
    {
      state = 1;
      Game.getInstance().getScheduler().schedule( this, this );
      return false;
    }
    if ( state == 1 )
      return false;
    
    if ( state == 3 )
      return false;
    else
      return true;
  }

  public void activate( DrawContext context, int mode )
  {
    // Flags 64 selects every tile group; the mode bits passed by the caller choose the action.
    processActivation( context, mode, (byte) 64 );
  }

  public synchronized int findIndexAt( float x, float y, short kind )
  {
    // Points outside the cell's range plus a 0.00001 margin return -1 without loading anything.
    if ( isInRange(x, y, 0.00001F ) )
    {
      // There is no retry limit: the call blocks in 100 ms waits until the scheduled load makes
      // the cell ready.
      while ( !ensureLoaded() )
        synchronized ( this )
        {
          try
          {
            wait(100L);
          }
          catch ( InterruptedException e )
          {
          }
        }
      // Resetting idleCount marks the cell as used. tryUnload then keeps it until the count
      // reaches its threshold again.
      idleCount = 0;
      
      // Returns the id of the first entry whose rebuilt world position matches (x, y) under
      // Geo.almostEqual with tolerance 0.0000005. A kind of -1 accepts any kind.
      for ( int j = 0; j < ids.length; j++ )
        if ( Geo.almostEqual( x, xs[j] * Scale.toWorld + originX, 0.0000005F ) 
            && Geo.almostEqual( y, ys[j] * Scale.toWorld + originY, 0.0000005F )
            && ( kind == -1 || kind == kinds[j] ) )
          return ids[j];

    }
    return -1;
  }

  public void draw( DrawContext context, byte flags )
  {
    processActivation( context, 2, flags );
  }

  private synchronized void processActivation( DrawContext context, int mode, byte flags )
  {
    short x1;
    short y1;
    short x2;
    short y2;
    // flagged is true for a negative flags byte (bit 7 set) or for mode bit 0x20, and only tiles
    // whose isFlagged matches it are handled. group keeps bits 0 to 4 and bit 6, so activate's 64
    // gives group 64, which matches no index; those calls rely on allGroups instead.
    boolean flagged = (flags & ~0x7f) != 0 || ( mode & 0x20 ) != 0;
    boolean allGroups = ( flags & 0x40 ) != 0;
    boolean deferredOnly = ( flags & 0x20 ) != 0;
    byte group = (byte) ( flags & 0x5f );
    
    if ( context.getWorld() == null )
    {
      logger.log( LocaleStrings.getString( 982 ) );
      return;
    }
    if ( !intersects( context ) )
      return;
    // Without bit 1 of mode the call returns at once and leaves the load queued. With it, wait gives
    // up the monitor held by this synchronized method and rechecks every second.
    while ( !ensureLoaded() )
    {
      if ( ( mode & 1 ) == 0 )
        return;
      synchronized ( this )
      {
        try
        {
          wait(1000L);
        }
        catch ( InterruptedException e )
        {
        }
      }
    }
    float fx1 = (context.getWorld().getX1() - originX) * Scale.toUnits;
    float fy1 = (context.getWorld().getY1() - originY) * Scale.toUnits;
    float fx2 = (context.getWorld().getX2() - originX) * Scale.toUnits;
    float fy2 = (context.getWorld().getY2() - originY) * Scale.toUnits;
    // Out-of-range values saturate instead of wrapping: fx1 = 40000 gives 32767, and fx1 = -40000
    // gives -32768.
    if ( fx1 > Short.MAX_VALUE || fx1 < Short.MIN_VALUE )
      x1 = fx1 <= Short.MAX_VALUE ? Short.MIN_VALUE : Short.MAX_VALUE;
    else
      x1 = (short)fx1;
    if ( fx2 > Short.MAX_VALUE || fx2 < Short.MIN_VALUE )
      x2 = fx2 <= Short.MAX_VALUE ? Short.MIN_VALUE : Short.MAX_VALUE;
    else
      x2 = (short)fx2;
    if ( fy1 > Short.MAX_VALUE || fy1 < Short.MIN_VALUE )
      y1 = fy1 <= Short.MAX_VALUE ? Short.MIN_VALUE : Short.MAX_VALUE;
    else
      y1 = (short)fy1;
    if ( fy2 > Short.MAX_VALUE || fy2 < Short.MIN_VALUE )
      y2 = fy2 <= Short.MAX_VALUE ? Short.MIN_VALUE : Short.MAX_VALUE;
    else
      y2 = (short) fy2;
    idleCount = 0;
    // Flags 127 draws point entries only, and only when mode bit 2 is set, as draw passes it. A
    // kind of 0 ends the list.
    if ( flags == 127 )
    {
      if ( ( mode & 2 ) != 0 )
      {
        for ( short index = 0; index < kinds.length; index++ )
        {
          // Returning here releases the monitor so a pending tryUnload can clear the arrays.
          if ( unloading )
            return;
          
          if ( kinds[index] == 0 )
            break;
          if ( context.getWorld().isVisible( xs[index], ys[index], this ) )
            drawEntry( context, index );
        }

      }
      return;
    }
    if ( getCells() == null )
      return;
    // At detail level 0, flagged tiles are skipped unless they are always visible, or visible near
    // while the distance is under 1100000.
    boolean nearOnly = ItemInfo.getDetailLevel( (int)context.distance ) == 0;
    for ( int j = 0; j < getCells().length; j++ )
    {
      if ( group != j )
      {
        if ( !allGroups ) 
          continue;
      }
      if ( getCells()[j] == null )
        continue;
      for ( int k = 0; k < getCells()[j].length; k++ )
      {
        if ( unloading )
          return;
        Tile tile = getCells()[j][k];
        if ( tile == null )
          continue;
        if ( tile.isFlagged() != flagged )
          continue;
        if ( !tile.overlaps( x1, y1, x2, y2 ) )
          continue;
        if ( nearOnly && tile.isFlagged() && !( tile.isVisibleNear() && context.distance < 1100000.0F ) && !tile.isAlwaysVisible() )
          continue;
        // A free anchor of the same type attaches to this tile at each tile location within 1 unit
        // of the anchor on both axes.
        if ( context.anchor != null && context.anchor.owner == null && context.anchor.typeId == tile.typeId )
        {
          short anchorx = (short)((context.anchor.x - originX) * Scale.toUnits);
          short anchory = (short)((context.anchor.y - originY) * Scale.toUnits);
          for ( int j2 = 0; j2 < tile.locations.length; j2++ )
          {
            // Locations are read as unsigned 16-bit indices, so -1 becomes 65535.
            int cellnumber = tile.locations[j2];
            if ( cellnumber < 0 )
              cellnumber += 65536;
            if ( Math.abs( xs[cellnumber] - anchorx ) < 2 && Math.abs( ys[cellnumber] - anchory ) < 2 )
              context.anchor.attach( tile, tile.getTarget( this, true ), tile.getTarget( this, false ) );
          }

        }
        // Mode bits are tested in the order 2, 0x10, 0x20, 8, and each branch continues, so only
        // the first set bit acts on a tile. For example, mode 0x12 visits tiles but never calls
        // onActivate.
        if ( ( mode & 2 ) != 0 )
        {
          context.visitCount++;
          if ( !tile.isFlagged() )
          {
            tile.onEnter( context );
            // With deferredOnly, the tile is left only when the context is deferred, and apply
            // never runs. Otherwise apply runs, and onLeave follows only when the context is not
            // deferred.
            if ( deferredOnly )
            {
              if ( context.deferred )
                tile.onLeave(context, this, (byte) 0);
            }
            else
            {
              tile.apply( context, this, group );
              if ( !context.deferred )
                tile.onLeave(context, this, (byte) 0);
            }
          }
          else
          {
            tile.trigger( context, this );
          }
          continue;
        }
        if ( ( mode & 0x10 ) != 0 )
        {
          if ( !tile.isFlagged() )
            tile.onActivate(context, this );
          continue;
        }
        if ( ( mode & 0x20 ) != 0 )
        {
          if ( tile.isFlagged() )
            tile.onDeactivate(context, this );
          continue;
        }
        if ( ( mode & 8 ) != 0 && !tile.isFlagged() )
          tile.applyWithWidth( context, this, 8, (byte) 0 );
      }

    }

  }

  /**
   * Drops the data only if the cell is not idle and idleCount has reached threshold. State 3 during
   * clearing makes ensureLoaded report not ready. Ending at 0 makes the next use queue a fresh
   * load.
   */
  public boolean tryUnload( int threshold )
  {
    if ( state != 0 && idleCount >= threshold )
    {
      // unloading is set before taking the monitor, so a running draw loop sees it, returns and
      // releases the lock.
      unloading = true;
      synchronized ( this )
      {
        state = 3;
        ids = null;
        secondaryIds = null;
        tertiaryIds = null;
        xs = null;
        ys = null;
        kinds = null;
        setCells( (Tile[][]) null );
        state = 0;
      }
      unloading = false;
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * State 2 counts as ready in ensureLoaded. A idleCount of -1 stays below any non-negative
   * tryUnload threshold.
   */
  public void invalidate()
  {
    idleCount = -1;
    state = 2;
  }

  public void drawEntry( DrawContext context, int i )
  {
    // kinds are stored as bytes and read back unsigned, so -1 gives kind 255.
    short kind = (short)( kinds[i] & 0xff );
    boolean optional = ItemInfo.isOptional( kind );
    boolean enlarged = ItemInfo.isEnlarged( kind );
    if ( enlarged )
      if ( Prefs.isEnabled( (short) 128 ) )
        context.world.highlightKind( kind );
    
    World world = context.getWorld();
    world.project( xs[i], ys[i], context.position, this );
    
    float dist = context.distance;
    if ( world instanceof Terrain )
      dist = ((Terrain) world).distanceAt( context.position.x, context.position.y );
    
    byte displayMode = ItemInfo.getDisplayMode( kind );
    // Low three bits: 0 hides optional kinds. 1 hides kinds beyond the icon range times the range
    // factor, and also optional kinds outside 1 to 5 unless preference 5 is on. Other values pass.
    switch ( displayMode & 7 )
    {
    case 0: 
      if (optional)
        return;
      break;

    case 1: 
      if ( dist > ItemInfo.getIconRange( kind ) * Prefs.getRangeFactor() )
        return;
      if ( !( kind >= 1 && kind <= 5 ) && ( optional & !Prefs.isEnabled( (short) 5 ) ) )
        return;
      break;
    }
    // Bits 3 to 5: 8 keeps only entries with id -1, 16 only those with an id, and 32 only those
    // whose name contains the search filter, ignoring case. Other values apply no filter.
    switch ( displayMode & 0x38 )
    {
    case 8: 
      if ( ids[i] != -1 )
        return;
      break;
    case 16: 
      if ( ids[i] == -1 )
        return;
      break;
    case 32: 
    {
      if ( ids[i] == -1 )
        return;
      String name = context.world.getNameAt(ids[i]);
      if ( name == null )
        return;
      if ( name.toUpperCase().indexOf( ItemInfo.getSearchFilter( (byte)0 ).toUpperCase() ) == -1 )
        return;
      break;
    }
    }
    context.graphics.setColor( ItemInfo.getColor( kind ) );
    Image image = ItemInfo.getIcon( kind );
    if ( image != null )
    {
      if ( enlarged )
      {
        if ( Prefs.isEnabled( (short) 128 ) )
          image = ImageCache.scaledImage(image, image.getWidth() * 2, image.getHeight() * 2);
      }
      if ( Prefs.isEnabled( (short) 129 ) )
      {
        int linkTarget = -1;
        // The ring and links need both id arrays, plus either a shown secondary or tertiary id or
        // a highlighted kind. The ring is centred on the point, or half an icon higher for
        // bottom-anchored icons.
        if ( secondaryIds != null && tertiaryIds != null && (ItemInfo.showSecondary && secondaryIds[i] != -1 || ItemInfo.showTertiary && tertiaryIds[i] != -1 || ItemInfo.isHighlighted( kind )) )
        {
          int size = Prefs.strokeSize();
          context.graphics.setColor( ItemInfo.colors[48] );
          context.graphics.setStrokeStyle( Graphics.SOLID );
          context.graphics.drawArc( context.position.x - size / 2, context.position.y - ( ItemInfo.isCentered( kind ) ? size / 2 : size / 2 + image.getHeight() / 2 ), size, size, 0, 360 );
          context.world.drawLinks( context.position.x, context.position.y, secondaryIds[i], tertiaryIds[i], linkTarget );
        }
      }
      // The icon is centred on the point, or has its bottom centre there, leaving room for the
      // label drawn below from its top centre. This test uses the label range without the range
      // factor.
      if ( ids[i] == -1 || ItemInfo.isCentered( kind ) || dist > ItemInfo.getLabelRange( kind ) )
        context.graphics.drawImage( image, context.position.x, context.position.y, Graphics.HCENTER | Graphics.VCENTER );
      else
        context.graphics.drawImage( image, context.position.x, context.position.y, Graphics.HCENTER | Graphics.BOTTOM );
    }
    // Unlike the icon placement test, the label cutoff applies the range factor. Kinds 1 to 5 then
    // need preference 34, and other optional kinds need preference 2.
    if ( dist > ItemInfo.getLabelRange( kind ) * Prefs.getRangeFactor() )
      return;
    if ( kind >= 1 && kind <= 5 ) 
    {
      if ( !Prefs.isEnabled( (short) 34 ) )
        return;
    } 
    else if ( optional && !Prefs.isEnabled( (short) 2 ) )
      return;
    String label;
    if ( Prefs.isEnabled( (short) 7 ) )
      label = ItemInfo.getKindName( kind );
    else
      label = context.world.getNameAt(ids[i]);
    if ( label != null )
    {
      Font font = context.graphics.getFont();
      // The label font is chosen once and shared by all cells until resetFont clears it. With
      // preference 28, the font current at that moment is kept.
      if ( defaultFont == null )
        if ( Prefs.isEnabled( (short) 28 ) )
          defaultFont = font;
        else
          defaultFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
      context.graphics.setFont( defaultFont );
      // Without an icon, the label's baseline sits on the point. Centred icons push it 8 pixels
      // down, and bottom-anchored icons leave its top at the point.
      if ( image == null )
        context.graphics.drawString( label, context.position.x, context.position.y, Graphics.HCENTER | Graphics.BASELINE );
      else if ( ItemInfo.isCentered( kind ) )
        context.graphics.drawString( label, context.position.x, context.position.y + 8, Graphics.HCENTER | Graphics.TOP );
      else
        context.graphics.drawString( label, context.position.x, context.position.y, Graphics.HCENTER | Graphics.TOP );
      // Restores the caller's font so later drawing is unaffected.
      context.graphics.setFont( font );
    }
  }

  public String toString()
  {
    return new StringBuffer().append( "ST" ).append( detailLevel ).append( "-" ).append( segmentId ).append( ":" ).append( idleCount ).toString();
  }

  public synchronized Vector collectNear( boolean all, short kind, float x, float y, float maxDistance, Cancelable cancelable )
  {
    if ( cancelable != null && cancelable.isCancelled() )
    {
      return new Vector();
    }
    // Waits at most once, for 500 ms; if the load is still unfinished at the second check, an
    // empty result is returned.
    if ( !ensureLoaded() )
      synchronized ( this )
      {
        try
        {
          wait(500L);
        }
        catch ( InterruptedException e )
        {
        }
      }
    if ( !ensureLoaded() )
      return new Vector();
    idleCount = 0;
    Vector vector = new Vector();
    for ( int i = 0; i < kinds.length; i++ )
    {
      if ( !all && kinds[i] != kind )
        continue;
      // With all set, only kinds from 1 to getKindCount() - 1 are kept.
      if ( all )
      {
        boolean known = false;
        for ( short s = 1; s < ItemInfo.getKindCount(); s++ )
          if ( kinds[i] == s )
            known = true;

        if ( !known )
          continue;
      }
      SearchResult result = new SearchResult();
      result.x = xs[i] * Scale.toWorld + originX;
      result.y = ys[i] * Scale.toWorld + originY;
      result.id = ids[i];
      if ( ItemInfo.showSecondary )
        result.secondaryId = secondaryIds[i];
      if ( ItemInfo.showTertiary )
        result.tertiaryId = tertiaryIds[i];
      // The kind is stored negated: a stored 3 becomes -3.
      result.kind = (short)(byte)( -1 * kinds[i] );
      result.distance = Geo.distance( result.x, result.y, x, y );
      // Only results strictly closer than maxDistance are kept.
      if ( result.distance < maxDistance )
        vector.addElement( result );
    }

    // bubble sort by distance
    boolean sorted = false;
    // Repeats passes until one makes no swap, giving ascending distance; equal distances keep
    // their scan order.
    while ( !sorted )
    {
      sorted = true;
      for ( int j = 0; j < vector.size() - 1; j++ )
      {
        SearchResult first = (SearchResult) vector.elementAt( j );
        SearchResult second = (SearchResult) vector.elementAt( j + 1 );
        if ( first.distance > second.distance )
        {
          vector.setElementAt( first, j + 1 );
          vector.setElementAt( second, j );
          sorted = false;
        }
      }

    }

    return vector;
  }

  public static void resetFont()
  {
    // The next label drawn picks its font again.
    defaultFont = null;
  }

  public void setCells( Tile[][] cells )
  {
    this.cells = cells;
  }

  public Tile[][] getCells()
  {
    return cells;
  }

  public void setState(byte newState)
  {
    // Any value other than 0, 1 or 3 makes ensureLoaded report ready; 0 makes the next use queue a
    // load.
    state = newState;
  }
}
