package analytics;

import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Statistics.TripManager;
import android.content.Context;
import app.hud.Refreshable;
import java.util.List;

/**
 * Whether the main screen offers the trips button: a server flag (null until fetched) and the count
 * of saved trips.
 */
public final class AnalyticsClient {
    /**
     * Static, so every instance shares it and the last reply wins.
     */
    public static Boolean status;

    /** The saved trips. */
    public static int getCount(Context context) {
        // The trips are loaded from storage anew on every call; context is not used.
        TripManager trips = new TripManager();
        trips.load();
        return ((List) trips.data).size();
    }

    /** Fetches the flag (a client constant, off when it can't be had); then the callback runs. */
    public void fetchStatus(Refreshable callback, String appId, String userToken, Boolean devMode) {
        // The reply code is ignored. The callback runs after status is set, whatever value
        // arrived.
        RoadApiClient.instance.getBooleanConstant((code, value) -> {
            status = value;
            callback.refresh();
        }, "trips_button_hudspeed", false, appId, userToken, devMode);
    }
}
