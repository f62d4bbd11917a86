/*
 * Adapts the Refreshable callback so each refresh posts a MainActivityTask with action 6, which
 * calls updateViews, to the UI thread.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;
import app.hud.Refreshable;

public final class MainActivityCallback implements Refreshable {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        MainActivity a = activity;
        a.runOnUiThread(new MainActivityTask(a, 6));
    }
}
