package app.adapter;

import air.StrelkaSD.RewardUpdateActivity;
import air.StrelkaSD.TripActivity;
import air.StrelkaSD.TripsActivity;

import android.content.Intent;

import app.listeners.AdLoadRunnable;

import com.yandex.mobile.ads.common.InitializationListener;

public final class DispatchAdapter implements InitializationListener {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onInitializationCompleted() {
        RewardUpdateActivity rewardUpdateActivity = (RewardUpdateActivity) this.target;
        boolean z = RewardUpdateActivity.isActive;
        // The follow-up work is posted to the UI thread, because the initialization callback may
        // come on another thread.
        rewardUpdateActivity.runOnUiThread(new AdLoadRunnable(rewardUpdateActivity, 1));
    }

    /** Kind 26, the trips list's row handler (TripClickListener): opens the trip at this index. */
    public void openTrip(int index) {
        TripsActivity activity = (TripsActivity) this.target;
        activity.startActivity(new Intent(activity, TripActivity.class).putExtra("tripId", activity.adapter.trips.get(index).getId()));
    }
}
