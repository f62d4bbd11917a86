/*
 * Applies the choices made in several settings dialogs, with the kind selecting the branch. HUD
 * color, auto turn-off timeout and vehicle mode are taken from the dialog's checked row. Kinds 1
 * and 3 only dismiss the activity's dialog. Kind 2 asks for overlay permission with request code
 * 102. Each branch that changes a setting refreshes the activity's views before dismissing.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.SettingsClass;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.widget.AbsListView;

import app.hud.AppUtils;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;
    public final int kind;

    public SettingsDialogListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                AbsListView listView = ((AlertDialog) dialog).getListView();
                // Color codes start at 1: row 0 is stored as 1 and row 2 as 3. The int is narrowed
                // to a byte.
                int selectedPos = listView.getCheckedItemPosition() + 1;
                SettingsClass settings = activity.settings;
                settings.hudColor = (byte) selectedPos;
                settings.saveSettings();
                activity.refreshViews();
                activity.dialog.dismiss();
                break;
            case 1:
                activity.dialog.dismiss();
                break;
            case 2:
                // This is the positive button of the overlay prompt built by
                // SettingsToggleListener kind 0, whose negative button is kind 3. This branch does
                // not dismiss the activity's dialog itself.
                AppUtils.requestOverlayPermission(activity, 102);
                break;
            case 3:
                activity.dialog.dismiss();
                break;
            case 4:
                listView = ((AlertDialog) dialog).getListView();
                settings = activity.settings;

                // Rows map to milliseconds. Row 1 gives 10 minutes (600000), row 2 gives 15, row 3
                // gives 20, row 4 gives 30 and row 5 gives 60. Row 0 and any other position store
                // 0.
                switch (listView.getCheckedItemPosition()) {
                    default:
                        settings.setAutoTurnOffTimeout(0);
                        break;
                    case 1:
                        settings.setAutoTurnOffTimeout(1000 * 60 * 10);
                        break;
                    case 2:
                        settings.setAutoTurnOffTimeout(1000 * 60 * 15);
                        break;
                    case 3:
                        settings.setAutoTurnOffTimeout(1000 * 60 * 20);
                        break;
                    case 4:
                        settings.setAutoTurnOffTimeout(1000 * 60 * 30);
                        break;
                    case 5:
                        settings.setAutoTurnOffTimeout(1000 * 60 * 60);
                        break;
                }

                activity.refreshViews();
                activity.dialog.dismiss();
                break;
            default:
                listView = ((AlertDialog) dialog).getListView();
                settings = activity.settings;
                // Vehicle modes start at 1: row 1 gives 2 and row 2 gives 3. Row 0 and any other
                // position give 1.
                switch (listView.getCheckedItemPosition()) {
                    default:
                        settings.setVehicleMode((byte) 1);
                        break;
                    case 1:
                        settings.setVehicleMode((byte) 2);
                        break;
                    case 2:
                        settings.setVehicleMode((byte) 3);
                        break;
                }
                activity.refreshViews();
                activity.dialog.dismiss();
        }
    }
}
