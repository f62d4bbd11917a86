package events;

/** Posted with each position the radar takes. */
public class LocationEvent {
    public final double latitude;
    public final double longitude;

    /**
     * Latitude comes first; swapping the two arguments still compiles.
     */
    public LocationEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
