/*
 * Turns location fixes into camera, ambush, bump and GPS-status alerts for a single shared radar
 * session. Each fix enters through onLocationUpdate, which scales the speed, restarts the GPS
 * watchdog timers, feeds telemetry and trip statistics, and, once the position has moved farther
 * than the reported accuracy, recomputes the course and calls updateActiveCams. That method scores
 * the cameras near the current position, detects and announces them, and then runs playCamAlerts,
 * checkAverageSpeed and updateTruckCams in that order. setRunning starts and stops the session: it
 * creates the TripSummary that recordDetection and saveTrip write to, and it registers this object
 * with EventBus so that onDataBaseUpdateEvent can refresh cameras. State is shared through public
 * mutable fields and lists, above all activeCams and radarState.
 */
package app.radar;

import app.adapter.ActiveCamComparator;
import app.adapter.DelayedUpdateTask;

import app.analytics.internal.ClockUtil;

import okhttp3.RequestBody;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.API.RoadsApiState;
import air.StrelkaSD.CarAuto.CarAutoSession;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.DataBase.DistanceComparator;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.AccelerationMeter;
import air.StrelkaSD.Statistics.LocationSample;
import air.StrelkaSD.Statistics.OnboardComputer;
import air.StrelkaSD.Statistics.OnboardTimerTask;
import air.StrelkaSD.Statistics.TrafficReporter;
import air.StrelkaSD.Statistics.TripManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import okhttp3.MediaType;

import app.hud.AppUtils;
import app.hud.ConnectionMonitor;

import audio.SoundPlayer;

import bluetooth.ActiveCam;
import bluetooth.Ambush;
import bluetooth.CamDetection;
import bluetooth.Camera;
import bluetooth.CameraEntry;
import bluetooth.GpsFix;
import bluetooth.TripSummary;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.Gson;

import okhttp3.Request;

import events.DataChangedEvent;
import events.GpsStateEvent;
import events.LocationEvent;
import events.RadarStateEvent;

import geo.CamGeometry;

import com.google.gson.JsonObject;

import notifications.CamNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

/**
 * Only updateActiveCams is synchronized. Several other methods that iterate activeCams or the
 * database lists catch ConcurrentModificationException and fall back to false or to the partial
 * result gathered so far.
 */
public final class RadarAlertManager {

    /**
     * Created eagerly when the class is first loaded. Field initializers such as the analytics
     * instance and the connection monitor read MainApplication.appContext at that moment.
     */
    public static final RadarAlertManager instance = new RadarAlertManager();

