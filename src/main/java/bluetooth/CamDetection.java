package bluetooth;

/** A camera detected on a trip: its id and position, the speed it was passed at (m/s) and its limit. */
public class CamDetection {
    public int id;
    public double latitude;
    public double longitude;
    public float speed;
    /**
     * 0 means no limit; TripSummary never counts such a detection as overspeeding.
     */
    public short speedLimit;

    public CamDetection(int id, double latitude, double longitude, float speed, short speedLimit) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.speedLimit = speedLimit;
    }
}
