package app.analytics.internal;

/** The clock the app reads, and the builder its log and telemetry lines start from. */
public final class ClockUtil {
    public static long now() {
        // Wall-clock milliseconds since the epoch; it moves if the device time is changed.
        return System.currentTimeMillis();
    }

    /** prefix + value + suffix, for the caller to go on appending. */
    public static StringBuilder startBuilder(int value, String prefix, String suffix) {
        // For example, (5, "n=", "s") gives "n=5s".
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
