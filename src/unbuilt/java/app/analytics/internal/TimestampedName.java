/*
 * Pairs a name with the elapsed-realtime moment of its creation, read once in the constructor.
 */
package app.analytics.internal;

import android.os.SystemClock;

public final class TimestampedName {
    public final String name;
    public final long createdAt;

    public TimestampedName(MeasurementEngine engine, String name) {
        this.name = name;
        engine.getClock().getClass();
        this.createdAt = SystemClock.elapsedRealtime();
    }
}
