package air.StrelkaSD.Statistics;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Collects the radar's accurate positions for the traffic report: state 1 is idle, 2 sampling
 * (after start), 3 off. The radar adds one LocationSample per sampleIntervalSec once startDelay
 * has passed since start, keeping the last maxSamples. executor, pending and uploading belong to
 * the upload of the samples, which the radar shuts down when it stops.
 */
public final class TrafficReporter {
    /**
     * These limits are static and shared by every reporter; 120 samples taken 5 s apart span 10
     * minutes.
     */
    public static int sampleIntervalSec = 5;
    public static long startDelay = 60000L;
    public static int maxSamples = 120;
    public boolean running = false;
    public boolean uploading = false;
    public int state = 1;
    public long startTime;
    public ExecutorService executor;
    public final ArrayList<LocationSample> samples = new ArrayList<>();
    public final ArrayList<LocationSample> pending = new ArrayList<>();

    /**
     * Marks the moment that startDelay counts from; samples already collected are not cleared.
     */
    public final synchronized void start(long now) {
        this.running = true;
        this.state = 2;
        this.startTime = now;
    }
}
