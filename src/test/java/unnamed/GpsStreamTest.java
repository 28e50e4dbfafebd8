package unnamed;

import static org.junit.Assert.*;
import static stubs.GpsReceiver.fix;
import static stubs.GpsReceiver.frame;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class GpsStreamTest {
	static class Rec implements PacketListener {
		List<GpsPosition> fixes = new ArrayList<GpsPosition>();
		List<RecordSample[]> records = new ArrayList<RecordSample[]>();
		List<int[]> status = new ArrayList<int[]>();
		public void onFix(GpsPosition p) { fixes.add(p); }
		public void onRecords(RecordSample[] s) { records.add(s); }
		public void onStatus(byte mode, int value) { status.add(new int[] { mode, value }); }
	}

	/** Shows only the first {@code cut} bytes. */
	static class Trickle extends ByteArrayInputStream {
		int cut;
		Trickle(byte[] b, int cut) { super(b); this.cut = cut; }
		/**
		 * Only bytes below cut are available, so a read stops there and the decoder sees a partial
		 * frame until cut is raised.
		 */
		public synchronized int available() { return Math.min(cut, count) - pos; }
		public synchronized int read(byte[] b, int o, int n) { return super.read(b, o, Math.min(n, available())); }
	}

	Rec rec = new Rec();
	FrameDecoder dec = new FrameDecoder();

	void decode(InputStream in) throws IOException {
		// begin has to succeed before decode is called.
		assertTrue(dec.begin(new DecoderConfig(in, rec)));
		dec.decode();
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) out.write(p, 0, p.length);
		return out.toByteArray();
	}

	void assertFix(int i, float lat, float lon) {
		assertEquals(lat, rec.fixes.get(i).latitude, 1e-5);
		assertEquals(lon, rec.fixes.get(i).longitude, 1e-5);
	}

	@Test(timeout = 5000)
	public void decodesFixesAndRecordsAndPenalisesBadChecksum() throws Exception {
		byte[] records = new byte[8 + 2 * 15];
		// Byte 0 is the command, as 41 is for a fix; with byte 7 at 2 the 38-byte payload holds an
		// 8-byte head and two 15-byte records, the first starting at byte 8.
		records[0] = 4;
		records[7] = 2;
		records[8] = 17; // id of the first record
		byte[] bad = frame(fix(9f, 9f));
		bad[bad.length - 3] ^= 1; // low checksum byte
		byte[] first = fix(48.001f, 11.001f);
		// Course and speed are big-endian shorts in hundredths, so 9000 reads as 90.00 and 1234 as
		// 12.34.
		first[40] = (byte) (9000 >> 8); // course 90.00
		first[41] = (byte) 9000;
		first[42] = (byte) (1234 >> 8); // speed 12.34
		first[43] = (byte) 1234;
		// the bad frame is not last: its two end bytes are then scanned as noise
		decode(new ByteArrayInputStream(cat(frame(first), bad, frame(records),
				frame(fix(-33.5f, 151.25f)))));
		// The frame with the bad checksum is dropped, so only two fixes remain.
		assertEquals(2, rec.fixes.size());
		assertFix(0, 48.001f, 11.001f);
		assertEquals(90f, rec.fixes.get(0).course, 1e-4);
		assertEquals(12.34f, rec.fixes.get(0).speed, 1e-4);
		assertFix(1, -33.5f, 151.25f);
		assertEquals(1, rec.records.size());
		assertEquals(2, rec.records.get(0).length);
		assertEquals(17, rec.records.get(0)[0].id);
		// 3 good frames (+3), bad checksum (-10), its end bytes 0xB0 0xB3 read as noise (-2)
		assertEquals(3 - 10 - 2, dec.score);
		assertEquals(100, dec.status);
	}

	@Test(timeout = 5000)
	public void lengthOf1023IsNoise() throws Exception {
		// The length bytes 0x03 0xFF give 1023, which the decoder treats as noise before it finds
		// the real frame.
		byte[] noise = { (byte) 0xA0, (byte) 0xA2, 0x03, (byte) 0xFF };
		decode(new ByteArrayInputStream(cat(noise, frame(fix(1.5f, 2.5f)))));
		assertEquals(0, dec.score); // -1 for the length, +1 for the good frame
		assertEquals(1, rec.fixes.size());
		assertFix(0, 1.5f, 2.5f);
	}

	@Test(timeout = 5000)
	public void frameSplitAcrossTwoReads() throws Exception {
		byte[] f = frame(fix(47.25f, 8.5f));
		Trickle in = new Trickle(f, 1); // one byte of the frame start
		decode(in);
		in.cut = 20; // inside the payload
		dec.decode(); // each call returns to wait for the rest
		assertEquals(0, rec.fixes.size());
		in.cut = f.length;
		dec.decode();
		assertEquals(1, rec.fixes.size());
		assertFix(0, 47.25f, 8.5f);
		// The frame scores once, even though it took three decode calls.
		assertEquals(1, dec.score);
	}

	@Test(timeout = 5000)
	public void statusModes() throws Exception {
		// Two 29-byte command-2 payloads: byte 20 is expected to give mode 5 from 3 and mode 7
		// from 0x83, and byte 28 is read unsigned, so 200 stays 200 rather than -56.
		byte[] a = new byte[29], b = new byte[29];
		a[0] = b[0] = 2;
		a[20] = 3;
		a[28] = 42;
		b[20] = (byte) 0x83;
		b[28] = (byte) 200;
		decode(new ByteArrayInputStream(cat(frame(a), frame(b))));
		assertEquals(2, rec.status.size());
		assertArrayEquals(new int[] { 5, 42 }, rec.status.get(0));
		assertArrayEquals(new int[] { 7, 200 }, rec.status.get(1));
	}

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) (i + 1);
		return b;
	}

	@Test
	public void markResetBeyondBufferSize() throws Exception {
		// A 4-byte buffer with a mark limit of 100: reset after 10 reads must replay from the
		// first byte, so marked bytes are kept beyond the buffer size.
		BufferedInput in = new BufferedInput(new ByteArrayInputStream(bytes(20)), 4);
		in.mark(100);
		for (int i = 1; i <= 10; i++) assertEquals(i, in.read());
		in.reset();
		for (int i = 1; i <= 12; i++) assertEquals(i, in.read());
	}

	@Test(expected = IOException.class)
	public void markInvalidatedPastLimit() throws Exception {
		BufferedInput in = new BufferedInput(new ByteArrayInputStream(bytes(20)), 4);
		// Reading 10 bytes past a mark limit of 6 is expected to make reset throw.
		in.mark(6);
		for (int i = 1; i <= 10; i++) assertEquals(i, in.read());
		in.reset();
	}
}
