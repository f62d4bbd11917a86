package air.StrelkaSD.API;

/**
 * The roads API state that getRoadsAPIState returns as its result: the telemetry host and key,
 * the request limit and interval, when the key expires, and whether sending is enabled.
 */
public final class RoadsApiState {
    public String host;
    public String key;
    public int limit;
    public int interval;
    /**
     * Kept in the unit the server sends; nothing here converts it.
     */
    public long expires;
    public boolean enabled;
}
