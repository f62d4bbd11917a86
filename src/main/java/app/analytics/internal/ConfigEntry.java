/*
 * Holds a name, an on/off value and a timestamp, all final; the constructor takes timestamp before
 * enabled.
 */
package app.analytics.internal;

public final class ConfigEntry {

    public final String name;
    public final boolean enabled;
    public final long timestamp;

    public ConfigEntry(String name, long timestamp, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
