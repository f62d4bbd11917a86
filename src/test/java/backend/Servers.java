package backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** For the tests: the stand-in behind the server setting, a server that always answers one reply, no server, waiting. */
public final class Servers {

    /** Starts the app as Android does and waits for the camera database it loads. */
    public static CameraDatabase startApp() throws InterruptedException {
        CameraDatabase db = CameraDatabase.instance;
        // as in the app's process, where this is the only database (other tests make their own)
        RoadApiClient.instance.cacheDatabase = db;
        // Reset so the wait below sees this start's load, not a flag left set by an earlier one.
        db.loadFlag = false;
        // setup() takes the activity through create, start and resume, as a launch does.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> db.loadFlag);
        return db;
    }

    /** Starts the backend stand-in on a free port and points the app's server setting at it. */
    public static Backend backend() throws IOException {
        Backend backend = new Backend();
        // The URL that start() returns becomes the server the app calls.
        ApiCalls.serverOverride = backend.start();
        return backend;
    }

    /** A server that answers every request with this status and body (an empty body: none). */
    public static HttpServer answering(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read in full before any reply is written.
            ex.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean a chunked one, so an
            // empty body must map to -1.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ApiCalls.serverOverride = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** Points the server setting at a free port where nothing listens. */
    public static void none() throws IOException {
        // The port is free when bound, and nothing listens on it once the socket closes at the end
        // of this block.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiCalls.serverOverride = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper (its clock going with the real one) until done, 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 10 s at most, checking every 10 ms.
        for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; Thread.sleep(10)) {
            // The looper's clock moves 10 ms per 10 ms of sleep, so delayed messages come due at
            // about real-time pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Signs in as the app's login screen does (JSON-RPC login) and returns the session token. */
    public static String login(String email, String password) throws IOException {
        SettingsClass settings = SettingsClass.getInstance();
        String json = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"login\",\"params\":{\"email\":\"" + email
                + "\",\"password\":\"" + password + "\"}}";
        Request request = new Request.Builder().url(ApiCalls.apiUrl(false))
                .headers(Headers.of(ApiCalls.buildHeaders(json, settings.getAppId(), "", false)))
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A reply without a "result" member (an error reply) ends in a NullPointerException
            // here.
            return reply.getAsJsonObject("result").get("userToken").getAsString();
        }
    }

    /** One GPS fix at (latitude, 37.6), `speed` m/s, 9 satellites, then a second of the main looper. */
    public static void fix(double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(37.6);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        // The satellite count travels in the extras under the "satellites" key.
        extras.putInt("satellites", 9);
        location.setExtras(extras);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the listeners the fix triggered and moves the looper's clock on by one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
