/*
 * Finishes a profile-screen action for an ActionDispatcher: id 0 reloads the profile and then
 * hides the progress indicator, and any other id only hides it.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;
import app.lorsarix.profile.ActionDispatcher;

public final class ProfileRefreshRunnable implements Runnable {
  public final int id;
  public final ActionDispatcher dispatcher;

  public ProfileRefreshRunnable(ActionDispatcher dispatcher, int id) {
    this.id = id;
    this.dispatcher = dispatcher;
  }

  @Override
  public final void run() {
    ProfileActivity activity;
    switch (this.id) {
      case 0:
        // The dispatcher's secondary field must hold a ProfileActivity, or this cast throws.
        activity = (ProfileActivity) this.dispatcher.secondary;
        activity.refreshProfile();
        ProfileActivity.hideProgress(activity);
        break;
      default:
        ProfileActivity.hideProgress((ProfileActivity) this.dispatcher.secondary);
    }
  }
}
