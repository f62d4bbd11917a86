/*
 * Handles the buttons of the pro-screen dialogs. Id 0 opens the purchase site and any other id
 * reports confirmation to the activity; which is ignored, so the action is fixed by the id alone.
 */
package app.listeners;

import air.StrelkaSD.AboutProActivity;

import android.content.DialogInterface;

public final class AboutProDialogClickListener implements DialogInterface.OnClickListener {
  public final int id;
  public final AboutProActivity activity;

  public AboutProDialogClickListener(AboutProActivity activity, int id) {
    this.id = id;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AboutProActivity activity;
    switch (this.id) {
      case 0:
        activity = this.activity;
        activity.openPurchaseSite();
        break;
      default:
        activity = this.activity;
        activity.onDialogConfirmed();
    }
  }
}
