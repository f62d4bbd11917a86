package air.StrelkaSD.API;

/**
 * Road telemetry thresholds from the server constants (RoadApiClient.getRoadApiParamsFromCache).
 */
public final class AllowanceRules {
    public boolean allowed;
    /**
     * The thresholds keep the units the server constants carry; nothing here converts or checks
     * them.
     */
    public int accelerationThreshold;
    public int speedThreshold;
    public int rotationThreshold;
    public int stabilizationTimeout;
    public int sendEventRate;
}
