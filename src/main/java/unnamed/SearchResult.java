package unnamed;

/** An entry found by MapCell.collectNear: position, ids, negated kind and distance in metres. */
public class SearchResult {
	public float x;
	public float y;
	public int id;
	public int secondaryId = -1;
	public int tertiaryId = -1;
	public short kind;
	public int distance;
}
