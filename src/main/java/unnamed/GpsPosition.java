/*
 * Holds one position fix: latitude, longitude, height, speed and course, plus a timestamp and a
 * type byte. Both constructors fill the same fields, the shorter one setting the type to 'x', and
 * toString formats the values as one line.
 */
package unnamed;

public class GpsPosition {
	
	public float latitude;
	public float longitude;
	public float height;
	public float speed;
	public float course;
	
	/**
	 * Neither constructor sets the offsets, deviation or receivedTime; the offsets and deviation
	 * start at zero.
	 */
	public float offsetX=0.0f;
	public float offsetY=0.0f;
	public float offsetZ=0.0f;
	public float deviation = 0.0f;
	
	
	public long timestamp;
	public long receivedTime;
	public byte type;

	public GpsPosition(float latitude, float longitude, float height, float speed, float course, int intervall, long timestamp) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.height = height;
		this.speed = speed;
		this.course = course;
		this.timestamp = timestamp;
		type = 'x';
	}
	
	public GpsPosition(float latitude, float longitude, float height, float speed, float course, int intervall, long timestamp, byte type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.height = height;
		this.speed = speed;
		this.course = course;
		this.timestamp = timestamp;
		this.type = type;
	}

    public String toString() {
    	StringBuffer sb = new StringBuffer("Position: ");
    	sb.append(latitude).append('/').append(longitude);
    	sb.append("  ").append("height: ").append(height).append("m");
    	// Speed is scaled by 3.6 for the km/h label, so a stored 10 prints as 36.0.
    	sb.append("   ").append("Speed: ").append(speed*3.6f).append("km/h");
    	sb.append("  ").append("Course: ").append(course);
    	sb.append("type: ").append(type);
    	return sb.toString();
    }

}
