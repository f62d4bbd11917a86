/*
 * Runnable for the profile login screen: action 0 empties the password field, and any other action
 * dismisses the progress dialog if one exists.
 */
package app.listeners;

import air.StrelkaSD.ProfileLoginActivity;

import android.app.Dialog;

/**
 * Runnable that clears the password field or dismisses the progress dialog of the profile login screen.
 */
public final class ProfileLoginRunnable implements Runnable {
    public final int action;
    public final ProfileLoginActivity activity;

    public ProfileLoginRunnable(ProfileLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.passwordInput.setText("");
                return;
            default:
                // progressDialog stays null when the login spinner was never created, and the
                // check keeps dismiss from being called on null.
                Dialog progressDialog = this.activity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
