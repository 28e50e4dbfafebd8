package unnamed;

/** A cell stores its points in short units relative to its origin. */
public class Scale {
	/** Degrees per cell unit. */
	public static final float toWorld = 0.00001F;
	/** Cell units per degree. */
	public static final float toUnits = 1 / toWorld;
}
