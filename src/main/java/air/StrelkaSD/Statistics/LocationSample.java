package air.StrelkaSD.Statistics;

/** One position the traffic reporter keeps: where, course, speed (m/s), accuracy (m), fix time and when it was recorded. */
public final class LocationSample {
    public double latitude;
    public double longitude;
    public int course;
    public float speed;
    public float accuracy;
    public long fixTime;
    /**
     * fixTime comes from the fix and recordedAt from when the sample was kept, so the two can
     * differ.
     */
    public long recordedAt;
}
