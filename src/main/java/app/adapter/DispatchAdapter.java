package app.adapter;

import air.StrelkaSD.TripActivity;
import air.StrelkaSD.TripsActivity;

import android.content.Intent;

public final class DispatchAdapter {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /** Kind 26, the trips list's row handler (TripClickListener): opens the trip at this index. */
    public void openTrip(int index) {
        TripsActivity activity = (TripsActivity) this.target;
        activity.startActivity(new Intent(activity, TripActivity.class).putExtra("tripId", activity.adapter.trips.get(index).getId()));
    }
}
