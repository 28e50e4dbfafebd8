package unnamed;

/** Distances on the earth; coordinates in degrees, x latitude and y longitude. */
public class Geo {
	private static final float METRES_PER_DEGREE = 111320F;

	/** Metres between two points, flat-earth approximation around their mean latitude. */
	public static int distance(float lat1, float lon1, float lat2, float lon2) {
		double dx = (lat2 - lat1) * METRES_PER_DEGREE;
		double dy = (lon2 - lon1) * METRES_PER_DEGREE * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public static boolean almostEqual(float a, float b, float eps) {
		return Math.abs(a - b) <= eps;
	}

	public static int toUnsigned(byte b) {
		return b & 0xff;
	}
}
