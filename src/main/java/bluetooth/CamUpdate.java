package bluetooth;

/** A camera edit waiting in the sync queue: action 1 add, 2 vote up, 3 vote down (sync_queue_objects.json). */
public class CamUpdate {
    public byte action;
    public Camera camera;
    public String uuid;
    public String authToken;
    /**
     * Boxed, so it can be null, unlike a plain boolean.
     */
    public Boolean devMode;

    public CamUpdate(byte action, Camera camera, String uuid, String authToken, Boolean devMode) {
        this.action = action;
        this.camera = camera;
        this.uuid = uuid;
        this.authToken = authToken;
        this.devMode = devMode;
    }
}
