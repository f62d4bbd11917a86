/*
 * End-to-end tests of MainActivity as the launcher starts it: the HUD fed by MainService and the
 * radar, votes, database updates with the rating prompt, the drawer and the screens it opens,
 * permission warnings, auto start, fines, the fuel item, the web map and the banner ad. setUp
 * resets the singletons that the screen reads: settings, the camera database's user lists, the
 * RoadApiClient queue and caches, fines state, analytics status, the conflict flag, ad failures
 * and the MainApplication start flags. start clears the database's loadFlag and waits for the
 * launch to load it again. The click, menu and press helpers run the main looper so the posted
 * results can be checked at once. tearDown destroys the service and activity and leaves the shared
 * settings signed out for later test classes.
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
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import analytics.AnalyticsClient;
import analytics.DisplayFlags;
import app.hud.AppUtils;
import app.hud.BannerAdLoader;
import app.hud.FinesHelper;
import app.hud.FuelHelper;
import app.listeners.AdLoadListener;
import app.radar.RadarAlertManager;
import backend.Backend;
import state.AppState;
import backend.Servers;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen, started as the launcher, its buttons and its drawer clicked. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsClass settings = SettingsClass.getInstance();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ServiceController<MainService> service;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        backend = Servers.backend();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        settings.loadSettings();
        // With onboarding marked done, the launch goes straight to the main screen.
        settings.onBoardingCompleted = true;
        CameraDatabase db = CameraDatabase.instance;
        db.deletedCams.clear();
        db.userCams.clear();
        RoadApiClient.instance.syncQueue.clear();
        RoadApiClient.instance.downloadTask = null;
        RoadApiClient.instance.constantsCache = null;
        FinesHelper fines = FinesHelper.INSTANCE;
        // Zero marks the fines page as never visited and never updated, which the fines test
        // relies on.
        fines.finesVisitedDate = fines.lastUpdateDate = 0;
        fines.unpaidCount = 0;
        AnalyticsClient.status = null;
        // Clearing the flag makes the conflict check run again in each test, so the conflict
        // warning is not already settled.
        AppState.conflictChecked = false;
        MobileAds.failLoads = false;
        MainApplication.backgroundStartEnabled = MainApplication.silentMode = false;
    }

    @After
    public void tearDown() {
        // The service controller exists only in tests that started the radar, and serviceRunning
        // says whether it must be destroyed.
        if (MainApplication.serviceRunning) service.destroy();
        // Destroying the activity unregisters its receivers and timers, which would otherwise run
        // during the next test.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        // Some tests switch the default zone to UTC, so the saved zone is put back.
        TimeZone.setDefault(zone);
        // the next test classes start the app signed out, without a visited fines page, auto start
        // or a failing ad SDK
        FinesHelper.INSTANCE.finesVisitedDate = 0;
        MobileAds.failLoads = false;
        // These flags are saved settings, so a value left here would start the radar at the next
        // class's launch.
        settings.autoStart = settings.autoStartBluetooth = false;
        settings.setUserToken("");
        settings.setUserProFlags(false, false);
    }

    private void start() throws InterruptedException {
        // Clearing the flag makes the wait below see this launch's load and not an earlier one.
        CameraDatabase.instance.loadFlag = false;
        // Points the API client's download target at the shared database instance the activity
        // reads.
        RoadApiClient.instance.cacheDatabase = CameraDatabase.instance;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Servers.await(() -> CameraDatabase.instance.loadFlag);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void menu(int id) {
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the drawer's slide run to its end, as the frames of a second would. */
    private void settleDrawer() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The slide finishes only in computeScroll, which Robolectric never draws a frame to call.
        activity.drawerLayout.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The radar service on, fixes northwards along lng 37.6 at 15 m/s into camera 101's zone. */
    private void drive() throws InterruptedException {
        // Location permission and GPS are set before start, so the switch can start the service at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        activity.serviceSwitch.performClick();
        // Robolectric records the started service without running it, so the test builds it from
        // that intent and delivers the start command.
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Each Servers.fix call moves the position 15 m north. It takes about 34 fixes from 55.748
        // to 55.7525, stopping about 220 m short of camera 101 at about 55.7545.
        for (double lat = 55.748; lat < 55.7525; lat += 15 / 111195.0) Servers.fix(lat, 15);
    }

    @Test
    public void theHudFollowsTheRadarAndTheMapShowsTheCameras() throws Exception {
        drive();
        RadarAlertManager radar = RadarAlertManager.instance;
        // The speed text is the radar's speed in m/s converted to km/h.
        assertEquals(String.valueOf(AppUtils.metersPerSecondToKmh(radar.radarState.speed)), text(R.id.speed_text).getText().toString());
        assertEquals(101, activity.currentCameraId);
        assertTrue(text(R.id.camera_text).getText().toString().startsWith("Camera type 1 in "));
        assertEquals(radar.gpsState, text(R.id.gps_text).getText().toString());
        // the map: the radar in the middle, the cameras around; dragged, it recentres on a click
        click(R.id.map_mode_button);
        assertEquals(View.VISIBLE, activity.mapView.getVisibility());
        assertFalse(activity.mapView.markers.isEmpty());
        // A drag of 50 by 80 pixels from (10, 10) marks the map as moved by the user.
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 90, 0));
        // The recenter button's visibility is updated only when the screen refreshes, so the
        // refresh is forced before the check.
        activity.refreshScreen();
        assertTrue(activity.mapView.userMoved);
        assertEquals(View.VISIBLE, activity.recenterButton.getVisibility());
        click(R.id.recenter_button);
        assertFalse(activity.mapView.userMoved);
        // After recentring, the map's centre latitude equals the radar's last latitude.
        assertEquals(radar.radarState.latitude, activity.mapView.centerLatitude, 1e-6);
        // the drawer's speedometer item leaves the map
        menu(R.id.menu_speedometer);
        assertEquals(View.GONE, activity.mapView.getVisibility());
        // Leaving the map also sets the requested orientation to 13.
        assertEquals(13, activity.getRequestedOrientation());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.menu_speedometer).isChecked());
    }

    @Test
    public void aCameraIsVotedUpOnceThenDown() throws Exception {
        // With no server, the votes stay in the sync queue, where they can be counted.
        Servers.none();
        drive();
        SharedPreferences stats = app.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
        int ups = stats.getInt("votesUpCount", 0), downs = stats.getInt("votesDownCount", 0);
        click(R.id.vote_up_button);
        assertEquals(1, RoadApiClient.instance.syncQueue.size());
        assertEquals(ups + 1, stats.getInt("votesUpCount", 0));
        assertEquals(activity.getString(R.string.toast_vote_counted), ShadowToast.getTextOfLatestToast());
        // After an up vote the down button is hidden for that camera.
        assertEquals(View.GONE, activity.voteDownButton.getVisibility());
        // a second vote for the same camera sends nothing
        activity.voteDownButton.performClick();
        assertEquals(1, RoadApiClient.instance.syncQueue.size());
        // Clearing the last voted id lets one more vote through for the same camera.
        activity.lastVotedCameraId = 0;
        activity.voteDownButton.performClick();
        // A down vote marks the camera deleted locally as well as queueing it for the server.
        assertTrue(CameraDatabase.instance.isCameraDeleted(101));
        assertEquals(2, RoadApiClient.instance.syncQueue.size());
        assertEquals(downs + 1, stats.getInt("votesDownCount", 0));
    }

    @Test
    public void theDatabaseUpdatesWithProgressThenAsksForARating() throws Exception {
        // a Pro user updates at once; one without Pro goes to the reward screen (RewardUpdateTest)
        settings.setUserProFlags(true, false);
        start();
        // Clears the rating prompt's history, so the prompt's threshold starts from its base.
        app.getSharedPreferences("rate_dialog_stats", Context.MODE_PRIVATE).edit().clear().commit();
        // a Pro user is asked after 150 detected cameras
        app.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).edit().putInt("camsDetected", 150).commit();
        activity.findViewById(R.id.update_button).performClick();
        assertTrue(activity.progressDialog.isShowing());
        // The progress dialog is cleared when the update ends, so the test waits for that.
        Servers.await(() -> activity.progressDialog == null);
        assertEquals(activity.getString(R.string.database_updated_successfully),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(CameraDatabase.instance.getCamById(109) != null);
        // Later: asked again after twice the base more cameras
        press(activity.currentDialog, DialogInterface.BUTTON_NEGATIVE);
        SharedPreferences prefs = app.getSharedPreferences("rate_dialog_stats", Context.MODE_PRIVATE);
        // Later moves the next prompt to 450 detected cameras, the current 150 plus twice the base
        // of 150.
        assertEquals(450, prefs.getInt("camsDetected", 0));
        // Setting the count to exactly 450 meets the new threshold, so the next update shows the
        // prompt.
        app.getSharedPreferences("trips_stat", Context.MODE_PRIVATE).edit().putInt("camsDetected", 450).commit();
        click(R.id.update_button);
        Servers.await(() -> activity.progressDialog == null);
        assertTrue(activity.currentDialog.isShowing());
        press(activity.currentDialog, DialogInterface.BUTTON_POSITIVE);
        // Rate marks the app as rated and opens the store page from the app's own string.
        assertTrue(prefs.getBoolean("isAppRatedByUser", false));
        assertEquals(activity.getString(R.string.url_google_play_hud_speed_lite), nextActivity().getDataString());
    }

    @Test
    public void aFailedOrCancelledUpdateAndTheAutomaticOne() throws Exception {
        settings.setUserProFlags(true, false);
        Servers.none();
        start();
        click(R.id.update_button);
        Servers.await(() -> activity.progressDialog == null);
        // With no server the update ends in the download error dialog.
        assertEquals(activity.getString(R.string.database_download_error_message), message(activity.currentDialog));
        // cancelled while the server takes its time: the dialog goes, no result comes
        activity.currentDialog.dismiss();
        // Port 0 lets the system pick a free port, which is then used as the server override
        // below.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // a real pause: Robolectric's SystemClock.sleep only moves its clock
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Length -1 sends the 404 with no body, so the update fails after the pause.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        slow.start();
        ApiCalls.serverOverride = "http://127.0.0.1:" + slow.getAddress().getPort();
        click(R.id.update_button);
        // The cancel comes while the slow server still holds the request, so its result must show
        // nothing.
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.progressDialog);
        Servers.await(() -> RoadApiClient.instance.downloadTask == null);
        slow.stop(0);
        // The error dialog dismissed earlier is still the current one, so the failed request
        // showed no new dialog.
        assertFalse(activity.currentDialog.isShowing());
        // the drawer closed: an outdated database updates by itself, once
        app.getSharedPreferences("database_meta", Context.MODE_PRIVATE).edit().clear().commit();
        Servers.backend();
        // Opening the drawer and then closing it is what starts the automatic update.
        click(R.id.menu_button);
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationView));
        activity.drawerLayout.closeDrawers();
        settleDrawer();
        assertTrue(activity.databaseUpdateStarted);
        // The flag is cleared when the automatic update ends, and afterwards the data is no longer
        // outdated.
        Servers.await(() -> !activity.databaseUpdateStarted);
        assertFalse(CameraDatabase.isDataOutdated(settings.getDataBaseCountry()));
    }

    @Test
    public void aFailedHeatDownloadLeavesTheNextUpdateFree() throws Exception {
        settings.setUserProFlags(true, false);
        // Without the heat file the update's second download fails.
        backend.files.remove("database/ambushes_heat_ru.json");
        start();
        click(R.id.update_button);
        Servers.await(() -> activity.progressDialog == null && RoadApiClient.instance.downloadTask == null);
        click(R.id.update_button);
        Servers.await(() -> activity.progressDialog == null);
        // Both updates download ru.json again, so the failed heat download did not block the next
        // update.
        assertEquals(2, backend.calls.stream().filter("GET camdata.example/database/ru.json"::equals).count());
    }

    @Test
    public void theDrawerRefreshesItsWarningsAndOpensEachScreen() throws Exception {
        start();
        click(R.id.menu_button);
        settleDrawer();
        // The trip button becomes visible after the drawer's refresh has finished, so it marks
        // when the warnings are up to date.
        Servers.await(() -> activity.tripButton.getVisibility() == View.VISIBLE);
        assertEquals(Boolean.TRUE, AnalyticsClient.status);
        // No location permission was granted in this test, so the permission warning shows.
        assertEquals(View.VISIBLE, activity.permissionWarning.getVisibility());
        // a free user sees the conflict warning only once the conflict check has run
        assertEquals(View.GONE, activity.conflictWarning.getVisibility());
        assertEquals(View.VISIBLE, activity.updateBadge.getVisibility());
        click(R.id.trip_button);
        assertEquals(TripsActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The two arrays are parallel: each menu item at index i must open the screen at the same
        // index.
        Class<?>[] screens = {SettingsActivity.class, ProfileActivity.class, HelpActivity.class, TripsActivity.class, WebViewActivity.class};
        int[] items = {R.id.menu_settings, R.id.menu_profile, R.id.menu_help, R.id.menu_trips, R.id.menu_fines};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        click(R.id.pro_button);
        assertEquals(AboutProActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void thePermissionWarningOpensTheSettingsItNeeds() throws Exception {
        start();
        click(R.id.permission_warning);
        // Without any location permission, the dialog's positive button opens the app's details
        // page for a result.
        press(activity.currentDialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(R.id.permission_warning);
        // With the permission granted and GPS off, the warning changes to the location-off
        // message.
        assertEquals(activity.getString(R.string.main_location_off), message(activity.currentDialog));
        press(activity.currentDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextActivity().getAction());
        click(R.id.permission_warning);
        // The neutral button opens the app's own permission screen.
        press(activity.currentDialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(PermissionActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void autoStartStartsTheRadarThenCountsDownToTheHomeScreen() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        settings.autoStart = true;
        settings.saveSettings();
        start();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog countdown = (AlertDialog) activity.currentDialog;
        String home = activity.getString(R.string.main_home_screen);
        // Reading the label at 700 ms, 1600 ms and 3600 ms checks it once a second. It shows 3,
        // then 2, and after that the dialog closes and the home screen is opened.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(home + " (3)", countdown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(home + " (2)", countdown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(countdown.isShowing());
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void afterAnAutoStartTheSwitchShowsTheRadarOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        settings.autoStart = true;
        settings.saveSettings();
        start();
        // The switch is still off right after an auto start, because only the running service
        // turns it on.
        assertFalse(activity.serviceSwitch.isChecked());
        service = Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(activity.serviceSwitch.isChecked());
    }

    @Test
    public void aChosenBluetoothDeviceStartsTheRadarWithoutTheWindow() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Intent connected = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // The first connection of an unknown device only records it; the device is not selected,
        // so no service starts.
        app.sendBroadcast(connected);
        ShadowLooper.idleMainLooper();
        // a new device is known from now on, not chosen
        assertTrue(AppUtils.readFile(new File(app.getFilesDir(), "devices.json")).contains("00:11:22:33:44:55"));
        assertNull(shadowOf(app).getNextStartedService());
        ((bluetooth.BluetoothDevice) settings.devices.deviceList.get(0)).selected = true;
        settings.autoStartBluetooth = true;
        app.sendBroadcast(connected);
        ShadowLooper.idleMainLooper();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A Bluetooth start runs in silent mode, without opening the app's window.
        assertTrue(MainApplication.silentMode);
        // Reconnecting the same address does not add a second entry to the device list.
        assertEquals(1, settings.devices.deviceList.size());
    }

    @Test
    public void finesAreFetchedOnceTheFinesPageWasVisitedAtMostHourly() throws Exception {
        settings.setUserToken(Servers.login("driver@mail.example", "route-66"));
        start();
        // Fines are not fetched until the fines page has been visited.
        assertFalse(backend.calls.contains("getFines"));
        menu(R.id.menu_fines);
        String url = nextActivity().getStringExtra("url");
        assertEquals(activity.getString(R.string.url_fines) + "auth?uuid=" + settings.getAppId() + "-" + settings.getAppId128() + "&app=air.LorsarixHUDFREE", url);
        // The fetch runs on resume, so a pause and resume after the visit brings in the unpaid
        // count.
        controller.pause().resume();
        Servers.await(() -> text(R.id.fines_text).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.main_unpaid_fines, 2), text(R.id.fines_text).getText().toString());
        assertEquals(2, app.getSharedPreferences("fines_helper", Context.MODE_PRIVATE).getInt("unpaidFinesCount", 0));
        // A second resume within the hour uses the saved count, and getFines is called only once.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, backend.calls.stream().filter("getFines"::equals).count());
    }

    /** The main screen as in a new process: the fuel flag asked afresh, the last visit read from its preferences. */
    private String fuelItemAfterRestart() throws InterruptedException {
        // Destroying the old screen and resetting FuelHelper's statics and the constants cache
        // makes the next start behave as a new process.
        if (controller != null) controller.pause().stop().destroy();
        FuelHelper.fuelRequestInProgress = false;
        FuelHelper.retryCount = 0;
        // -1 makes the helper read the last visit from its preferences again.
        FuelHelper.lastVisitedDate = -1;
        RoadApiClient.instance.constantsCache = null;
        start();
        // no constants loaded: five retries a second apart, then the ask
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Waits until the flag the screen uses equals the backend's FUEL_API_IS_IMPORTANT
        // constant, which shows the constants were fetched.
        Servers.await(() -> DisplayFlags.fuelApiImportant == backend.constants.get("FUEL_API_IS_IMPORTANT").getAsBoolean());
        click(R.id.menu_button);
        settleDrawer();
        return activity.navigationView.getMenu().findItem(R.id.menu_fuel).getTitle().toString();
    }

    @Test
    public void theFuelItemIsMarkedWhileImportantAndNotVisited() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Gives the app a known position, which the fuel page URL then carries as userLat and lat.
        Servers.fix(55.75, 0);
        backend.constants.addProperty("FUEL_API_IS_IMPORTANT", true);
        // While the flag is important and the page was never visited, the item shows the new-item
        // title.
        assertEquals(app.getString(R.string.menu_fuel_new), fuelItemAfterRestart());
        menu(R.id.menu_fuel);
        Intent page = nextActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.url_fuel) + "?uuid=" + settings.getAppId() + "-" + settings.getAppId128()
                + "&app=air.LorsarixHUDFREE&userLat=55.75&userLng=37.6&zoom=11&lat=55.75&lng=37.6", page.getStringExtra("url"));
        settleDrawer();
        click(R.id.menu_button);
        settleDrawer();
        // After the visit the mark goes at once, and it stays gone after a restart because the
        // visit date is saved in preferences.
        assertEquals(activity.getString(R.string.menu_fuel), activity.navigationView.getMenu().findItem(R.id.menu_fuel).getTitle().toString());
        assertEquals(activity.getString(R.string.menu_fuel), fuelItemAfterRestart());
        // not important: no mark on a page never visited
        app.getSharedPreferences("fuel_helper", Context.MODE_PRIVATE).edit().clear().commit();
        backend.constants.addProperty("FUEL_API_IS_IMPORTANT", false);
        assertEquals(activity.getString(R.string.menu_fuel), fuelItemAfterRestart());
    }

    @Test
    public void theWebMapOpensWithAQuickLoginTokenOrWithout() throws Exception {
        settings.setUserToken(Servers.login("driver@mail.example", "route-66"));
        start();
        String base = activity.getString(R.string.url_radar_base);
        menu(R.id.menu_map);
        Intent[] opened = new Intent[1];
        Servers.await(() -> (opened[0] = nextActivity()) != null);
        String token = backend.quickLogins.keySet().iterator().next();
        // When signed in, the map page is opened through a quick-login token that jumps to the
        // actual map.
        assertEquals(base + "?ql=" + token + "&goto=/map/actual/", opened[0].getStringExtra("url"));
        settings.setUserToken("");
        menu(R.id.menu_map);
        // When signed out, a fixed path on the radar base URL is used and no token is requested.
        assertEquals(base + "map/actual/55/35/5?hmanw", nextActivity().getStringExtra("url"));
    }

    @Test
    public void theBannerLoadsThrottledAndAFailedOneLeavesTheSlotEmpty() throws Exception {
        start();
        LinearLayout slot = activity.findViewById(R.id.banner_ad_container);
        activity.loadBanner();
        ShadowLooper.idleMainLooper();
        assertTrue(slot.getChildAt(0) instanceof BannerAdView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(BannerAdLoader.INSTANCE.shown);
        // A banner that has just been shown does not need another load yet, which throttles loads.
        assertFalse(BannerAdLoader.INSTANCE.shouldReload());
        // dismissed, it reloads; the load fails this time
        MobileAds.failLoads = true;
        // Closing the ad makes the listener load a new banner, which fails because failLoads is
        // now set.
        new AdLoadListener(activity, 3, activity).onDismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(0, slot.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
        // After the failure the slot is emptied and hidden, and the activity keeps no banner
        // reference.
        assertNull(activity.bannerAd);
    }
}
