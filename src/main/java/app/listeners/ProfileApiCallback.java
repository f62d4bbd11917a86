/*
 * Receives the reply to a quick-login token request started from the profile screen, hiding the
 * progress indicator first in every case. A failure shows a sign-in error dialog. A token is
 * turned into a web-portal URL opened in the in-app web view: id 0 goes to the profile page, and
 * any other id goes to the map's add-object view.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.API.ResultListener;
import app.hud.AppUtils;

import android.content.Context;

public final class ProfileApiCallback implements ResultListener {
    public final int id;
    public final ProfileActivity activity;
    /**
     * Context handed on to dialogs and the web view; ProfileClickListener passes the activity
     * itself here.
     */
    public final Context context;

    public ProfileApiCallback(ProfileActivity activity, Context context, int id) {
      this.id = id;
      this.activity = activity;
      this.context = context;
    }

    @Override
    public final void onFinished() {
        ProfileActivity activity;
        switch (this.id) {
            case 0:
                activity = this.activity;
                ProfileActivity.hideProgress(activity);
                ProfileActivity.showMessageDialog(
                        activity,
                        activity.getString(R.string.profile_sign_in_error_message),
                        activity.getString(R.string.btn_close),
                        context);
                break;
            default:
                activity = this.activity;
                ProfileActivity.hideProgress(activity);
                ProfileActivity.showMessageDialog(
                        activity,
                        activity.getString(R.string.profile_sign_in_error_message),
                        activity.getString(R.string.btn_close),
                        context);
        }
    }

    @Override
    public final void onMessage(String quickLoginToken) {
        ProfileActivity activity;
        String url;
        switch (this.id) {
            case 0:
                activity = this.activity;
                ProfileActivity.hideProgress(activity);
                // Picks the beta or regular base URL and appends the token as the ql parameter;
                // for example, token abc gives base + "?ql=abc&goto=/profile".
                url =
                    activity.getString(
                            activity.settings.getUseBetaServer()
                                    ? R.string.url_radar_base_beta
                                    : R.string.url_radar_base)
                        + "?ql="
                        + quickLoginToken
                        + "&goto=/profile";
                AppUtils.openWebView(url, "WebPortal.example", true, context);
                break;
            default:
                activity = this.activity;
                ProfileActivity.hideProgress(activity);
                // Exactly 0 for both coordinates counts as no known position, so the map path
                // carries no coordinates.
                if (activity.latitude == 0.0F && activity.longitude == 0.0F) {
                    url =
                            activity.getString(
                                            activity.settings.getUseBetaServer()
                                                    ? R.string.url_radar_base_beta
                                                    : R.string.url_radar_base)
                                    + "?ql="
                                    + quickLoginToken
                                    + "&goto=/map/actual/&addObject";
                } else {
                    // Coordinates use Java's default float-to-string form; for example, latitude
                    // 55.75 and longitude 37.62 give goto=/map/actual/55.75/37.62/14&addObject.
                    url =
                            activity.getString(
                                            activity.settings.getUseBetaServer()
                                                    ? R.string.url_radar_base_beta
                                                    : R.string.url_radar_base)
                                    + "?ql="
                                    + quickLoginToken
                                    + "&goto=/map/actual/"
                                    + activity.latitude
                                    + "/"
                                    + activity.longitude
                                    + "/14&addObject";
                }

                AppUtils.openWebView(url, "WebPortal.example", true, context);
        }
    }
}
