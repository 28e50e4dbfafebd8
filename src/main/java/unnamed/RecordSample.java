package unnamed;

/** One 15-byte record of a command-4 packet. */
public class RecordSample {
	public int id;
	public float weight;
	public float ratio;
	public int count;
	public int flag;
}
