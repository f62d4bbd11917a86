/*
 * Dialog button handler for HelpActivity, chosen by the action number. Action 0 dismisses the
 * progress dialog. Action 1 requests a quick-login token and passes the answer to a
 * DelayedUpdateTask of kind 11 with the "edit" argument. Any other action opens the lite app's
 * store page.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.DialogInterface;

import app.adapter.DelayedUpdateTask;
import app.hud.AppUtils;

/**
 * Click handler for help/about dialogs, update actions, and promo shortcuts.
 */
public final class HelpDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HelpActivity activity;

    public HelpDialogClickListener(HelpActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.activity.dismissProgress();
                return;
            case 1:
                HelpActivity helpActivity = this.activity;
                SettingsClass settingsClass = this.activity.settings;
                String appId = settingsClass.getAppId();
                String userToken = settingsClass.getUserToken();
                boolean useBetaServer = settingsClass.getUseBetaServer();
                DelayedUpdateTask runnableTask = new DelayedUpdateTask(11, helpActivity, "edit", this.activity);
                // The request uses the settings' app id, user token and server choice; the reply
                // is handled by runnableTask, not here.
                RoadApiClient.requestQuickLoginToken(runnableTask, appId, userToken, useBetaServer);
                return;
            default:
                this.activity.settings.getUseBetaServer();
                // The store link is read from a string resource.
                AppUtils.openUrl(this.activity, this.activity.getString(R.string.url_google_play_hud_speed_lite));
                return;
        }
    }
}
