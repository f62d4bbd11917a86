/*
 * Robolectric tests that turn on MainService from MainActivity's switch, feed it simulated fixes
 * through Servers.fix, and check what the radar voices, notifies and counts. setUp clears the
 * shared singletons, registers a fake car connection provider, and maps each bundled mp3 to its
 * asset offset so that `played` records every clip the media player opens, in order. GPS state
 * events arrive over the default EventBus and collect in `gpsStates`; trip counters are read back
 * from the "trips_stat" preferences. Each test sets any settings first, then calls start(), then
 * sets `latitude` and calls drive() or fix(). tearDown destroys the service if a test left it
 * running.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.OnboardComputer;
import air.StrelkaSD.Statistics.TripManager;
import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import app.hud.ConnectionMonitor;
import app.radar.RadarAlertManager;
import backend.Servers;
import bluetooth.TripSummary;
import events.GpsStateEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives north along lng 37.6 past the bundled database's cameras, with the radar service started
 * from the main screen and fed by simulated GPS fixes, one a second.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RadarAlertManager radar = RadarAlertManager.instance;
    private final SettingsClass settings = SettingsClass.getInstance();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Clip names with "sounds/" cut off, appended by the media info provider each time a player
     * prepares a source.
     */
    private final List<String> played = new ArrayList<>();
    /**
     * States from every GpsStateEvent posted while this test is registered, in posting order.
     */
    private final List<String> gpsStates = new ArrayList<>();
    private MainActivity activity;
    private ServiceController<MainService> service;
    /**
     * Current latitude of the simulated car; each test sets a start value and drive() advances it,
     * so a second drive() continues from where the first stopped.
     */
    private double latitude;

    /** The car app host's connection provider: a projected car screen (type 2). */
    public static class CarConnection extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order and always returns one row whose CarConnectionState
         * is 2.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"CarConnectionState"});
            cursor.addRow(new Object[]{2});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Subscribe
    public void onGpsState(GpsStateEvent event) {
        gpsStates.add(event.state);
    }

    @Before
    public void setUp() throws Exception {
        // Set before the activity or service exists, so any ApiCalls use during the test reads the
        // loopback address.
        ApiCalls.serverOverride = "http://127.0.0.1:9";
        // Location permissions and an enabled GPS provider are needed for the service's location
        // requests, which the first test checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // a new process: the singletons forget the earlier tests' settings, database and voices
        settings.loadSettings();
        CameraDatabase db = CameraDatabase.instance;
        RoadApiClient.instance.cacheDatabase = db;
        // start() waits for loadFlag to turn true, so it is cleared here and does not carry over
        // from an earlier test.
        db.loadFlag = false;
        db.userCams.clear();
        db.deletedCams.clear();
        db.idChanges.clear();
        db.globalAmbushes.clear();
        db.pending.clear();
        // Zeroed so that a voice or beep played by an earlier test does not hold back the first
        // one in this test.
        radar.voicePlayer.lastGpsVoiceTime = 0L;
        radar.voicePlayer.lastTruckBeepTime = 0L;
        radar.voicePlayer.lastAmbushBeepTime = 0L;
        // The provider is created under the car app connection authority before the monitor is
        // built.
        Robolectric.buildContentProvider(CarConnection.class).create("androidx.car.app.connection");
        ConnectionMonitor.lastRefreshTime = 0L;
        new ConnectionMonitor(app);
        // Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so posted
        // work can run, until the monitor counts 2, the type the provider reports.
        for (int i = 0; i < 500 && ConnectionMonitor.connectionCount != 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // every clip the player opens is told apart by its place in the assets
        Map<Long, String> clips = new HashMap<>();
        for (String folder : new String[]{"sounds/", "sounds/oleg_voice/"}) {
            // Assets are listed by folder path without its trailing slash, so "sounds/" lists
            // "sounds".
            for (String name : app.getAssets().list(folder.substring(0, folder.length() - 1))) {
                if (!name.endsWith(".mp3")) continue;
                AssetFileDescriptor clip = app.getAssets().openFd(folder + name);
                // substring(7) drops "sounds/": "sounds/alert.mp3" is stored as "alert.mp3" and
                // "sounds/oleg_voice/x.mp3" as "oleg_voice/x.mp3"; clips sharing an offset would
                // keep only the last name.
                clips.put(clip.getStartOffset(), folder.substring(7) + name);
                clip.close();
            }
        }
        // A descriptor the player is given is turned into the clip name stored for its offset, or
        // null for an offset not in the map.
        DataSource.setFileDescriptorTransform((fd, offset) -> clips.get(offset));
        // Called when a player prepares a source; each clip whose data source equals it is
        // recorded, and every clip gets a 200 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (String clip : clips.values()) {
                if (DataSource.toDataSource(clip).equals(source)) played.add(clip);
            }
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Only while still running: stoppingTheServiceEndsTheRun destroys the service itself,
        // which clears this flag.
        if (MainApplication.serviceRunning) service.destroy();
    }

    /** The main screen, its database loaded, then its service switch turned on. */
    private void start() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the loop then waits up to
        // 1000 rounds of 10 ms, about 10 s, for the database load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 1000 && !activity.database.loadFlag; i++) Thread.sleep(10);
        // The click only asks for the service to start; the service is then built from the
        // captured intent and run through onCreate and onStartCommand with flags 0 and start id 1.
        activity.serviceSwitch.performClick();
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** One fix a second at speed m/s until latitude `to`. */
    private void drive(double to, float speed) {
        // 111195 m is taken as one degree of latitude, so each step covers one second at `speed`;
        // from 55.748 to 55.753 at 15 m/s that is about 556 m, 38 fixes, ending at the first
        // latitude not below `to`.
        for (; latitude < to; latitude += speed / 111195.0) fix(speed);
    }

    private void fix(float speed) {
        Servers.fix(latitude, speed);
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing is posted under that id or it has been cancelled, which the tests use
        // to see a notification go.
        return shadowOf(manager).getNotification(id);
    }

    private SharedPreferences stats() {
        // Per-trip counters such as camsDetected and overSpeedingCount are read from these
        // preferences.
        return app.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
    }

    @Test
    public void aCameraAheadIsAnnouncedNotifiedAndCounted() throws Exception {
        start();
        assertTrue(MainApplication.serviceRunning);
        assertTrue(radar.running);
        // The service runs in the foreground under the onboard computer's notification, whose
        // channel must already exist.
        assertEquals(OnboardComputer.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        String channel = shadowOf(service.get()).getLastForegroundNotification().getChannelId();
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(channel) != null);
        // With the loaded settings both providers are requested; theGpsStateFollowsTheFixes turns
        // the network one off first.
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        latitude = 55.748;
        drive(55.753, 15);
        // These figures come with the simulated fixes.
        assertEquals(9, radar.satellites);
        assertEquals(5.0f, radar.accuracy, 0.0f);
        // camera 101 (type 1, 60 km/h) is detected 540 m ahead: chime, type, "na_" limit, distance
        assertEquals(List.of("alert.mp3", "cam-type-1.mp3", "na_60.mp3", "distance-500.mp3"), played);
        Notification cam = notification(23);
        assertEquals("Camera type 1", cam.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Limit 60", cam.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, radar.trip.getDetectionCount());
        assertEquals(1, stats().getInt("camsDetected", 0));
        // 15 m/s, 57 km/h with the calibration, is under 60 + 10
        assertFalse(stats().contains("overSpeedingCount"));
        // passed, and no other camera detected: the notification goes
        drive(55.7547, 15);
        assertEquals(null, notification(23));
    }

    @Test
    public void aCameraDetectedTooFastCountsAnOverSpeeding() throws Exception {
        start();
        latitude = 55.748;
        // 25 m/s is 90 km/h, about 94.5 with the 1.05 calibration, well over 60 + 10, so a beep
        // follows the announcement.
        drive(55.753, 25);
        assertTrue(radar.alertActive);
        assertEquals(List.of("alert.mp3", "cam-type-1.mp3", "na_60.mp3", "distance-500.mp3", "beep.mp3"), played.subList(0, 5));
        assertEquals(1, stats().getInt("overSpeedingCount", 0));
    }

    @Test
    public void theGpsStateFollowsTheFixes() throws Exception {
        // Changed before start() so the service never asks the network provider for fixes.
        settings.gpsUseNetworkProvider = false;
        start();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        assertEquals("GPS_LOW", radar.gpsState);
        gpsStates.clear();
        latitude = 55.74;
        // the first fix after the start is not voiced
        fix(15);
        assertEquals("GPS_ON", radar.gpsState);
        assertTrue(radar.isGpsFixed());
        // The single fix posts GPS_ON twice.
        assertEquals(List.of("GPS_ON", "GPS_ON"), gpsStates);
        assertEquals(List.of(), played);
        // No accurate fix for 10 s: the fix is lost (RadarTask 2). The GPS voices are spaced by
        // the wall clock, which stands still while the looper's runs: set the last one back.
        radar.voicePlayer.lastGpsVoiceTime -= 60000L;
        // Ten seconds pass with no fix after the first one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(radar.isGpsFixed());
        assertEquals(List.of("gps_lost.mp3"), played);
        // no usable fix for 45 s: GPS_LOW while the provider is on (RadarTask 1)
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals("GPS_LOW", radar.gpsState);
        // Set back again so gps_found is not held back by the gps_lost voice just played.
        radar.voicePlayer.lastGpsVoiceTime -= 60000L;
        fix(15);
        assertEquals(List.of("gps_lost.mp3", "gps_found.mp3"), played);
        // With the provider off, 45 s without fixes gives GPS_OFF and not GPS_LOW.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertEquals("GPS_OFF", radar.gpsState);
        assertEquals(List.of("GPS_ON", "GPS_ON", "GPS_ON", "GPS_LOW", "GPS_ON", "GPS_ON", "GPS_ON", "GPS_OFF"), gpsStates);
    }

    @Test
    public void anAverageSpeedSectionStartsAndFinishes() throws Exception {
        start();
        // fast past 101 and 102, then slow to 103: the section's first camera is not judged by
        // the drive before it (its average, since the start, is 19.7 m/s)
        latitude = 55.744;
        // About 1334 m at 24 m/s, some 56 fixes, past cameras 101 and 102; the count after this is
        // the baseline for the section checks.
        drive(55.756, 24);
        int overSpeedings = stats().getInt("overSpeedingCount", 0);
        drive(55.763, 10);
        // camera 103 begins the section to 104, 1 km on
        assertTrue(played.contains("average_speed_section_start.mp3"));
        assertTrue(radar.sectionActive);
        assertEquals(overSpeedings, stats().getInt("overSpeedingCount", 0));
        assertFalse(radar.alertActive);
        // past 103 the average starts again: 20 m/s, 21 with the calibration of 1.05, over 60 + 10
        drive(55.770, 20);
        assertEquals(104, radar.sectionEndCam.getId());
        // 20 m/s times the 1.05 calibration.
        assertEquals(21.0f, radar.radarState.getAverageSpeed(), 0.01f);
        assertEquals(overSpeedings + 1, stats().getInt("overSpeedingCount", 0));
        // About 390 m more at 20 m/s takes the car past 104, the section's end.
        drive(55.7735, 20);
        assertFalse(radar.sectionActive);
        assertEquals("average_speed_section_finish.mp3", played.get(played.size() - 1));
    }

    @Test
    public void truckCamerasAndTheAmbushHeatBeep() throws Exception {
        StringBuilder heat = new StringBuilder("{\"objects\":[\n");
        // Eight ambush points, ids 900 to 907, every 0.001 degrees north from 55.748 along lng
        // 37.6, written to the files directory before the service starts.
        for (int i = 0; i < 8; i++) {
            heat.append(i > 0 ? ",\n" : "").append("{\"id\":").append(900 + i).append(",\"type\":1,\"lat\":").append(55.748 + i * 0.001).append(",\"lng\":37.6,\"dir\":0}");
        }
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "ambushes_heat.json"))) {
            out.write(heat.append("\n]}\n").toString());
        }
        settings.alertNearestTruckCam = true;
        start();
        latitude = 55.746;
        // About 278 m at 15 m/s, 19 fixes, ending just past the first ambush point.
        drive(55.7485, 15);
        // one beep as truck camera 105, 3.2 km ahead, comes closer; one as the heat rises to 1
        assertEquals(List.of("double_beep.mp3", "double_beep.mp3"), played);
        assertTrue(radar.nearestCamDistance > 3000 && radar.nearestCamDistance < 3500);
        assertEquals(1.0f, radar.ambushRatio, 0.0f);
    }

    @Test
    public void camerasSetToNeverOrVisualOnlyAreNotVoiced() throws Exception {
        // set on the alerts-by-type screen, then read back as after a restart
        SettingsActivityTest.setMode(1, NotificationMode.never);
        SettingsActivityTest.setMode(2, NotificationMode.visualonly);
        settings.loadSettings();
        start();
        latitude = 55.748;
        drive(55.7565, 25);
        // 101 (never) is not even detected; 102 (visual only) is detected and shown, not voiced
        assertEquals(List.of(), played);
        assertEquals(1, stats().getInt("camsDetected", 0));
        assertEquals("Camera type 2", notification(23).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theAutoTurnOffStopsTheService() throws Exception {
        // 1000 * 60 * 10 ms is 10 minutes, matched by the looper idle below after the last fix.
        settings.setAutoTurnOffTimeout(1000 * 60 * 10);
        start();
        latitude = 55.74;
        // About 111 m, 8 fixes, then no more fixes while the looper runs.
        drive(55.741, 15);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stoppingTheServiceEndsTheRun() throws Exception {
        TripManager trips = new TripManager();
        // Fifteen empty summaries are saved before the run, so the list is already full when the
        // new trip is added.
        for (int i = 0; i < 15; i++) ((ArrayList<TripSummary>) trips.data).add(new TripSummary());
        trips.save();
        start();
        latitude = 55.748;
        drive(55.753, 15);
        // Turning the switch off asks for the service to stop; Robolectric does not destroy it, so
        // destroy() runs its onDestroy below.
        activity.serviceSwitch.performClick();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(radar.running);
        assertFalse(MainApplication.serviceRunning);
        assertFalse(activity.serviceSwitch.isChecked());
        assertEquals(null, notification(OnboardComputer.NOTIFICATION_ID));
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // the trip comes first among at most 15
        TripManager saved = new TripManager();
        saved.load();
        ArrayList<TripSummary> list = (ArrayList<TripSummary>) saved.data;
        // Still 15 after the new trip was added, so one of the earlier summaries no longer
        // appears, and the new one comes first.
        assertEquals(15, list.size());
        assertEquals(radar.trip.getId(), list.get(0).getId());
        assertEquals(1, list.get(0).getDetectionCount());
    }
}
