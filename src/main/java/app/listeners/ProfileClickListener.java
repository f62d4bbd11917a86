/*
 * Handles taps on the profile screen, choosing the action by id: the sign-in screen, the sign-up
 * page, an account action, or one of three web-portal jumps. Each jump shows progress and then
 * requests a quick-login token using the stored app id, user token and server choice. The reply
 * goes to ProfileApiCallback id 0 (profile page), ProfileApiCallback id 1 (map), or an
 * ActionDispatcher.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.ProfileLoginActivity;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import app.hud.AppUtils;
import app.lorsarix.profile.ActionDispatcher;

import android.content.Intent;
import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
  public final int id;
  public final ProfileActivity activity;

  public ProfileClickListener(ProfileActivity activity, int id) {
    this.id = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    ProfileActivity activity;
    switch (this.id) {
      case 0:
        activity = this.activity;
        // Request code 1 identifies the login result when control returns to this activity.
        activity.startActivityForResult(new Intent(activity, ProfileLoginActivity.class), 1);
        return;
      case 1:
        activity = this.activity;
        int urlRes;
        if (activity.settings.getUseBetaServer()) {
          urlRes = R.string.url_radar_base_beta;
        } else {
          urlRes = R.string.url_radar_base;
        }

        // Sign-up needs no token, so no server request is made.
        AppUtils.openUrl(activity, activity.getString(urlRes) + "?signup");
        return;
      case 2:
        activity = this.activity;
        activity.handleAccountAction();
        return;
      case 3:
        activity = this.activity;
        // ProfileApiCallback hides this progress on both success and failure.
        activity.showProgress();
        ProfileApiCallback profileCallback = new ProfileApiCallback(activity, activity, 0);
        SettingsClass profileSettings = activity.settings;
        RoadApiClient.requestQuickLoginToken(
            profileCallback,
            profileSettings.getAppId(),
            profileSettings.getUserToken(),
            profileSettings.getUseBetaServer());
        return;
      case 4:
        activity = this.activity;
        activity.showProgress();
        // Id 1 of the callback builds the map add-object URL from the activity's stored
        // coordinates.
        ProfileApiCallback mapCallback = new ProfileApiCallback(activity, activity, 1);
        SettingsClass mapSettings = activity.settings;
        RoadApiClient.requestQuickLoginToken(
            mapCallback,
            mapSettings.getAppId(),
            mapSettings.getUserToken(),
            mapSettings.getUseBetaServer());
        return;
      default:
        activity = this.activity;
        activity.showProgress();
        // Other ids hand the reply to an ActionDispatcher, with the activity passed in both
        // context positions.
        ActionDispatcher dispatcher = new ActionDispatcher(activity, 11, activity);
        SettingsClass settings = activity.settings;
        RoadApiClient.requestQuickLoginToken(
            dispatcher,
            settings.getAppId(),
            settings.getUserToken(),
            settings.getUseBetaServer());
    }
  }
}
