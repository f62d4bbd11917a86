package bluetooth;

/**
 * A road bump from the bump tiles (read by CameraParser): position, size, the heading it lies
 * across (degrees), its severity and action codes.
 */
public class CameraEntry {
    public float latitude;
    public float longitude;
    public byte size;
    public short direction;
    public byte severity;
    public byte action;

    /** A bump of ordinary size; larger ones (a rough stretch rather than a bump) are not alerted. */
    public boolean isValid() {
        // Byte is signed, so 0 and negative sizes pass as well.
        return size <= 1;
    }

    /** Severity 2 and above is a bump worth slowing down for. */
    public boolean isCritical() {
        return severity >= 2;
    }
}
