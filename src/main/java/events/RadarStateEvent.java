package events;

/** Posted when the radar starts or stops. */
public class RadarStateEvent {
    /**
     * true after the radar starts, false after it stops.
     */
    public final boolean active;

    public RadarStateEvent(boolean active) {
        this.active = active;
    }
}
