/*
 * Tests for the camera database update run against the backend started by Servers.backend(), which
 * records each request in backend.calls. An update downloads the country database, then the ambush
 * heat file, then the ambushes. Each stage posts a DataChangedEvent, and download progress is
 * posted as DownloadProgressEvent values. The subscribers turn the events into kind:count:status
 * strings and a list of progress values. update waits until api.downloadTask is cleared and the
 * expected last event has arrived. The tests cover the success order, a failed or empty download,
 * and the rate limit on ambush requests.
 */
package air.StrelkaSD.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import backend.Backend;
import backend.Servers;
import events.DataChangedEvent;
import events.DownloadProgressEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
    /**
     * Written by EventBus on the thread that posts, so the lists are synchronized against reads
     * from the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Float> progress = Collections.synchronizedList(new ArrayList<>());
    private final RoadApiClient api = RoadApiClient.instance;
    private Backend backend;
    private CameraDatabase db;

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        events.add(event.kind + ":" + event.count + ":" + event.status);
    }

    @Subscribe
    public void onProgress(DownloadProgressEvent event) {
        progress.add(event.progress);
    }

    /** Starts the stand-in and the app as Android does, and waits for the bundled database. */
    @Before
    public void startApp() throws Exception {
        backend = Servers.backend();
        db = Servers.startApp();
        // Zero marks ambushes as never fetched, so the first update reaches the ambush stage.
        api.lastAmbushFetchTime = 0;
        // Registered after startApp, so the events of the start-up load are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        backend.stop();
        ApiCalls.serverOverride = null;
    }

    /** Updates the database and waits until the update has ended (after its ambushes if it gets there). */
    private void update(String lastEvent) throws Exception {
        // Clearing first means the awaited last event can only come from this update.
        events.clear();
        db.updateDataBase("ru", false);
        // The task is cleared and the final event posted at different moments, so both are awaited
        // before asserting.
        Servers.await(() -> api.downloadTask == null && events.contains(lastEvent));
    }

    @Test
    public void theUpdateInstallsTheDatabaseThenTheAmbushHeatThenTheAmbushes() throws Exception {
        update("3:9:0");
        // Kind 2 is the database with 9 cameras and kind 3 the stage that follows it. Status 0 in
        // both means success.
        assertEquals(List.of("2:9:0", "3:9:0"), events);
        assertEquals(0f, progress.get(0), 0f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(List.of("GET camdata.example/database/ru.json", "GET camdata.example/database/ambushes_heat_ru.json",
                "GET camdata.example/ambushes/ru.json"), backend.calls);
        // The downloaded database has 9 cameras, one more than the 8 bundled, and 109 is the added
        // one.
        assertEquals(9, db.cameras.size());
        // The three heat entries end up in pending, apart from the two global ambushes.
        assertEquals(3, db.pending.size());
        assertEquals(2, db.globalAmbushes.size());
        assertEquals(9, CameraDatabase.readCamsFromFile("ru.json").size());
        assertEquals(3, CameraDatabase.readCamsFromFile("ambushes_heat.json").size());
        assertFalse(CameraDatabase.isDataOutdated("ru"));
    }

    @Test
    public void aFailedDownloadKeepsTheDatabaseAndAnEmptyOneGoesBackToTheBundledOne() throws Exception {
        update("3:9:0");
        backend.stop();
        // With the backend stopped the download fails; the wait is only for the task to end, since
        // no success event comes.
        db.updateDataBase("ru", false);
        Servers.await(() -> api.downloadTask == null);
        assertEquals(9, db.cameras.size());
        assertEquals(9, CameraDatabase.readCamsFromFile("ru.json").size());

        backend = Servers.backend();
        // An empty body is published in place of the database file.
        backend.publish("database/ru.json", "");
        api.lastAmbushFetchTime = 0;
        // Status 1 on kind 2 marks the empty download. The database goes back to the 8 bundled
        // cameras, and ambushes still follow.
        update("3:8:0");
        assertEquals(List.of("2:8:1", "3:8:0"), events);
        assertEquals(8, db.cameras.size());
        assertNull(db.getCamById(109));
    }

    @Test
    public void ambushesAreAskedForAtMostOnceATenOrThirtyMinuteWindow() throws Exception {
        api.getAmbushesFromServer("ru", true, false);
        Servers.await(() -> events.size() == 1);
        assertEquals(2, db.globalAmbushes.size());
        api.getAmbushesFromServer("ru", true, false);
        // Moves the last fetch 11 minutes into the past instead of waiting in real time.
        api.lastAmbushFetchTime -= 11 * 60 * 1000;
        api.getAmbushesFromServer("ru", false, false);
        api.getAmbushesFromServer("ru", true, false);
        Servers.await(() -> events.size() == 2);
        // The first call and exactly one of the later three reach the server: the immediate repeat
        // is refused, and 11 minutes later only one of the two calls goes out.
        assertEquals(Collections.nCopies(2, "GET camdata.example/ambushes/ru.json"), backend.calls);
    }
}
