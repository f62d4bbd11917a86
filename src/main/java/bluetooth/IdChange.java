package bluetooth;

/** A temporary camera id replaced by the server's, kept in id_changes.json. */
public class IdChange {
    /**
     * oldId is the temporary id from Camera.initDefaults, below 0.
     */
    public int oldId;
    public int newId;

    public IdChange(int oldId, int newId) {
        this.oldId = oldId;
        this.newId = newId;
    }
}
