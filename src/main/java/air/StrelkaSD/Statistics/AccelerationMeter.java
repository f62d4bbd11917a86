package air.StrelkaSD.Statistics;

import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;

/**
 * The road-quality meter: active while the roads API allows it (see TripManager's roads-API
 * reply), it keeps the latest position, speed and course the radar feeds it.
 */
public final class AccelerationMeter {
    public static final AccelerationMeter instance = new AccelerationMeter();
    public final SettingsClass settings = SettingsClass.getInstance();
    public final RoadApiClient api = RoadApiClient.instance;
    /**
     * Off until TripManager.onApiState enables it; stop and onApiError turn it off again.
     */
    public boolean active = false;
    public float latitude;
    public float longitude;
    public float speed;
    public int course;
    public long lastLocationTime;

    /**
     * Only clears active; the last position, speed and course stay as they were.
     */
    public final void stop() {
        this.active = false;
    }
}
