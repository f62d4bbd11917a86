/*
 * Handles dialog button clicks for three targets picked by mode: applying SoundChannelDialog,
 * cancelling it, or refreshing a ProfileActivity. The target's type must match the mode, since
 * each branch casts it.
 */
package app.dialog;

import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

// Shared dialog button listener.
// mode: 0=SoundChannelDialog apply, 1=SoundChannelDialog cancel, other=ProfileActivity
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override public void onClick(DialogInterface d, int w) {
        switch (mode) {
            case 0: // SoundChannelDialog apply
                // Applying copies the chosen channel into the shared settings and persists it; the
                // byte cast holds the channel values 1 to 3 without loss.
                SoundChannelDialog dlg = (SoundChannelDialog) target;
                if (dlg.listener != null) {
                    SettingsClass settings = ((SettingsActivity) dlg.listener).settings;
                    settings.soundChannel = (byte) dlg.soundChannel;
                    settings.saveSettings();
                }
                break;
            case 1: // SoundChannelDialog cancel
                SoundChannelDialog dlg2 = (SoundChannelDialog) target;
                // Cancel writes nothing to settings and only drops the activity's reference to the
                // dialog.
                if (dlg2.listener != null) ((SettingsActivity) dlg2.listener).soundChannelDialog = null;
                break;
            default: // ProfileActivity
                ((ProfileActivity) target).refreshProfile();
                break;
        }
    }
}
