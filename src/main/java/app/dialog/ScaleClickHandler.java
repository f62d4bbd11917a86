/*
 * Handles the buttons of AudioScaleDialog: mode 0 does nothing, and any other mode stores the
 * dialog's scale as the speed calibration, saves the settings and refreshes the activity's views.
 */
package app.dialog;

import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

// Button listener of AudioScaleDialog.
// mode: 0=no action, other=apply the scale
public final class ScaleClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final AudioScaleDialog owner;

    public ScaleClickHandler(AudioScaleDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int w) {
        switch (mode) {
            case 0:
                break;
            default:
                AudioScaleDialog d = owner;
                if (d.listener != null) {
                    // The listener must be a SettingsActivity for this cast; when no listener is
                    // attached, nothing is stored.
                    SettingsActivity activity = (SettingsActivity) d.listener;
                    SettingsClass settings = activity.settings;
                    settings.speedCalibration = d.scale;
                    settings.saveSettings();
                    activity.refreshViews();
                }
                break;
        }
    }
}
