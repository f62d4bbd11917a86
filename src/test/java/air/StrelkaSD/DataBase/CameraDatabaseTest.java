/*
 * Tests for CameraDatabase loading, its radar queries and local edits across restarts. startApp
 * launches MainActivity and polls the database's loadFlag. restart builds a new CameraDatabase and
 * runs a DatabaseLoader for "ru" on the test thread, so it reads whatever files the previous steps
 * left. The queries are checked against the bundled cameras 101 to 108, with 101 to 103 placed
 * 500, 1000 and 1500 m north of 55.75, 37.6. Local edits are adding a user camera, marking a
 * database camera deleted and renaming a temporary id. They must all be read back by a later
 * restart, and a corrupt user file must not stop the rest from loading.
 */
package air.StrelkaSD.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.StrelkaSD.MainActivity;
import bluetooth.Camera;
import events.DataChangedEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseTest {
    /**
     * Synchronized because events can be posted from the loader thread while the test thread reads
     * the list.
     */
    private final List<DataChangedEvent> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        events.add(event);
    }

    /** Starts the app as Android does and waits for the database it loads. */
    private CameraDatabase startApp() throws InterruptedException {
        // Clearing the flag first makes the wait below measure this load and not one finished by
        // an earlier test.
        CameraDatabase.instance.loadFlag = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 10 seconds in 10 ms steps and returns even if loading has not finished,
        // leaving the asserts to report that.
        long until = System.currentTimeMillis() + 10000;
        while (!activity.database.loadFlag && System.currentTimeMillis() < until) Thread.sleep(10);
        return activity.database;
    }

    /** A restart: a new database read from the files the app keeps. */
    private static CameraDatabase restart() {
        CameraDatabase db = new CameraDatabase();
        // Calling run directly loads on the test thread, so the database is complete when this
        // method returns.
        new DatabaseLoader(db, "ru", 0).run();
        return db;
    }

    private static List<Integer> ids(List<?> cams) {
        List<Integer> ids = new ArrayList<>();
        // Every query result is cast to Camera, so any other element would throw
        // ClassCastException.
        for (Object cam : cams) ids.add(((Camera) cam).getId());
        return ids;
    }

    @Test
    public void theDatabaseLoadsAtStartFromTheBundledAsset() throws Exception {
        // The subscription lasts only for the start, so the event list holds just the events of
        // this one load.
        EventBus.getDefault().register(this);
        CameraDatabase db = startApp();
        EventBus.getDefault().unregister(this);

        assertTrue(db.loadFlag);
        assertEquals(8, db.cameras.size());
        // The first load copies the bundled asset into the app's files directory as ru.json, where
        // later restarts read it.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ru.json").exists());
        assertEquals(1, events.size());
        assertEquals(8, events.get(0).count);
        // A single event reports the load as kind 1 with all 8 cameras.
        assertEquals(1, events.get(0).kind);
    }

    @Test
    public void theRadarQueriesAnswerFromTheLoadedCameras() {
        CameraDatabase db = restart();
        // 55.7500 N: camera 101 is 500 m north, 102 1000 m, 103 1500 m
        assertEquals(List.of(101), ids(db.getCamsInRadius(55.75, 37.6, 600, -3f, false)));
        assertEquals(List.of(101, 102, 103), ids(db.getCamsInRadius(55.75, 37.6, 1600, -3f, false)));
        // 106 is a newbie with rank -2, 107 a type that passes whatever its rank
        assertEquals(List.of(106, 107), ids(db.getCamsInRadius(55.7838, 37.6, 300, -3f, false)));
        // Raising the minimum rank from -3 to -1.5 drops 106 with rank -2 and keeps 107.
        assertEquals(List.of(107), ids(db.getCamsInRadius(55.7838, 37.6, 300, -1.5f, false)));
        // With the last flag set, 106 is left out even at the -3 minimum, while 107 stays.
        assertEquals(List.of(107), ids(db.getCamsInRadius(55.7838, 37.6, 300, -3f, true)));

        Camera section = db.getCamById(103);
        assertEquals(104, section.getNext());
        assertEquals(60, section.getSpeedControls().get(0).getSpeed());
        // An unknown id gives null instead of throwing.
        assertNull(db.getCamById(999));

        ArrayList<Camera> trucks = new ArrayList<>();
        for (Object cam : db.getCamsInRadius(55.7905, 37.6, 5000, -3f, false)) {
            if (((Camera) cam).getType() == 17) trucks.add((Camera) cam);
        }
        // Sorted by distance from 55.7905, truck camera 108 comes before 105.
        trucks.sort(new DistanceComparator(55.7905, 37.6));
        assertEquals(List.of(108, 105), ids(trucks));

        // a camera watching northbound traffic stands within 150 m; a southbound heading does not count
        assertFalse(db.isAreaClear(0, 55.7546f, 37.6f));
        // The same point counts as clear for heading 180, so the check matches heading as well as
        // distance.
        assertTrue(db.isAreaClear(180, 55.7546f, 37.6f));
        // 55.7 is more than 5 km south of the cameras, so the area is clear whatever the heading.
        assertTrue(db.isAreaClear(180, 55.7f, 37.6f));
    }

    @Test
    public void localEditsSurviveARestart() {
        CameraDatabase db = restart();
        Camera mine = new Camera();
        // A negative id marks a temporary id that stays in use until the server gives a real one.
        mine.setId(-1);
        mine.setType(1);
        mine.setLatitude(55.752);
        mine.setLongitude(37.6);
        db.addObject(mine, "uuid", "", false, false);
        db.markCameraDeleted(102);
        // The camera is renamed from -1 to 500 after the delete, as a server reply would do, and
        // the old id is kept as an alias.
        db.changeCamId(-1, 500);

        CameraDatabase restarted = restart();
        assertTrue(restarted.containsUserCam(500));
        assertTrue(restarted.isCameraDeleted(102));
        // The temporary id is still known after the restart, so lookups by -1 reach camera 500.
        assertTrue(restarted.isTemporaryId(-1));
        assertEquals(500, restarted.getCamById(-1).getId());
        // 102 is missing because it is marked deleted. 101, at about 500 m, comes before 500, at
        // about 222 m, so the result is not sorted by distance.
        assertEquals(List.of(101, 500), ids(restarted.getCamsInRadius(55.75, 37.6, 1200, -3f, false)));
    }

    @Test
    public void aCorruptedUserFileLeavesNoUserCamerasAndTheRestLoads() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        try (FileWriter out = new FileWriter(new File(files, "user_cams.json"))) {
            // A JSON array cut short in the middle of an object, so parsing the user file fails.
            out.write("[{\"id\":");
        }
        CameraDatabase db = restart();
        assertTrue(db.userCams.isEmpty());
        assertEquals(8, db.cameras.size());
        // loadFlag is still set, so code waiting for the load is not left blocked by the bad file.
        assertTrue(db.loadFlag);
    }
}
