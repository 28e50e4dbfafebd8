package unnamed;

import java.io.InputStream;

/** The receiver's stream and who hears its packets. */
public class DecoderConfig {
	public final InputStream stream;
	public final PacketListener listener;

	public DecoderConfig(InputStream stream, PacketListener listener) {
		this.stream = stream;
		this.listener = listener;
	}
}
