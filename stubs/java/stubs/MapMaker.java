/*
 * Stand-in for the map-making tool, which is not part of this project. It writes the map
 * resources that the MIDlet reads (see README.md: /map.d, /legend.txt, /names.txt,
 * /t<level>/<id>.d, /c/<id>.d and icons) from a small text description.
 * Usage: java stubs.MapMaker <description> <output folder>
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

public class MapMaker {
	private final File out;
	private final PrintWriter legend;
	private final Vector names = new Vector();
	private final Vector cells = new Vector();
	private final Vector segments = new Vector();

	/** A cell being described: its entries (poi first, then way points) and its tiles. */
	static class Cell {
		int level, id;
		float originX, originY;
		Vector entries = new Vector(); // float[] {lat, lon, kind, id}
		Vector points = new Vector(); // float[] {lat, lon}
		Vector tiles = new Vector(); // int[] {group, kind, flags, first point, point count}
	}

	/** A route segment being described. */
	static class Segment {
		int id, first;
		Vector nodes = new Vector(); // Node
	}

	static class Node {
		float lat, lon;
		boolean priority, selected;
		Vector conns = new Vector(); // int[] {target, typeMask, length, length per type...}
		Vector links = new Vector(); // int[] {target, boundary, kind, flags, path...}
	}

	MapMaker(File out) throws IOException {
		this.out = out;
		out.mkdirs();
		legend = new PrintWriter(new FileOutputStream(new File(out, "legend.txt")));
	}

	public static void main(String[] args) throws IOException {
		MapMaker maker = new MapMaker(new File(args[1]));
		BufferedReader in = new BufferedReader(new FileReader(args[0]));
		for (String line = in.readLine(); line != null; line = in.readLine())
			maker.describe(line.trim());
		in.close();
		maker.write();
	}

	void describe(String line) throws IOException {
		if (line.length() == 0 || line.startsWith("#"))
			return;
		StringTokenizer t = new StringTokenizer(line);
		String what = t.nextToken();
		Cell cell = cells.isEmpty() ? null : (Cell) cells.lastElement();
		Segment segment = segments.isEmpty() ? null : (Segment) segments.lastElement();
		Node node = segment == null || segment.nodes.isEmpty() ? null : (Node) segment.nodes.lastElement();
		if (what.equals("legend")) {
			legend.println(line.substring(7));
		} else if (what.equals("icon")) {
			String path = t.nextToken();
			int rgb = Integer.parseInt(t.nextToken(), 16);
			int size = Integer.parseInt(t.nextToken());
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++)
					image.setRGB(x, y, 0xff000000 | rgb);
			File file = new File(out, path);
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
		} else if (what.equals("cell")) {
			cell = new Cell();
			cell.level = Integer.parseInt(t.nextToken());
			cell.id = Integer.parseInt(t.nextToken());
			cell.originX = Float.parseFloat(t.nextToken());
			cell.originY = Float.parseFloat(t.nextToken());
			cells.addElement(cell);
		} else if (what.equals("poi")) {
			int kind = Integer.parseInt(t.nextToken());
			float lat = Float.parseFloat(t.nextToken());
			float lon = Float.parseFloat(t.nextToken());
			names.addElement(t.nextToken("").trim());
			cell.entries.addElement(new float[] { lat, lon, kind, names.size() - 1 });
		} else if (what.equals("way")) {
			int[] tile = { Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()),
					Integer.parseInt(t.nextToken()), cell.points.size(), 0 };
			while (t.hasMoreTokens()) {
				cell.points.addElement(new float[] { Float.parseFloat(t.nextToken()), Float.parseFloat(t.nextToken()) });
				tile[4]++;
			}
			cell.tiles.addElement(tile);
		} else if (what.equals("segment")) {
			segment = new Segment();
			segment.id = Integer.parseInt(t.nextToken());
			segment.first = Integer.parseInt(t.nextToken());
			segments.addElement(segment);
		} else if (what.equals("node")) {
			node = new Node();
			node.lat = Float.parseFloat(t.nextToken());
			node.lon = Float.parseFloat(t.nextToken());
			String marks = t.hasMoreTokens() ? t.nextToken() : "";
			node.priority = marks.indexOf('p') >= 0;
			node.selected = marks.indexOf('s') >= 0;
			segment.nodes.addElement(node);
		} else if (what.equals("conn")) {
			node.conns.addElement(numbers(t));
		} else if (what.equals("link")) {
			node.links.addElement(numbers(t));
		} else {
			throw new IOException("unknown line: " + line);
		}
	}

	private static int[] numbers(StringTokenizer t) {
		int[] numbers = new int[t.countTokens()];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = Integer.parseInt(t.nextToken());
		return numbers;
	}

	void write() throws IOException {
		legend.close();
		PrintWriter namesOut = new PrintWriter(new FileOutputStream(new File(out, "names.txt")));
		for (int i = 0; i < names.size(); i++)
			namesOut.print((i > 0 ? "\n" : "") + names.elementAt(i));
		namesOut.close();

		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream map = new DataOutputStream(index);
		map.writeInt(1);
		for (int level = 0; level < 4; level++) {
			Vector of = new Vector();
			for (int i = 0; i < cells.size(); i++)
				if (((Cell) cells.elementAt(i)).level == level)
					of.addElement(cells.elementAt(i));
			map.writeInt(of.size());
			for (int i = 0; i < of.size(); i++)
				writeCell((Cell) of.elementAt(i), map);
		}
		map.writeInt(segments.size());
		for (int i = 0; i < segments.size(); i++)
			writeSegment((Segment) segments.elementAt(i), map);
		save("map.d", index);
	}

	private void save(String path, ByteArrayOutputStream data) throws IOException {
		File file = new File(out, path);
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		data.writeTo(os);
		os.close();
	}

	/** Index record: min lat, min lon, max lon, max lat, id; and the cell's own file. */
	private void writeCell(Cell cell, DataOutputStream map) throws IOException {
		Vector all = new Vector();
		all.addAll(cell.entries);
		for (int i = 0; i < cell.points.size(); i++) {
			float[] p = (float[]) cell.points.elementAt(i);
			all.addElement(new float[] { p[0], p[1], 0, -1 });
		}
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeFloat(cell.originX);
		d.writeFloat(cell.originY);
		d.writeShort(all.size());
		for (int i = 0; i < all.size(); i++) {
			float[] e = (float[]) all.elementAt(i);
			b[0] = Math.min(b[0], e[0]);
			b[1] = Math.min(b[1], e[1]);
			b[2] = Math.max(b[2], e[0]);
			b[3] = Math.max(b[3], e[1]);
			d.writeShort(Math.round((e[0] - cell.originX) * 100000));
			d.writeShort(Math.round((e[1] - cell.originY) * 100000));
			d.writeByte((int) e[2]);
			d.writeInt((int) e[3]);
			d.writeInt(-1);
			d.writeInt(-1);
		}
		int groups = 0;
		for (int i = 0; i < cell.tiles.size(); i++)
			groups = Math.max(groups, ((int[]) cell.tiles.elementAt(i))[0] + 1);
		d.writeByte(groups);
		for (int g = 0; g < groups; g++) {
			Vector of = new Vector();
			for (int i = 0; i < cell.tiles.size(); i++)
				if (((int[]) cell.tiles.elementAt(i))[0] == g)
					of.addElement(cell.tiles.elementAt(i));
			d.writeShort(of.size());
			for (int i = 0; i < of.size(); i++) {
				int[] tile = (int[]) of.elementAt(i);
				d.writeByte(tile[1]);
				d.writeByte(tile[2]);
				d.writeShort(tile[4]);
				for (int j = 0; j < tile[4]; j++)
					d.writeShort(cell.entries.size() + tile[3] + j);
			}
		}
		save("t" + cell.level + "/" + cell.id + ".d", bytes);
		map.writeFloat(b[0]);
		map.writeFloat(b[1]);
		map.writeFloat(b[3]);
		map.writeFloat(b[2]);
		map.writeInt(cell.id);
	}

	/**
	 * Index record: min lat, max lat, min lon, max lon, first and last node id, id; the nodes and
	 * links file /t4/<id>.d and the connections file /c/<id>.d.
	 */
	private void writeSegment(Segment segment, DataOutputStream map) throws IOException {
		Vector regular = new Vector();
		Vector selected = new Vector();
		float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		int[] linkCounts = new int[2];
		for (int i = 0; i < segment.nodes.size(); i++) {
			Node n = (Node) segment.nodes.elementAt(i);
			(n.selected ? selected : regular).addElement(n);
			linkCounts[n.selected ? 1 : 0] += n.links.size();
			b[0] = Math.min(b[0], n.lat);
			b[1] = Math.min(b[1], n.lon);
			b[2] = Math.max(b[2], n.lat);
			b[3] = Math.max(b[3], n.lon);
		}
		ByteArrayOutputStream nodeBytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(nodeBytes);
		d.writeShort(regular.size());
		d.writeShort(selected.size());
		d.writeShort(linkCounts[0]);
		d.writeShort(linkCounts[1]);
		Vector ordered = new Vector(regular);
		ordered.addAll(selected);
		for (int block = 0; block < 2; block++) {
			int from = block == 0 ? 0 : regular.size();
			int to = block == 0 ? regular.size() : ordered.size();
			for (int i = from; i < to; i++) {
				Node n = (Node) ordered.elementAt(i);
				d.writeFloat(n.lat);
				d.writeFloat(n.lon);
				d.writeByte(n.conns.size() | (n.priority ? 0x20 : 0) | (n.links.isEmpty() ? 0 : 0x40));
			}
			for (int i = from; i < to; i++) {
				Node n = (Node) ordered.elementAt(i);
				for (int k = 0; k < n.links.size(); k++) {
					int[] link = (int[]) n.links.elementAt(k);
					d.writeInt(segment.first + i);
					d.writeInt(link[0]);
					d.writeInt(link[1]);
					d.writeByte(link[2]);
					d.writeByte(link.length > 4 ? link[3] | 0x01 : link[3]);
					if (link.length > 4) {
						d.writeByte(link.length - 4);
						for (int p = 4; p < link.length; p++)
							d.writeInt(link[p]);
					}
				}
			}
		}
		save("t4/" + segment.id + ".d", nodeBytes);

		ByteArrayOutputStream connBytes = new ByteArrayOutputStream();
		DataOutputStream c = new DataOutputStream(connBytes);
		c.writeInt(0);
		for (int i = 0; i < ordered.size(); i++) {
			Node n = (Node) ordered.elementAt(i);
			for (int k = 0; k < n.conns.size(); k++) {
				int[] conn = (int[]) n.conns.elementAt(k);
				c.writeInt(conn[0]);
				c.writeByte(conn[1]);
				for (int type = 0, given = 3; type < 7; type++)
					if ((conn[1] & (1 << type)) != 0)
						c.writeShort(given < conn.length ? conn[given++] : conn[2]);
				c.writeShort(conn[2]);
				c.writeByte(0);
				c.writeByte(0);
			}
		}
		c.writeInt(0xdeadbeaf);
		save("c/" + segment.id + ".d", connBytes);
		map.writeFloat(b[0]);
		map.writeFloat(b[2]);
		map.writeFloat(b[1]);
		map.writeFloat(b[3]);
		map.writeInt(segment.first);
		map.writeInt(segment.first + ordered.size() - 1);
		map.writeInt(segment.id);
	}
}
