/*
 * Tracks an upload backoff multiplier and the wall-clock time of the next allowed upload. The
 * constructor starts the multiplier at 1, so the first delay is just the starting backoff from
 * flags.
 */
package app.analytics.internal;

import common.Checks;

public final class UploadBackoff {
    public final MeasurementEngine owner;
    public int multiplier;
    public long nextUploadTime;

    public UploadBackoff(MeasurementEngine owner) {
        this.owner = owner;
        this.multiplier = 1;
        this.nextUploadTime = this.computeNextUploadTime();
    }

    public final long computeNextUploadTime() {
        MeasurementEngine owner = this.owner;
        Checks.notNull(owner);
        long backoff = (Long) MeasurementFlags.UPLOAD_BACKOFF_START.get((Object) null);
        long maxBackoff = (Long) MeasurementFlags.UPLOAD_BACKOFF_MAX.get((Object) null);
        int multiplier = this.multiplier;

        // Doubles the delay per step, stopping at the maximum or on overflow
        for(int i = 1; i < multiplier; ++i) {
            // Example: start 1000, max 8000 and multiplier 3 double to 2000 and then 4000, so the
            // result is now plus 4000.
            backoff += backoff;
            if (backoff >= maxBackoff) {
                break;
            }

            if (backoff < 0) {
                backoff = maxBackoff;
                break;
            }
        }

        owner.getClock().getClass();
        long currentTimeMillis = System.currentTimeMillis();
        // The cap still applies here because a doubling can overshoot the maximum before the loop
        // breaks.
        long min = Math.min(backoff, maxBackoff);
        return currentTimeMillis + min;
    }
}
