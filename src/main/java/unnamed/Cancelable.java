package unnamed;

/** A long search asks this whether to stop. */
public interface Cancelable {
	public boolean isCancelled();
}
