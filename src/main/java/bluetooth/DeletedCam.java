package bluetooth;

/** A camera the user removed, kept in deleted_cams.json. */
public class DeletedCam {
    /**
     * Matches Camera.getId, which is below 0 for a camera still on its temporary id.
     */
    public int cameraId;
}
