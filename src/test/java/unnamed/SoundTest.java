/*
 * Checks that a sound inserted into a queue of a then c plays before both, by capturing the
 * missing-sound lines printed to standard output, which is restored afterwards.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SoundTest {
	@Test
	public void insertedSoundPlaysFirst() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			SoundSequence s = new SoundSequence();
			s.playSound("a;c");
			s.insertSound("b");
			SoundPlayer.update();
		} finally {
			System.setOut(out);
		}
		String log = buffer.toString();
		int b = log.indexOf("missing sound b"), a = log.indexOf("missing sound a"), c = log.indexOf("missing sound c");
		assertTrue(log, b >= 0 && b < a && a < c);
		// After update, the queue is expected to be empty.
		assertNull(SoundSequence.nextSound());
	}
}