    /**
     * Stays null until setRunning(true) builds a new TripSummary. recordDetection, saveTrip and
     * the stop path of setRunning dereference it, so they need a session that has been started at
     * least once.
     */
    public TripSummary trip;
    public final CameraDatabase database = CameraDatabase.instance;
    public final SettingsClass settings = SettingsClass.getInstance();
    public final RoadApiClient api = RoadApiClient.instance;
    public final OnboardComputer tripTimer = OnboardComputer.instance;
    public final AccelerationMeter statisticsTracker = AccelerationMeter.instance;
    /**
     * The fifth parameter of carAutoNotifier.show receives the camera's speed limit.
     */
    public final CamNotifier carAutoNotifier = new CamNotifier(23, (byte) 0);
    public final ConnectionMonitor carConnectionMonitor = new ConnectionMonitor(MainApplication.appContext);
    public final SoundPlayer voicePlayer = new SoundPlayer();
    public final TrafficReporter trafficReporter = new TrafficReporter();
    /**
     * Each of the three handlers is built with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that loads this class. The delayed tasks below run on that
     * thread.
     */
    public final Handler gpsTimeoutHandler = new Handler();
    public final Handler silenceHandler = new Handler();
    public final Handler autoTurnOffHandler = new Handler();
    public final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MainApplication.appContext);
    /**
     * Holds the current position, the previous position used for distance and bearing, the speed,
     * the course, and the speedSamples/speedSum accumulators behind the average-speed sections.
     */
    public final GpsFix radarState = new GpsFix();
    /**
     * Rebuilt on each updateActiveCams call from the database query within 1600 m. The second pass
     * of that method uses it to decide whether an active camera is still in range.
     */
    public final ArrayList<Camera> nearbyCams = new ArrayList<>();
    /**
     * Cameras currently in the alert zone, each with a score. The score grows with speed while the
     * camera qualifies, and the entry is removed once the score drops to zero or below.
     */
    public final ArrayList<ActiveCam> activeCams = new ArrayList<>();
    public final ArrayList<Ambush> ambushes = new ArrayList<>();
    /**
     * Holds cameras of types 17, 171 and 172 within 5000 m, sorted nearest first. Only
     * updateTruckCams rebuilds it.
     */
    public final ArrayList<Camera> truckCamsInRadius = new ArrayList<>();
    /**
     * bumps holds bump entries within 1500 m. bumpsInRange is the subset that passes the validity
     * and critical-only filters. activeBumps is the further subset lying ahead in the direction of
     * travel.
     */
    public final ArrayList<CameraEntry> bumps = new ArrayList<>();
    public final ArrayList<CameraEntry> bumpsInRange = new ArrayList<>();
    public final ArrayList<CameraEntry> activeBumps = new ArrayList<>();
    /**
     * These flags are boxed Booleans and are unboxed in conditions. Each is assigned a value at
     * construction, so the unboxing does not meet null.
     */
    public Boolean running = Boolean.FALSE;
    public Boolean alertActive = Boolean.FALSE;
    public Boolean gpsFix = Boolean.FALSE;
    /**
     * Takes the values "GPS_OFF", "GPS_LOW" and "GPS_ON" through setGpsState. Any other string
     * goes through that method's default branch.
     */
    public String gpsState = "GPS_OFF";
    /**
     * Milliseconds between the two most recent fixes, and 0 on the first fix after a start.
     * updateActiveCams uses it to spot a camera reached after a long gap between fixes.
     */
    public int msSinceLastFix = 0;
    public int satellites = 0;
    public float accuracy = 0.0f;
    public float ambushRatio = 0.0f;
    public float previousAmbushRatio = 0.0f;
    public long lastFixTime = 0L;
    public boolean sectionActive = false;
    public Camera sectionEndCam = null;
    /**
     * The value -1 means no measurement yet. checkAverageSpeed keeps the smallest distance seen to
     * the section end camera here and compares the current distance against it.
     */
    public int minSectionDistance = -1;
    public int sectionDistance = -1;
    /**
     * The sign records the trend: positive when the nearest camera of type 17/171/172 got closer
     * than the previous reading, negative otherwise, and -1 when there is none or the alert is
     * turned off.
     */
    public int nearestCamDistance = -1;
    public int nearestBumpDistance = -1;
    public int nearestBumpType = -1;
    public boolean movingFast = false;
    /**
     * These three tasks are posted with delays from onLocationUpdate: 45 s for gpsTimeoutTask and
     * 10 s for silenceTask, each restarted by every qualifying fix, and the configured timeout for
     * autoTurnOffTask. Code 0 is posted separately after database changes.
     */
    public final RadarTask gpsTimeoutTask = new RadarTask(this, 1);
    public final RadarTask silenceTask = new RadarTask(this, 2);
    public final RadarTask autoTurnOffTask = new RadarTask(this, 3);

    /**
     * Returns true as soon as any active camera has its detected flag set. If the list changes
     * during the walk, the method logs and reports false instead of throwing.
     */
    public final boolean hasVisualNotifications() {
        try {
            Iterator<ActiveCam> it = this.activeCams.iterator();
            while (it.hasNext()) {
                if (it.next().detected) {
                    return true;
                }
            }
            return false;
        } catch (ConcurrentModificationException unused) {
            Log.e("HUD_Speed", "Radar: ConcurrentModificationException detected in activeCamsHasVisualNotifications");
            return false;
        }
    }

    /**
     * Adds a detection entry, using the first speed limit for the current vehicle mode, to the
     * trip. It then increments the persisted camsDetected counter and, if isOverSpeed reports
     * speeding, also the overSpeedingCount counter. It needs trip to be non-null, which
     * setRunning(true) ensures.
     */
    public final void recordDetection(ActiveCam cam) {
        GpsFix state = this.radarState;
        SettingsClass settings = this.settings;

        this.trip.addDetection(new CamDetection(
            cam.getId(),
            cam.getLatitude(),
            cam.getLongitude(),
            state.speed,
            cam.getSpeedLimits(settings.getVehicleMode())[0]
        ));

        SharedPreferences prefs = MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("camsDetected", prefs.getInt("camsDetected", 0) + 1);
        editor.apply();

        float speed = state.speed;
        float avgSpeed = state.getAverageSpeed();
        byte vehicleType = settings.getVehicleMode();
        // The threshold field is read directly rather than through a getter, so the settings are
        // loaded here first when they have not been loaded yet.
        if (!settings.loaded) {
            settings.loadSettings();
        }
        // The tolerance is divided by 3.6, which converts km/h to m/s. A threshold of 10 gives
        // about 2.78. The average speed and the section flag are passed as well, so isOverSpeed
        // can judge a section camera by the average speed.
        boolean overLimit = cam.isOverSpeed(
            speed,
            avgSpeed,
            this.sectionActive,
            vehicleType,
            settings.alertSpeedingThreshold / 3.6f
        );
        if (overLimit) {
            SharedPreferences prefs1 = MainApplication.appContext.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prefs1.edit();
            editor1.putInt("overSpeedingCount", prefs1.getInt("overSpeedingCount", 0) + 1);
            editor1.apply();
        }

        // A long trip is saved at least every 600000 ms, that is 10 minutes, of detections, so a
        // crash loses little. Otherwise the trip is saved only when the radar stops.
        if (ClockUtil.now() - this.trip.getLastSaveTime() > 600000L) {
            saveTrip();
        }
    }

    /**
     * Ends an active average-speed section once the driver moves away from its end camera, or when
     * there is no end camera and nothing detected remains. For example, with a closest recorded
     * distance of 200 m and a current distance of 750 m, the gap of 550 m exceeds 500 and the
     * section is reset.
     */
    public final void checkAverageSpeed() {
        if (this.sectionActive) {
            int dist;
            if (this.sectionEndCam != null) {
                dist = AppUtils.distanceMeters(
                    this.sectionEndCam.getLatitude(),
                    this.sectionEndCam.getLongitude(),
                    this.radarState.latitude,
                    this.radarState.longitude
                );
                this.sectionDistance = dist;
                // The first measurement after a reset replaces the -1 sentinel. After that only
                // smaller distances are stored, so minSectionDistance is the closest approach
                // seen.
                if (this.minSectionDistance == -1 || dist < this.minSectionDistance) {
                    this.minSectionDistance = dist;
                }
            }
            if (this.sectionDistance - this.minSectionDistance > 500) {
                resetAverageSpeed();
            }
            // Without an end camera there is no distance to track. The section then lives only as
            // long as some detected camera remains.
            if (this.sectionEndCam == null && !hasVisualNotifications()) {
                resetAverageSpeed();
            }
        }
    }

    /**
     * When the setting is off, the method only clears nearestCamDistance. Otherwise it collects
     * cameras of types 17, 171 and 172 within 5000 m from both the main and the user lists,
     * skipping deleted ones, and sorts them nearest first. It then compares the nearest distance
     * with the previous reading to decide whether to beep.
     */
    public final void updateTruckCams() {
        if (!this.settings.loaded) this.settings.loadSettings();
        if (!this.settings.alertNearestTruckCam) {
            this.nearestCamDistance = -1;
            return;
        }
        // The list is cleared before the scan. If a ConcurrentModificationException cuts the scan
        // short, the entries found up to that point are still sorted and published.
        this.truckCamsInRadius.clear();
        GpsFix state = this.radarState;
        double latitude = state.latitude;
        double longitude = state.longitude;
        CameraDatabase database = this.database;
        System.currentTimeMillis();
        ArrayList found = new ArrayList();
        try {
            for (Object item : database.cameras) {
                Camera cam = (Camera) item;
                if (cam.getType() == 17 || cam.getType() == 171 || cam.getType() == 172) {
                    // The 0.15 degree box is a cheap filter that runs before the exact distance. A
                    // camera that falls outside it is rejected without computing its distance.
                    if (Math.abs(cam.getLatitude() - latitude) > 0.15
                        || Math.abs(cam.getLongitude() - longitude) > 0.15
                        || database.isCameraDeleted(cam.getId())) {
                        continue;
                    }
                    if (AppUtils.distanceMeters(cam.getLatitude(), cam.getLongitude(), latitude, longitude) <= 5000
                        && !database.containsUserCam(cam.getId())) {
                        found.add(cam);
                    }
                }
            }
            for (Object item : database.userCams) {
                Camera cam = (Camera) item;
                if (cam.getType() != 17 && cam.getType() != 171 && cam.getType() != 172) {
                    continue;
                }
                if (Math.abs(cam.getLatitude() - latitude) > 0.15
                    || Math.abs(cam.getLongitude() - longitude) > 0.15
                    || database.isCameraDeleted(cam.getId())) {
                    continue;
                }
                if (AppUtils.distanceMeters(cam.getLatitude(), cam.getLongitude(), latitude, longitude) <= 5000) {
                    found.add(cam);
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getTruckCamsInRadius");
        }
        Collections.sort(found, new DistanceComparator(latitude, longitude));
        System.currentTimeMillis();
        ArrayList truckCams = this.truckCamsInRadius;
        truckCams.addAll(found);
        if (!truckCams.isEmpty()) {
            Camera first = (Camera) this.truckCamsInRadius.get(0);
            GpsFix st = this.radarState;
            int dist = AppUtils.distanceMeters(
                first.getLatitude(), first.getLongitude(),
                st.latitude, st.longitude
            );
            // Because the comparison uses the absolute value of the stored reading, the sign does
            // not matter. Example: the stored value is -800 and the new distance is 750; 750 <
            // 800, so a beep may sound and 750 is stored. A next reading of 760 is not below 750,
            // so -760 is stored. The initial -1 compares as 1.
            if (dist < Math.abs(this.nearestCamDistance)) {
                float volume = this.settings.getRelativeVolume();
                int stream = this.settings.getSoundChannel();
                boolean focus = this.settings.isRequestAudioFocus();
                SoundPlayer player = this.voicePlayer;
                long now = new Date().getTime();
                // The double beep plays at most once every 60000 ms, however often the camera
                // keeps getting closer.
                if (now - player.lastTruckBeepTime >= 60000L) {
                    player.lastTruckBeepTime = ClockUtil.now();
                    player.queue.add("double_beep.mp3");
                    // When a player is already active, the file is only added to the queue and the
                    // volume, stream and focus fields are left as they are. The same pattern
                    // recurs at each sound below.
                    if (player.mediaPlayer == null) {
                        player.volume = volume;
                        player.stream = stream;
                        player.audioFocus = focus;
                        player.play();
                    }
                }
                this.nearestCamDistance = dist;
            } else {
                this.nearestCamDistance = dist * -1;
            }
        } else {
            this.nearestCamDistance = -1;
        }
    }

    /**
     * Only the first active camera that is detected and over the limit is handled, in list order,
     * and the method returns after it. That camera gets its one-time announcement if needed,
     * followed by a distance-attenuated beep when the player is idle. alertActive ends true only
     * when such a camera was found.
     */
    public final void playCamAlerts() {
        this.alertActive = Boolean.FALSE;
        // alertActive is cleared before this check, so with GPS not on the flag reads false and no
        // sound plays. setGpsState relies on this to silence alerts.
        if (!this.gpsState.equals("GPS_ON")) return;
        for (ActiveCam cam : this.activeCams) {
            short camType = cam.getType();
            if (this.settings.getNotificationMode(camType) == NotificationMode.visualonly) continue;
            boolean inAlertZone = false;
            if (cam.detected) {
                GpsFix st = this.radarState;
                SettingsClass sets = this.settings;
                float speed = st.speed;
                float avgSpeed = st.getAverageSpeed();
                byte vehicleType = sets.getVehicleMode();
                if (!sets.loaded) {
                    sets.loadSettings();
                }
                float tolerance = sets.alertSpeedingThreshold / 3.6f;
                inAlertZone = cam.isOverSpeed(speed, avgSpeed, this.sectionActive, vehicleType, tolerance);
            }
            // A camera that is not over the limit sets the flag back to false and the loop moves
            // on. Only a camera that triggers a return leaves the flag true.
            this.alertActive = inAlertZone;
            if (!inAlertZone) continue;
            int dist = AppUtils.distanceMeters(
                cam.getLatitude(), cam.getLongitude(),
                this.radarState.latitude, this.radarState.longitude
            );
            SoundPlayer player = this.voicePlayer;
            if (!cam.announced && this.settings.getSpeakOut()) {
                short type = cam.getType();
                byte direction = cam.getDirectionType();
                short speedLimit = cam.getSpeedLimit(this.settings.getVehicleMode());
                boolean showDist = this.settings.getSpeakDistance();
                int distValue = showDist ? dist : 0;
                boolean multipleCams = false;
                // multipleCams tells the announcement whether more than one camera is currently
                // detected. A second detected camera anywhere in the list is enough.
                Iterator<ActiveCam> it = this.activeCams.iterator();
                int count = 0;

                while (it.hasNext()) {
                    if (it.next().detected) {
                        count++;
                    }
                }
                if (count > 1) {
                    multipleCams = true;
                }

                float volume = this.settings.getRelativeVolume();
                int stream = this.settings.getSoundChannel();
                boolean focus = this.settings.isRequestAudioFocus();
                int language = this.settings.getSpeaker();

                player.announce(type, direction, speedLimit, distValue, multipleCams, volume, stream, focus, language);
                cam.announced = true;
            } else if (!cam.announced) {
                float volume2 = this.settings.getRelativeVolume();
                int stream2 = this.settings.getSoundChannel();
                boolean focus2 = this.settings.isRequestAudioFocus();
                player.queue.add("alert.mp3");
                if (player.mediaPlayer == null) {
                    player.volume = volume2;
                    player.stream = stream2;
                    player.audioFocus = focus2;
                    player.play();
                }
                cam.announced = true;
            }
            float volume3 = this.settings.getRelativeVolume();
            int stream3 = this.settings.getSoundChannel();
            boolean focus3 = this.settings.isRequestAudioFocus();
            if (player.mediaPlayer == null) {
                player.volume = volume3;
                player.stream = stream3;
                player.audioFocus = focus3;
                // Distance is passed as beepAttenuation, so the player can scale the beep to how
                // far away the camera is.
                player.beepAttenuation = dist;
                player.queue.add("beep.mp3");
                player.play();
            }
            return;
        }
    }

    /**
     * Returns a new raw list that holds only the detected active cameras, ordered by
     * ActiveCamComparator in mode 2 with this manager passed in.
     */
    public final ArrayList getActiveCamsSorted() {
        ArrayList out = new ArrayList();

        for (ActiveCam cam : this.activeCams) {
            if (cam.detected) {
                out.add(cam);
            }
        }

        Collections.sort(out, new ActiveCamComparator(2, this));
        return out;
    }

    /**
     * Reports 0 rather than -1 when there is no active bump or no critical bump was measured on
     * the last pass.
     */
    public final int getNearestBumpDistance() {
        if (this.activeBumps.isEmpty() || this.nearestBumpDistance == -1) {
            return 0;
        }
        return this.nearestBumpDistance;
    }

    /**
     * GPS_ON alone is not enough. onLocationUpdate switches to GPS_ON for any accuracy under 1000,
     * but sets gpsFix only below 60, so a fix with an accuracy of 200 gives false.
     */
    public final boolean isGpsFixed() {
        return this.gpsState.equals("GPS_ON") && this.gpsFix;
    }

    /**
     * Runs two passes. The first scores every camera within 1600 m: qualifying cameras gain score
     * equal to the speed, the others lose half the speed. The second pass zeroes the score of
     * cameras that no longer apply, removes those at or below zero while handling section and stop
     * sounds, marks detections and announces them. The follow-up checks run last.
     */
    public final synchronized void updateActiveCams() {
        this.nearbyCams.clear();
        // The rank threshold passed to the query is -1.5 when only high-rank cameras are wanted
        // and -3.0 otherwise. The newbie flag is passed along unchanged.
        this.nearbyCams.addAll(this.database.getCamsInRadius(
            this.radarState.latitude,
            this.radarState.longitude,
            1600,
            this.settings.getOnlyHighRank().booleanValue() ? -1.5f : -3.0f,
            this.settings.getOnlyNonNewbie().booleanValue()
        ));

        // Without a GPS fix the detection zone is widened
        boolean relaxedFilter =
            !this.gpsFix &&
                this.settings.getGpsUseNetworkProvider();

        for (Camera cam : this.nearbyCams) {
            boolean isActive;
            // A nonzero direction type selects the directional zone test. Direction type 0 uses
            // the plain zone test, both with the configured alert distance.
            if (cam.getDirectionType() != 0) {
                isActive = CamGeometry.isInDirectionalZone(
                    cam,
                    this.radarState,
                    this.settings.getAlertDistance()
                );
            } else {
                isActive = CamGeometry.isInZone(
                    cam,
                    this.radarState,
                    this.settings.getAlertDistance()
                );
            }

            // In relaxed mode, a camera that failed the normal test gets a second chance. It is
            // checked as directional on a separate Camera built from cam, with angle 20 and
            // distance 750.
            if (!isActive && relaxedFilter) {
                Camera relaxedCam = new Camera(cam);
                relaxedCam.setAngle(20);
                relaxedCam.setDistance(750);

                isActive = CamGeometry.isInDirectionalZone(
                    relaxedCam,
                    this.radarState,
                    this.settings.getAlertDistance()
                );
            }

            // A camera that only qualifies in relaxed mode after a gap of more than 5000 ms
            // between fixes, while moving faster than 7, is treated as just reached. It starts at
            // the full score of 100 instead of the current speed.
            boolean recentlyAppeared =
                isActive &&
                    relaxedFilter &&
                    this.msSinceLastFix > 5000 &&
                    this.radarState.speed > 7;

            if (isActive && cam.getDirectionType() != 0) {
                final int camAngle = AppUtils.angleDifference(
                    cam.getDirection(),
                    this.radarState.course
                );

                // Heading tolerance is 25 degrees, or 30 in relaxed mode. Direction type 2 also
                // accepts travel the opposite way, matching the course against the camera
                // direction plus 180. Other directional types are dropped as soon as the first
                // test fails.
                if (camAngle > (relaxedFilter ? 30 : 25)) {
                    if (cam.getDirectionType() == 2) {
                        final int reverseAngle = AppUtils.angleDifference(
                            cam.getDirection() + 180,
                            this.radarState.course
                        );

                        if (reverseAngle > (relaxedFilter ? 30 : 25)) {
                            isActive = false;
                        }
                    } else {
                        isActive = false;
                    }
                }
            }

            if (isActive) {
                isActive = !CamGeometry.isPassed(
                    cam.getLatitude(),
                    cam.getLongitude(),
                    cam.getDirectionType(),
                    cam.getReverseDistance(),
                    this.radarState
                );
            }

            // Vehicle mode 2 is reported as bike in the start analytics. In that mode only
            // direction types 3 and 4, or camera types whose profile has showForBikes, stay
            // active.
            if (isActive && this.settings.getVehicleMode() == 2) {
                final short camType = cam.getType();
                final byte camDir = cam.getDirectionType();

                isActive = camDir == 3 || camDir == 4 ||
                    AppUtils.getCamProfile(camType).showForBikes;
            }

            if (isActive &&
                this.settings.getNotificationMode(cam.getType()) == NotificationMode.never
            ) {
                isActive = false;
            }

            // Runs after every other filter, so a camera within 25 of the position whose id the
            // database flags with hasNewId becomes active even in never mode, and at full score.
            if (CamGeometry.isInZone(cam, this.radarState, 25) &&
                this.database.hasNewId(cam.getId())
            ) {
                isActive = true;
                recentlyAppeared = true;
            }

            if (isActive) {
                boolean updated = false;

                for (ActiveCam activeCam : this.activeCams) {
                    if (activeCam.getId() != cam.getId()) {
                        continue;
                    }

                    // Score grows only while below 100, so it can overshoot by at most one step.
                    // For example, 95 plus a speed of 12 gives 107, and it then stops growing.
                    if (activeCam.score < 100.0f) {
                        activeCam.score += this.radarState.speed;
                    }

                    updated = true;
                    break;
                }

                // A camera not yet tracked gets a new entry. Matching is by id, so each camera has
                // at most one entry in activeCams.
                if (!updated) {
                    this.activeCams.add(
                        recentlyAppeared
                            ? new ActiveCam(cam, 100.0f)
                            : new ActiveCam(cam, this.radarState.speed)
                    );
                }
            } else {
                for (ActiveCam activeCam : this.activeCams) {
                    if (activeCam.getId() == cam.getId()) {
                        // The decay is half the speed, so at a standstill a camera that no longer
                        // qualifies keeps its score. The second pass below can still zero it.
                        activeCam.score -= this.radarState.speed * 0.5f;
                    }
                }
            }
        }

        Iterator<ActiveCam> iterator =
            this.activeCams.iterator();

        while (iterator.hasNext()) {
            ActiveCam camera = iterator.next();

            int camDistance =
                AppUtils.distanceMeters(
                    camera.getLatitude(),
                    camera.getLongitude(),
                    this.radarState.latitude,
                    this.radarState.longitude
                );

            // With average-speed alerts turned off, the section flags are cleared on every update.
            // The isSectionStart, isSectionEnd and isSectionCheckpoint checks below then do not
            // fire.
            if (!this.settings.loaded) this.settings.loadSettings();
            if (!this.settings.alertAverageSpeed) camera.clearSectionFlags();

            boolean inRange = false;
            Iterator<Camera> nearbyIter =
                this.nearbyCams.iterator();

            while (nearbyIter.hasNext()) {
                if (camera.getId() ==
                    nearbyIter.next().getId()
                ) {
                    inRange = true;
                    break;
                }
            }

            // A camera missing from nearbyCams loses its whole score, whether it is beyond 1600 m
            // or excluded by the rank and newbie filters.
            if (!inRange) {
                camera.score = 0.0f;
            }

            if (this.database.getCamById(camera.getId()) == null) {
                camera.score = 0.0f;
            }

            if (CamGeometry.isPassed(
                camera.getLatitude(),
                camera.getLongitude(),
                camera.getDirectionType(),
                camera.getReverseDistance(),
                this.radarState
            )) {
                camera.score = 0.0f;
            }

            // The 45 degree limit here is wider than the 25/30 degree entry test, so small course
            // wobbles do not drop a camera that is already active. Direction type 2 again also
            // accepts the reverse heading.
            if (camera.getDirectionType() != 0) {
                int direction =
                    AppUtils.angleDifference(
                        this.radarState.course,
                        camera.getDirection()
                    );

                if (direction > 45) {
                    if (camera.getDirectionType() != 2) {
                        camera.score = 0.0f;
                    } else {
                        int reverseDir =
                            AppUtils.angleDifference(
                                this.radarState.course,
                                camera.getDirection() + 180
                            );

                        if (reverseDir > 45) {
                            camera.score = 0.0f;
                        }
                    }
                }
            }

            // Removing through the iterator keeps this walk valid. The camera object is still used
            // below for the section, stop-voice and notification handling.
            if (camera.score <= 0.0f) {
                iterator.remove();

                if (this.sectionActive) {
                    SoundPlayer player;

                    // Passing a section end closes the section. The finish sound plays only if the
                    // camera was announced, voice is on and the type is not 42.
                    if (camera.isSectionEnd()) {
                        resetAverageSpeed();

                        if (camera.getType() != 42 &&
                            camera.announced &&
                            this.settings.getSpeakOut()
                        ) {
                            player = this.voicePlayer;
                            float volume =
                                this.settings.getRelativeVolume();
                            int stream =
                                this.settings.getSoundChannel();
                            boolean focus =
                                this.settings.isRequestAudioFocus();

                            player.queue.add(
                                "average_speed_section_finish.mp3"
                            );

                            if (player.mediaPlayer == null) {
                                player.volume = volume;
                                player.stream = stream;
                                player.audioFocus = focus;
                                player.play();
                            }
                        }
                    }

                    // Passing a section start opens a new section. The average restarts as one
                    // sample of the current speed, the end camera is looked up through getNext,
                    // and the closest-distance tracking restarts.
                    if (camera.isSectionStart()) {
                        this.radarState.speedSamples = 1L;
                        this.radarState.speedSum =
                            this.radarState.speed;

                        this.sectionEndCam =
                            this.database.getCamById(camera.getNext());
                        this.minSectionDistance = -1;
                    }

                    if (camera.isSectionCheckpoint()) {
                        this.radarState.speedSamples = 1L;
                        this.radarState.speedSum =
                            this.radarState.speed;
                    }
                }

                // These sounds and actions run only when this removal leaves no detected camera.
                // The stop voice needs the camera to have been announced, alertNoCams and
                // speak-out to be on, a type other than 41 or 43, and a profile with hasStopVoice.
                if (!hasVisualNotifications()) {
                    if (camera.announced) {
                        if (!this.settings.loaded) this.settings.loadSettings();

                        if (this.settings.alertNoCams &&
                            this.settings.getSpeakOut() &&
                            camera.getType() != 41 &&
                            camera.getType() != 43 &&
                            AppUtils.getCamProfile(camera.getType()).hasStopVoice
                        ) {
                            SoundPlayer player = this.voicePlayer;
                            float volume = this.settings.getRelativeVolume();
                            int stream = this.settings.getSoundChannel();
                            boolean focus = this.settings.isRequestAudioFocus();
                            int language = this.settings.getSpeaker();
                            String prefix = SoundPlayer.getVoicePrefix(language);
                            player.queue.add(prefix.concat("cam_stop_voice.mp3"));
                            if (player.mediaPlayer == null) {
                                player.volume = volume;
                                player.stream = stream;
                                player.audioFocus = focus;
                                player.play();
                            }
                        }
                    }

                    // Hides the car notification under the same conditions that show it further
                    // below, so a notification raised for this camera is taken down when the last
                    // detected camera goes.
                    if (camera.detected &&
                        this.settings.isShowCarAutoNotifications() &&
                        this.carConnectionMonitor.getConnectionCount() == 2 &&
                        !CarAutoSession.connected
                    ) {
                        this.carAutoNotifier.hide(MainApplication.appContext);
                    }
                }
            }

            // A camera is detected once its score exceeds a tenth of its distance. At 400 m it
            // needs more than 40, which is three updates at a speed of 15. A camera with a zero
            // score is not detected.
            if (camera.score > (camDistance * 0.1) &&
                !camera.detected
            ) {
                camera.detected = true;
                recordDetection(camera);

                short type = camera.getType();
                Bundle bundle = new Bundle();
                bundle.putInt("object_type", type);
                this.analytics.logEvent(
                    "object_detected",
                    bundle
                );

                // Any average-speed camera marks the section as active. A checkpoint also restarts
                // the section from scratch and points sectionEndCam at the next camera.
                if (camera.isAverageSpeedCam()) {
                    if (camera.isSectionCheckpoint()) {
                        resetAverageSpeed();
                        this.radarState.speedSamples = 1L;
                        this.radarState.speedSum =
                            this.radarState.speed;
                        this.sectionEndCam =
                            this.database.getCamById(
                                camera.getNext()
                            );
                    }
                    this.sectionActive = true;
                }

                if (this.settings.isShowCarAutoNotifications() &&
                    this.carConnectionMonitor.getConnectionCount() == 2 &&
                    !CarAutoSession.connected
                ) {
                    this.carAutoNotifier.show(
                        MainApplication.appContext,
                        camera.getType(),
                        camera.getDirectionType(),
                        camera.getSpeedLimit(this.settings.getVehicleMode()),
                        camera.getDescription()
                    );
                }
            }

            // Detected cameras are announced one at a time. Each update, the checks below either
            // hold this camera back or mark it announced and play its sound.
            if (camera.score > 0.0f &&
                camera.detected &&
                !camera.announced
            ) {
                boolean nearerAnnounced = false;

                try {
                    Iterator<ActiveCam> it =
                        this.activeCams.iterator();

                    while (it.hasNext()) {
                        ActiveCam other = it.next();

                        if (other.announced) {
                            int otherDistance =
                                AppUtils.distanceMeters(
                                    other.getLatitude(),
                                    other.getLongitude(),
                                    this.radarState.latitude,
                                    this.radarState.longitude
                                );

                            // Sets the flag when some already-announced camera is closer than this
                            // one.
                            if (camDistance > otherDistance) {
                                nearerAnnounced = true;
                                break;
                            }
                        }
                    }
                }
                catch (ConcurrentModificationException e) {
                    Log.e(
                        "HUD_Speed",
                        "Radar: ConcurrentModificationException detected in nearestActiveCamsHasSoundNotifications"
                    );
                }

                // A nearer camera is already announced: hold this one until it gets close
                if (nearerAnnounced &&
                    camDistance >= 150 &&
                    (this.settings.getAlertDistance() <= 0 ||
                        camDistance >= this.settings.getAlertDistance())
                ) {
                    // Held back until the next update. With an alert distance of 0 only the 150 m
                    // bound applies: a camera 300 m away waits, while one 140 m away proceeds.
                    continue;
                }

                if (camera.getType() == 18 &&
                    !camera.isPermanent() &&
                    !camera.isAverageSpeedCam() &&
                    !(this.radarState.speed <= 5.0f)
                ) {
                    // A camera of type 18 that is neither permanent nor an average-speed camera is
                    // announced only at speeds of 5 or less. While faster it stays pending.
                    continue;
                }

                NotificationMode announceMode =
                    this.settings.getNotificationMode(camera.getType());
                boolean allowed = false;

                for (NotificationMode mode :
                    new NotificationMode[]{
                        NotificationMode.always,
                        NotificationMode.always_with_beeper
                    }
                ) {
                    if (announceMode == mode) {
                        allowed = true;
                        break;
                    }
                }

                // always and always_with_beeper announce at any speed, and always_except_low_speed
                // only above 10. Any other mode skips the camera without marking it announced, so
                // it is checked again on the next update.
                if (!allowed &&
                    (this.settings.getNotificationMode(camera.getType())
                        != NotificationMode.always_except_low_speed ||
                        !(this.radarState.speed > 10.0f))
                ) {
                    continue;
                }

                // Marked before the sound is queued, so later updates and playCamAlerts do not
                // announce this camera a second time.
                camera.announced = true;

                SoundPlayer player;

                if (this.settings.getSpeakOut()) {
                    player = this.voicePlayer;
                    short camType =
                        camera.getType();
                    byte camDir =
                        camera.getDirectionType();
                    short speedLimit =
                        camera.getSpeedLimit(
                            this.settings.getVehicleMode()
                        );
                    boolean showDist =
                        this.settings.getSpeakDistance();
                    int distVal =
                        showDist ? camDistance : 0;

                    boolean multi = false;
                    int activeCount = 0;

                    Iterator<ActiveCam> activeIter =
                        this.activeCams.iterator();

                    while (activeIter.hasNext()) {
                        if (activeIter.next().detected) {
                            activeCount++;
                        }
                    }

                    if (activeCount > 1) {
                        multi = true;
                    }

                    float volume =
                        this.settings.getRelativeVolume();
                    int stream =
                        this.settings.getSoundChannel();
                    boolean focus =
                        this.settings.isRequestAudioFocus();
                    int language =
                        this.settings.getSpeaker();

                    player.announce(
                        camType,
                        camDir,
                        speedLimit,
                        distVal,
                        multi,
                        volume,
                        stream,
                        focus,
                        language
                    );

                    // After the announcement, average-speed cameras other than section ends get a
                    // section-start sound, except for types 4, 41 and 43.
                    if (camera.isAverageSpeedCam() &&
                        !camera.isSectionEnd() &&
                        camera.getType() != 4 &&
                        camera.getType() != 41 &&
                        camera.getType() != 43
                    ) {
                        player = this.voicePlayer;
                        float volume2 =
                            this.settings.getRelativeVolume();
                        int stream2 =
                            this.settings.getSoundChannel();
                        boolean focus2 =
                            this.settings.isRequestAudioFocus();

                        player.queue.add(
                            "average_speed_section_start.mp3"
                        );

                        if (player.mediaPlayer == null) {
                            player.volume = volume2;
                            player.stream = stream2;
                            player.audioFocus = focus2;
                            player.play();
                        }
                    }
                } else {
                    player = this.voicePlayer;
                    float volume3 =
                        this.settings.getRelativeVolume();
                    int stream3 =
                        this.settings.getSoundChannel();
                    boolean focus3 =
                        this.settings.isRequestAudioFocus();

                    player.queue.add("alert.mp3");

                    if (player.mediaPlayer == null) {
                        player.volume = volume3;
                        player.stream = stream3;
                        player.audioFocus = focus3;
                        player.play();
                    }
                }
            }
        }

        // These run after both passes, so they see the detection flags and section state set
        // above. playCamAlerts and checkAverageSpeed depend on that, and updateTruckCams does its
        // own scan.
        playCamAlerts();
        checkAverageSpeed();
        updateTruckCams();
    }

    /**
     * Finds the camera by id among the active cameras and returns false if it is absent. It then
     * projects the distance onto the direction of travel: the angle between bearing and course, in
     * degrees, times 0.017453 gives radians. Example: 200 m at 60 degrees gives 100, so true; at
     * 120 degrees it gives -100, so false.
     */
    public final boolean isCamAhead(int camId) {
        Iterator<ActiveCam> iterator =
            this.activeCams.iterator();
        Camera camera = null;
        while (iterator.hasNext()) {
            Camera cam = iterator.next();

            if (cam.getId() == camId) {
                camera = cam;
                break;
            }
        }
        if (camera == null) {
            return false;
        }
        double distanceToCam =
            AppUtils.distanceMeters(
                camera.getLatitude(),
                camera.getLongitude(),
                this.radarState.latitude,
                this.radarState.longitude
            );

        GpsFix state =
            this.radarState;

        double localDirectionToCam =
            -state.course +
                AppUtils.bearingBetween(
                    camera.getLatitude(),
                    camera.getLongitude(),
                    state.latitude,
                    state.longitude
                );

        double relativeForward =
            distanceToCam *
                Math.cos(localDirectionToCam * 0.017453);
        // Rounding means a projection under 0.5 m counts as not ahead.
        if ((int)
            Math.round(relativeForward) > 0
        ) {
            return true;
        }
        return false;
    }

    /**
     * Leaves the average accumulators as a single sample of the current speed, so the next section
     * starts from the present speed rather than a stale sum.
     */
    public final void resetAverageSpeed() {
        this.sectionActive = false;
        this.sectionEndCam = null;
        this.minSectionDistance = -1;
        this.sectionDistance = -1;

        GpsFix state = this.radarState;
        state.speedSamples = 1L;
        state.speedSum = state.speed;
    }

    /**
     * Stamps the save time and end date, then merges the trip into the list kept by TripManager
     * under a lock on TripManager.class. An entry with the same id is replaced in place. Otherwise
     * the trip is put at the front, and a list that grows to 16 drops its last entry, keeping 15.
     */
    public final void saveTrip() {
        this.trip.setLastSaveTime(
            new Date().getTime()
        );
        this.trip.setEndDate(
            new Date()
        );

        TripManager manager =
            new TripManager();

        TripSummary summary =
            this.trip;

        synchronized (TripManager.class) {
            // state holds a loaded flag as a Boolean. The list is read from storage only once per
            // TripManager instance, before the search.
            if (!(Boolean) manager.state) {
                manager.load();
            }

            for (int i = 0;
                 i < ((ArrayList) manager.data).size();
                 i++
            ) {
                if (((TripSummary)
                    ((ArrayList) manager.data).get(i)).getId()
                    == summary.getId()
                ) {
                    ((ArrayList) manager.data).set(
                        i,
                        summary
                    );
                    manager.save();
                    return;
                }
            }
            ((ArrayList) manager.data).add(
                0,
                summary
            );
            if (((ArrayList) manager.data).size() > 15) {

                ArrayList list =
                    (ArrayList)
                        manager.data;

                if (list != null &&
                    !list.isEmpty()
                ) {
                    ArrayList trips =
                        (ArrayList)
                            manager.data;

                    trips.remove(
                        trips.size() - 1
                    );
                }
            }

            manager.save();
        }
    }

    /**
     * Does nothing when the requested state equals the current one. Stopping clears the camera
     * lists, silences the player, cancels the timers and the traffic reporter, unregisters from
     * EventBus and saves a trip that has detections. Starting resets the GPS state, creates a
     * fresh trip, may fetch the roads API state, starts the one-second timer and logs analytics.
     */
    public final void setRunning(Boolean state) {
        Boolean isActive;

        // The nested checks return for (true, running) and (false, stopped). Only (false, running)
        // continues into the stop path, and (true, stopped) skips to the start path below.
        if (!state || this.running) {
            if (state ||
                !this.running
            ) {
                return;
            }

            isActive = Boolean.FALSE;
            this.running =
                Boolean.FALSE;
            this.nearbyCams.clear();
            this.activeCams.clear();
            this.ambushes.clear();
            this.truckCamsInRadius.clear();
            resetAverageSpeed();
            this.voicePlayer.finishPlayback();
            this.statisticsTracker.stop();

            if (this.tripTimer.timer !=
                null
            ) {
                this.tripTimer.timer
                    .cancel();
                this.tripTimer.timer = null;
            }

            // The reporter is locked here as it is in the telemetry sampling of onLocationUpdate,
            // so a sample cannot be added while the reporter is being shut down and emptied.
            synchronized (
                this.trafficReporter
            ) {
                if (this.trafficReporter.running) {
                    this.trafficReporter.running = false;
                    this.trafficReporter.uploading = false;
                    this.trafficReporter.state = 1;
                    ExecutorService svc =
                        this.trafficReporter.executor;
                    if (svc != null &&
                        !svc.isShutdown()
                    ) {
                        this.trafficReporter.executor
                            .shutdown();
                    }
                    this.trafficReporter.samples
                        .clear();
                    this.trafficReporter.pending
                        .clear();
                }
            }

            // The stop event is posted before this object unregisters.
            EventBus.getDefault().post(
                new RadarStateEvent(
                    isActive
                )
            );
            EventBus.getDefault().unregister(this);
            // A trip with no detections is not written, so an empty session does not push an older
            // trip out of the 15-entry list.
            if (this.trip.getDetectionCount() > 0) {
                saveTrip();
            }

            return;
        }

        isActive = Boolean.TRUE;
        this.running =
            Boolean.TRUE;
        // Resetting lastFixTime makes the next fix count as the first one. It seeds both the
        // current and the previous position and sets msSinceLastFix to 0.
        this.lastFixTime = 0L;
        this.movingFast = false;
        this.gpsFix = Boolean.FALSE;
        // setGpsState acts only on a change. If the state already equals the value chosen here,
        // its clearing and events do not run.
        this.setGpsState(

            AppUtils.isGpsEnabled(
                MainApplication.appContext
            ) ? "GPS_LOW" : "GPS_OFF"
        );

        EventBus.getDefault().post(
            new RadarStateEvent(
                isActive
            )
        );
        EventBus.getDefault().register(this);

        this.trip =
            new TripSummary();
        this.trip.setStartDate(
            new Date()
        );
        if (!this.settings.loaded) {
            this.settings.loadSettings();
        }
        // The trip stores the same km/h-to-m/s tolerance that recordDetection and playCamAlerts
        // pass to isOverSpeed.
        this.trip.setOverspeedTolerance(
            (float)
                (
                    this.settings.alertSpeedingThreshold / 3.6
                )
        );

        AccelerationMeter meter =
            this.statisticsTracker;
        SettingsClass settings =
            meter.settings;

        settings.getAnonymizedTelemetry();
        // The roads API state is requested only when the stored key is empty or outdated and the
        // meter is not already active. Setting active first keeps repeated starts from firing
        // parallel requests.
        if ((
            settings.getRoadsApiKey()
                .isEmpty() ||
                settings.isRoadsApiKeyOutdated()
        ) &&
            !meter.active
        ) {
            meter.active = true;
            RoadApiClient api =
                meter.api;
            TripManager manager =
                new TripManager(0);

            // The new TripManager gets the meter as both its state and its data, and then receives
            // the outcome through onApiState, onApiError or the network callback below.
            manager.state = meter;
            manager.data = meter;

            String accessToken =
                settings.getAppId();
            boolean testMode =
                settings.getUseBetaServer();

            // A state fetched less than 300000 ms, that is 5 minutes, ago is reused. Otherwise a
            // JSON-RPC 2.0 call to getRoadsAPIState is built with the app info and format version
            // 6.
            if (api.apiState == null ||
                ClockUtil.now() -
                    api.apiStateTime >=
                    300000L
            ) {
                JsonObject outer =
                    new JsonObject();
                JsonObject appInfoJson =
                    RoadApiClient.buildAppInfo();
                outer.add(
                    "appInfo",
                    appInfoJson
                );
                outer.addProperty(
                    "formatVersion",
                    6
                );
                JsonObject body =
                    new JsonObject();
                body.addProperty(
                    "jsonrpc",
                    "2.0"
                );
                // The request id is a random number from 0 to 1000, sent as the JSON-RPC id.
                body.addProperty(
                    "id",
                    Math.round(
                        Math.random() *
                            1000.0
                    )
                );
                body.addProperty(
                    "method",
                    "getRoadsAPIState"
                );
                body.add(
                    "params",
                    outer
                );
                Gson mapper =
                    new Gson();
                String payload =
                    mapper.toJson(body);

                OkHttpClient client =
                    new OkHttpClient();
                RequestBody requestBody =
                    RequestBody.create(
                        MediaType.get(
                            "application/json; charset=utf-8"
                        ),
                        payload
                    );

                Request.Builder builder =
                    new Request.Builder();
                builder.url(
                    ApiCalls.camdataUrl(testMode)
                );
                // The headers are computed from the serialized payload, the app id and the server
                // choice, so the body must not change after this point.
                builder.headers(
                    Headers.of(
                        ApiCalls.buildHeaders(
                            payload,
                            accessToken,
                            "",
                            testMode
                        )
                    )

                    );
                builder.method(
                    "POST",
                    requestBody
                );

                Request request =
                    builder.build();
                // The call is asynchronous. The callback runs later on the OkHttp dispatcher, so
                // the manager is not updated by the time setRunning returns.
                client.newCall(
                    request
                ).enqueue(
                    new DelayedUpdateTask(
                        5,
                        api,
                        manager,
                        mapper
                    )
                );

            }

            else if (api.getApiState()
                != null
            ) {
                RoadsApiState apiState =
                    api.getApiState();
                manager.onApiState(
                    apiState.host,
                        apiState.key,
                        apiState.limit,
                        apiState.interval,
                        apiState.expires,

                        apiState.enabled
                    );

            }

            else {
                // Reached when the cached state is recent but the getter returns null. The manager
                // is told of an error instead.
                manager.onApiError();
            }
        }

        // A new timer is created on each start and cancelled on stop. It first fires after 1000 ms
        // and then every 1000 ms.
        this.tripTimer.timer =
            new Timer();
        this.tripTimer.timer.scheduleAtFixedRate(
            new OnboardTimerTask(
                2,
                this.tripTimer
            ),
            1000L,
            1000L
        );

        Bundle bundle =
            new Bundle();
        bundle.putString(
            "database_country",
            this.settings
                .getDataBaseCountry()
        );
        // Vehicle mode 1 is logged as car and 2 as bike. Any other value is logged as truck.
        bundle.putString(
            "database_mode",
            this.settings
                    .getVehicleMode() == 1
                    ? "car"
                    : this.settings
                    .getVehicleMode() == 2
                    ? "bike"
                    : "truck"
        );
        bundle.putString(
            "show_bumps",
            this.settings
                    .isShowBumpsBeta()
                    ? "true"
                    : "false"
        );
        bundle.putString(
            "show_bumps_only_critical",
            this.settings
                    .isOnlyCriticalBumps()
                    ? "true"
                    : "false"
        );
        bundle.putString(
            "show_bumps_large",
            this.settings
                    .isShowBumpsLarge()
                    ? "true"
                    : "false"
        );

                this.analytics
                    .logEvent(
                "radar_start",
                bundle
            );
    }

    /**
     * Handles one location fix. A usable fix, with accuracy under 1000, turns GPS on and restarts
     * the 45 s watchdog. A good fix, under 60, also feeds telemetry and statistics and sets
     * gpsFix. With speed above 0, movement beyond the accuracy radius triggers the distance,
     * course, camera, ambush and bump updates. A LocationEvent follows each usable fix.
     */
    public final void onLocationUpdate(double latitude, double longitude, double speed, double accuracy, int satellites, long timestamp) {
        if (!this.settings.loaded) {
            this.settings.loadSettings();
        }
        // Only radarState gets the calibrated speed. The raw speed argument is used below for the
        // acceleration meter and the movingFast check.
        this.radarState.setSpeed(
            this.settings
                .speedCalibration * speed
        );

        this.accuracy =
            (float) accuracy;
        this.satellites =
            satellites;

        this.tripTimer.accuracy =
            Math.round(
                this.accuracy
            );

        // On the first fix of a session, the current and previous positions are seeded and cameras
        // are evaluated at once. The radar therefore has a position before any movement is seen.
        if (this.lastFixTime == 0L) {
            GpsFix fix =
                this.radarState;
            fix.latitude =
                (float) latitude;
            fix.longitude =
                (float) longitude;
            fix.lastLatitude =
                fix.latitude;
            fix.lastLongitude =
                fix.longitude;
            updateActiveCams();

            EventBus.getDefault().post(
                new LocationEvent(
                    this.radarState.latitude,
                    this.radarState.longitude
                )
            );
        }

        // Example: fixes received 1200 ms apart give 1200. The value is taken before lastFixTime
        // is overwritten with the current time.
        this.msSinceLastFix =
                this.lastFixTime == 0L
                        ? 0
                        : (int) (
                                System.currentTimeMillis()
                                        - this.lastFixTime
                        );

        this.lastFixTime =
                System.currentTimeMillis();

        // A fix with an accuracy of 1000 or more only updates the speed, accuracy and timing
        // fields. It leaves the GPS state, the timers and the trailing LocationEvent untouched.
        boolean accuracyGood =
                this.accuracy < 1000.0f;

        if (!accuracyGood) {
            return;
        }

        // Removing and reposting makes the 45000 ms timeout count from the latest usable fix, so
        // gpsTimeoutTask runs only after 45 s without one.
        this.gpsTimeoutHandler
                .removeCallbacks(
                        this.gpsTimeoutTask
                );

        this.gpsTimeoutHandler
                .postDelayed(
                        this.gpsTimeoutTask,
                        45_000L
                );

        if (!this.gpsState
                .equals("GPS_ON")) {
            setGpsState("GPS_ON");
        }

        boolean highAccuracy =
                this.accuracy
                        < 60.0f;

        if (highAccuracy) {
            // A break out of this labeled block skips only the telemetry sample. The acceleration
            // meter, trip timer, silence timer and fix update below still run.
            sampling:
            {
                // Telemetry starts only after the speed has once exceeded 7 in this session and
                // anonymized telemetry is on. A reporter in state 3 is skipped.
                if (this.movingFast &&
                        this.settings
                                .getAnonymizedTelemetry()
                ) {
                    TrafficReporter reporter =
                            this.trafficReporter;

                    if (reporter.state != 3) {
                        GpsFix fix =
                                this.radarState;

                        double latitudeState =
                                fix.latitude;

                        double longitudeState =
                                fix.longitude;

                        int course =
                                fix.course;

                        float speedState =
                                fix.speed;

                        float currentAccuracy =
                                this.accuracy;

                        synchronized (
                                reporter
                        ) {
                            long now =
                                    System
                                            .currentTimeMillis();

                            LocationSample sample;

                            // A reporter that is idle in state 1 is started with the current time,
                            // and this fix is not recorded. Sampling begins with later fixes.
                            if (!reporter.running && reporter.state == 1) {
                                reporter.start(now);
                                break sampling;
                            }

                            // Samples are taken only in state 2, with an accuracy of -1 or between
                            // 0 and 15 inclusive, and a speed below 80.
                            if (reporter.state != 2 ||
                                    !(
                                            currentAccuracy == -1.0f ||
                                                    currentAccuracy >= 0.0f &&
                                                            currentAccuracy <= 15.0f
                                    ) ||
                                    speedState >= 80.0f
                            ) {
                                break sampling;
                            }

                            // Keeps at least sampleIntervalSec seconds between recorded samples,
                            // measured from the last sample's recordedAt time.
                            if (
                                    !reporter.samples.isEmpty()

                                            &&
                                            now
                                                    - ((LocationSample)
                                                    reporter.samples.get(
                                                            reporter.samples.size() - 1
                                                    )).recordedAt

                                                    < TrafficReporter.sampleIntervalSec * 1000L
                            ) {
                                break sampling;
                            }

                            // Nothing is recorded until startDelay has passed since the reporter
                            // started. At maxSamples the oldest entry is dropped first, so the
                            // list works as a bounded window.
                            if (now -
                                    reporter.startTime

                                    >=
                                    TrafficReporter.startDelay
                            ) {
                                if (reporter.samples.size()
                                        >=
                                        TrafficReporter.maxSamples
                                ) {
                                    reporter.samples.remove(0);
                                }

                                sample =
                                        new LocationSample();

                                sample.latitude =
                                        latitudeState;

                                sample.longitude =
                                        longitudeState;

                                sample.course =
                                        course;

                                sample.speed =
                                        speedState;

                                sample.accuracy =
                                        currentAccuracy;

                                sample.fixTime =
                                        timestamp;

                                sample.recordedAt =
                                        now;

                                reporter.samples.add(
                                        sample
                                );

                                reporter.samples.size();
                            }
                        }
                    }
                }
            }

            AccelerationMeter accelerationMeter =
                    this.statisticsTracker;

            // The meter receives the raw position and speed, with the course taken from
            // radarState, only while it is active.
            if (accelerationMeter.active) {
                int course =
                        this.radarState.course;

                accelerationMeter.latitude =
                        (float) latitude;

                accelerationMeter.longitude =
                        (float) longitude;

                accelerationMeter.speed =
                        (float) speed;

                accelerationMeter.course =
                        course;

                accelerationMeter.lastLocationTime =
                        ClockUtil.now();
            }

            // Once set, movingFast stays true until setRunning(true) clears it, so telemetry
            // continues through later slow stretches.
            if (speed > 7.0) {
                this.movingFast = true;
            }

            this.tripTimer.updateSpeed(
                    this.radarState.speed
            );

            // Like the GPS watchdog, the 10000 ms silence timer is pushed back by every good fix.
            this.silenceHandler
                    .removeCallbacks(
                            this.silenceTask
                    );

            this.silenceHandler
                    .postDelayed(
                            this.silenceTask,
                            10_000L
                    );

            // Only fixes with an accuracy under 60 establish a fix. setGpsFix acts only on a
            // change, so repeated calls here do nothing.
            setGpsFix(true);
        }

        // When the speed is 0 the stored position is not moved. Trip distance, course and camera
        // updates then wait until motion resumes, which keeps a stationary vehicle from
        // accumulating jitter.
        if (this.radarState.speed > 0.0f) {
            this.radarState.latitude =
                    (float) latitude;

            this.radarState.longitude =
                    (float) longitude;

            SettingsClass settings =
                    this.settings;

            // Only the first detected camera in always_with_beeper mode sets the beep rate, and
            // the loop stops after it whether or not a beep was queued.
            if (!settings.isBeeperDisabled()) {
                try {
                    Iterator<ActiveCam> audioIterator =
                            this.activeCams.iterator();

                    while (
                            audioIterator.hasNext()
                    ) {
                        ActiveCam beepingCamera =
                                audioIterator.next();

                        if (beepingCamera.detected
                                &&
                                settings.getNotificationMode(
                                        beepingCamera.getType()
                                ) == NotificationMode.always_with_beeper
                        ) {
                            int beepDistance =
                                    AppUtils.distanceMeters(
                                            beepingCamera.getLatitude(),
                                            beepingCamera.getLongitude(),
                                            this.radarState.latitude,
                                            this.radarState.longitude
                                    );

                            SoundPlayer player =
                                    this.voicePlayer;

                            float volume =
                                    settings.getRelativeVolume();

                            int stream =
                                    settings.getSoundChannel();

                            ArrayList beeps =
                                    player.queue;

                            // The beep interval shrinks as the camera gets closer
                            if (beeps.isEmpty()) {
                                // Required gap in ms is ten times the adjusted distance, with a
                                // floor of 750. Examples: 600 m gives 700, so 7000 ms; 450 m gives
                                // 500, so 5000 ms; 300 m is unchanged, so 3000 ms; 200 m gives
                                // 150, so 1500 ms; 100 m gives 50, so the 750 ms floor applies.
                                if (beepDistance > 500) {
                                    beepDistance += 100;
                                } else if (beepDistance > 400) {
                                    beepDistance += 50;
                                } else if (beepDistance <= 250) {
                                    beepDistance -= 50;
                                }

                                if (
                                        ClockUtil.now()
                                                - player.lastBeepTime

                                                >= 750L
                                                &&
                                                ClockUtil.now()
                                                        - player.lastBeepTime
                                                        >= beepDistance * 10L
                                ) {
                                    beeps.add(
                                            "double_beep.mp3"
                                    );

                                    if (player.mediaPlayer == null) {
                                        player.volume = volume;
                                        player.stream = stream;
                                        player.audioFocus = false;
                                        player.play();
                                    }
                                }
                            }

                            break;
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e("HUD_Speed",
                            "Radar: ConcurrentModificationException detected in checkAlwaysWithBeeperObjects");
                }
            }

            // Movement counts only when the distance from the previous position exceeds the
            // current accuracy in meters. Because lastLatitude is not advanced otherwise, several
            // small moves add up until one crosses the radius. Example: with accuracy 20, 25 m
            // since the last accepted point triggers the update.
            boolean hasTraveledSinceLastAccuracy =
                    AppUtils.distanceMeters(
                            this.radarState.latitude,
                            this.radarState.longitude,
                            this.radarState.lastLatitude,
                            this.radarState.lastLongitude
                    ) > this.accuracy;

            if (hasTraveledSinceLastAccuracy) {
                // Arms the delayed autoTurnOffTask only when moving above 2 m/s, a nonzero delay is
                // set, the app is not in silent mode and the UI is ready; any earlier pending run
                // is removed first, so repeated fixes push the run further out.
                if (
                        this.settings
                                .getAutoTurnOffTimeout()
                                != 0
                                &&
                                this.radarState
                                        .speed
                                        > 2.0f
                                &&
                                !MainApplication.silentMode
                                &&
                                MainApplication.uiReady
                ) {
                    this.autoTurnOffHandler
                            .removeCallbacks(
                                    this.autoTurnOffTask
                            );

                    this.autoTurnOffHandler
                            .postDelayed(
                                    this.autoTurnOffTask,
                                    this.settings
                                            .getAutoTurnOffTimeout()
                            );
                }

                // The trip timer starts on the first accepted movement and then adds each accepted
                // step's distance.
                OnboardComputer tripTimer =
                        this.tripTimer;

                int distanceDelta =
                        AppUtils.distanceMeters(
                                this.radarState.latitude,
                                this.radarState.longitude,
                                this.radarState.lastLatitude,
                                this.radarState.lastLongitude
                        );

                if (!tripTimer.started) {
                    tripTimer.start();
                }

                tripTimer.distance +=
                        distanceDelta;

                tripTimer.updateNotification(
                        "IMPORTANCE_LOW"
                );

                GpsFix fix =
                        this.radarState;

                // bearing is computed from the previous accepted point to the current one, and the
                // old value is kept so the course can average the two.
                fix.previousBearing =
                        fix.bearing;

                fix.bearing =
                        AppUtils.bearingBetween(
                                fix.latitude,
                                fix.longitude,
                                fix.lastLatitude,
                                fix.lastLongitude
                        );

                // Average of the last two bearings, taking the 360 degree wrap into account
                fix.course =
                        Math.abs(
                                fix.bearing - fix.previousBearing
                        ) > 180
                                ? ((fix.bearing + fix.previousBearing) + 360) / 2
                                - (((fix.bearing + fix.previousBearing) + 360) / 2 > 360
                                ? 360
                                : 0)
                                : (fix.bearing + fix.previousBearing) / 2;

                // For the course above, take bearing 20 and previous 350. The gap of 330 exceeds
                // 180, so the sum plus 360 halved is 365, and subtracting 360 gives 5 rather than
                // 185, which would point backwards. The previous point is then moved here.
                this.radarState.lastLatitude =
                        this.radarState.latitude;

                this.radarState.lastLongitude =
                        this.radarState.longitude;

                // Cameras are re-evaluated only on accepted movement, using the course just
                // computed, besides the first fix and database changes.
                updateActiveCams();

                this.api.getAmbushesFromServer(
                        this.settings
                                .getDataBaseCountry(),

                        this.settings
                                .getAmbushesAutoUpdate(),

                        this.settings
                                .getUseBetaServer()
                );

                float ambushRatio =
                        0.0f;

                // Rebuilds the nearby ambush list from database.pending within 3000 m, after a 0.1
                // degree box prefilter. It counts those inside the 1500/45 sector that line up
                // with the course within 50 degrees either way, and turns the count into a ratio
                // from 0 to 1.
                if (this.settings.isAmbushesHeatAlert()) {
                    System.currentTimeMillis();

                    ArrayList<Ambush> ambushes =
                            this.ambushes;

                    ambushes.clear();

                    CameraDatabase database =
                            this.database;

                    double fixLatitude =
                            fix.latitude;

                    double fixLongitude =
                            fix.longitude;

                    ArrayList found =
                            new ArrayList();

                    System.currentTimeMillis();

                    try {
                        for (Object item : database.pending) {
                            Ambush ambush = (Ambush) item;
                            if (!(Math.abs(ambush.latitude - fixLatitude) > 0.1)
                                    && !(Math.abs(ambush.longitude - fixLongitude) > 0.1)
                                    && AppUtils.distanceMeters(ambush.latitude, ambush.longitude, fixLatitude, fixLongitude) <= 3000) {
                                found.add(ambush);
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        Log.e("HUD_Speed",
                                "DataBase: ConcurrentModificationException detected in getAmbushesInRadius");
                    }

                    System.currentTimeMillis();
                    ambushes.addAll(found);

                    int hits =
                            0;

                    for (Ambush ambush : ambushes) {
                        boolean visible = CamGeometry.isInSector(
                                ambush.latitude,
                                ambush.longitude,
                                1500,
                                45,
                                this.radarState
                        );

                        if (visible &&
                                AppUtils.angleDifference(
                                        ambush.angle,
                                        fix.course
                                ) > 50 && AppUtils.angleDifference(
                                ambush.angle + 180,
                                fix.course
                        ) > 50) {
                            visible = false;
                        }

                        if (visible) {
                            hits++;
                        }
                    }

                    // With five or fewer ambushes nearby, the base ratio is 0. Examples: 12 hits
                    // of 30 gives 0.4 plus 0.05, so 0.45; 25 hits of 30 gives 0.833 plus 0.15, so
                    // 0.983; 8 ambushes with 7 hits gives 0.875.
                    if (hits == 0 || ambushes.size() <= 5) {
                        ambushRatio = 0.0f;
                    } else {
                        ambushRatio =
                                (float) hits
                                        / ambushes.size();
                    }

                    if (hits > 10) {
                        ambushRatio += 0.05f;
                    }

                    if (hits > 20) {
                        ambushRatio += 0.1f;
                    }

                    if (ambushRatio > 1.0f) {
                        ambushRatio =
                                1.0f;
                    }

                    this.ambushRatio =
                            ambushRatio;

                    // The beep fires only when the ratio rises across 0.6, not on each fix while
                    // it stays high. It is also skipped while any camera is detected, and
                    // throttled to once every 10000 ms.
                    if (ambushRatio > 0.6f && previousAmbushRatio <= 0.6f && !this.hasVisualNotifications()) {
                        SoundPlayer player =
                                this.voicePlayer;

                        float volume =
                                settings.getRelativeVolume();
                        int stream =
                                settings.getSoundChannel();
                        boolean ducking =
                                settings.isRequestAudioFocus();

                        if (new Date().getTime() - player.lastAmbushBeepTime >= 10000L) {
                            player.lastAmbushBeepTime =
                                    ClockUtil.now();

                            player.queue.add(
                                    "double_beep.mp3"
                            );

                            if (player.mediaPlayer == null) {
                                player.volume = volume;
                                player.stream = stream;
                                player.audioFocus = ducking;
                                player.play();
                            }
                        }
                    }

                    this.previousAmbushRatio =
                            ambushRatio;
                    ambushes.size();
                    System.currentTimeMillis();
                } else {
                    // With the heat alert turned off, both ratios are reset, so turning it back on
                    // later starts the crossing detection from 0.
                    this.ambushRatio = 0.0f;
                    this.previousAmbushRatio =
                            0.0f;

                    if (!this.ambushes.isEmpty()) {
                        this.ambushes.clear();
                    }
                }

                // Rebuilds all three bump lists from scratch and resets the nearest-critical bump
                // to -1. It may start a background tile download when the position has drifted far
                // from the loaded tiles, then decides whether to beep for a critical bump ahead.
                if (settings.isShowBumpsBeta()) {
                    ArrayList<CameraEntry> activeBumps =
                            this.activeBumps;
                    activeBumps.clear();

                    ArrayList<CameraEntry> bumps =
                            this.bumps;
                    bumps.clear();

                    ArrayList<CameraEntry> visibleBumps =
                            this.bumpsInRange;
                    visibleBumps.clear();

                    this.nearestBumpDistance =
                            -1;
                    this.nearestBumpType =
                            -1;

                    CameraDatabase database =
                            this.database;

                    GpsFix radarState =
                            this.radarState;

                    float lat =
                            radarState.latitude;

                    float lon =
                            radarState.longitude;

                    boolean showLargeBumps =
                            settings.isShowBumpsLarge();

                    settings.getUseBetaServer();

                    ArrayList storedBumps =
                            database.bumps;

                    double queryLatitude = lat;
                    double queryLongitude = lon;

                    AppUtils.distanceMeters(queryLatitude, queryLongitude, database.bumpTilesLat, database.bumpTilesLon);
                    database.lastLat = lat;
                    database.lastLon = lon;

                    ArrayList nearby;

                    // While tiles are loading the list stays empty, so no bumps are reported until
                    // loading finishes.
                    if (database.bumpsLoading) {
                        nearby = new ArrayList();
                    } else {
                        // A new tile request needs the position to be more than
                        // bumpTilesReloadDistance from the loaded tile center, no download already
                        // running, and at least 60000 ms since the last request.
                        if (AppUtils.distanceMeters(queryLatitude, queryLongitude, database.bumpTilesLat, database.bumpTilesLon)
                                > database.bumpTilesReloadDistance) {
                            RoadApiClient roadApi = database.apiSession;
                            boolean busy = roadApi.isCaching;
                            if (!busy) {
                                if (busy) {
                                    Log.e("HUD_Speed",
                                            "API: getBumpTiles() call skipped, isBumpTilesSyncBusy = true");
                                } else if (ClockUtil.now() - roadApi.bumpTilesLastRequest < 60000L) {
                                    Log.e("HUD_Speed",
                                            "API: getBumpTiles() call skipped, available after: "
                                                    + (60000L - (ClockUtil.now() - roadApi.bumpTilesLastRequest)));
                                } else {
                                    roadApi.bumpTilesLastRequest = ClockUtil.now();
                                    // isCaching blocks further requests until the download chain
                                    // clears it.
                                    roadApi.isCaching = true;
                                    roadApi.readyFilePaths.clear();

                                    // 3x3 block of zoom 12 map tiles around the current position
                                    double zoom = 12;
                                    // Standard Web Mercator tile numbering. At zoom 12 there are
                                    // 4096 tiles per axis, so maxTile is 4095. Longitude 0 maps to
                                    // x = floor(4096 * 0.5) = 2048.
                                    int maxTile = (int) (Math.pow(2.0, zoom) - 1.0);
                                    int tileX = (int) Math.floor(Math.pow(2.0, zoom) * ((queryLongitude + 180.0) / 360.0));
                                    double latitudeRad = queryLatitude * 3.141592653589793 / 180.0;
                                    double mercatorY = 1.0 - Math.log(1.0 / Math.cos(latitudeRad) + Math.tan(latitudeRad)) / 3.141592653589793;
                                    int tileY = (int) Math.floor(Math.pow(2.0, zoom) * (mercatorY / 2.0));

                                    // Neighbours wrap around at the edges on both axes: tile 0
                                    // uses 4095 as its lower neighbour, and 4095 uses 0 as its
                                    // upper one.
                                    int[] tileXs = {
                                            tileX > 0 ? tileX - 1 : maxTile,
                                            tileX,
                                            tileX < maxTile ? tileX + 1 : 0
                                    };
                                    int[] tileYs = {
                                            tileY > 0 ? tileY - 1 : maxTile,
                                            tileY,
                                            tileY < maxTile ? tileY + 1 : 0
                                    };

                                    // Queues nine URLs of the form x/y/month.json, row by row.
                                    // downloadNextMap then starts fetching them.
                                    for (int row = 0; row < 3; row++) {
                                        for (int column = 0; column < 3; column++) {
                                            roadApi.mapsUrls.add(ApiCalls.bumpTilesUrl()
                                                    + tileXs[column] + "/" + tileYs[row] + "/month.json");
                                        }
                                    }

                                    roadApi.downloadNextMap();
                                }
                            }
                        }

                        nearby = new ArrayList();

                        try {
                            for (Object item : storedBumps) {
                                CameraEntry bump = (CameraEntry) item;
                                // Entries that are not valid are skipped unless large bumps are
                                // shown. The rest must fall inside a 0.05 degree box and within
                                // 1500 m.
                                if (!showLargeBumps && !bump.isValid()
                                        || (Math.abs(bump.latitude - lat) > 0.05 || Math.abs(bump.longitude - lon) > 0.05)) {
                                    continue;
                                }
                                if (AppUtils.distanceMeters(bump.latitude, bump.longitude, queryLatitude, queryLongitude) > 1500) {
                                    continue;
                                }
                                nearby.add(bump);
                            }
                        } catch (ConcurrentModificationException e) {
                            Log.e("HUD_Speed",
                                    "DataBase: ConcurrentModificationException detected in getBumpsInRadius");
                        }

                        nearby.size();
                        storedBumps.size();
                    }

                    bumps.addAll(nearby);

                    for (CameraEntry nearbyBump : bumps) {
                        // bumpsInRange keeps valid entries, limited to critical ones when the
                        // only-critical setting is on.
                        if (nearbyBump.isValid() && (nearbyBump.isCritical() || !settings.isOnlyCriticalBumps())) {
                            visibleBumps.add(nearbyBump);
                        }
                    }

                    for (CameraEntry bump : visibleBumps) {
                        // A bump is active when it lies inside the 500/6 sector, its direction is
                        // within 12 degrees of the course, and it is not passed. Among these, the
                        // nearest critical bump sets nearestBumpDistance and nearestBumpType.
                        if (bump.isValid()
                                && CamGeometry.isInSector(bump.latitude, bump.longitude, 500, 6, this.radarState)
                                && AppUtils.angleDifference(bump.direction, radarState.course) <= 12
                                && !CamGeometry.isPassed(bump.latitude, bump.longitude, 1, 0, this.radarState)) {
                            if (bump.isCritical()) {
                                int bumpDistance = AppUtils.distanceMeters(bump.latitude, bump.longitude, radarState.latitude, radarState.longitude);
                                if (bumpDistance < this.nearestBumpDistance || this.nearestBumpDistance == -1) {
                                    this.nearestBumpDistance = bumpDistance;
                                    this.nearestBumpType = bump.severity;
                                }
                            }

                            activeBumps.add(bump);
                        }
                    }

                    if (this.nearestBumpDistance != -1) {
                        // Bump alerts use the notification mode of type 62. visualonly and never
                        // mute the beep, and any other mode allows it.
                        NotificationMode mode = settings.getNotificationMode(62);
                        boolean muted = false;

                        for (NotificationMode mutedMode : new NotificationMode[]{NotificationMode.visualonly, NotificationMode.never}) {
                            if (mode == mutedMode) {
                                muted = true;
                                break;
                            }
                        }

                        if (!muted) {
                            SoundPlayer player = this.voicePlayer;
                            float volume = settings.getRelativeVolume();
                            int stream = settings.getSoundChannel();
                            boolean requestFocus = settings.isRequestAudioFocus();
                            // The beep is queued only when the player queue is empty and 60000 ms
                            // have passed since the last bump beep, so it does not interrupt other
                            // sounds.
                            if (player.queue.isEmpty() && ClockUtil.now() - player.lastBumpBeepTime >= 60000L) {
                                player.lastBumpBeepTime = ClockUtil.now();
                                player.queue.add("double_beep.mp3");
                                if (player.mediaPlayer == null) {
                                    player.volume = volume;
                                    player.stream = stream;
                                    player.audioFocus = requestFocus;
                                    player.play();
                                }
                            }
                        }
                    }
                } else if (!this.bumps.isEmpty()) {
                    this.bumps.clear();
                    this.bumpsInRange.clear();
                    this.activeBumps.clear();
                }
            }
        }

        // Posted for each fix with accuracy under 1000, including stationary ones, so listeners
        // get the current position even when no movement was accepted.
        EventBus.getDefault().post(new LocationEvent(this.radarState.latitude, this.radarState.longitude));
    }

    /**
     * Acts only on a change of the fix flag and posts a GpsStateEvent for each change. While
     * running, with GPS alerts on and not silent, it speaks gps_found or gps_lost, at most once
     * every 10000 ms. The first transition, when lastGpsVoiceTime is still 0, only records the
     * time and stays silent.
     */
    public final void setGpsFix(boolean status) {
        boolean hadFix = this.gpsFix;
        SoundPlayer player = this.voicePlayer;
        SettingsClass settings = this.settings;
        if (!hadFix && status) {
            this.gpsFix = true;
            EventBus.getDefault().post(new GpsStateEvent(this.gpsState));
            if (this.running && settings.getAlertGpsStatus() && !MainApplication.silentMode) {
                float volume = settings.getRelativeVolume();
                int stream = settings.getSoundChannel();
                boolean focus = settings.isRequestAudioFocus();
                int language = settings.getSpeaker();
                long now = (new Date()).getTime();
                long lastVoice = player.lastGpsVoiceTime;
                if (now - lastVoice >= 10000L) {
                    if (lastVoice == 0L) {
                        player.lastGpsVoiceTime = ClockUtil.now();
                    } else {
                        player.lastGpsVoiceTime = ClockUtil.now();
                        player.queue.add(SoundPlayer.getVoicePrefix(language).concat("gps_found.mp3"));
                        if (player.mediaPlayer == null) {
                            player.volume = volume;
                            player.stream = stream;
                            player.audioFocus = focus;
                            player.play();
                        }
                    }
                }
            }
        }

        if (this.gpsFix && !status) {
            this.gpsFix = false;
            // Losing the fix resets a good accuracy to 1000, so the stored value stops reading as
            // precise until the next fix overwrites it.
            if (this.accuracy < 60.0F) {
                this.accuracy = 1000.0F;
            }

            EventBus.getDefault().post(new GpsStateEvent(this.gpsState));
            if (this.running && settings.getAlertGpsStatus() && !MainApplication.silentMode) {
                float volume = settings.getRelativeVolume();
                int stream = settings.getSoundChannel();
                boolean focus = settings.isRequestAudioFocus();
                int language = settings.getSpeaker();
                long now = (new Date()).getTime();
                long lastVoice = player.lastGpsVoiceTime;
                if (now - lastVoice < 10000L) {
                    return;
                }

                if (lastVoice == 0L) {
                    player.lastGpsVoiceTime = ClockUtil.now();
                    return;
                }

                player.lastGpsVoiceTime = ClockUtil.now();
                player.queue.add(SoundPlayer.getVoicePrefix(language).concat("gps_lost.mp3"));
                if (player.mediaPlayer == null) {
                    player.volume = volume;
                    player.stream = stream;
                    player.audioFocus = focus;
                    player.play();
                }
            }
        }

    }

    /**
     * Refreshes id, type, direction and limits of each active camera from its stored record,
     * leaving cameras without a record as they are. It then re-evaluates the cameras and posts
     * task code 0 to the main looper.
     */
    @Subscribe
    public void onDataBaseUpdateEvent(DataChangedEvent event) {
        if (!this.activeCams.isEmpty()) {
            for (ActiveCam cam : this.activeCams) {
                Camera stored = this.database.getCamById(cam.getId());
                if (stored != null) {
                    cam.setId(stored.getId());
                    cam.setType(stored.getType());
                    cam.setDirType(stored.getDirectionType());
                    cam.setLimits(stored.getSpeedControls());
                }
            }
        }

        this.updateActiveCams();
        (new Handler(Looper.getMainLooper())).post(new RadarTask(this, 0));
    }

    /**
     * Acts only on a change. GPS_LOW and GPS_OFF zero the speed, drop all active cameras and
     * bumps, and silence alerts. playCamAlerts returns early because the state is no longer
     * GPS_ON, which clears alertActive. The trip timer is then set to accuracy 1000 and speed 0,
     * and the fix is dropped. GPS_ON only posts the event.
     */
    public final void setGpsState(String state) {
        if (!this.gpsState.equals(state)) {
            this.gpsState = state;

            switch (state) {
                case "GPS_LOW":
                case "GPS_OFF":
                    this.radarState.setSpeed(0.0);
                    this.activeCams.clear();
                    this.bumps.clear();
                    this.activeBumps.clear();
                    this.playCamAlerts();
                    this.tripTimer.accuracy = Math.round(1000.0F);
                    this.tripTimer.updateSpeed(0.0F);
                    this.setGpsFix(false);
                    EventBus.getDefault().post(new GpsStateEvent(this.gpsState));
                    break;
                case "GPS_ON":
                    EventBus.getDefault().post(new GpsStateEvent(this.gpsState));
                    break;
                default:
                    // Any other state string gets the same reset as GPS_LOW and GPS_OFF, except
                    // that the active camera and bump lists are kept.
                    this.radarState.setSpeed(0.0);
                    this.playCamAlerts();
                    this.tripTimer.accuracy = Math.round(1000.0F);
                    this.tripTimer.updateSpeed(0.0F);
                    this.setGpsFix(false);
                    EventBus.getDefault().post(new GpsStateEvent(this.gpsState));
                    break;
            }
        }
    }
}
