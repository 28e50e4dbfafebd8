package unnamed;

import java.io.IOException;

/**
 * Reads a receiver's byte stream. score rises with good data and falls with noise; status is 100
 * once the stream has shown a frame.
 */
public abstract class StreamDecoder {
	protected BufferedInput input;
	protected volatile boolean stopped;
	public int score;
	public int status;

	/** Puts a BufferedInput over the config's stream. */
	public boolean begin(DecoderConfig config) {
		input = new BufferedInput(config.stream, BufferedInput.DEFAULT_SIZE);
		return true;
	}

	/** Decodes what the stream holds now. */
	public abstract void decode() throws IOException;

	public void stop() {
		stopped = true;
	}
}
