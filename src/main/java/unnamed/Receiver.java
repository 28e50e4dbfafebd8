/*
 * Callback through which speed and heading values are delivered.
 */
package unnamed;

public interface Receiver {
    public void setSpeed(float speed);
    public void setHeading(int heading);
}
