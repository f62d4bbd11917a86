/*
 * Tests for the camera editor, opened with latitude, longitude and direction extras for a new
 * camera or with a cameraID extra for an existing one. setUp empties the shared CameraDatabase
 * user lists and the RoadApiClient sync queue, then restarts the app through Servers.startApp so
 * the bundled cameras are loaded. A saved camera goes into db.userCams, and it goes into
 * api.syncQueue only for a Pro user. drive feeds the RadarAlertManager singleton location fixes so
 * the tests can check that an added camera gets announced. The SIM country is set to "ru" for
 * every test.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;
import app.radar.RadarAlertManager;
import backend.Servers;
import bluetooth.ActiveCam;
import bluetooth.CamUpdate;
import bluetooth.Camera;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The camera editor as the overlay opens it: a new camera at the car's position, or a camera by its id. */
@RunWith(RobolectricTestRunner.class)
public class CamEditorTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SettingsClass settings = SettingsClass.getInstance();
    private final RadarAlertManager radar = RadarAlertManager.instance;
    private final RoadApiClient api = RoadApiClient.instance;
    private CameraDatabase db;
    private CamEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // Servers.none leaves no server to answer, so any network call the editor makes fails
        // instead of changing the results.
        Servers.none();
        settings.loadSettings();
        // The camera database region and the free-user rules follow the SIM country, which
        // Robolectric leaves empty unless it is set.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("ru");
        db = CameraDatabase.instance;
        db.userCams.clear();
        db.deletedCams.clear();
        db.idChanges.clear();
        // Writes the now empty lists to disk, so the startApp below does not load user cameras
        // saved by an earlier test.
        db.saveUserCams();
        api.syncQueue.clear();
        // Resets the time of the last added object, so a rate limit on adding does not block this
        // test's save.
        api.lastAddObjectTime = 0;
        // Replaces db with the instance the restarted app loaded, which is the one the editor and
        // the radar read.
        db = Servers.startApp();
    }

    @After
    public void tearDown() {
        // The radar is a singleton, so it must be stopped before the next test starts.
        radar.setRunning(false);
    }

    private void open(Intent intent) {
        // setClass keeps the test's extras and points the intent at the editor, which is how the
        // overlay opens it.
        editor = Robolectric.buildActivity(CamEditorActivity.class, intent.setClass(app, CamEditorActivity.class)).setup().get();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    /** The radar fed one fix a second at `speed` m/s north along lng 37.6 to latitude `to`. */
    static void drive(double from, double to, float speed) {
        // One degree of latitude is about 111195 m, so adding speed/111195 degrees moves the fix
        // speed metres per one-second step. At 15 m/s each step is about 0.000135°, and going from
        // 55.747 to 55.7505 takes 26 fixes.
        for (double latitude = from; latitude < to; latitude += speed / 111195.0) {
            RadarAlertManager.instance.onLocationUpdate(latitude, 37.6, speed, 5, 9, System.currentTimeMillis());
            // Advancing the main looper one second per fix lets the radar's timed work run as if
            // the fixes came in real time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** Opens the editor at 55.751, 37.6 heading north and saves a type 2 camera, limit 70, watching the front. */
    private void addCamera() {
        open(new Intent().putExtra("dir", 0).putExtra("latitude", 55.751f).putExtra("longitude", 37.6f));
        ((ViewGroup) editor.findViewById(R.id.cam_editor_types)).getChildAt(1).performClick();
        List<Integer> limits = new ArrayList<>();
        // Six presses down and three up check the limit's wrap-around. It falls by 10 to 20, drops
        // to 0, wraps to 130, goes from 130 back to 0, then rises 20 and 30.
        for (int id : new int[]{R.id.cam_editor_speed_down, R.id.cam_editor_speed_down, R.id.cam_editor_speed_down,
                R.id.cam_editor_speed_down, R.id.cam_editor_speed_down, R.id.cam_editor_speed_down,
                R.id.cam_editor_speed_up, R.id.cam_editor_speed_up, R.id.cam_editor_speed_up}) {
            click(id);
            limits.add(editor.speedLimit);
        }
        assertEquals(List.of(50, 40, 30, 20, 0, 130, 0, 20, 30), limits);
        // Four more presses up take the limit from 30 through 40, 50 and 60 to 70.
        for (int i = 0; i < 4; i++) click(R.id.cam_editor_speed_up);
        assertEquals("70", ((TextView) editor.findViewById(R.id.cam_editor_speed)).getText().toString());
        click(R.id.cam_editor_dir_both);
        // Both directions is stored as direction type 4. The front button then replaces it, and
        // the camera is saved with type 1.
        assertEquals(4, editor.directionType);
        click(R.id.cam_editor_dir_front);
        // moving fast, as the overlay's add button is used
        radar.onLocationUpdate(55.75, 37.6, 15, 5, 9, System.currentTimeMillis());
        click(R.id.cam_editor_save);
        assertTrue(editor.isFinishing());
        // RESULT_OK tells the caller that something was stored; the unchanged-camera test expects
        // RESULT_CANCELED instead.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void aCameraAddedByAFreeUserInRussiaStaysOnTheDeviceSurvivesARestartAndIsAnnounced() throws Exception {
        addCamera();
        // The new camera is the only user camera, because setUp emptied the list.
        Camera cam = (Camera) db.userCams.get(0);
        assertEquals(2, cam.getType());
        assertEquals(1, cam.getDirectionType());
        assertEquals(70, cam.getSpeedControls().get(0).getSpeed());
        assertEquals(55.751, cam.getLatitude(), 1e-4);
        // A free user's camera is kept on the device only and is never queued for the server.
        assertTrue(api.syncQueue.isEmpty());

        // Clearing the in-memory list before restarting proves the camera comes back from the file
        // that was written at save time.
        db.userCams.clear();
        db = Servers.startApp();
        assertEquals(1, db.userCams.size());
        radar.setRunning(true);
        // The drive stops at 55.7505, just short of the camera at 55.751 that watches northbound
        // traffic. The camera must be announced while it is still ahead.
        drive(55.747, 55.7505, 15);
        ActiveCam announced = radar.activeCams.stream().filter(c -> c.getId() == cam.getId()).findFirst().get();
        assertTrue(announced.announced);
        // The speed limit for direction byte 1 is the 70 chosen in the editor.
        assertEquals(70, announced.getSpeedLimit((byte) 1));
    }

    @Test
    public void aProUsersCameraGoesToTheSyncQueue() {
        settings.setUserProFlags(true, false);
        addCamera();
        // Action 1 is the sync action queued for a newly added camera, unlike action 6 for a
        // changed one.
        assertEquals(1, ((CamUpdate) api.syncQueue.get(0)).action);
    }

    @Test
    public void aDatabaseCameraLeftAsItIsStoresNothingAndAChangedOneIsSavedAsAnUpdate() {
        settings.setUserProFlags(true, false);
        open(new Intent().putExtra("cameraID", 101));
        // Camera 101 from the bundled database opens with its stored limit of 60.
        assertEquals(60, editor.speedLimit);
        click(R.id.cam_editor_save);
        // Saving with nothing changed returns RESULT_CANCELED and stores and queues nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(db.userCams.isEmpty() && api.syncQueue.isEmpty());

        open(new Intent().putExtra("cameraID", 101));
        click(R.id.cam_editor_speed_up);
        // Close throws away the pending change from 60 to 70, so no user camera is written.
        click(R.id.cam_editor_close);
        assertTrue(editor.isFinishing());
        assertTrue(db.userCams.isEmpty());

        open(new Intent().putExtra("cameraID", 101));
        click(R.id.cam_editor_speed_up);
        ((ViewGroup) editor.findViewById(R.id.cam_editor_types)).getChildAt(1).performClick();
        click(R.id.cam_editor_save);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The edited database camera keeps id 101 and is stored as a user camera that overrides
        // the bundled one.
        Camera cam = (Camera) db.userCams.get(0);
        assertEquals(101, cam.getId());
        assertEquals(2, cam.getType());
        assertEquals(70, cam.getSpeedControls().get(0).getSpeed());
        // type and speed controls changed: update 6
        assertEquals(6, ((CamUpdate) api.syncQueue.get(0)).action);
    }
}
