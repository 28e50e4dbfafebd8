/*
 * Checks MapSegment over the test map: lazy loading of nodes and connections, nearest-node search,
 * expiry, the partial-load flag, failure on a corrupted or missing file, and drawing. Segments are
 * built from index records by segment, and the static Flags.partialLoad is reset after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SegmentTest {
	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@After
	public void whole() {
		Flags.partialLoad = false;
	}

	static MapSegment segment(int id, int first, int last) throws IOException {
		// The record holds the bounds as four floats, then the first and last node ids and the
		// segment id.
		return new MapSegment(TestApp.record(new float[] { 47.99f, 48.01f, 10.99f, 11.01f }, new int[] { first, last, id }), 1, (byte) 4);
	}

	@Test
	public void loadsAndFindsLazily() throws Exception {
		MapSegment seg = segment(0, 0, 3);
		// Nothing is loaded before the first getNode, which loads all four nodes 0 to 3; id 4 lies
		// outside that range and gives null.
		assertTrue(seg.needsReload());
		assertEquals(10.999f, seg.getNode(1).lon, 1e-6);
		assertEquals(4, seg.nodes.length);
		assertNull(seg.getNode(4));
		MapLink link = seg.getLink(2);
		assertEquals(11, link.targetNode);
		assertTrue(link.isActive());
		assertEquals(2, link.path.length);
		assertNull(seg.getLink(0));
		Connection[] cons = seg.getConnections(0, seg, true);
		assertEquals(10, cons[1].targetId);
		assertSame(seg.nodes[0], seg.currentNode);
		// With the segment itself as the group, the connection from node 1 measures 130; with an
		// empty LayerGroup, as in the next test, it measures 120.
		assertEquals(130, seg.getConnections(1, seg, true)[0].getLength());
		assertEquals(2, seg.findNearestNode(null, 1f, 48.0021f, 11.0019f).id);
		// A radius of 0 finds nothing here, but it does find node 1 when the point lies exactly on
		// it.
		assertNull(seg.findNearestNode(null, 0f, 48.0021f, 11.0019f));
		assertEquals(1, seg.findNearestNode(null, 0f, 48.001f, 10.999f).id);
		seg.addConnection(seg.nodes[3], new Connection(), true);
		assertEquals(2, seg.getConnections(3, seg, true).length);
	}

	@Test
	public void generalLengthWithoutFixLinks() throws Exception {
		assertEquals(120, segment(0, 0, 3).getConnections(1, new LayerGroup(), false)[0].getLength());
	}

	@Test
	public void attachedSegmentsStayAndOthersExpire() throws Exception {
		MapSegment seg = segment(0, 0, 3);
		HitResult hit = new HitResult();
		assertNotNull(seg.attachTo(1, hit));
		assertSame(seg, hit.segment);
		// The attached segment refuses to expire at 1 but expires at 0; the unattached one needs
		// two calls at 1 before its nodes are dropped.
		assertFalse(seg.tryExpire(1));
		assertTrue(seg.tryExpire(0));
		MapSegment other = segment(1, 10, 11);
		other.getNode(10);
		assertFalse(other.tryExpire(1));
		assertTrue(other.tryExpire(1));
		assertNull(other.nodes);
	}

	@Test
	public void partialLoadKeepsRegularNodesAndPriorityConnections() throws Exception {
		// With partial loading, three of the four nodes are kept and node 1 loses its connections;
		// turning it off makes the segment ask for a reload and brings node 3 back.
		Flags.partialLoad = true;
		MapSegment seg = segment(0, 0, 3);
		seg.getNode(1);
		assertEquals(3, seg.nodes.length);
		assertEquals(2, seg.getConnections(0, seg, true).length);
		assertEquals(0, seg.getConnections(1, seg, true).length);
		Flags.partialLoad = false;
		assertTrue(seg.needsReload());
		assertEquals(48.0025f, seg.getNode(3).lat, 1e-6);
	}

	@Test
	public void badMarkerAndMissingFilesFail() throws Exception {
		File dir = new File("target/test-classes");
		// Segment 99 gets copies of segment 0's files, with the last byte of the connection file
		// zeroed, which should make getConnections return null; segment 98 has no files, so
		// getNode returns null.
		copy(new File("target/map/t4/0.d"), new File(dir, "t4/99.d"));
		File c = new File(dir, "c/99.d");
		copy(new File("target/map/c/0.d"), c);
		RandomAccessFile file = new RandomAccessFile(c, "rw");
		file.seek(file.length() - 1);
		file.write(0);
		file.close();
		assertNull(segment(99, 0, 3).getConnections(0, new LayerGroup(), true));
		assertNull(segment(98, 0, 3).getNode(0));
	}

	private static void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(to);
		out.write(java.nio.file.Files.readAllBytes(from.toPath()));
		out.close();
	}

	@Test
	public void drawsOneWayRedAndTwoWayBlue() throws Exception {
		Image image = Image.createImage(300, 300);
		// After one draw at 1:2000, each of the four colours must cover more than 20 pixels.
		DrawContext ctx = TestApp.context(image, 48.002f, 11.002f, 2000);
		segment(0, 0, 3).draw(ctx, (byte) 4);
		assertTrue(TestApp.count(image, 0xff3232) > 20);
		assertTrue(TestApp.count(image, 0x0032c8) > 20);
		assertTrue(TestApp.count(image, 0x64c8ff) > 20);
		assertTrue(TestApp.count(image, 0x0000d0) > 20);
	}
}
