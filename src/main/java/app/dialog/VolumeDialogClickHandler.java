/*
 * Handles the buttons of SoundLevelDialog. Mode 0 stores the relative volume in the shared
 * settings and saves; any other mode only drops the activity's reference to the dialog.
 */
package app.dialog;

import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

// Button listener of SoundLevelDialog.
// mode: 0=confirm, other=cancel
public final class VolumeDialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final SoundLevelDialog owner;

    public VolumeDialogClickHandler(SoundLevelDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int w) {
        switch (mode) {
            case 0:
                SoundLevelDialog d = owner;
                if (d.listener != null) {
                    SettingsClass settings = ((SettingsActivity) d.listener).settings;
                    // Only the relative volume is stored. The music stream volume was already set
                    // on the device while dragging, so Cancel does not undo it.
                    settings.relativeVolume = d.relativeVolume;
                    settings.saveSettings();
                }
                break;
            default:
                if (owner.listener != null) ((SettingsActivity) owner.listener).soundLevelDialog = null;
                break;
        }
    }
}
