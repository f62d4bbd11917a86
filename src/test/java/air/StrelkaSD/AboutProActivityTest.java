/*
 * Tests for the Pro purchase screen, each opening it fresh with user data reset and client
 * constants cleared so that every run asks the backend again. The buy path shows a restrictions
 * dialog whose positive button opens the purchase site in a browser intent. That URL carries a
 * quick-login token only when a user token is set. Tests also check the screen's other buttons and
 * how it changes for a user who had Pro before. Each test polls with Servers.await for work that
 * finishes on other threads, and stop clears ApiCalls.serverOverride.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import backend.Servers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Pro screen, started as the main screen and the reward screen start it. Robolectric has no
 * Play Store, so billing answers unavailable, as it does on a phone without one.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutProActivityTest {
    private Backend backend;
    /**
     * SettingsClass is a process-wide singleton, so state a test writes here stays for later tests
     * unless start resets it.
     */
    private final SettingsClass settings = SettingsClass.getInstance();

    @Before
    public void start() throws Exception {
        backend = Servers.backend();
        // The help link opens WebViewActivity, and the shadow package manager reports the WebView
        // feature only when it is declared here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // Clears any sign-in and Pro flags left by earlier tests, so each test starts as a
        // signed-out free user.
        settings.resetUserData();
        // With the cached constants dropped, the first buy must call getClientConstants, which the
        // first test asserts.
        RoadApiClient.instance.constantsCache = null;
    }

    @After
    public void stop() {
        backend.stop();
        // Leaves no server address override set, so the next test class does not reach this
        // backend after it has stopped.
        ApiCalls.serverOverride = null;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners are ready on return.
     */
    private static AboutProActivity open() {
        return Robolectric.buildActivity(AboutProActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutProActivity.class)).setup().get();
    }

    private static Intent started(AboutProActivity activity) throws Exception {
        // A one-slot array lets the polling lambda store the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] intent = new Intent[1];
        // Polls because the started activity is recorded only after the asynchronous work behind
        // the click has finished.
        Servers.await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Buy: billing unavailable, the server's alternative-payment flag is on: the restrictions dialog, then the site. */
    private static Intent buy(AboutProActivity activity) throws Exception {
        activity.buyButton.performClick();
        // The dialog appears only after the billing answer and the constants request return, so
        // the test waits until it is showing.
        Servers.await(() -> activity.dialog != null && activity.dialog.isShowing());
        assertEquals("Google Play does not take payments here now. You can buy Pro on the site.",
                ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString());
        // The button must stay enabled while the dialog is up, so a second buy in the same screen
        // still works.
        assertTrue(activity.buyButton.isEnabled());
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent site = started(activity);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        return site;
    }

    @Test
    public void buyWithBillingUnavailableGoesToThePurchaseSiteAndGrantsNothing() throws Exception {
        AboutProActivity activity = open();
        assertEquals("https://service.example/hudspeed/pro/?appQuickLoginSupported=aHP", buy(activity).getDataString());
        assertTrue(backend.calls.contains("getClientConstants"));
        // After one trip to the site the button label changes, which shows the screen remembers
        // that a purchase was started.
        Servers.await(() -> "Complete the purchase".equals(activity.buyButton.getText().toString()));

        // signed in, the site opens with a quick-login token
        settings.setUserToken(Servers.login("driver@mail.example", "route-66"));
        String url = buy(activity).getDataString();
        // Only one quick login has been issued in this test, so the first key in the backend's map
        // is the token in the URL.
        String token = backend.quickLogins.keySet().iterator().next();
        assertEquals("https://service.example/?ql=" + token + "&goto=/hudspeed/pro/", url);
        // Opening the site grants nothing locally; Pro would come only from a later server answer.
        assertFalse(settings.isProUser());
    }

    @Test
    public void theProDetailsShowForAUserWhoHadProBefore() {
        AboutProActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.profile_pro_details).getVisibility());
        assertEquals("Buy", activity.buyButton.getText().toString());

        // Reopening is needed because the details block and the button label are chosen when the
        // screen is created.
        settings.setProInPastFlags(true, false);
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_pro_details).getVisibility());
        assertEquals("Prolong Pro", activity.buyButton.getText().toString());
        assertFalse(settings.isProUser());
    }

    @Test
    public void restoreHelpAndSignInOpenTheirPageAndScreen() throws Exception {
        AboutProActivity activity = open();
        activity.findViewById(R.id.pro_restore_help).performClick();
        Intent help = started(activity);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://service.example/help/restore-purchase/", help.getStringExtra("url"));
        activity.findViewById(R.id.pro_sign_in).performClick();
        assertEquals(ProfileLoginActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.pro_close).performClick();
        // The close button finishes the activity instead of starting another one.
        assertTrue(activity.isFinishing());
    }
}
