/*
 * Robolectric tests of RoadApiClient's persistent sync queue. Items added while the server is down
 * are saved to sync_queue_objects.json, read back by a newly built client, and sent in order when
 * the one-minute retry fires. Any server answer, even a JSON-RPC error, removes the item, while a
 * failed reply keeps it for the retry. Idling the main looper for 60 s stands in for the wait of
 * SyncResponseHandler.RETRY_DELAY.
 */
package air.StrelkaSD.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.os.Looper;
import app.hud.AppUtils;
import app.radar.RadarAlertManager;
import backend.Backend;
import backend.Servers;
import bluetooth.Camera;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncQueueTest {
    private final SettingsClass settings = SettingsClass.getInstance();
    private final RoadApiClient api = RoadApiClient.instance;

    @After
    public void stop() {
        ApiCalls.serverOverride = null;
    }

    private static Camera camera(int id) {
        Camera camera = new Camera();
        camera.setId(id);
        camera.setType(1);
        camera.setLatitude(55.752);
        camera.setLongitude(37.6);
        camera.setDirection(180);
        return camera;
    }

    private static String savedQueue() {
        // Reads the queue file that the client writes, trimmed, so it can be compared as JSON or
        // against "[]".
        return AppUtils.readFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sync_queue_objects.json")).trim();
    }

    @Test
    public void aCameraAddedAndVotedWhileDrivingIsUploadedInOrderAfterARestartWhileTheServerWasDown() throws Exception {
        CameraDatabase db = Servers.startApp();
        Backend backend = Servers.backend();
        String token = Servers.login("driver@mail.example", "route-66");
        // With the backend stopped, every send fails and the items stay queued.
        backend.stop();

        // driving at 54 km/h, the user adds a camera and votes for another; the server is down
        RadarAlertManager.instance.onLocationUpdate(55.75, 37.6, 15, 10, 8, System.currentTimeMillis());
        api.lastAddObjectTime = 0;
        // -1 is a local id that lasts until the server answers with the real one.
        db.addObject(camera(-1), settings.getAppId(), token, false, true);
        db.updateObject(102, 1, settings.getAppId(), token, false);
        Servers.await(() -> !api.isSyncing);
        // After the failed attempt, both items are in the file.
        assertEquals(2, JsonParser.parseString(savedQueue()).getAsJsonArray().size());

        // a restart: the old process is gone, the new one reads the queue and tries at once
        api.mainHandler.removeCallbacksAndMessages(null);
        api.syncQueue.clear();
        // The new client loads the queue from the file, not from memory, as the count of 2 after
        // the clear shows.
        RoadApiClient restarted = new RoadApiClient();
        restarted.cacheDatabase = db;
        assertEquals(2, restarted.syncQueue.size());
        Servers.await(() -> !restarted.isSyncing);

        // the server is back: the retry a minute later sends both, in order
        backend = Servers.backend();
        // Fires the delayed apiTask that retryLater posted on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Servers.await(() -> restarted.syncQueue.isEmpty() && !restarted.isSyncing);
        // The creation is sent before the vote, in the order the items were queued.
        assertEquals(List.of("addObjectCreation", "vote"), backend.calls);
        int id = backend.created.get(0);
        // changeCamId gave the local camera -1 the server's id, while getCamById(-1) still finds
        // it.
        assertEquals(id, db.getCamById(-1).getId());
        assertTrue(db.containsUserCam(id));
        assertEquals(1, backend.votes(102));
        // An emptied queue is saved as an empty JSON array.
        assertEquals("[]", savedQueue());
        backend.stop();
    }

    @Test
    public void anAnswerTakesTheItemOffTheQueueAndAFailedReplyKeepsItForARetry() throws Exception {
        CameraDatabase db = Servers.startApp();
        // A 503 counts as a failed reply, so the vote stays queued.
        HttpServer server = Servers.answering(503, "");
        api.syncQueue.clear();
        db.updateObject(103, -1, settings.getAppId(), "", false);
        Servers.await(() -> !api.isSyncing);
        assertEquals(1, api.syncQueue.size());
        server.stop(0);

        // A JSON-RPC error is still an answer: it is logged, and the item is removed instead of
        // retried.
        server = Servers.answering(200, "{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":4,\"message\":\"object not found\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Servers.await(() -> api.syncQueue.isEmpty() && !api.isSyncing);
        assertEquals("[]", savedQueue());
        server.stop(0);
    }
}
