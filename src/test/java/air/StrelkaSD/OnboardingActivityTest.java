/*
 * Drives the first-run flow under Robolectric, from app start to the main screen. With onboarding
 * marked incomplete, starting the app opens OnboardingActivity, and the test moves through its
 * slides with the Next button and each slide's own button. It checks three things: a country
 * picked in the database dialog replaces the saved one, the Bluetooth slide's button turns
 * auto-start off, and the final Start marks onboarding done, finishes the activity and opens
 * MainActivity while the camera database loads. Every assertion reads the SettingsClass singleton,
 * which is the same object the activity writes to.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.Servers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * The Robolectric application, used to read which activity the app started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the button of the slide on screen. */
    private static void tapSlideButton(OnboardingActivity activity) {
        // Runs pending main-looper work first, so that page changes from earlier clicks are
        // applied before the pager's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A child's index need not match the pager's current item, so the page on screen is found
        // by comparing each child's header text with the adapter's header for the current item.
        String header = activity.adapter.headers[activity.pager.getCurrentItem()];
        for (int i = 0; i < activity.pager.getChildCount(); i++) {
            View slide = activity.pager.getChildAt(i);
            if (((TextView) slide.findViewById(R.id.slide_header)).getText().toString().equals(header)) {
                // Every child whose header matches is clicked, so two pages sharing one header
                // would both get a click.
                slide.findViewById(R.id.slide_button).performClick();
            }
        }
    }

    @Test
    public void onboardingRunsOnceAndSavesTheCountryWhoseDatabaseLoads() throws Exception {
        SettingsClass settings = SettingsClass.getInstance();
        settings.loadSettings();
        // Sets a first-run state and a country other than "ru", so the later check shows that the
        // dialog's choice was saved and not left over.
        settings.onBoardingCompleted = false;
        settings.dataBaseCountry = "by";
        // Turned on here so that the Bluetooth slide's button has something to turn off.
        settings.autoStartBluetooth = true;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        CameraDatabase db = Servers.startApp();
        assertEquals(0, db.cameras.size());
        // With onboarding incomplete, the app's first started activity is the onboarding screen;
        // its intent is reused to build the activity the way Android would.
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), first.getComponent().getClassName());

        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, first).setup().get();
        View next = activity.findViewById(R.id.onboarding_next);
        next.performClick();
        tapSlideButton(activity);
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        next.performClick();
        assertEquals(2, activity.pager.getCurrentItem());

        // the database slide: Russia, the first country
        next.performClick();
        // Position 0 selects the first country in the list, and the positive button confirms it;
        // per the asserts, this saves "ru" and moves the pager to index 3.
        activity.databaseDialog.getListView().performItemClick(null, 0, 0);
        HelpActivityTest.click(activity.databaseDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ru", settings.getDataBaseCountry());
        assertEquals(3, activity.pager.getCurrentItem());

        // the slides' Later: on the Bluetooth slide it turns auto-start off
        for (int page = 3; page < 6; page++) next.performClick();
        tapSlideButton(activity);
        assertFalse(settings.autoStartBluetooth);
        assertEquals(7, activity.pager.getCurrentItem());
        next.performClick();
        assertEquals("Start", ((TextView) next).getText().toString());

        // Cleared so that the await below waits for the load started by Start, not for an earlier
        // one.
        db.loadFlag = false;
        next.performClick();
        assertTrue(settings.onBoardingCompleted);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Servers.await(() -> db.loadFlag);
        assertTrue(db.cameras.size() > 0);

        // the next start: the main screen only
        settings.loadSettings();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
