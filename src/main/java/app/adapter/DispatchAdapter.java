package app.adapter;

import air.StrelkaSD.MainActivity;

import app.listeners.MainActivityTask;
import app.listeners.MainActivityViewListener;
import app.hud.Refreshable;

public final class DispatchAdapter implements Refreshable {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void refresh() {
        MainActivityViewListener mainActivityViewListener = (MainActivityViewListener) this.target;
        MainActivity mainActivity = mainActivityViewListener.activity;
        // The refresh is posted to the UI thread, so it may run after this returns.
        mainActivity.runOnUiThread(new MainActivityTask(mainActivity, 6));
    }
}
