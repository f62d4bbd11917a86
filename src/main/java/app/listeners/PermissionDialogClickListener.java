/*
 * Dismisses the permission screen's current dialog when a dialog button is tapped; both ids do the
 * same thing, and the tapped button is not checked.
 */
package app.listeners;

import air.StrelkaSD.PermissionActivity;

import android.content.DialogInterface;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final PermissionActivity activity;

    public PermissionDialogClickListener(PermissionActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0:
                // activity.dialog must already be set when this runs.
                activity.dialog.dismiss();
                break;
            default:
                activity.dialog.dismiss();
                break;
        }
    }
}
