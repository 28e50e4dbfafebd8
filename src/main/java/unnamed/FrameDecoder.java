package unnamed;

import java.io.IOException;

/**
 * Decode received packets into frames.
 * There are a check sum to know if it is correct data.
 */
public class FrameDecoder extends StreamDecoder {
    private static final Logger logger = Logger.getLogger(FrameDecoder.class, 4);

    private int state;
    private int expected; // check sum
    private int chunkLength;
      
    private PacketReader frame;
    
    private int frameCount;

    public FrameDecoder() {
    }

    public boolean begin(DecoderConfig config) {
        frame = new PacketReader(config.listener);
        return super.begin(config);
    }

    /**
     * Frame layout: 0xA0 0xA2, 2-byte length, data, 2-byte checksum, 0xB0 0xB3.
     * The state remembers how far a frame has been read when data runs out.
     */
    public void decode() throws IOException {
        byte[] frameBuffer = frame.buffer;
        // state keeps its value between calls. A frame split across two reads resumes at the same
        // step.
        frames: while (input.available() > 0) {
            switch (state) {
            case 0:
                if (stopped)
                    return;
                // In case we're out of data, wait for more
                if (input.available() < 2) {
                    break frames;
                }
                // 160 and 162 are 0xA0 0xA2. Each pair that is not a frame start lowers score by
                // one, and the search begins again.
                if (input.read() == 160) {
                    if (input.read() == 162) {
                        // This counts frame starts, not complete frames. status becomes 100 once a
                        // start has been seen, even if every frame fails later.
                        ++frameCount;
                        state = 2;
                    } else
                        score--;
                } else
                    score--;
                // Start from beginning
                continue;
                
            case 2:
                // Read the length of packet (two bytes)
                if (input.available() < 2) {
                    break frames; // Not enough data yet
                }
                // The length is big-endian. For 0x01 0x02, 1*256 + 2 = 258.
                chunkLength = input.read()*256;
                chunkLength += input.read();
                // A length of 1023 or more is treated as noise, and the search restarts at the
                // next byte.
                if (chunkLength >= 1023) {
                    score--;
                    state = 0;
                    continue;
                }
                state = 3;
                frame.length = chunkLength;

                // Fall through
            case 3:
                // Read the data of one frame
                if (input.available() <= chunkLength) {
                    break frames; // Not enough data yet
                }
                if (input.read(frameBuffer, 0, chunkLength) != chunkLength) {
                    score -= 2;
                    state = 0;
                    continue;
                }
                state = 4;

                // Fall through
            case 4:
                if (input.available() < 2) {
                    break frames; // Not enough data yet
                }
                // Read the two checksum bytes
                expected = input.read();
                // The checksum is big-endian and is compared with checksum(frame). A mismatch
                // costs 10 points of score.
                expected = expected*256 + input.read();
                
                long check = checksum(frame);
                if (check != expected) {
                    score -= 10;
                    state = 0;
                    continue;
                }
                state = 5;
                // Fall through
            case 5:
                // Check for frame ending, 2 bytes
                if (input.available() < 2)
                    break frames;
                // 176 and 179 are 0xB0 0xB3. A frame only counts when both end bytes match.
                if (input.read() == 176) {
                    if (input.read() != 179) {
                        // Not the end bytes
                        state = 0;
                        score--;
                        continue;
                    }
                } else {
                    state = 0;
                    score--;
                    continue;
                }

                score++;
                frame.parseCommand(frame); // pass it on
                state = 0;
                // Read more if available
                continue;
            }
        }
        if (frameCount > 0) {
            status = 100;
        }
    }

    /**
     * Sum of the frame's bytes, limited to 15 bits.
     *
     * @param frame with data
     */
    public long checksum(PacketReader frame) {
        long check = 0;
        for (int i = 0; i < frame.length; i++)
            check += frame.readUnsignedByte(i);
        // Only the low 15 bits are kept. Bytes 0x01 and 0x02 give 3.
        check &= 0x7fff;
        return check;
    }
}
