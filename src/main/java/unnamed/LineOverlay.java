/*
 * Keeps one static list of geographic line segments for all callers: addLine appends, clear drops
 * the list, and draw projects both ends of each segment to screen, subtracts the scroll offsets
 * and draws it.
 */
package unnamed;

import java.util.Vector;

public class LineOverlay {

	/**
	 * Null until the first addLine and again after clear; draw then returns at once.
	 */
	static Vector lines = null;
	
	public static void addLine(float lon1, float lat1,
			float lon2, float lat2, int flags, String hint) {
		if(lines==null) lines = new Vector();
		lines.addElement(new LineSegment(lon1, lat1, lon2, lat2, flags, hint));
	}
	
	public static void clear() {
		lines = null;
	}

	public static void draw(DrawContext rc, int scrollX, int scrollY) {
		if(lines==null) return;
		LineRenderer liner = new LineRenderer();
		
		Point startP = new Point();
		Point destP = new Point();
		
		for(int i=0;i< lines.size();i++) {
			LineSegment line = (LineSegment)lines.elementAt(i);
			rc.getWorld().toScreen(line.start.lat, 
				line.start.lon, startP);
			
			startP.x-=scrollX;
			startP.y-=scrollY;
			
			rc.getWorld().toScreen(line.end.lat, 
					line.end.lon, destP);
				
			destP.x-=scrollX;
			destP.y-=scrollY;
			
			int crossW = 5;
			// Flag 0x02 boxes the start, 0x04 the end, and 0x01 gives width 2 instead of 1.
			if((line.flags&0x02)>0)
				rc.graphics.drawRect(startP.x-crossW/2, startP.y-crossW/2,crossW, crossW);
			if((line.flags&0x04)>0)
				rc.graphics.drawRect(destP.x-crossW/2, destP.y-crossW/2,crossW, crossW);
			liner.drawLine(0xff4796,startP,destP, (line.flags&0x01)>0?2:1,rc);
		}
		
		
	}

}
