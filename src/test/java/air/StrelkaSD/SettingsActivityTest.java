/*
 * Drives the app's settings screens in Robolectric the way a user would and then checks what
 * SettingsClass saved by reloading it from storage. A user acts by tapping rows and switches,
 * picking items in list dialogs and pressing keys on slider dialogs. Shared helpers open a fully
 * set-up activity, tap a view while it is pressed, pick a list item and press OK, or fetch the
 * dialog fragment a row shows by its tag. The tap and button helpers idle the main looper, so
 * click handlers have run before a test asserts. The settings singleton is shared by every test,
 * so setUp reloads it and tearDown wipes the stored preferences and reloads again.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.NotificationMode;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.OnboardComputer;
import air.StrelkaSD.Views.OnboardComputerView;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import app.dialog.SoundChannelDialog;
import app.hud.AppUtils;
import backend.Servers;
import bluetooth.BluetoothDevice;
import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The singleton itself, so values the screens save and values a test sets directly meet in one
     * object.
     */
    private final SettingsClass settings = SettingsClass.getInstance();

    @Before
    public void setUp() {
        // a new process: the settings singleton forgets the earlier tests' values
        settings.loadSettings();
        // Known Bluetooth devices are cleared so the auto-start row starts with none and shows its
        // no-devices message.
        settings.devices.deviceList.clear();
    }

    @After
    public void tearDown() {
        // the next test class starts from the default settings (database country included)
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().clear().commit();
        // Reloading after the clear puts the in-memory singleton back to the defaults too, not
        // only the stored file.
        settings.loadSettings();
        // The slot test sets maxSpeed to 25; it is zeroed so later tests don't see it.
        OnboardComputer.instance.maxSpeed = 0.0f;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start, postCreate, resume and visible, so the screen's views are
        // bound before a test touches them.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** A user's tap: the view is pressed while it is clicked. */
    private static void tap(View view) {
        // The press state is held around the click so the screens, which must tell a user's tap
        // from a setChecked in code (the first test checks this), count it as the user's.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Runs what the click posted, such as showing a dialog, before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        // The screens build AndroidX AlertDialogs; a platform dialog on top would fail this cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling lets the button's listener and the dismissal finish before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row, picks an item of the list dialog it opens and presses OK. */
    private static void pick(View row, int item) {
        tap(row);
        choose(item);
    }

    /** Picks an item of the list dialog on top and presses OK. */
    private static void choose(int item) {
        // The item click goes through the list view's shadow so the dialog's choice listener sees
        // it; the OK press after it is what saves.
        shadowOf(latestDialog().getListView()).performItemClick(item);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a row and returns the dialog fragment it shows. */
    private static DialogFragment fragment(View row, String tag) {
        tap(row);
        // The fragment is found by the tag the screen shows it under; a row that opened nothing
        // under that tag gives null and the caller fails on it.
        return (DialogFragment) ((AppCompatActivity) row.getContext()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void slide(DialogFragment dialog, int id, int keyCode) {
        // The key goes straight to the view, so a seek bar moves one key step down for left and up
        // for right, as from a keyboard or remote.
        dialog.getDialog().findViewById(id).onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** On the alerts-by-type screen, as a user sets it. */
    public static void setMode(int type, NotificationMode mode) {
        // The alerts-by-type screen exposes its row views and the alert type of each row side by
        // side.
        SettingsNotificationsMode screen = open(SettingsNotificationsMode.class);
        int row = 0;
        while (screen.types[row] != type) row++;
        // The mode's ordinal is used as the list position, so the enum's order must match the
        // dialog's items.
        pick(screen.rows[row], mode.ordinal());
    }

    @Test
    public void eachSwitchSavesItsSettingAndASwitchSetFromCodeSavesNothing() {
        settings.developerMode = true; // the GPS provider switch shows its setting only then
        settings.saveSettings();
        SettingsActivity activity = open(SettingsActivity.class);
        // Each of the 17 switches is tapped once and must flip; the flipped states are what the
        // restarted screen must show.
        boolean[] tapped = new boolean[17];
        for (int i = 0; i < 17; i++) {
            boolean before = activity.switches[i].isChecked();
            tap(activity.switches[i]);
            tapped[i] = activity.switches[i].isChecked();
            assertNotEquals(before, tapped[i]);
        }
        // Changing switch 0 from code moves the view, but speakOut must keep the tapped value.
        activity.switches[0].setChecked(!tapped[0]);
        assertEquals(tapped[0], activity.switches[0].isChecked());
        assertEquals(tapped[0], settings.speakOut);
        // the Android Auto screen's switch (row 8)
        tap(activity.rows[8]);
        // The row only starts an intent; the Android Auto screen is built from that intent as the
        // system would.
        SettingsCarAuto car = Robolectric.buildActivity(SettingsCarAuto.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        boolean carNotifications = !car.notificationsSwitch.isChecked();
        tap(car.notificationsSwitch);

        // Reloading from storage proves each value was saved, not just held in memory.
        settings.loadSettings();
        assertEquals(carNotifications, settings.isShowCarAutoNotifications());
        SettingsActivity restarted = open(SettingsActivity.class);
        for (int i = 0; i < 17; i++) assertEquals("switch " + i, tapped[i], restarted.switches[i].isChecked());
    }

    @Test
    public void theChoiceDialogsSaveWhatIsPicked() throws Exception {
        // the database file of the country picked below, one camera
        try (FileWriter file = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "de.json"))) {
            // One camera in the format the database reads, so after Germany is picked the test can
            // wait for exactly one camera.
            file.write("{\"objects\":[\n{\"id\":901,\"type\":1,\"lat\":52.5,\"lng\":13.4,\"dir\":0,\"dirType\":1,\"angle\":40,\"distance\":600,\"revDistance\":30,\"rank\":1.0,\"isNewbie\":false,\"units\":\"kmh\",\"avgSpeedType\":\"none\",\"speedControls\":[]}\n]}");
        }
        SettingsActivity activity = open(SettingsActivity.class);
        // List positions are not the stored values: position 2 ends as 3 for the HUD colour and
        // the vehicle mode, and position 2 on row 6 as a 900000 timeout.
        pick(activity.rows[3], 2);
        pick(activity.rows[10], 2);
        pick(activity.rows[6], 2);
        pick(activity.rows[0], 1);
        pick(activity.rows[14], 4);
        // The country row's label updates at once after the pick.
        assertEquals("Database country: Germany", activity.countryItem.getText().toString());
        // The database load follows the country change, so the test waits until it holds the one
        // camera written above.
        Servers.await(() -> CameraDatabase.instance.cameras.size() == 1);

        settings.loadSettings();
        assertEquals(3, settings.hudColor);
        assertEquals(3, settings.getVehicleMode());
        assertEquals(900000, settings.getAutoTurnOffTimeout());
        assertEquals("NAVIGATOR_YANDEX", settings.getNavigatorLaunch());
        assertEquals("de", settings.getDataBaseCountry());

        // Bluetooth auto-start devices: none known gives the message, a known one is picked
        tap(activity.rows[13]);
        // With no known device the row shows a message dialog instead of a list.
        assertEquals(activity.getString(R.string.dialog_auto_start_bluetooth_no_devices_description),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        BluetoothDevice device = new BluetoothDevice();
        device.name = "Car";
        device.address = "00:11:22:33:44:55";
        settings.devices.deviceList.add(device);
        pick(activity.rows[13], 0);
        // A new SettingsClass reads from storage, so this checks the device's selected flag was
        // saved.
        assertTrue(((BluetoothDevice) new SettingsClass().devices.deviceList.get(0)).selected);
    }

    @Test
    public void theSliderDialogsSaveOnOkAndKeepOnCancel() {
        SettingsActivity activity = open(SettingsActivity.class);
        // Volume: one step left then OK saves 0.99; a second step left then Cancel must leave it
        // at 0.99.
        DialogFragment dialog = fragment(activity.rows[4], "soundLevelDialog");
        slide(dialog, R.id.seek_bar_relative, KeyEvent.KEYCODE_DPAD_LEFT);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        dialog = fragment(activity.rows[4], "soundLevelDialog");
        slide(dialog, R.id.seek_bar_relative, KeyEvent.KEYCODE_DPAD_LEFT);
        press(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);

        SoundChannelDialog channel = (SoundChannelDialog) fragment(activity.rows[5], "soundChannelDialog");
        // The channel 3 button sets the sound channel asserted as 3 below.
        tap(channel.channel3Button);
        // the test button plays a sample through the dialog's player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        settings.requestAudioFocus = true;
        channel.testButton.performClick();
        assertTrue(channel.soundPlayer.queue.contains("na_60.mp3"));
        // a second sample while the first plays, focus since turned off: OK gives back the focus taken
        settings.requestAudioFocus = false;
        channel.testButton.performClick();
        press(channel.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // An abandoned request is recorded, so OK released the focus taken earlier even though the
        // setting is now off.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).getLastAbandonedAudioFocusRequest());

        // One step left on the scale gives 90, one step right on calibration gives 1.068, and one
        // step right on sensitivity turns on only the non-newbie filter.
        dialog = fragment(activity.rows[11], "backgroundViewScaleDialog");
        slide(dialog, R.id.seek_bar, KeyEvent.KEYCODE_DPAD_LEFT);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        dialog = fragment(activity.rows[2], "speedCalibrationDialog");
        slide(dialog, R.id.seek_bar, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        dialog = fragment(activity.rows[1], "sensitivityDialog");
        slide(dialog, R.id.seek_bar_sensitivity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);

        tap(activity.rows[7]);
        // The alerts screen is built from the intent the row started; its first list row opens the
        // speaker dialog.
        SettingsAlertsActivity alerts = Robolectric.buildActivity(SettingsAlertsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        dialog = fragment(row(alerts, 0), "speakerSelectionDialog");
        // The second-channel radio is saved as speaker 2.
        tap(dialog.getDialog().findViewById(R.id.radio_channel_2));
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);

        // Everything is read back from storage, so each OK must have saved and the volume dialog's
        // Cancel must not have.
        settings.loadSettings();
        assertEquals(0.99f, settings.getRelativeVolume(), 0.001f);
        assertEquals(3, settings.getSoundChannel());
        assertEquals(90, settings.getBackgroundWindowScale());
        assertEquals(1.068f, settings.speedCalibration, 0.001f);
        assertTrue(settings.getOnlyNonNewbie());
        assertFalse(settings.getOnlyHighRank());
        assertEquals(2, settings.getSpeaker());
    }

    @Test
    public void aFreeUserInRussiaGetsNoNavigatorSensitivityOrTurnOffChoiceUntilPro() {
        // A Russian SIM plus the default rating make the navigator, sensitivity and auto turn-off
        // rows locked.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("ru");
        settings.navigatorLaunch = "NAVIGATOR_YANDEX";
        // These are set in memory only, to see the screen reset them.
        settings.onlyHighRank = settings.onlyNonNewbie = true;
        SettingsActivity activity = open(SettingsActivity.class);
        // Rows 0, 1 and 6 are the navigator, sensitivity and auto turn-off rows.
        for (int row : new int[]{0, 1, 6}) tap(activity.rows[row]);
        // A locked row shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // Opening the locked screen also resets the navigator and both filters.
        assertEquals("NAVIGATOR_NONE", settings.getNavigatorLaunch());
        assertFalse(settings.getOnlyHighRank() || settings.getOnlyNonNewbie());

        // A rating of 25 unlocks the rows: the navigator list opens with position 1 checked and
        // the other two rows show their dialogs.
        settings.setUserRating(25);
        tap(activity.rows[0]);
        assertEquals(1, latestDialog().getListView().getCheckedItemPosition());
        assertTrue(fragment(activity.rows[1], "sensitivityDialog").getDialog().isShowing());
        tap(activity.rows[6]);
        assertEquals(activity.getString(R.string.settings_auto_turn_off_dialog_title), ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void permissionSwitchesAskAndKeepTheSettingOnlyWhenGranted() {
        // Starts with the popup off so the first tap asks for the overlay permission.
        settings.showPopup = false;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // the popup without the overlay permission: explained, asked (102); denied, then granted
        tap(activity.popupSwitch);
        // Without the permission the switch stays off and the screen's explanation dialog opens;
        // its OK starts the permission screen.
        assertFalse(activity.popupSwitch.isChecked());
        press(activity.dialog, DialogInterface.BUTTON_POSITIVE);
        // comeBack checks the request code of the permission screen, then returns as if the user
        // backed out.
        Intent asked = comeBack(controller, 102);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(settings.showPopup);
        tap(activity.popupSwitch);
        press(activity.dialog, DialogInterface.BUTTON_POSITIVE);
        // The test relies on the permission state, not the result code, being checked when the
        // screen resumes, since every return is RESULT_CANCELED.
        ShadowSettings.setCanDrawOverlays(true);
        comeBack(controller, 102);
        assertTrue(activity.popupSwitch.isChecked());

        // auto-start asks for background location (100) and gets it; Bluetooth auto-start (101) does not
        tap(activity.switches[18]);
        // Switch 18 is auto-start and switch 19 Bluetooth auto-start.
        press(activity.dialog, DialogInterface.BUTTON_POSITIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        comeBack(controller, 100);
        // The grant is taken back before the Bluetooth switch so its request comes back denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        tap(activity.switches[19]);
        press(activity.dialog, DialogInterface.BUTTON_POSITIVE);
        comeBack(controller, 101);

        settings.loadSettings();
        assertTrue(settings.showPopup);
        assertTrue(settings.getAutoStart());
        assertFalse(settings.getAutoStartBluetooth());
    }

    /** The permission screen asked for under requestCode closes and the settings resume. */
    private static Intent comeBack(ActivityController<SettingsActivity> controller, int requestCode) {
        // Idling first lets the dialog's OK start the permission screen.
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        shadowOf(controller.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // Pausing and resuming runs the screen's onResume, where the permission is checked again.
        controller.pause().resume();
        return asked.intent;
    }

    @Test
    public void aSlotPickedInTheSettingsOrOnTheMainScreenShowsThatValue() {
        SettingsInterfaceActivity screen = open(SettingsInterfaceActivity.class);
        // Item 8 on the second slot's list is the satellites entry.
        pick(screen.rows[1], 8);
        assertEquals("Second slot: Satellites", screen.rows[1].getText().toString());

        // 25 shows as 90 in the slot: 25 × 3.6 = 90.
        OnboardComputer.instance.maxSpeed = 25.0f;
        MainActivity main = open(MainActivity.class);
        OnboardComputerView computer = main.findViewById(R.id.onboard_computer);
        tap(computer.slots[2]);
        // Item 2 on the main screen's slot dialog is stored as 3 for slot 2.
        choose(2);
        assertEquals("Max speed\n90", computer.slots[2].getText().toString());
        assertEquals(3, settings.getOnboardComputerSlot(2));
    }

    /** The i-th row of a settings screen's list. */
    private static View row(Activity screen, int i) {
        // The screen's list is content's first child's first child; a different nesting of the
        // layout breaks this index.
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        return ((android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(i);
    }
}
