package app.listeners;

import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import app.dialog.BackgroundScaleDialog;
import app.dialog.SensitivityDialog;

/**
 * Dialog button handler chosen by kind: 4 is Cancel in the web view's HTTP-auth dialog (target is
 * its HttpAuthHandler); OK in a settings dialog: kind 5 saves the background view scale, 6 the
 * sensitivity (max, normal or min: onlyHighRank and onlyNonNewbie as SensitivityDialog reads them).
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Cancelling the handler answers the auth request with no credentials.
            case 4:
                ((HttpAuthHandler) this.target).cancel();
                return;
            case 5:
                BackgroundScaleDialog scaleDialog = (BackgroundScaleDialog) this.target;
                // With no listener the scale is not saved. The listener must be a
                // SettingsActivity, or the cast throws.
                if (scaleDialog.listener != null) {
                    SettingsActivity activity = (SettingsActivity) scaleDialog.listener;
                    activity.settings.backgroundWindowScale = scaleDialog.curValue;
                    activity.settings.saveSettings();
                    // Redraw after saving, so the row shows the new scale.
                    activity.refreshViews();
                }
                break;
            // Any kind other than 4 or 5 is taken as the sensitivity dialog.
            default:
                SensitivityDialog sensitivityDialog = (SensitivityDialog) this.target;
                SettingsClass settings = sensitivityDialog.settings;
                // Sensitivity 1 and 2 each set one flag; any other value clears both.
                settings.onlyHighRank = sensitivityDialog.sensitivity == 1;
                settings.onlyNonNewbie = sensitivityDialog.sensitivity == 2;
                settings.saveSettings();
                break;
        }
    }
}
