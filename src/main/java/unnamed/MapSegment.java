/*
 * Represents one map segment whose nodes, links and connections are read lazily from per-segment
 * resources. The constructor reads only the bounding box and node id range. Lookups load nodes on
 * demand and reset idleCount, while tryExpire counts idle calls and drops the data. Connections
 * are indexed parallel to nodes, so reloading nodes discards them. draw renders nodes, connections
 * and links, resolving targets outside the segment through layer 4.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class MapSegment extends MapLayer {
	/**
	 * Indexed by id minus firstNodeId, so firstNodeId maps to index 0.
	 */
	MapNode[] nodes = null;
	MapLink[] links = null;
	/**
	 * One array of outgoing connections per entry of nodes, at the same index.
	 */
	Connection[][] connections = null;
	
	/**
	 * True while nothing or only the regular entries are loaded; a full load sets it false.
	 */
	boolean partialLoad = true;

	/**
	 * Number of regular nodes from the node file header; selected nodes follow at higher indices.
	 */
	short nodeCount = 0;
	
	private static final Connection[] EMPTY_CONNECTIONS = new Connection[0];
	private static final Logger LOG = Logger.getLogger(MapSegment.class, 3);
	
	/**
	 * Reads four floats for the bounds, then the first and last node ids and the segment id, in
	 * that order.
	 */
	public MapSegment(DataInputStream stream, int version, byte level) throws IOException {
		minX = stream.readFloat();
		maxX = stream.readFloat();
		minY = stream.readFloat();
		maxY = stream.readFloat();
		firstNodeId = stream.readInt();//4 byte int
		lastNodeId = stream.readInt();//4 byte int
		segmentId = stream.readInt();
	}
	
	/**
	 * With timeOut 3, calls at idleCount 0, 1 and 2 count up and return false; the fourth call
	 * drops the data and returns true. A permanent segment only resists a positive timeout.
	 */
	public boolean tryExpire(int timeOut) {
		if(nodes != null) {
			if(timeOut>0 && permanent) {
				return false;
			}
			if (idleCount >= timeOut) {
				nodes = null;
				connections = null;
				links = null;
				partialLoad = true;
				return true;
	        }
			idleCount++;
			return false;
		}
		return false;
	}
	
	public boolean needsReload() {
		// Reload when nothing is loaded, or when only regular entries are loaded but
		// Flags.partialLoad asks for everything.
		return (nodes == null || (partialLoad && !Flags.partialLoad));
	}
	
	
    public void draw(DrawContext rc, byte flags) {
    	if(rc == null) return;
    	
        boolean showPaths = Prefs.isEnabled((short) 31);
        boolean showLinks  = Prefs.isEnabled((short) 51);
        if(!showPaths&&!showLinks) return;
        
        MapLayer routeLayer = Game.getInstance().getLayer((byte) 4);
        boolean showLabels  = Prefs.isEnabled((short) 7);
        
        //Gives true if the rendering window intersects with the bounding box of this segment
        if(intersects(rc)) {
        	// Draw always wants the full node set, so a partial load is replaced.
        	if(nodes==null||partialLoad) {
        		try {
					this.loadNodes(false, -1);
				} catch (IOException e) {
					LOG.error(LocaleStrings.getString(921), e);
					return;
				}
        	}
        	if(showPaths && connections==null) {
        		try {
					this.loadConnections(!Prefs.isEnabled((short)136));
				} catch (IOException e) {
					LOG.error(LocaleStrings.getString(920), e);
					return;
				}
        	}
        	// render connections - the paths of this segment
        	Graphics g = rc.graphics;
        	// Assumes loadConnections filled connections for every index of nodes.
        	for (int j = 0; j < nodes.length; j++) {
                // check whether position lies in render buffer
            	if(rc.getWorld().isVisible(nodes[j].lat,nodes[j].lon)) {
            		
	            	//Convert the node coordinates to render coordinates
	            	rc.getWorld().toScreen(nodes[j].lat,nodes[j].lon, rc.nodeLocation);
	            	if(showPaths) {
	            		g.drawRect(rc.nodeLocation.x - 2, rc.nodeLocation.y - 2, 5, 5);
		            	//Mark priority nodes
		            	if(nodes[j].isPriority()) {
		            		g.setColor(0xff0000);
		            		g.drawRect(rc.nodeLocation.x - 3, rc.nodeLocation.y - 3, 7, 7);
		            		g.setColor(0x00ff00);
		            		g.drawRect(rc.nodeLocation.x - 1, rc.nodeLocation.y - 1, 3, 3);
		            	}
		            	//Draw all connections 
		            	for (int l = 0; l<connections[j].length; l++) {
		            		// The target is looked up here first, then in the route layer; if
		            		// neither has it, a red dot marks the source node.
		            		Connection con = connections[j][l];
		            		Connection[] rcon = null;
		            		MapNode rnode = this.getNode(con.targetId);
		            		if(rnode==null) {
		            			rnode = routeLayer.getNode(con.targetId);
	            				if(rnode!=null) {
	            					rcon = routeLayer.getConnections(rnode.id, routeLayer, !Prefs.isEnabled((short)136));
	            				} else {
	            					//no Node found anywhere.
	            					g.setColor(255, 70, 70);
	            					int dia = 10;
	            					g.fillArc(rc.nodeLocation.x-dia/2,rc.nodeLocation.y-dia/2,dia,dia,0,359);
	            		}
		            		} else
		            			rcon = this.getConnections(rnode.id, this, true);
		            		if(rnode!=null) {
			            		boolean oneWay = true;
			            		// The link is two-way if any connection of the target points back
			            		// to node j.
			            		for(int c=0;c< rcon.length;c++) {
			            			if(rcon[c].targetId- firstNodeId==j) oneWay = false;
			            		} 
			            		if(oneWay) {
			            			if(con.isPriority()) g.setColor(255, 200, 200);
			            			else g.setColor(255, 50, 50);
			            		} else {
			            			if(con.isPriority()) g.setColor(100, 200, 255);
			            			else g.setColor(0, 50, 200);
			            		}
			            		
			            		rc.getWorld().toScreen(rnode.lat,rnode.lon, rc.targetLocation);
			            		g.drawLine(rc.nodeLocation.x, rc.nodeLocation.y, rc.targetLocation.x, rc.targetLocation.y);
			            		
			            		g.setColor(0, 0, 0);
			            		if(showLabels)
			            			g.drawString(Integer.toString(con.getLength()),
			            				(rc.nodeLocation.x+rc.targetLocation.x)/2, (rc.nodeLocation.y+rc.targetLocation.y)/2, Graphics.TOP|Graphics.RIGHT);
	            				}
	            			
		            		
		            	}
	            	}
	            	//Links of this segment
	            	if(showLinks && nodes[j].hasLinks()) {
	            		// A copy, because the path walk below overwrites rc.nodeLocation.
	            		Point lp = new Point();
	            		lp.set(rc.nodeLocation);
	            		g.setColor(0xd00000);
	            		g.fillRect(lp.x-3,lp.y-2,7,7);
	            		MapLink link = this.getLink(nodes[j].id);
	            		int i=0;
	            		// Links with the same id form a chain through next; each one is drawn one
	            		// row lower and with lines shifted i pixels down, so they do not overlap.
	            		while(link!=null) {
	            			g.setColor(0x000000);
	            			g.drawString(link.getLabel(), 
            					lp.x, 
            					lp.y+i*g.getFont().getHeight(),Graphics.TOP|Graphics.HCENTER);
	            			//boundary node
	            			MapNode node = routeLayer.getNode(link.boundaryNode);
	            			if(node!=null) {
	            				if(link.isActive()) g.setColor(0x00ff00);
	            				else g.setColor(0xff0000);
		                        rc.getWorld().toScreen(node.lat, node.lon, rc.targetLocation);
		                        g.setStrokeStyle(Graphics.SOLID);
		                        g.drawLine(lp.x, lp.y+i, rc.targetLocation.x, rc.targetLocation.y+i);
	            			}
	            			if(link.hasPath()) {
	            				
	            				//Walk the path backwards
	            				rc.targetLocation.set(lp);
	            				// Walking from the last path point back to the first, each step
	            				// draws a line from the point to the one drawn before it, starting
	            				// at lp; the first point is filled, the others outlined.
	            				for(int k=link.path.length-1;k>=0;k--) {
	            					MapNode jnode = routeLayer.getNode(link.path[k]);
	            					if(jnode!=null) {
	            						rc.getWorld().toScreen(jnode.lat, jnode.lon,rc.nodeLocation);
	            						g.setStrokeStyle(Graphics.SOLID);
		            					g.setColor(0x00ffffff);
		                                g.drawLine(rc.nodeLocation.x, rc.nodeLocation.y+i, rc.targetLocation.x, rc.targetLocation.y+i);
		                                rc.targetLocation.set(rc.nodeLocation);
		                                if(k==0) {
		                                	g.setColor(0xd0);
			                                g.fillRect(rc.nodeLocation.x-3,rc.nodeLocation.y-2,7,7);//fill the first point
			                            } else {
			                            	g.setColor(0x00ffffff);
			                            	g.drawRect(rc.nodeLocation.x-3,rc.nodeLocation.y-2,7,7);
			                            }
	            					}
	            				}
	                        }
	            			// After a path walk rc.nodeLocation holds the first path point, so
	            			// this dotted line starts there; without a path it starts at the
	            			// segment node.
	            			MapNode node2 = routeLayer.getNode(link.targetNode);
	            			if(node2!=null) {
	            				if(link.isActive()) g.setColor(0x008000);
	            				else g.setColor(0x800000);
		                        rc.getWorld().toScreen(node2.lat, node2.lon, rc.targetLocation);
		                        g.setStrokeStyle(Graphics.DOTTED);
		                        g.drawLine(rc.nodeLocation.x,rc.nodeLocation.y+i, rc.targetLocation.x, rc.targetLocation.y+i);
		                        
		                        
	            			}
	            			
	            			
	                        link = link.next;
	                        i++;
	            		}
	            	}
            	}
        	}
        	// Reset only when the segment intersects the view.
        	idleCount = 0;
        }
    }
    
    /**
     * Returns the node with the given id, or null if it lies outside this segment.
     */
    public MapNode getNode(int nodeId) {
    	// Example: firstNodeId 100 and nodeCount 10 with 3 selected nodes; id 111 has index 11,
    	// past a partial array of 10, so loadNodes sees the index at or above nodeCount and loads
    	// all 13.
    	if(firstNodeId>nodeId||lastNodeId<nodeId) return null;
    	idleCount = 0;
    	   	
    	//nodes might expired or partial loaded
    	if(this.needsReload() || (nodeId-firstNodeId)>=nodes.length) {
    		try {
				loadNodes(Flags.partialLoad, nodeId);
			} catch (IOException e) {
				e.printStackTrace();
				return null;//unable to load nodes
			}
    	}
    	
    	return nodes[nodeId-firstNodeId];
    }

    private void loadNodes(boolean partial, int nodeId) throws IOException {
    	// Connections are indexed against the old node array and must be rebuilt.
    	connections = null;
    	
    	DataInputStream is = new DataInputStream(Prefs.openResource("/t4/"+segmentId+".d"));
		try {
	    	// The header holds four shorts: regular and selected node counts, then regular and
	    	// selected link counts.
	    	nodeCount = is.readShort();
	    	short selectedNodeCount = is.readShort();
	    	short linkc = is.readShort();
	    	short selectedLinkCount = is.readShort();
		
			if(nodeId!=-1&&nodeId-firstNodeId>=nodeCount) partial = false;

			int lastPass = 1; //two passes: regular and selected entries
			int totalNodes = nodeCount+selectedNodeCount;
			int totalLinks = linkc+selectedLinkCount;
		
			if(partial) {//only the addressable nodes (index < nodeCount), loads fast
				lastPass = 0; //single pass: regular entries only
				totalNodes = nodeCount;
				totalLinks = linkc;
			} else {
				partialLoad = false;
			}
			short x = 0;
			short linkOffset = 0;
			short nodec = nodeCount;
			short linkCount = linkc;
			// Nodes and links of both passes share one array each; the second pass appends.
			nodes = new MapNode[totalNodes];
			links = new MapLink[totalLinks];
		
			// The second pass continues x and places links after linkc, so selected ids follow on.
			// Example: nodeCount 10 and selectedNodeCount 3 give ids firstNodeId to firstNodeId+12.
			for(int k=0;k<=lastPass;k++) {
			
				for(short i=0;i<nodec;i++){
					MapNode node = new MapNode();
					node.lat = is.readFloat();
					node.lon = is.readFloat();
					node.setFlags(is.readByte());
					node.id = x+firstNodeId;
		    		nodes[x++] = node;
				}
			
				// Links of the first pass start at 0, those of the second pass at linkc.
				loadLinks(is, linkOffset, linkCount);
				nodec = selectedNodeCount;
				linkCount = selectedLinkCount;
				linkOffset = linkc;
			}	
		} catch (IOException e) {
			// On a read error the segment goes back to its unloaded state so the next lookup
			// retries; the stream is closed in every case.
			nodes = null;
			links = null;
			partialLoad = true;
			throw e;
		} finally {
			is.close();
		}
    }

	private void loadLinks(DataInputStream is, short x, short linkc) throws IOException {
		for(short z=0;z<linkc;z++) {
			MapLink link = new MapLink();
			
			link.id = is.readInt();
			link.targetNode = is.readInt();
			link.boundaryNode = is.readInt();
			link.kind = is.readByte();
			link.flags = is.readByte();
			//Set linked List
			if(x>0 && link.id==links[x-1].id) {
				// Consecutive records with equal ids are chained, so the first one found is the
				// head.
				links[x-1].next = link;
			}
			//link with a path
			if(link.hasPath()) {
				// The path length is an unsigned byte, 0 to 255, followed by that many node ids.
				int pathLength = Geo.toUnsigned(is.readByte());
				int[] path = new int[pathLength];
				for(int i=0;i<pathLength;i++) {
					path[i] = is.readInt();
				}
				link.path = path;
			}
			links[x++] = link;
		}
	}

	public MapNode findNearestNode(MapNode start, float maxThreshold, float destLat, float destLon) {
		// Outside range, start is returned unchanged.
		if(isInRange(destLat, destLon, maxThreshold)) {
			if(this.needsReload()) {
				try {
					loadNodes(Flags.partialLoad, -1);
				} catch (IOException e) {
					e.printStackTrace();
					return null;//unable to load nodes
				}
			}
			
			// A node must beat the distance of start, or any distance if start is null.
			int minDistance = Integer.MAX_VALUE;
			if(start!=null)
				minDistance = Geo.distance(start.lat, start.lon, destLat, destLon);
			// Under Flags.partialLoad only the regular nodes are searched.
			int iterTo = Flags.partialLoad?nodeCount:nodes.length;
			
			for(int j=0;j < iterTo;j++) {
				MapNode node = nodes[j];
				int dist = Geo.distance(node.lat, node.lon, destLat, destLon); 
				//Take a closer node; with a threshold near zero only an exact match counts.
				if(dist<minDistance&& 
						((maxThreshold<1e-5f&&Geo.almostEqual(node.lat, destLat,5.0E-7f)&&Geo.almostEqual(node.lon, destLon,5.0E-7f)) 
						|| maxThreshold>=1e-5f)) {//assign new startNode
					// A threshold below 1e-5 accepts only nodes within 5e-7 of the destination in
					// both coordinates; above it the threshold limits only the range check.
					minDistance = dist;
					start = node;
				}
			}
			idleCount = 0;
		}
		
		return start;
	}
	
	/**
	 * Returns the link with the given id, or null if it is not found.
	 */
	public MapLink getLink(int id) {
		// Linear search for the first link with this id, which heads its chain; ids outside the
		// node id range give null.
		if(firstNodeId>id||lastNodeId<id) return null;
    	idleCount = 0;
    	try {
	    	if(this.needsReload() || (id-firstNodeId)>=nodes.length) {
	    		loadNodes(Flags.partialLoad, id);
			}
	    	if(links!=null) {
	    		for(int i =0;i<links.length;i++) {
	    			if(links[i].id==id) return links[i];//lookup linkID
	    		}
	    	}
    	} catch (IOException e) {
			e.printStackTrace();
			return null;//unable to load 
		}
		return null;//not found
	}
	
	public MapNode attachTo(int id, HitResult result) {
		// A found node makes the segment permanent, so a positive timeout never expires it, and
		// records it in result.
		MapNode pn = getNode(id);
		if(pn!=null) {
			permanent = true;
			result.segment = this;
		}
		return pn;
	}
	
	public Connection[] getConnections(int nodeId, MapLayer layer, boolean fixLinks) {
		// Also sets the layer's current node and its hasLinks flag; gives null outside the range
		// or on a read error.
		if(firstNodeId>nodeId||lastNodeId<nodeId) return null;
    	idleCount = 0;
    	
    	try {
	    	if(this.needsReload() || (nodeId-firstNodeId)>=nodes.length) {
	    		loadNodes(Flags.partialLoad, nodeId);
			}
	    	if(connections == null) {
	    		this.loadConnections(fixLinks);
	    	}
	    	layer.currentHasLinks = nodes[nodeId-firstNodeId].hasLinks();
	    	layer.currentNode = nodes[nodeId-firstNodeId];
			return connections[nodeId-firstNodeId];
	    }catch (IOException e) {
			e.printStackTrace();
			return null;
		}
    }

    
    /**
     * Requires nodes to be loaded; each node reads exactly getConnectionCount records, so the
     * stream stays aligned only with matching node data.
     */
    private void loadConnections(boolean fixLinks) throws IOException {
    	int typeCount = ItemInfo.getTypes().length;
    	int targetPt = Prefs.getPoiType();
    	connections = new Connection[nodes.length][];
    	DataInputStream is = new DataInputStream(Prefs.openResource("/c/"+segmentId+".d"));
		try {
	    	// Starting value for the running index given to each connection.
	    	int count = is.readInt();
	    	for(int k=0;k < nodes.length;k++) {
		    	MapNode no = nodes[k];

				int targetFound = 0;
		    	byte nb = no.getConnectionCount();
		    	Connection[] cons = new Connection[nb];
		    	for(int ps=0;ps<nb;ps++) {
	    		
		    		Connection con = new Connection();
		    		if(no.isPriority()) {
		    			con.markPriority(); 
		    		}
					con.index = count++;
		    		con.targetId = is.readInt();
		    		con.typeMask = is.readByte();
	    		
		    		// Extra flags occupy a byte only when the type mask says so.
		    		if(con.hasExtraFlags()) {
		    			con.extraFlags = is.readByte();
		    		}
		    		int typeLength = 0;
		    		// One length follows for each type bit set in typeMask.
		    		for(int i=0;i<typeCount;i++) {
		    			if((con.typeMask&(1<<i))!=0) {//poi- type enabled
			    			int len = is.readShort();
			    			//negative value indicates a 4 byte value
		                    if(len<0) {
		                        // A negative short starts a 4-byte value: the two shorts form an
		                        // int whose negation is the length, so 0xFFFF then 0xFFF6 form -10
		                        // and give 10.
		                        len=0xFFFF & len;
		                        int ilen = 0xFFFF & is.readShort();
		                        len = -1*((len<<16)+ilen);
		                    }
		                    // Only the length for the current POI type counts, and during a
		                    // partial load only on priority connections.
		                    if(i==targetPt) {
		                    	if(!partialLoad||(partialLoad&&con.isPriority())) {
		                    		typeLength = len;
		                    		targetFound++;
		                    	}
		                    }
		    			}
		    		}
	    		
		    		int length = is.readShort();
		    		//negative value indicates a 4 byte value
		    		if(length<0) {
	                    length=0xFFFF & length;
	                    int ilen = 0xFFFF & is.readShort();
	                    length = -1*((length<<16)+ilen);
	                }
		    		// With fixLinks the connection takes the length for the POI type, 0 if it has
		    		// none; otherwise the general length.
		    		if(fixLinks) {
		    			con.setLength(typeLength);
		    		} else
		    			con.setLength(length);
	    		
		    		con.setTypeLength(typeLength);
	    		
		    		con.linkIndex = is.readByte();
		    		con.location = is.readByte();

		    		cons[ps] = con;
		    	}
			    	// No match shares the empty array; all matching keeps cons; otherwise the
			    	// matches are copied.
			    	if(targetFound==0) {
			    		connections[k] = EMPTY_CONNECTIONS;
			    	} else if(targetFound==nb) {
			    		connections[k] = cons;
			    	} else {
			    		Connection[] cons2 = new Connection[targetFound];
			    		int pass = 0;
			    		for(int ps=0;ps<nb;ps++) {
			    			// This test repeats the counting rule above, so exactly targetFound
			    			// entries are filled; changing one without the other breaks the array
			    			// size.
			    			if((cons[ps].typeMask&(1<<targetPt))!=0&&(!partialLoad||(partialLoad&&cons[ps].isPriority()))) {
			    				cons2[pass] = cons[ps];
			    				pass++;
			    			}
			    		}
			    		connections[k] = cons2;
			    	}
	    	}
	    	// After a full load a trailing int must match the expected marker, or the load fails.
	    	if(!partialLoad) {
	    		int marker = is.readInt();
		    	if(marker!=0xdeadbeaf){
		    		LOG.warn(LocaleStrings.getString(923));
		    		throw new IOException(LocaleStrings.getString(922)+marker+" but expected "+0xdeadbeaf);
		    	}
	    	}
		} catch (IOException e) {
			// Cleared so the next call reloads.
			connections = null;
			throw e;
		} finally {
			is.close();
		}
    }

	/**
	 * Example: segment 12, idle 3, permanent gives "RT-12:3 perm".
	 */
	public String toString() {
		return "RT-"+segmentId+":"+idleCount+(permanent?" perm":"");
		
	}
	
	public void addConnection(MapNode target, Connection conn, boolean fixLinks) {
		int idx = -1;
		// Finds the target's index by id; if the target is not in this segment, nothing is added.
		for(int k=0;k< nodes.length;k++) {
			if(target.id==nodes[k].id) {
				idx = k;
				break;
			}
		}
		if(connections==null) {
			try {
				loadConnections(fixLinks);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		if(idx>=0) {
			Connection[] orig = connections[idx];
			// Appends by copying into an array one longer, so the shared empty array is never
			// changed.
			Connection[] cons = new Connection[orig.length+1];
			System.arraycopy(orig, 0, cons, 0, orig.length);
			cons[orig.length] = conn;
			connections[idx] = cons;
		}
	}

}
