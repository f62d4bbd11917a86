/*
 * Carries out UI updates for the pro screen, chosen by id and run through runOnUiThread by the
 * listeners here. The updates are a restrictions dialog, a purchase-unavailable dialog, the
 * past-pro details row, and the buy button's waiting and restored states. Each dialog that is
 * shown is stored in the activity's dialog field.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.Settings.SettingsClass;
import androidx.appcompat.app.AlertDialog;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class AboutProUiRunnable implements Runnable {
  public final int id;
  public final AboutProActivity activity;

  public AboutProUiRunnable(AboutProActivity activity, int id) {
    this.id = id;
    this.activity = activity;
  }

  @Override
  public final void run() {
    AboutProActivity activity;
    switch (this.id) {
      case 0:
        activity = this.activity;
        AlertDialog.Builder restrictionsBuilder = new AlertDialog.Builder(activity);
        String restrictionsMessage = activity.getString(R.string.google_play_russia_restrictions);
        restrictionsBuilder.setMessage(restrictionsMessage);
        restrictionsBuilder.setPositiveButton(
            R.string.btn_open_site, new AboutProDialogClickListener(activity, 0));
        // A null listener makes this button just close the dialog.
        restrictionsBuilder.setNegativeButton(R.string.btn_got_it, null);
        activity.dialog = restrictionsBuilder.show();
        break;
      case 1:
        activity = this.activity;
        AlertDialog.Builder unavailableBuilder = new AlertDialog.Builder(activity);
        String unavailableMessage = activity.getString(R.string.purchase_not_available);
        unavailableBuilder.setMessage(unavailableMessage);
        unavailableBuilder.setNegativeButton(R.string.btn_close, null);
        activity.dialog = unavailableBuilder.show();
        break;
      case 2:
        activity = this.activity;
        LinearLayout proDetails = (LinearLayout) activity.findViewById(R.id.profile_pro_details);
        SettingsClass detailsSettings = activity.settings;
        // Settings are loaded lazily here because the past-pro flag is read from them just below.
        if (!detailsSettings.loaded) {
          detailsSettings.loadSettings();
        }

        // 0 and 8 are View.VISIBLE and View.GONE, so the details row shows only for users who had
        // pro before and takes no space otherwise.
        byte visibility;
        if (detailsSettings.userHasHudSpeedProInPast) {
          visibility = 0;
        } else {
          visibility = 8;
        }

        proDetails.setVisibility(visibility);
        activity.resetBuyButton();
        break;
      case 3:
        // This wait state is undone by the default case.
        this.activity.buyButton.setText(R.string.wait);
        this.activity.buyButton.setEnabled(false);
        break;
      default:
        activity = this.activity;
        // A late reset must not touch a closing screen.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
          TextView buyButton = activity.buyButton;
          SettingsClass settings = activity.settings;
          if (!settings.loaded) {
            settings.loadSettings();
          }

          // Past pro takes priority over purchaseStarted: a returning user with purchaseStarted
          // true still sees the prolong label. Otherwise a started purchase shows the
          // complete-purchase label and a new user sees buy.
          int textRes;
          if (settings.userHasHudSpeedProInPast) {
            textRes = R.string.pro_version_prolong;
          } else if (activity.purchaseStarted) {
            textRes = R.string.btn_complete_purchase;
          } else {
            textRes = R.string.btn_buy;
          }

          buyButton.setText(textRes);
          // Re-enables the button that the wait state disabled.
          activity.buyButton.setEnabled(true);
        }
    }
  }
}
