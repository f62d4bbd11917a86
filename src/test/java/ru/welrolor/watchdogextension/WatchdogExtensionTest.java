/*
 * Hosts the watchdog extension's context in a MainActivity built by Robolectric and records each
 * status event it hands on as "code level". Each test calls a context function by name through
 * getFunctions, then checks the result through Robolectric's shadows: started activities and
 * services, the foreground notification, toasts or return values. Functions that start the service
 * only queue an intent, which the run helper then delivers to a single service instance kept for
 * the test. The heartbeat tests destroy that service and run its mainTask check directly, so the
 * check runs at a moment the test chooses.
 */
package ru.welrolor.watchdogextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.Settings.SettingsClass;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchdogExtensionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Status events are posted to the main looper, so a test must idle the looper before it reads
     * this list.
     */
    private final List<String> events = new ArrayList<>();
    private FREContext context;
    /**
     * Stays null until the first run call and is then reused, so later starts in the same test
     * reach the same service.
     */
    private ServiceController<WatchdogService> service;

    @Before
    public void hostTheExtension() {
        // an app past its first start's onboarding, so the main screen opens nothing else
        SettingsClass.getInstance().onBoardingCompleted = true;
        context = new WatchdogExtension().createContext("");
        context.host(Robolectric.buildActivity(MainActivity.class).setup().get(), (code, level) -> events.add(code + " " + level));
    }

    @After
    public void stopTheServicesTimer() {
        // Only tests that ran the service have one to destroy.
        if (service != null) service.destroy();
    }

    private FREObject call(String name, FREObject... args) {
        return context.getFunctions().get(name).call(context, args);
    }

    /** Runs the service with the intent the function started, as Android would. */
    private WatchdogService run(Intent intent) {
        // The service is created only once; each later call delivers its intent to that instance
        // as a new start command.
        if (service == null) service = Robolectric.buildService(WatchdogService.class, intent).create();
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    private Intent startedService() {
        // Each call removes the intent from the queue, so a second call returns the next one
        // started, or null.
        return shadowOf(app).getNextStartedService();
    }

    private Notification startWatchdog() {
        call("startWatchdog");
        return shadowOf(run(startedService())).getLastForegroundNotification();
    }

    // --- startWatchdog, stopWatchdog

    @Test
    public void startWatchdogRunsTheServiceInTheForegroundAndStopWatchdogStopsIt() {
        Notification notification = startWatchdog();
        // The service must be in the foreground under this notification id.
        assertEquals(1313, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("HUD Speed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ico_hud_welrolor, notification.getSmallIcon().getResId());
        assertEquals(1, notification.actions.length); // no camera action in a FREE package
        call("stopWatchdog");
        assertEquals(new ComponentName(app, WatchdogService.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    // --- updateTimeStamp and the service's check

    @Test
    public void updateTimeStampRefreshesTheHeartbeatThatKeepsTheAppFromBeingRelaunched() {
        ShadowProcess.setPid(4242); // the app's process, which the watchdog kills before relaunching it
        call("startWatchdog");
        // A heartbeat 61 000 ms old is stale, so the check below relaunches the app and kills pid
        // 4242.
        Intent start = startedService().putExtra("activityTimeStamp", System.currentTimeMillis() - 61_000);
        WatchdogService watchdog = run(start);
        service.destroy(); // the test runs the check itself, not the service's timer
        // Runs the check once, directly on this thread.
        watchdog.new mainTask().run();
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(ShadowProcess.wasKilled(4242));

        // The fresh heartbeat travels in the new start intent and reaches the same service through
        // run.
        call("updateTimeStamp");
        run(startedService());
        watchdog.new mainTask().run();
        // The earlier launch was already taken from the queue at the assert above, so null here
        // means the check started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theCheckRelaunchesTheAppWhenItsProcessIsGone() {
        startWatchdog();
        service.destroy();
        // A process list that holds only the watchdog's process makes the app's main process look
        // gone, whatever the heartbeat says.
        ActivityManager.RunningAppProcessInfo watchdogOnly = new ActivityManager.RunningAppProcessInfo();
        watchdogOnly.processName = "air.LorsarixHUDFREE:watchdog";
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(watchdogOnly));
        // The destroyed controller still hands back its service instance, which lets the test run
        // the check by hand.
        service.get().new mainTask().run();
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    // --- the notification's buttons and WatchdogReceiver

    @Test
    public void theOffButtonReachesTheReceiverWhichDispatchesItsStatusEvent() throws Exception {
        // actions[0] is the off button, the only action in this package; its broadcast reaches the
        // receiver.
        startWatchdog().actions[0].actionIntent.send();
        // The receiver's event is posted asynchronously, so it only arrives in the list once the
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NOTIFICATION_ACTION NOTIFICATION_OFF_CLICK"), events);
    }

    @Test
    public void clickingTheNotificationOpensTheApp() throws Exception {
        // A click must both dispatch its event and start MainActivity.
        startWatchdog().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("NOTIFICATION_ACTION NOTIFICATION_CLICK"), events);
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    // --- makeSOSCall, checkUsageStats, checkLocationMode

    @Test
    public void makeSOSCallStartsACallToTheNumberGiven() {
        call("makeSOSCall", FREObject.newObject("112"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());
    }

    @Test
    public void makeSOSCallWithoutANumberSaysTheCallFailed() {
        // With no argument there is no number to call, so the function shows the failure toast
        // instead.
        call("makeSOSCall");
        assertEquals("Call failed, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats operation mode for this app's uid and package, which is what
        // checkUsageStats reads.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void checksAnswerFromTheDevicesState() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        // While usage access is not allowed the check answers true, and battery-saving location
        // mode reads as -2.
        assertTrue(call("checkUsageStats").getAsBool());
        assertEquals(-2, call("checkLocationMode").getAsInt());
    }

    @Test
    public void usageAccessGrantedIsNotNeeded() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // With usage access allowed, the check answers false.
        assertFalse(call("checkUsageStats").getAsBool());
    }

    @Test
    public void locationOffIsMinusOne() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(-1, call("checkLocationMode").getAsInt());
    }

    // --- openUsageStatsSettings, openLocationSettings, openAppSettings

    @Test
    public void theOpenFunctionsStartTheirSystemScreens() {
        call("openUsageStatsSettings");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        call("openLocationSettings");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        call("openAppSettings");
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:air.LorsarixHUDFREE", details.getDataString());
    }

    @Test
    public void aMissingScreenFallsBackToTheSettings() {
        // With activity checking on, starting an intent that no activity resolves fails; only
        // ACTION_SETTINGS is given a resolver here, so the usage-access screen cannot open and the
        // function falls back to the settings screen.
        shadowOf(app).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        call("openUsageStatsSettings");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
