/*
 * Tests ProfileActivity and two RoadApiClient requests against a local backend. Before each test
 * the backend starts, WebView support is reported, and a session token from a real sign-in is
 * saved in the settings singleton. When the profile opens, it refreshes the saved name, rating and
 * Pro flag from the server's session user, and a failed request leaves them as they were. Reply
 * records which listener callback a request ended in. This lets one test list what the
 * session-user and quick-login requests report for a refused token, an empty token, a 502 reply
 * and no server at all.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.PacketListener;
import air.StrelkaSD.API.ResultListener;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import app.auth.LoginResult;
import app.listeners.ProfileApiCallback;
import backend.Backend;
import backend.Servers;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * A fresh backend is started before each test and stopped after it.
     */
    private Backend backend;
    private final SettingsClass settings = SettingsClass.getInstance();

    @Before
    public void signIn() throws Exception {
        backend = Servers.backend();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // Signs in through the server, so the saved token is one that the server holds.
        settings.setUserToken(Servers.login("driver@mail.example", "route-66"));
    }

    @After
    public void stop() {
        backend.stop();
        // Resets the server address override so that it does not carry into the next test.
        ApiCalls.serverOverride = null;
    }

    /** Opens the profile as Android does and waits for its session-user request to end. */
    private static ProfileActivity open() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The progress view is hidden once the session-user request ends; the second call in the
        // first test shows this also happens when the token is refused.
        Servers.await(() -> activity.progress.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void theSessionUserRefreshesTheSavedProfile() throws Exception {
        // Stale values that a successful refresh must overwrite.
        settings.setUserName("Old name");
        settings.setUserRating(1);
        ProfileActivity activity = open();
        assertEquals("Ivan Driver", settings.userName);
        assertEquals(7, settings.getUserRating());
        assertFalse(settings.isProUser());
        assertEquals("Ivan Driver", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());

        // a session the server does not hold: the saved profile stays as it is
        settings.setUserToken("0123456789abcdef");
        open();
        assertEquals("Ivan Driver", settings.userName);
        assertEquals("0123456789abcdef", settings.getUserToken());
    }

    @Test
    public void aQuickLoginTokenTheServerRefusesShowsTheSignInError() throws Exception {
        ProfileActivity activity = open();
        // A ProfileApiCallback with code 0 sends the refusal to the activity, which shows a
        // sign-in error dialog; the backend records no quick login.
        RoadApiClient.requestQuickLoginToken(new ProfileApiCallback(activity, activity, 0), settings.getAppId(), "0123456789abcdef", false);
        Servers.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Could not sign in", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, backend.quickLogins.size());
    }

    /** What a session or quick-login reply came to: the error code, "finished", or the data. */
    private static final class Reply implements PacketListener, ResultListener {
        /**
         * Volatile so that a value written by a callback on another thread is seen by the await
         * loop that polls it.
         */
        volatile Object got;

        @Override
        public void onError(int code) {
            got = code;
        }

        @Override
        public void onData(LoginResult data) {
            got = data;
        }

        @Override
        public void onMessage(String token) {
            got = token;
        }

        @Override
        public void onFinished() {
            got = "finished";
        }
    }

    /**
     * Asks for the session user of a token and returns the first outcome: an Integer error code, a
     * LoginResult, a message string or "finished".
     */
    private Object user(String token) throws Exception {
        Reply reply = new Reply();
        RoadApiClient.getUserInfoByToken(reply, settings.getAppId(), token, false);
        Servers.await(() -> reply.got != null);
        return reply.got;
    }

    /**
     * The same as user, for a quick-login token request.
     */
    private Object quickLogin(String token) throws Exception {
        Reply reply = new Reply();
        RoadApiClient.requestQuickLoginToken(reply, settings.getAppId(), token, false);
        Servers.await(() -> reply.got != null);
        return reply.got;
    }

    @Test
    public void aFailedSessionOrQuickLoginRequestEndsInItsErrorCodeOrFinished() throws Exception {
        String token = settings.getUserToken();
        // Per the asserts, a refused token gives code 3, an empty token, a 502 reply or no server
        // gives -1, and every failed quick login ends in onFinished instead of an error code.
        assertEquals(3, user("0123456789abcdef"));
        assertEquals("finished", quickLogin("0123456789abcdef"));
        assertEquals(-1, user(""));
        assertEquals("finished", quickLogin(""));
        // A server that answers 502 with an empty body; after it is stopped, Servers.none covers
        // the case where nothing answers.
        HttpServer server = Servers.answering(502, "");
        assertEquals(-1, user(token));
        assertEquals("finished", quickLogin(token));
        server.stop(0);
        Servers.none();
        assertEquals(-1, user(token));
        assertEquals("finished", quickLogin(token));
    }
}
