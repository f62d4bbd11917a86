package air.StrelkaSD.Statistics;

import air.StrelkaSD.MainApplication;

import app.hud.AppUtils;

import bluetooth.TripSummary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * The radar's saved trips, newest first in trips.json of the files folder (the radar keeps at most
 * 15): state is the loaded flag and data the list. As kind 0 it is the reply to the roads-API
 * state request of the acceleration meter, and state and data are that meter.
 */
public final class TripManager {
    public final int kind;
    public Object state;
    public Object data;

    public TripManager() {
        // As a trip list, it starts not loaded and empty.
        this.kind = 1;
        this.state = Boolean.FALSE;
        this.data = new ArrayList<TripSummary>();
    }

    public TripManager(int kind) {
        // Kind 0 leaves state and data null until the caller sets the meter into data.
        this.kind = kind;
    }

    public final synchronized void load() {
        File file = new File(MainApplication.appContext.getFilesDir(), "trips.json");
        ArrayList<TripSummary> trips = null;
        if (file.exists()) {
            // Gson returns null for an empty file, which the next line turns into an empty list.
            trips = new Gson().fromJson(AppUtils.readFile(file), new TypeToken<ArrayList<TripSummary>>() {}.getType());
        }
        this.data = trips != null ? trips : new ArrayList<TripSummary>();
        // Marked as loaded even when the file is missing.
        this.state = Boolean.TRUE;
    }

    public final synchronized void save() {
        File file = new File(MainApplication.appContext.getFilesDir(), "trips.json");
        // Rewrites the whole list, using the list type so that every TripSummary field is written.
        AppUtils.writeFile(file, new Gson().toJson(this.data, new TypeToken<ArrayList<TripSummary>>() {}.getType()));
    }

    /**
     * The roads API answered: its key and expiry go to the settings, so the next radar start asks
     * again only once the key is missing or outdated, and the meter stays active if the API is
     * enabled.
     */
    public final void onApiState(String host, String key, int limit, int interval, long expires, boolean enabled) {
        // Valid only for kind 0; on a trip list the cast throws ClassCastException.
        AccelerationMeter meter = (AccelerationMeter) this.data;
        meter.settings.roadsApiKey = key;
        meter.settings.roadsApiKeyExpires = expires;
        meter.active = enabled;
    }

    /** The roads-API state could not be had: the meter stays off until the next start asks again. */
    public final void onApiError() {
        // Same cast as above: only a kind 0 instance holds the meter.
        AccelerationMeter meter = (AccelerationMeter) this.data;
        meter.active = false;
    }
}
