package air.StrelkaSD.CarAuto;

/**
 * The Android Auto session's flags that the rest of the app reads: whether the car screen is
 * connected, and whether the user stopped the app from the overlay.
 */
public final class CarAutoSession {
    /**
     * Process-wide flags that reset only when the process restarts.
     */
    public static boolean connected = false;
    public static boolean stoppedByUser = false;
}
