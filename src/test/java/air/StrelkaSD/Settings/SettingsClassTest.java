/*
 * Tests SettingsClass storage and its gated values. restart builds a new instance and loads it
 * from storage the way a later app start would, so a value set on the singleton and read back from
 * that instance shows it was saved. The other tests cover three cases. Some getters return fixed
 * values for a free user whose SIM country is "ru". An unknown speaker name leaves loaded false.
 * Only certain flags or ratings make isProUser true.
 */
package air.StrelkaSD.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsClassTest {

    /**
     * A new instance has no state in memory, so every value it holds comes from stored
     * preferences.
     */
    private static SettingsClass restart() {
        SettingsClass settings = new SettingsClass();
        settings.loadSettings();
        return settings;
    }

    @Test
    public void settingsLoadAtStartAndAChangeSurvivesARestart() {
        SettingsClass settings = SettingsClass.getInstance();
        assertTrue(settings.loaded);
        // The app id must be non-empty, and the restart below must give the same one.
        assertFalse(settings.getAppId().isEmpty());

        // Set as a plain field, so it reaches storage only through a later save; the restart shows
        // that one of the setter calls saved it.
        settings.alertSpeedingThreshold = 25;
        settings.setNotificationMode(17, NotificationMode.never);
        settings.setOnboardComputerSlot(0, 8);

        SettingsClass restarted = restart();
        assertEquals(25, restarted.alertSpeedingThreshold);
        assertEquals(NotificationMode.never, restarted.notificationModes.get(17));
        assertEquals(8, restarted.getOnboardComputerSlot(0));
        assertEquals(settings.getAppId(), restarted.getAppId());
    }

    @Test
    public void gatedGettersGiveFixedValuesToAFreeUserInRussiaOnly() {
        SettingsClass settings = restart();
        settings.autoStart = true;
        settings.onlyHighRank = true;
        settings.navigatorLaunch = "NAVIGATOR_YANDEX";

        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With "ru" and no Pro, the three getters ignore the stored true values and return false,
        // false and NAVIGATOR_NONE.
        shadowOf(phone).setSimCountryIso("ru");
        assertFalse(settings.isProUser());
        assertFalse(settings.isOutsideRussia());
        assertFalse(settings.getAutoStart());
        assertFalse(settings.getOnlyHighRank());
        assertEquals("NAVIGATOR_NONE", settings.getNavigatorLaunch());

        // On the same instance a new country changes the results, so the country is read on each
        // call and not kept from the first.
        shadowOf(phone).setSimCountryIso("de");
        assertTrue(settings.isOutsideRussia());
        assertTrue(settings.getAutoStart());
        assertTrue(settings.getOnlyHighRank());
        assertEquals("NAVIGATOR_YANDEX", settings.getNavigatorLaunch());
    }

    @Test
    public void aSpeakerNameTheLoaderDoesNotKnowLeavesTheSettingsUnloaded() {
        // Written with commit, so the value is stored before the new instance loads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putString("speaker", "nobody").commit();
        SettingsClass settings = new SettingsClass();
        // The loader may throw IllegalArgumentException for the unknown name; in either case
        // loaded must stay false.
        try {
            settings.loadSettings();
        } catch (IllegalArgumentException expected) {
            // the loader codes this as its error path
        }
        assertFalse(settings.loaded);
    }

    @Test
    public void proStatusNeedsItsHashOrAPurchaseOrARating() {
        SettingsClass settings = restart();
        settings.userHasHudSpeedPro = true;
        // The field alone does not make a Pro user; setUserProFlags(true, false) does.
        assertFalse(settings.isProUser());

        settings.setUserProFlags(true, false);
        assertTrue(settings.isProUser());

        settings.setUserProFlags(false, false);
        // A rating of 25 makes a Pro user and 30 does not, so only some ratings grant Pro.
        settings.setUserRating(25);
        assertTrue(settings.isProUser());
        settings.userRating = 30;
        assertFalse(settings.isProUser());
    }
}
