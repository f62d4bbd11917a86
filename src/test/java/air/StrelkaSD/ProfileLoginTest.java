/*
 * Tests ProfileLoginActivity and the profile's buttons, starting each test signed out against a
 * local backend. The first test goes from the profile's sign-in button to the login screen and
 * submits known credentials. It then waits for that screen to finish and checks that both the
 * saved user and the resumed profile show the signed-in state. The second test covers a wrong
 * password, an empty e-mail refused before any request, Cancel on a request that never gets an
 * answer, and the help dialog's link to the recovery page. The third test follows the profile's
 * page buttons, which build URLs from quick-login tokens, and then signs out.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import backend.Backend;
import backend.Servers;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile's sign-in screen and buttons, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoginTest {
    private Backend backend;
    private final SettingsClass settings = SettingsClass.getInstance();

    @Before
    public void signedOut() throws Exception {
        backend = Servers.backend();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // Clears the saved token and user, so each test starts signed out.
        settings.resetUserData();
    }

    @After
    public void stop() {
        backend.stop();
        // Resets the server address override, including the silent socket's address set in the
        // second test.
        ApiCalls.serverOverride = null;
    }

    private static ProfileActivity profile() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Servers.await(() -> activity.progress.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Fills both fields and taps submit on a screen that is already set up; reusing one controller
     * keeps the screen's dialog field and inputs between submits.
     */
    private static ProfileLoginActivity submit(ActivityController<ProfileLoginActivity> screen, String email, String password) {
        ProfileLoginActivity login = screen.get();
        login.emailInput.setText(email);
        login.passwordInput.setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The page may start only after an asynchronous request, such as a quick-login token, so this
     * polls; the one-slot array lets the lambda keep the intent it found.
     */
    private static Intent started(android.app.Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        Servers.await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void aKnownUserSignsInFromTheProfileAndTheProfileShowsThem() throws Exception {
        ActivityController<ProfileActivity> shown = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = shown.get();
        Servers.await(() -> profile.progress.getVisibility() == View.GONE);
        profile.findViewById(R.id.profile_sign_in).performClick();
        // Pausing the profile matches leaving it for the login screen, so the later resume runs
        // the refresh as it would on a device.
        shown.pause();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ProfileLoginActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the profile's intent, so the login screen starts the way Android would launch
        // it.
        ProfileLoginActivity login = submit(Robolectric.buildActivity(ProfileLoginActivity.class, intent).setup(), "driver@mail.example", "route-66");
        // The progress dialog stays up while the request runs and is closed by the time the screen
        // finishes.
        assertTrue(login.progressDialog.isShowing());
        Servers.await(login::isFinishing);
        assertFalse(login.progressDialog.isShowing());
        assertEquals("Ivan Driver", settings.userName);
        assertEquals(7, settings.getUserRating());
        assertFalse(settings.getUserToken().isEmpty());
        assertFalse(settings.isProUser());

        // back on the profile, which refreshes from the session user
        shown.resume();
        Servers.await(() -> profile.progress.getVisibility() == View.GONE);
        assertEquals("Ivan Driver", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_sign_in).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_sign_out).getVisibility());
    }

    @Test
    public void aWrongPasswordAnEmptyEmailCancelAndTheRecoveryHelp() throws Exception {
        ActivityController<ProfileLoginActivity> screen = Robolectric.buildActivity(ProfileLoginActivity.class).setup();
        ProfileLoginActivity login = submit(screen, "driver@mail.example", "route-67");
        // Waits until both the password field is cleared and a dialog exists; the e-mail is kept,
        // no token is saved and the screen stays open.
        Servers.await(() -> login.passwordInput.length() == 0 && login.dialog != null);
        assertEquals("Wrong password", message(login.dialog));
        assertEquals("driver@mail.example", login.emailInput.getText().toString());
        assertTrue(settings.getUserToken().isEmpty());
        assertFalse(login.isFinishing());

        // an empty e-mail: refused before any request
        int calls = backend.calls.size();
        submit(screen, "", "route-66");
        assertEquals("Please check the e-mail and the password", message(login.dialog));
        assertEquals(calls, backend.calls.size());

        // Cancel stops a request that the server holds unanswered
        try (ServerSocket silent = new ServerSocket()) {
            silent.bind(new InetSocketAddress("127.0.0.1", 0));
            ApiCalls.serverOverride = "http://127.0.0.1:" + silent.getLocalPort();
            submit(screen, "driver@mail.example", "route-66");
            // The progress dialog's negative button cancels the call; the screen then shows the
            // sign-in error, and no token is saved.
            login.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Servers.await(() -> "Could not sign in".equals(message(login.dialog)));
            assertTrue(login.loginCall.isCanceled());
            assertFalse(login.progressDialog.isShowing());
            assertTrue(settings.getUserToken().isEmpty());
        }

        // the help: how to restore the password, and the recovery page
        login.findViewById(R.id.login_help).performClick();
        assertEquals("Open the site, choose \"Forgot the password?\" and enter your e-mail: a link to set a new password comes by mail.", message(login.dialog));
        // The neutral button opens the recovery page in WebViewActivity, passing the address in
        // the "url" extra.
        login.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent page = started(login);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://service.example/password-recovery/", page.getStringExtra("url"));
    }

    @Test
    public void theProfileButtons() throws Exception {
        ProfileActivity profile = profile();
        profile.findViewById(R.id.profile_sign_up).performClick();
        // Sign-up opens its page through the intent's data URI, while the other buttons use the
        // "url" extra.
        assertEquals("https://service.example/?signup", started(profile).getDataString());

        // Signs in a second account; a new profile built after this reads the new token.
        settings.setUserToken(Servers.login("newbie@mail.example", "first-ride"));
        profile = profile();
        profile.findViewById(R.id.profile_web).performClick();
        assertTrue(started(profile).getStringExtra("url").endsWith("&goto=/profile"));
        profile.findViewById(R.id.profile_add_object).performClick();
        assertTrue(started(profile).getStringExtra("url").matches(".*&goto=/map/actual/.*&addObject"));
        // Cleared so that the only entry after the tap is the quick-login token made for this
        // button, and the URL must carry exactly that token.
        backend.quickLogins.clear();
        profile.findViewById(R.id.profile_created_objects).performClick();
        String url = started(profile).getStringExtra("url");
        String token = backend.quickLogins.keySet().iterator().next();
        assertEquals("https://service.example/?ql=" + token + "&goto=/profile/map/created-objects-all/", url);
        assertEquals(View.GONE, profile.progress.getVisibility());

        // sign out: the saved user goes, the screen scrolls back to its top
        profile.findViewById(R.id.scroll_view).setScrollY(300);
        profile.findViewById(R.id.profile_sign_out).performClick();
        assertEquals(0, profile.findViewById(R.id.scroll_view).getScrollY());
        assertTrue(settings.getUserToken().isEmpty());
        assertEquals("", settings.userName);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_sign_in).getVisibility());
    }
}
