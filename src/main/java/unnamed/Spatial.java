package unnamed;

/** Base of the objects placed in space; origin is what they are placed relative to. */
public class Spatial {
	public Object origin;
}
