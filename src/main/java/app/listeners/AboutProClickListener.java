/*
 * Turns taps on the pro-version screen into one of four actions, chosen by the id given at
 * construction: closing the screen, starting a purchase, opening the purchase-restore help page,
 * or opening the login screen. A purchase tap first switches the buy button to its waiting state
 * and then connects billing.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.ProfileLoginActivity;
import app.hud.AppUtils;
import handlers.CallbackHandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class AboutProClickListener implements View.OnClickListener {
  public final int id;
  public final AboutProActivity activity;

  public AboutProClickListener(AboutProActivity activity, int id) {
    this.id = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    AboutProActivity activity;
    switch (this.id) {
      case 0:
        activity = this.activity;
        activity.finish();
        return;
      case 1:
        activity = this.activity;
        // Id 3 shows the wait text and disables the buy button while billing connects.
        activity.runOnUiThread(new AboutProUiRunnable(activity, 3));
        // The client is created on first use, so startConnection below is not called on null.
        if (activity.billingClient == null) {
          activity.setupBilling();
        }

        activity.billingClient.startConnection(new CallbackHandler(9, activity));
        return;
      case 2:
        activity = this.activity;
        AppUtils.openWebView(
            activity.getString(R.string.url_google_play_purchase_restore),
            activity.getString(R.string.menu_help),
            true,
            activity);
        return;
      default:
        Context context = this.activity;
        context.startActivity(new Intent(context, ProfileLoginActivity.class));
    }
  }
}
