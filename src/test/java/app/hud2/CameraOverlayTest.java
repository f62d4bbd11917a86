/*
 * Checks the radar's floating window while the main screen is away. background() opens the main
 * screen, waits for the camera database, turns the service on, stops the screen, and returns the
 * overlay the service made. Tests move a simulated position with fix and drive, or set fields on
 * the shared RadarAlertManager and post a location event, then read the overlay's views and the
 * windows the shadow window manager holds. A change of permission, setting or screen state reaches
 * the overlay on the service's next startCommand, so tests send one after each change. setUp
 * resets the shared database, sync queue and settings; tearDown stops the service and clears radar
 * fields tests set.
 */
package app.hud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.CamEditorActivity;
import air.StrelkaSD.CarAuto.CarAutoSession;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.SettingsActivity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import app.hud.AppUtils;
import app.radar.RadarAlertManager;
import backend.Servers;
import bluetooth.CamUpdate;
import bluetooth.CameraEntry;
import events.LocationEvent;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The radar's floating window, shown by the radar service while the main screen is away. */
@RunWith(RobolectricTestRunner.class)
public class CameraOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RadarAlertManager radar = RadarAlertManager.instance;
    private final SettingsClass settings = SettingsClass.getInstance();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ActivityController<MainActivity> main;
    private ServiceController<MainService> service;
    /**
     * Only latitude moves; the tests read the longitude as 37.6.
     */
    private double latitude;

    @Before
    public void setUp() {
        // API calls go to a local address instead of a real server.
        ApiCalls.serverOverride = "http://127.0.0.1:9";
        // Location permission, an enabled GPS provider and the overlay permission are what the
        // window needs; the last test takes the overlay permission away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSettings.setCanDrawOverlays(true);
        settings.loadSettings();
        settings.onBoardingCompleted = true;
        CameraDatabase db = CameraDatabase.instance;
        // The API client's cache is the same database the radar reads; its queue is cleared so
        // lastQueued sees only this test's votes.
        RoadApiClient.instance.cacheDatabase = db;
        RoadApiClient.instance.syncQueue.clear();
        // A false loadFlag makes background() wait for a fresh load.
        db.loadFlag = false;
        db.userCams.clear();
        db.deletedCams.clear();
        db.idChanges.clear();
        db.globalAmbushes.clear();
        MainApplication.uiReady = false;
    }

    @After
    public void tearDown() {
        // Only destroyed when still running, since some tests stop the service themselves.
        if (MainApplication.serviceRunning) service.destroy();
        // what a test set on the shared radar
        radar.resetAverageSpeed();
        radar.activeBumps.clear();
        radar.nearestBumpDistance = -1;
    }

    /** The main screen turns the radar on, then goes to the background. */
    private CameraOverlay background() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 1000 × 10 ms for the database; the test goes on even if it has not loaded.
        for (int i = 0; i < 1000 && !main.get().database.loadFlag; i++) Thread.sleep(10);
        main.get().serviceSwitch.performClick();
        // The switch starts MainService; the started intent builds it, and the first command goes
        // in with start id 1.
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Pausing and stopping the main screen before the second command makes the service show
        // its window.
        main.pause().stop();
        service.startCommand(0, 2);
        return service.get().overlay;
    }

    private void drive(double to, float speed) {
        // At about 111195 m per degree of latitude, each fix moves speed metres north, one
        // second's travel at speed m/s; from 55.748 to 55.7505 at 15 that is about 278 m in 19
        // fixes.
        for (; latitude < to; latitude += speed / 111195.0) fix(speed);
    }

    private void fix(float speed) {
        Servers.fix(latitude, speed);
    }

    private List<View> windows() {
        // The shadow window manager lists the views added and not yet removed, which is how tests
        // see the window come and go.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private int image(ImageView view) {
        // The resource id the drawable was made from, compared with the expected icons.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A second camera 80 m past camera 101, so both show on the way to 101. */
    private void addCameraPast101() {
        // Type 2 with a current limit of 40 is what the next-camera view must show.
        CameraDatabase.instance.userCams.addAll(CameraDatabase.parseCamsJson("{\"objects\":[{\"id\":201,\"type\":2,\"lat\":55.7553,\"lng\":37.6,\"dir\":0,\"dirType\":1,\"angle\":40,\"distance\":600,\"revDistance\":30,\"rank\":1.0,\"units\":\"kmh\",\"avgSpeedType\":\"none\",\"speedControls\":[{\"type\":\"current\",\"speed\":40}]}]}"));
    }

    @Test
    public void theWindowShowsTheRadarWhileTheMainScreenIsAway() throws Exception {
        settings.gpsShowInfoAlways = true;
        addCameraPast101();
        CameraOverlay overlay = background();
        assertTrue(windows().contains(overlay.rootView));
        // searching: GPS_LOW
        assertEquals(View.VISIBLE, overlay.rootView.getVisibility());
        assertEquals(R.drawable.ic_signal_2, image(overlay.gpsSignalIcon));
        assertEquals(View.GONE, overlay.camInfoView.getVisibility());
        // idle: a fix and nothing ahead
        latitude = 55.748;
        // One fix at 15 gives the full signal icon and, with nothing ahead, the app icon.
        fix(15);
        assertEquals(R.drawable.ic_signal_4, image(overlay.gpsSignalIcon));
        assertEquals(View.VISIBLE, overlay.appIcon.getVisibility());
        assertEquals(View.GONE, overlay.ambushHeatView.getVisibility());
        // camera 101 ahead (type 1, 60 km/h), 201 (type 2, 40 km/h) next
        drive(55.7505, 15);
        assertEquals(View.VISIBLE, overlay.camInfoView.getVisibility());
        assertEquals(View.GONE, overlay.appIcon.getVisibility());
        assertEquals(R.drawable.cam_type_1, image(overlay.camInfoView.camTypeIcon));
        assertEquals("60", overlay.camInfoView.singleSpeedText.getText().toString());
        // The distance is worked out from camera 101's coordinates to the radar's last position
        // and formatted with the screen's string, so it matches whatever the last fix was.
        int distance = AppUtils.distanceMeters(55.7545, 37.6, radar.radarState.latitude, radar.radarState.longitude);
        assertEquals(app.getString(R.string.distance_in_meters, distance), overlay.distanceText.getText().toString());
        assertEquals(View.VISIBLE, overlay.camNextInfoView.getVisibility());
        assertEquals(R.drawable.cam_type_2, image(overlay.camNextInfoView.typeIcon));
        assertEquals("40", overlay.camNextInfoView.speedText.getText().toString());
        // ambush heat, a section, a truck camera and a bump ahead, no camera
        radar.activeCams.clear();
        radar.ambushRatio = 0.7f;
        radar.sectionActive = true;
        radar.sectionDistance = 800;
        radar.nearestCamDistance = 3200;
        radar.activeBumps.add(new CameraEntry());
        radar.nearestBumpDistance = 120;
        radar.nearestBumpType = 3;
        EventBus.getDefault().post(new LocationEvent(latitude, 37.6));
        assertEquals(View.GONE, overlay.camInfoView.getVisibility());
        assertEquals(0.7f, overlay.ambushHeatView.heat, 0.0f);
        assertEquals(View.VISIBLE, overlay.ambushHeatView.getVisibility());
        // The section text shows the radar's average times 3.6, rounded.
        int average = Math.round(radar.radarState.getAverageSpeed() * 3.6f);
        assertEquals(app.getString(R.string.average_speed_section, 800, average), overlay.averageSectionView.getText().toString());
        assertEquals(app.getString(R.string.nearest_truck_cam, 3200), overlay.nearestTruckCamView.getText().toString());
        assertEquals(app.getString(R.string.nearest_bump, 120), overlay.nearestBumpView.getText().toString());
        assertEquals(3, overlay.nearestBumpView.bumpType);
        // the main screen comes back: the window goes
        main.start().resume();
        // The command after the screen's return removes the window and clears the window manager.
        service.startCommand(0, 3);
        assertFalse(windows().contains(overlay.rootView));
        assertNull(overlay.windowManager);
    }

    private void touch(CameraOverlay overlay, int action, float x, float y) {
        overlay.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(CameraOverlay overlay) {
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void dragMovesTheWindowAndATapOpensAMenu() throws Exception {
        settings.gpsShowInfoAlways = true;
        CameraOverlay overlay = background();
        // a drag: down, move by 50, 80, up 0.3 s later (the tap's time is the wall clock's)
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 150, 180);
        Thread.sleep(300);
        touch(overlay, MotionEvent.ACTION_UP, 150, 180);
        // x moves with the 50 px drag; y ends at 105, not 80, and that same 105 is stored in the
        // position preferences.
        assertEquals(50, overlay.layoutParams.x);
        assertEquals(105, overlay.layoutParams.y);
        assertEquals(View.GONE, overlay.menu.getVisibility());
        assertEquals(105, app.getSharedPreferences("background_window_position", Context.MODE_PRIVATE).getInt("y", 0));
        // the next window opens there
        overlay.destroyViews();
        service.startCommand(0, 3);
        assertEquals(50, overlay.layoutParams.x);
        assertEquals(105, overlay.layoutParams.y);
        // a tap with no camera shown opens the menu
        tap(overlay);
        assertEquals(View.VISIBLE, overlay.menu.getVisibility());
        // with a camera shown, the object menu
        latitude = 55.748;
        drive(55.7505, 15);
        tap(overlay);
        assertEquals(View.VISIBLE, overlay.objectMenu.getVisibility());
        // with the section shown, a tap resets it
        radar.activeCams.clear();
        // A section shown with no camera: the tap resets the section on the radar.
        radar.sectionActive = true;
        radar.sectionDistance = 800;
        EventBus.getDefault().post(new LocationEvent(latitude, 37.6));
        tap(overlay);
        assertFalse(radar.sectionActive);
    }

    private Intent nextActivity(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call takes the next started activity in order and fails if its class differs.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void addAndEditOpenTheCameraEditor() throws Exception {
        CameraOverlay overlay = background();
        // No fix yet: the add button toasts instead of opening the editor.
        overlay.btnAddObject.performClick();
        assertEquals(app.getString(R.string.toast_cant_add_cam_low_gps), ShadowToast.getTextOfLatestToast());
        // a fix, no camera within 150 m: the editor opens at the position
        latitude = 55.748;
        fix(15);
        // After two fixes the editor opens with the radar's latitude, longitude 37.6 and its
        // course.
        fix(15);
        overlay.btnAddObject.performClick();
        Intent add = nextActivity(CamEditorActivity.class);
        assertEquals(radar.radarState.latitude, add.getFloatExtra("latitude", 0), 0.0f);
        assertEquals(37.6f, add.getFloatExtra("longitude", 0), 0.0f);
        assertEquals(radar.radarState.course, add.getIntExtra("dir", -1));
        // camera 101 ahead, 100 m on the same heading
        drive(55.7536, 15);
        overlay.btnAddObject.performClick();
        assertEquals(app.getString(R.string.toast_cant_add_cam_already_have_camera), ShadowToast.getTextOfLatestToast());
        // The refused add starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        overlay.btnEditObject.performClick();
        assertEquals(101, nextActivity(CamEditorActivity.class).getIntExtra("cameraID", 0));
    }

    private int stat(String name) {
        return app.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).getInt(name, 0);
    }

    private CamUpdate lastQueued() {
        List<?> queue = RoadApiClient.instance.syncQueue;
        // The newest queued update is the last vote cast.
        return (CamUpdate) queue.get(queue.size() - 1);
    }

    @Test
    public void likeAndDislikeVote() throws Exception {
        CameraOverlay overlay = background();
        latitude = 55.748;
        drive(55.7505, 15);
        tap(overlay);
        overlay.btnCamLike.performClick();
        assertEquals(app.getString(R.string.toast_vote_counted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.objectMenu.getVisibility());
        // The like is counted in the trips statistics and queued for sync with camera 101.
        assertEquals(1, stat("votesUpCount"));
        assertEquals(2, lastQueued().action);
        assertEquals(101, lastQueued().camera.getId());
        // once a camera
        tap(overlay);
        overlay.btnCamLike.performClick();
        // A second like on the same camera leaves the count at 1.
        assertEquals(1, stat("votesUpCount"));
        // a dislike asks first, then removes the camera and votes it down
        TextView dislike = overlay.btnCamDislike.findViewById(R.id.btn_cam_dislike_text);
        // The first press only swaps the label to a confirm text; the second deletes the camera.
        overlay.btnCamDislike.performClick();
        assertEquals(app.getString(R.string.btn_confirm_deleting), dislike.getText().toString());
        assertFalse(CameraDatabase.instance.isCameraDeleted(101));
        overlay.btnCamDislike.performClick();
        assertTrue(CameraDatabase.instance.isCameraDeleted(101));
        assertEquals(1, stat("votesDownCount"));
        assertEquals(3, lastQueued().action);
        // the menu opens again with the plain dislike
        tap(overlay);
        // Reopening resets the dislike label.
        assertEquals(app.getString(R.string.btn_cam_dislike), dislike.getText().toString());
    }

    @Test
    public void theMenuScalesOpensSettingsGoesBackAndTurnsOff() throws Exception {
        settings.backgroundWindowScale = 60;
        CameraOverlay overlay = background();
        // The stored percent 60 gives scale 0.6.
        assertEquals(0.6f, overlay.scale, 0.0f);
        View first = overlay.rootView;
        overlay.btnScaleDown.performClick();
        overlay.btnScaleDown.performClick();
        assertEquals(50, settings.getBackgroundWindowScale());
        assertEquals(0.5f, overlay.scale, 0.0f);
        // Each scale change rebuilds the window, so the first root view leaves the window list.
        assertFalse(windows().contains(first));
        assertTrue(windows().contains(overlay.rootView));
        assertEquals(View.VISIBLE, overlay.menu.getVisibility());
        // Set near the top so two presses up end at 300, scale 3.0, with 300 saved.
        settings.backgroundWindowScale = 295;
        overlay.btnScaleUp.performClick();
        overlay.btnScaleUp.performClick();
        assertEquals(3.0f, overlay.scale, 0.0f);
        settings.loadSettings();
        assertEquals(300, settings.getBackgroundWindowScale());
        overlay.btnSettings.performClick();
        nextActivity(SettingsActivity.class);
        // back to the main window: the window goes
        overlay.btnMainWindow.performClick();
        nextActivity(MainActivity.class);
        // Opening the main screen removes the window.
        assertFalse(windows().contains(overlay.rootView));
        // turn off: the service stops, then the app
        service.startCommand(0, 3);
        overlay.btnTurnOff.performClick();
        assertTrue(CarAutoSession.stoppedByUser);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The process is killed only after a delay; half a second of looper time reaches it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noWindowWithoutThePermissionOrWithThePopupOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        CameraOverlay overlay = background();
        // Without the overlay permission the service makes no window manager at all.
        assertNull(overlay.windowManager);
        ShadowSettings.setCanDrawOverlays(true);
        settings.showPopup = false;
        service.startCommand(0, 3);
        // With the permission back but the popup off there is still none.
        assertNull(overlay.windowManager);
        settings.showPopup = true;
        service.startCommand(0, 4);
        // With the popup on, the next command adds the window.
        assertTrue(windows().contains(overlay.rootView));
        // the service stops: the window goes
        service.destroy();
        // Destroying the service removes the window.
        assertFalse(windows().contains(overlay.rootView));
    }
}
