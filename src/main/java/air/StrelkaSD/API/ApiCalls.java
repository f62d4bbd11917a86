package air.StrelkaSD.API;

import air.StrelkaSD.MainApplication;

import app.hud.AppUtils;

import bluetooth.CamUpdate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import storage.FileNames;

/**
 * The backend's addresses, the signed request headers, the file cache folder and the saved sync
 * queue, for RoadApiClient and the database download.
 */
public final class ApiCalls {

    /**
     * The server setting: null for the real backend, or a base such as "http://127.0.0.1:8080" that
     * every backend address is sent to instead, the host becoming the first path segment
     * ("https://service.example/api" -> "http://127.0.0.1:8080/service.example/api"). Only tests
     * and the start command set it.
     */
    public static String serverOverride = null;

    public static String address(String url) {
        return serverOverride == null ? url : serverOverride + "/" + url.substring("https://".length());
    }

    /** The JSON-RPC endpoint of the road-object service (also login and session). */
    public static String apiUrl(boolean devMode) {
        return address(devMode ? "https://dev.service.example/api" : "https://service.example/api");
    }

    /** The road telemetry input (text/plain lines). */
    public static String roadsInputUrl() {
        return address("https://roads.service.example/api/input");
    }

    /** The JSON-RPC endpoint of the camera data service (roads API state). */
    public static String camdataUrl(boolean devMode) {
        return address(devMode ? "https://dev.camdata.example/api" : "https://camdata.example/api");
    }

    /** The folder of the zoom-12 bump tiles; "x/y/month.json" follows. */
    public static String bumpTilesUrl() {
        return address("https://roads.camdata.example/tiles/json/12/");
    }

    /** The fines API. */
    public static String finesUrl() {
        return address("https://api.example/apim");
    }

    /**
     * devMode must not be null, since the boxed value is unboxed here.
     */
    private static String camdataHost(Boolean devMode) {
        return devMode ? "https://dev.camdata.example" : "https://camdata.example";
    }

    /** The camera database file of a country. */
    public static String getDatabaseUrl(String country, Boolean devMode) {
        // The host is built without the override and goes through address once, so the override is
        // applied a single time.
        return address(camdataHost(devMode) + "/database/" + FileNames.fileNameOf(country));
    }

    /** The ambushes heat file of a country, downloaded after its database. */
    public static String fileUrl(String country, Boolean devMode) {
        return address(camdataHost(devMode) + "/database/ambushes_heat_" + FileNames.fileNameOf(country));
    }

    /** The current ambushes of an area. */
    public static String buildAmbushesUrl(String areaKey, boolean devMode) {
        return address(camdataHost(devMode) + "/ambushes/" + FileNames.fileNameOf(areaKey));
    }

    /**
     * Headers of a request to the service, the same set syncNextObject writes for a queued item:
     * x-cv-token signs the exact body with the uuid and the salt of the server (1 dev, 4 prod); the
     * auth headers are sent only with a token.
     */
    public static HashMap<String, String> buildHeaders(String body, String uuid, String authToken, boolean devMode) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        headerMap.put("User-Agent", "HUD Speed/LITE/80.0");
        headerMap.put("x-uuid", uuid);
        headerMap.put("x-salt-id", devMode ? "1" : "4");
        // The token covers the body exactly as it is sent. Changing even whitespace after signing
        // gives a different hash.
        headerMap.put("x-cv-token", AppUtils.hash(body + uuid + (devMode ? "<TEST_SALT>" : "<PROD_SALT>")));
        headerMap.put("x-app-signature", AppUtils.getSignatureFingerprint());
        headerMap.put("x-app-token", AppUtils.hash(AppUtils.getSignatureFingerprint()));
        // An empty token counts as no token, so neither auth header is sent.
        if (authToken != null && !authToken.isEmpty()) {
            headerMap.put("x-auth-fp", AppUtils.authFingerprint());
            headerMap.put("x-auth-token", authToken);
        }
        return headerMap;
    }

    /** Where downloaded bump tiles are kept (files older than 24 h are deleted at start). */
    public static String cacheDir() {
        // MainApplication.instance must already be set, so this cannot run before the application
        // starts.
        return MainApplication.instance.getCacheDir().getPath();
    }

    /** Rewrites sync_queue_objects.json, which RoadApiClient reads back at start. */
    public static synchronized void savePendingUpdates(ArrayList queue) {
        // This runs under the class lock, so saves from different threads write the file one after
        // another. Each save writes the whole queue, and an empty queue is written as an empty
        // array.
        String json = new Gson().toJson(queue, new TypeToken<ArrayList<CamUpdate>>() {}.getType());
        AppUtils.writeFile(new File(MainApplication.instance.getFilesDir(), "sync_queue_objects.json"), json);
    }
}
