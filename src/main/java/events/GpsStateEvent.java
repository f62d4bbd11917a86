package events;

/** Posted when the GPS state changes (GPS_OFF, GPS_LOW, GPS_OK...). */
public class GpsStateEvent {
    /**
     * The state is a plain string, so receivers must match it by value.
     */
    public final String state;

    public GpsStateEvent(String state) {
        this.state = state;
    }
}
