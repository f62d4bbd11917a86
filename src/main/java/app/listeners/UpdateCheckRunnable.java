/*
 * Shows the outcome of an update check on HelpActivity. It acts only while the activity is alive
 * and its progress dialog is set; it dismisses the progress, refreshes the update state and shows
 * one of three dialogs. An available update offers Download (HelpDialogClickListener action 2),
 * Skip (OptionDialogClickListener action 0 with the dispatcher) and Later. Otherwise status 0
 * reports no update and any other status shows an internet error.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.HelpActivity;

import androidx.appcompat.app.AlertDialog;

import app.lorsarix.profile.ActionDispatcher;

/**
 * Runnable that renders update-check results dialogs based on version state.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final HelpActivity activity;
    public final boolean isUpdateAvailable;
    public final int latestVersionCode;
    public final ActionDispatcher dispatcher;
    /**
     * Looked at only when no update is available: 0 gives the no-update dialog, any other value
     * the error dialog.
     */
    public final int updateStatus;

    public UpdateCheckRunnable(HelpActivity activity, boolean isUpdateAvailable, int latestVersionCode, ActionDispatcher dispatcher, int updateStatus) {
        this.activity = activity;
        this.isUpdateAvailable = isUpdateAvailable;
        this.latestVersionCode = latestVersionCode;
        this.dispatcher = dispatcher;
        this.updateStatus = updateStatus;
    }

    @Override
    public final void run() {
        HelpActivity activity = this.activity;
        // The result is skipped when the activity is finishing or already destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
        } else if (activity.progressDialog != null) {
            // This branch runs only when progressDialog is set; with it null, no dialog is shown
            // at all.
            boolean updateAvailable = this.isUpdateAvailable;
            int versionCode = this.latestVersionCode;
            ActionDispatcher dispatcher = this.dispatcher;
            // Progress is closed and the update state refreshed before any result dialog appears.
            activity.dismissProgress();
            activity.refreshUpdateState();
            if (updateAvailable) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
                mBuilder.setTitle(R.string.dialog_update_available_title);
                // The version code fills the placeholder of the description string.
                mBuilder.setMessage(activity.getString(R.string.dialog_update_available_description, Integer.valueOf(versionCode)));
                mBuilder.setPositiveButton(R.string.dialog_update_available_download_btn, new HelpDialogClickListener(activity, 2));
                mBuilder.setNegativeButton(R.string.btn_skip_this_app_update, new OptionDialogClickListener(activity, 0, dispatcher));
                mBuilder.setNeutralButton(R.string.btn_later, null);
                // Each branch stores its dialog on activity.dialog, replacing any earlier
                // reference.
                activity.dialog = mBuilder.show();
            } else if (this.updateStatus == 0) {
                AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(activity);
                mBuilder2.setTitle(R.string.dialog_update_not_available_title);
                mBuilder2.setPositiveButton(R.string.btn_ok, null);
                activity.dialog = mBuilder2.show();
            } else {
                AlertDialog.Builder mBuilder3 = new AlertDialog.Builder(activity);
                mBuilder3.setMessage(R.string.dialog_internet_error_message);
                mBuilder3.setPositiveButton(R.string.btn_got_it, null);
                activity.dialog = mBuilder3.show();
            }
        }
    }
}
