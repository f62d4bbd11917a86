/*
 * Binds one boolean preference key, checked to be non-empty, and its default to an AppStorage;
 * setEnabled writes the value into that storage's SharedPreferences and mirrors it in the enabled
 * field.
 */
package app.analytics.internal;

import android.content.SharedPreferences;

import common.Preconditions;

public final class CachedPreference {
    public final String prefKey;
    public final boolean defaultValue;
    public final AppStorage storage;
    public boolean enabled;
    public boolean overridden;

    public CachedPreference(AppStorage storage, String prefKey, boolean defaultValue) {
        this.storage = storage;
        Preconditions.checkNotEmpty(prefKey);
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
    }

    public final void setEnabled(boolean value) {
        final SharedPreferences.Editor edit = this.storage.getPreferences().edit();
        edit.putBoolean(this.prefKey, value);
        // apply saves to disk in the background and reports no failure to the caller.
        edit.apply();
        this.enabled = value;
    }
}
