package events;

/** Posted when the camera database changes: count of base cameras, status (0 ok, 1 asset fallback, 2 download failed), kind (1 load, 2 update, 3 ambushes, 4 edit). */
public class DataChangedEvent {
    public final int count;
    public final int status;
    public final byte kind;

    /**
     * The fields are final, so a receiver sees the state as it was when the event was posted.
     */
    public DataChangedEvent(int count, int status, byte kind) {
        this.count = count;
        this.status = status;
        this.kind = kind;
    }
}
