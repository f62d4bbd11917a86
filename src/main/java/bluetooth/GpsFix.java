package bluetooth;

/**
 * The radar's position state: the last position taken, the one before it, the bearing and course
 * between them, the speed in m/s and the running average of the speeds set since it was restarted.
 */
public class GpsFix {
    public float latitude;
    public float longitude;
    public float lastLatitude;
    public float lastLongitude;
    public float speed;
    public int bearing;
    public int previousBearing;
    public int course;
    public float speedSum;
    public long speedSamples;
    // banners the overlay has loaded while the radar runs (CameraOverlay stops at BannerAdLoader's limits)
    public int loadCount;

    /** Sets the current speed and adds it to the average. */
    public void setSpeed(double speed) {
        this.speed = (float) speed;
        // The float is summed, so speeds 10 and 20 give an average of 15.
        this.speedSum += this.speed;
        this.speedSamples++;
    }

    public float getAverageSpeed() {
        // With no samples this is 0/0 in float, which is NaN, not an exception.
        return this.speedSum / this.speedSamples;
    }
}
