/*
 * Scrolls the profile screen back to the top. Id 0 hands the work to the UI thread by re-posting
 * itself as id 1 through runOnUiThread, and id 1 does the scroll on that thread.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.ProfileActivity;

import android.widget.ScrollView;

public final class ProfileScrollRunnable implements Runnable {
  public final int id;
  public final ProfileActivity activity;

  public ProfileScrollRunnable(ProfileActivity activity, int id) {
    this.id = id;
    this.activity = activity;
  }

  @Override
  public final void run() {
    ProfileActivity activity;
    switch (this.id) {
      case 0:
        activity = this.activity;
        activity.runOnUiThread(new ProfileScrollRunnable(activity, 1));
        break;
      default:
        activity = this.activity;
        ((ScrollView) activity.findViewById(R.id.scroll_view)).scrollTo(0, 0);
    }
  }
}
