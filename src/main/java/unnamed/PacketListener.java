package unnamed;

/** Hears the packets that PacketReader parses. */
public interface PacketListener {
	public void onFix(GpsPosition fix);

	public void onRecords(RecordSample[] samples);

	public void onStatus(byte recordingMode, int value);
}
