package bluetooth;

/** A point of the ambush heat map, read from the ambush file's cameras. */
public class Ambush {
    public double latitude;
    public double longitude;
    public int angle;

    public Ambush(Camera camera) {
        this.latitude = camera.getLatitude();
        this.longitude = camera.getLongitude();
        // The point's angle takes the camera's heading, not its view width from getAngle.
        this.angle = camera.getDirection();
    }
}
