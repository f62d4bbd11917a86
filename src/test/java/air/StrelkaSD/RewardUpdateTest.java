/*
 * Covers the main screen's database update for a user without Pro. startDatabaseUpdate(true) opens
 * RewardUpdateActivity, and that screen's button loads a rewarded ad whose reward starts the
 * download. Before each test, onboarding is marked done, the local backend and the app are
 * started, MainActivity is built, and the test registers on the EventBus for DataChangedEvent. A
 * download counts as finished when an event of kind 2 has arrived and RoadApiClient holds no
 * download task. MobileAds.failLoads makes the ad load fail; teardown restores it, along with the
 * Pro flags and the server override.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import backend.Backend;
import backend.Servers;
import com.yandex.mobile.ads.common.MobileAds;
import events.DataChangedEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's database update: a user without Pro gets it for a rewarded ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardUpdateTest {
    private final SettingsClass settings = SettingsClass.getInstance();
    /**
     * The kinds of DataChangedEvent received, added by onDataChanged on the posting thread.
     */
    private final List<Byte> updates = new ArrayList<>();
    private Backend backend;
    private MainActivity main;
    private RewardUpdateActivity screen;
    private Button button;

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        updates.add(event.kind);
    }

    @Before
    public void setUp() throws Exception {
        settings.loadSettings();
        // Marked done so that MainActivity starts without sending the user to onboarding.
        settings.onBoardingCompleted = true;
        // Clears any download left from an earlier test, because updated() waits for this field to
        // become null.
        RoadApiClient.instance.downloadTask = null;
        backend = Servers.backend();
        Servers.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MobileAds.failLoads = false;
        settings.setUserProFlags(false, false);
        backend.stop();
        ApiCalls.serverOverride = null;
    }

    /** The main screen's update button as a user without Pro: the reward screen, its button tapped. */
    private void askForTheUpdate() {
        // For a user without Pro, the main screen starts the reward screen here instead of
        // downloading.
        main.startDatabaseUpdate(true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardUpdateActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(RewardUpdateActivity.class, intent).setup().get();
        button = screen.findViewById(R.id.reward_update_button);
        button.performClick();
        // While the ad loads, the button is disabled and shows a waiting label; idling the main
        // looper lets the ad's callbacks run.
        assertEquals("Preparing the update…", button.getText().toString());
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the database update's DataChangedEvent and the end of its download. */
    private void updated() throws InterruptedException {
        // Waits for both conditions, so the asserts that follow see a finished download and not
        // just the event.
        Servers.await(() -> updates.contains((byte) 2) && RoadApiClient.instance.downloadTask == null);
    }

    @Test
    public void theAdIsShownAndItsRewardUpdatesTheDatabase() throws Exception {
        askForTheUpdate();
        assertTrue(screen.isFinishing());
        updated();
        // The first recorded backend request is the database file for the saved country, "ru".
        assertEquals("GET camdata.example/database/ru.json", backend.calls.get(0));
        assertEquals(main.getString(R.string.database_updated_successfully), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aDownloadThatFailsAfterTheRewardShowsTheError() throws Exception {
        // With no server, the reward still starts a download, which fails and puts the error
        // dialog on the main screen.
        Servers.none();
        askForTheUpdate();
        updated();
        assertEquals(main.getString(R.string.database_download_error_message),
                ((TextView) main.currentDialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anAdThatFailsShowsTheErrorAndGivesTheButtonBack() {
        // The ad load fails: a toast reports it, the button is enabled again with its label, the
        // screen stays open and no download starts.
        MobileAds.failLoads = true;
        askForTheUpdate();
        assertEquals("The ad did not load: no fill", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertEquals("Update for an ad", button.getText().toString());
        assertFalse(screen.isFinishing());
        assertNull(RoadApiClient.instance.downloadTask);
    }

    @Test
    public void theProButtonOpensTheProScreen() {
        // The Pro button needs no ad, so the reward screen is built directly from the started
        // intent.
        main.startDatabaseUpdate(true);
        screen = Robolectric.buildActivity(RewardUpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.reward_update_pro).performClick();
        assertEquals(AboutProActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
