/*
 * Holds a face's head pose as three angles: pitch, roll and yaw.
 */
package app.api;

public final class FaceOrientation {
    public double pitch;
    public double roll;
    public double yaw;
}
