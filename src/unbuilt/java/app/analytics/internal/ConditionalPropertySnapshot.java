/*
 * Holds a conditional user property's name, origin, parameters, creation time and time to live as
 * final fields, and converts to and from ConditionalUserProperty. Both conversions copy the
 * parameter Bundle, so the snapshot and the property it came from or produces do not share one
 * top-level Bundle.
 */
package app.analytics.internal;

import android.os.Bundle;

public final class ConditionalPropertySnapshot {
    public final String name;
    public final String origin;
    public final Bundle params;
    public final long creationTime;
    public final long timeToLive;

    public ConditionalPropertySnapshot(long creationTime, long timeToLive, Bundle params, String name, String origin) {
        this.name = name;
        this.origin = origin;
        this.params = params;
        this.creationTime = creationTime;
        this.timeToLive = timeToLive;
    }

    public static ConditionalPropertySnapshot fromConditional(ConditionalUserProperty conditionalUserProperty) {
        String name = conditionalUserProperty.name;
        String origin = conditionalUserProperty.origin;
        return new ConditionalPropertySnapshot(conditionalUserProperty.creationTime, conditionalUserProperty.timeToLive, conditionalUserProperty.params.copyParams(), name, origin);
    }

    public final ConditionalUserProperty toConditional() {
        return new ConditionalUserProperty(this.name, new EventParams(new Bundle(this.params)), this.origin, this.creationTime, this.timeToLive);
    }

    @Override
    public final String toString() {
        String paramsText = this.params.toString();
        String origin = this.origin;
        String name = this.name;
        // Capacity is the summed text lengths plus the labels: "origin=" (7) and ",name=" (6) give
        // 13, and ",params=" gives 8. String.valueOf turns a null origin or name into "null",
        // which is counted as 4.
        StringBuilder sb = new StringBuilder(String.valueOf(origin).length() + 13 + String.valueOf(name).length() + 8 + paramsText.length());
        ClockUtil.appendFields(sb, "origin=", origin, ",name=", name);
        return ClockUtil.finishFields(sb, ",params=", paramsText);
    }
}
