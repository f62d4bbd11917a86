package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.HelpActivity;

import app.adapter.e0_2;
import app.lorsarix.profile.ActionDispatcher;
import s.e_2;

/**
 * Runnable that renders update-check results dialogs based on version state.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final HelpActivity activity;
    public final boolean isUpdateAvailable;
    public final int latestVersionCode;
    public final ActionDispatcher dispatcher;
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
        // The result is skipped only when the activity is both finishing and destroyed. A
        // finishing activity that is not yet destroyed still gets a dialog.
        if (activity.isFinishing() && activity.isDestroyed()) {
        } else if (activity.progressDialog != null) {
            boolean updateAvailable = this.isUpdateAvailable;
            int versionCode = this.latestVersionCode;
            ActionDispatcher dispatcher = this.dispatcher;
            // The progress dialog is dismissed and the update state refreshed before any result
            // dialog appears.
            activity.dismissProgress();
            activity.refreshUpdateState();
            if (updateAvailable) {
                e0_2 mBuilder = new e0_2(activity);
                e_2 params = (e_2) mBuilder.d;
                mBuilder.B(R.string.dialog_update_available_title);
                params.f = activity.getString(R.string.dialog_update_available_description, Integer.valueOf(versionCode));
                mBuilder.y(R.string.dialog_update_available_download_btn, new HelpDialogClickListener(activity, 2));
                // Skip records the ignored version through OptionDialogClickListener action 0.
                mBuilder.w(R.string.btn_skip_this_app_update, new OptionDialogClickListener(activity, 0, dispatcher));
                // Later has no listener and only closes the dialog.
                params.k = params.a.getText(R.string.btn_later);
                params.l = null;
                activity.dialog = mBuilder.C();
            } else if (this.updateStatus == 0) {
                e0_2 mBuilder2 = new e0_2(activity);
                mBuilder2.B(R.string.dialog_update_not_available_title);
                mBuilder2.y(R.string.btn_ok, null);
                activity.dialog = mBuilder2.C();
            } else {
                e0_2 mBuilder3 = new e0_2(activity);
                mBuilder3.v(R.string.dialog_internet_error_message);
                mBuilder3.y(R.string.btn_got_it, null);
                activity.dialog = mBuilder3.C();
            }
        }
    }
}
