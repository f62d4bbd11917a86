/*
 * Forwards every switch change, whatever the kind, to h63.a, passing settingsActivity cast to h63,
 * otherActivity cast to ba0, the switch and its new checked state. The two stored objects must
 * therefore have those types. This class itself performs no press checks and writes no settings.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.os.Build;
import android.widget.CompoundButton;

import app.adapter.AlertBuilder;
import app.hud.AppUtils;
import yads.ba0;
import yads.h63;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final Object settingsActivity;
    public final int kind;
    public final Object otherActivity;

    public SettingsToggleListener(Object settingsActivity, int kind, Object otherActivity) {
        this.kind = kind;
        this.settingsActivity = settingsActivity;

        this.otherActivity = otherActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsClass settings;
        boolean needUpdate;
        switch (this.kind) {
            default:
                h63.a((h63) this.settingsActivity, (ba0) this.otherActivity, buttonView, isChecked);
        }
    }
}
