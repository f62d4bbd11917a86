package app.ui;

import air.StrelkaSD.ProfileActivity;

import app.lorsarix.profile.ActionDispatcher;

/**
 * Run on the profile screen's UI thread after its session-user reply (ActionDispatcher kind 10).
 * Kind 3: the user came back Pro (auto activation): the screen shows the refreshed profile and the
 * request's progress closes.
 */
public final class ProfileUiTask implements Runnable {
    public final ActionDispatcher dispatcher;
    public final int kind;
    public final ProfileActivity activity;

    public ProfileUiTask(ActionDispatcher dispatcher, int kind, ProfileActivity activity) {
        this.dispatcher = dispatcher;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Neither kind nor dispatcher is read here: every instance refreshes, then closes the
        // progress. It must run on the UI thread.
        activity.refreshProfile();
        ProfileActivity.hideProgress(activity);
    }
}
