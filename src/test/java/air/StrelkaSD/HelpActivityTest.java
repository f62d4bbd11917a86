/*
 * Tests for HelpActivity's update check, map editor link and the cancel and destroy cases of the
 * check. check clears the constants cache and taps the button. It waits for the progress dialog to
 * go and returns the result dialog, whose buttons open the store, dismiss or skip the version. A
 * skipped version is saved in the "app_update_helper" preferences and is then no longer offered.
 * The last two tests send a request and then cancel it or destroy the screen. They check that the
 * late answer shows no dialog. Each test gets a fresh backend and activity, and stop removes the
 * server override.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.lorsarix.profile.ActionDispatcher;
import backend.Backend;
import backend.Servers;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private Backend backend;
    private HelpActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Servers.backend();
        // Clears a static flag left by other tests, so the screen's own check decides whether an
        // update is offered.
        ActionDispatcher.updateAvailable = false;
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
        ApiCalls.serverOverride = null;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("app_update_helper", Context.MODE_PRIVATE);
    }

    /** Taps "Check for updates" and returns the result dialog, the constants asked afresh. */
    private AlertDialog check() throws Exception {
        // The version code comes from the client constants, so each check must ask the server
        // again to see a new answer.
        RoadApiClient.instance.constantsCache = null;
        activity.findViewById(R.id.help_check_update).performClick();
        // The progress dialog is set to null when the answer arrives, which marks the end of the
        // check.
        Servers.await(() -> activity.progressDialog == null);
        assertEquals(true, activity.dialog.isShowing());
        return activity.dialog;
    }

    /** Taps a button of the dialog; the dialog answers on the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The button's handler posts its work to the main looper, so the looper must run before
        // any result is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aNewerVersionOffersDownloadSkipAndLater() throws Exception {
        AlertDialog dialog = check();
        assertEquals("An update is available", title(dialog));
        // The backend's constants report version 81, and the installed app is version 80.0.
        assertEquals("Version 81 of the app is out.", message(dialog));
        assertEquals("Version 81 is available", ((TextView) activity.findViewById(R.id.help_update_state)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Download opens the app's store page for this package.
        assertEquals("market://details?id=air.LorsarixHUDFREE", store.getDataString());

        dialog = check();
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        // Later only closes the dialog, and the ignored version stays 0, so 81 is offered again.
        assertEquals(0, prefs().getInt("ignoredUpdateVersionCode", 0));

        click(check(), DialogInterface.BUTTON_NEGATIVE);
        // Skip saves 81 as the ignored version, and the status line goes back to the installed
        // version.
        assertEquals(81, prefs().getInt("ignoredUpdateVersionCode", 0));
        assertEquals("Version 80.0", ((TextView) activity.findViewById(R.id.help_update_state)).getText().toString());
        // the skipped version is no update next time
        assertEquals("You have the latest version", title(check()));
    }

    @Test
    public void theSameVersionSaysNoUpdateAndNoServerTheInternetError() throws Exception {
        // The server answers the constants call with version code 80, equal to the installed
        // version.
        HttpServer server = Servers.answering(200, "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":{\"app_actual_version_code_hudspeed_build_lite\":80}}");
        assertEquals("You have the latest version", title(check()));
        server.stop(0);
        // After the server stops, Servers.none leaves no server for the next request, so the check
        // fails to connect.
        Servers.none();
        assertEquals("No connection to the server. Check the internet connection.", message(check()));
    }

    @Test
    public void theMapEditorOpensThePortalSignedInOrNot() throws Exception {
        SettingsClass settings = SettingsClass.getInstance();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // Runs once signed in and once with an empty token, the signed-out case.
        for (String token : new String[]{Servers.login("driver@mail.example", "route-66"), ""}) {
            settings.setUserToken(token);
            activity.findViewById(R.id.help_edit_map).performClick();
            click(activity.dialog, DialogInterface.BUTTON_POSITIVE);
            Intent[] page = new Intent[1];
            Servers.await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
            // The quick-login token exists only in the signed-in run; the signed-out URL goes
            // straight to the edit path.
            String signedIn = token.isEmpty() ? "" : "?ql=" + backend.quickLogins.keySet().iterator().next() + "&goto=/";
            assertEquals("https://service.example/" + signedIn + "edit", page[0].getStringExtra("url"));
            // Clearing the map makes sure a token from one pass cannot be taken as the next pass's
            // token.
            backend.quickLogins.clear();
        }
    }

    @Test
    public void theFirstOpeningOnlyClearsTheFlagAndCancelClosesTheProgress() throws Exception {
        // the screen's first check, without a dialog, asks nothing
        assertFalse(prefs().getBoolean("isFirstInit", true));
        assertEquals(0, backend.calls.size());
        // Cancel before the answer: the progress goes and the answer shows nothing
        activity.findViewById(R.id.help_check_update).performClick();
        ProgressDialog progress = activity.progressDialog;
        // The progress dialog's negative button cancels the check and clears
        // activity.progressDialog.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(null, activity.progressDialog);
        // The request still reaches the server after the cancel, so the test waits until it has
        // been sent.
        Servers.await(() -> !backend.calls.isEmpty());
        // Real time is given for the answer to come back, and the looper then runs, so a late
        // answer would have had its chance to show a dialog.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.dialog);
    }

    @Test
    public void anAnswerAfterTheScreenIsDestroyedShowsNothing() throws Exception {
        // a screen destroyed without finishing, as by a turn of the device, while the check runs
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        HelpActivity screen = controller.get();
        RoadApiClient.instance.constantsCache = null;
        screen.findViewById(R.id.help_check_update).performClick();
        // Destroyed without finish, as a configuration change does, while the check is still
        // waiting for its answer.
        controller.pause().stop().destroy();
        Servers.await(() -> !backend.calls.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.dialog);
    }
}
