/*
 * Handles the buttons of SpeakerSelectionDialog. Mode 0 stores the chosen speaker number in the
 * shared settings and saves; any other mode only drops the alerts activity's reference to the
 * dialog.
 */
package app.dialog;

import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsAlertsActivity;

import android.content.DialogInterface;

// Button listener of SpeakerSelectionDialog.
// mode: 0=confirm, other=cancel
public final class SpeakerClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final SpeakerSelectionDialog owner;

    public SpeakerClickHandler(SpeakerSelectionDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int w) {
        switch (mode) {
            case 0:
                SpeakerSelectionDialog d = owner;
                if (d.listener != null) {
                    // SpeakerSelectionListener declares no methods, so the settings are reached
                    // through a cast to SettingsAlertsActivity, which the listener must be.
                    SettingsClass settings = ((SettingsAlertsActivity) d.listener).settings;
                    settings.speaker = d.speakerNumber;
                    settings.saveSettings();
                }
                break;
            default:
                if (owner.listener != null) ((SettingsAlertsActivity) owner.listener).speakerSelectionDialog = null;
                break;
        }
    }
}
