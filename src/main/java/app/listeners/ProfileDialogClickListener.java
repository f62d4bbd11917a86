/*
 * Dialog button handler for the profile login screen: action 0 cancels the running login, and any
 * other action opens the password recovery page in a web view.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.ProfileLoginActivity;

import android.content.DialogInterface;

import app.hud.AppUtils;

/**
 * Click handler for profile login dialogs that confirm cancel or open password recovery.
 */
public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ProfileLoginActivity activity;

    public ProfileDialogClickListener(ProfileLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.activity.cancelLogin();
                return;
            default:
                // The link is the beta or regular site address, chosen by the beta-server setting,
                // with the recovery path string appended without a separator.
                AppUtils.openWebView(this.activity.getString(this.activity.settings.getUseBetaServer().booleanValue() ? R.string.url_radar_base_beta : R.string.url_radar_base) + this.activity.getString(R.string.url_password_recovery), "service.example", true, this.activity);
                return;
        }
    }
}
