/*
 * Tests the radar's jobs against a fresh backend that each test starts with Servers.backend before
 * the app is launched. The first test turns the radar on and checks that it fetches a roads key
 * and API state, and that the acceleration meter follows the outcome. The second test feeds
 * location fixes through RadarAlertManager and counts the tile requests the backend records.
 * SettingsClass, RoadApiClient, CameraDatabase, RadarAlertManager and AccelerationMeter are single
 * instances that outlive a test, so the tests set their fields directly and the teardown turns the
 * radar off.
 */
package app.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.AccelerationMeter;
import backend.Backend;
import backend.Servers;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarServerJobsTest {
    /**
     * The same instance the app reads, so the fields a test writes here are what the radar sees.
     */
    private final SettingsClass settings = SettingsClass.getInstance();
    private final RoadApiClient api = RoadApiClient.instance;
    /**
     * Created anew for each test; its calls list records every request in the form "METHOD
     * host/path".
     */
    private Backend backend;

    @Before
    public void startApp() throws Exception {
        // The backend starts first so that ApiCalls.serverOverride already points at it when the
        // app comes up.
        backend = Servers.backend();
        Servers.startApp();
    }

    @After
    public void stop() {
        // The radar is a shared instance and would otherwise keep running into the next test;
        // clearing serverOverride leaves each test to choose its own server.
        RadarAlertManager.instance.setRunning(false);
        backend.stop();
        ApiCalls.serverOverride = null;
    }

    private long tiles() {
        // Counts only the tile requests under the ".../12/" path, so other calls made to the
        // backend do not change the totals the tests assert.
        return backend.calls.stream().filter(call -> call.startsWith("GET roads.camdata.example/tiles/json/12/")).count();
    }

    private static void fix(double latitude, double longitude) {
        // Every fix is stamped with the current time; the other arguments are the same for each
        // call.
        RadarAlertManager.instance.onLocationUpdate(latitude, longitude, 10, 5, 8, System.currentTimeMillis());
    }

    @Test
    public void startingTheRadarGetsTheRoadsApiStateOrOnAnErrorLeavesTheMeterOff() throws Exception {
        // An empty key and a null state make the radar fetch both when it starts.
        settings.roadsApiKey = "";
        api.apiState = null;
        RadarAlertManager.instance.setRunning(true);
        Servers.await(() -> !settings.getRoadsApiKey().isEmpty());
        // The key must be the first entry the backend holds for this app id.
        assertEquals(backend.roadsKeys.get(settings.getAppId())[0], settings.getRoadsApiKey());
        assertFalse(settings.isRoadsApiKeyOutdated());
        assertTrue(AccelerationMeter.instance.active);
        assertEquals("https://roads.service.example/api/input", api.getApiState().host);
        RadarAlertManager.instance.setRunning(false);

        // an error of the server, or no server: the meter stays off
        HttpServer server = Servers.answering(200, "{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":-32603,\"message\":\"internal error\"}}");
        // The first pass gets a JSON-RPC error from the answering server; stopping it and calling
        // Servers.none then points the second pass at a free port where nothing listens, which
        // covers the case of no server at all.
        for (int i = 0; i < 2; i++) {
            settings.roadsApiKey = "";
            api.apiState = null;
            RadarAlertManager.instance.setRunning(true);
            // The wait ends only once the meter reads inactive; at 10 s Servers.await fails the
            // test.
            Servers.await(() -> !AccelerationMeter.instance.active);
            // On either failure no key is stored and the key stays empty.
            assertEquals("", settings.getRoadsApiKey());
            RadarAlertManager.instance.setRunning(false);
            server.stop(0);
            Servers.none();
        }
    }

    @Test
    public void bumpTilesAroundThePositionAreLoadedKeptADayAndRead() throws Exception {
        // Without this flag the bump tiles are not part of the test.
        settings.showBumpsBeta = true;
        CameraDatabase db = CameraDatabase.instance;
        // driving north: the tiles around the fix are loaded, then the next fix lists the bumps near it
        fix(55.7495, 37.6);
        // Two fixes a little apart give the manager a northward heading before the tiles are
        // loaded.
        fix(55.75, 37.6);
        Servers.await(() -> !api.isCaching && !db.bumpsLoading);
        // The backend sees nine tile requests, and the cache directory holds one file for each of
        // them.
        assertEquals(9, tiles());
        assertEquals(9, new File(ApiCalls.cacheDir()).list().length);
        assertEquals(3, db.bumps.size());
        fix(55.7505, 37.6);
        // Of the three bumps loaded, the manager lists the two near this fix.
        assertEquals(2, RadarAlertManager.instance.bumps.size());

        // 6 km east, a tile on: within a minute of the last request nothing is asked, then only the
        // three new tiles are, the other six come from the cache
        fix(55.75, 37.7);
        // This fix comes within a minute of the last request, so no caching has started.
        assertFalse(api.isCaching);
        // Moves the last request back 60 000 ms so the next fix passes the one-minute gap without
        // any waiting.
        api.bumpTilesLastRequest -= 60000;
        fix(55.7505, 37.7);
        Servers.await(() -> !api.isCaching && !db.bumpsLoading);
        // 9 + 3 = 12, so only the three tiles of the new column were fetched.
        assertEquals(12, tiles());
        // Nine files are ready to read: six taken from the cache and the three just fetched.
        assertEquals(9, api.readyFilePaths.size());
        assertEquals(3, db.bumps.size());
    }
}
