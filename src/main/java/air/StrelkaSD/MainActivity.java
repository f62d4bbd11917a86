/*
 * Runs the main screen from state kept in shared singletons: RadarAlertManager for the radar,
 * CameraDatabase and RoadApiClient for the database, FinesHelper for fines, MainApplication's
 * static flags for the service. onCreate binds the views and listeners, and registers for EventBus
 * events, which onDestroy unregisters. Each event hands its work to the UI thread as a numbered
 * MainActivityTask. refreshScreen is the full redraw: updateState picks the nearest camera and
 * calls updateLayout, then updateViews writes the texts and the map. A database update records
 * this screen as the request's listener, so only the matching DataChangedEvent closes its progress
 * dialog and shows the result.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Views.MapView;
import air.StrelkaSD.Views.OnboardComputerView;
import analytics.AnalyticsClient;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.events.FinesUpdatedEvent;
import app.hud.AdLoadListener;
import app.hud.AppUtils;
import app.hud.BannerAdLoader;
import app.hud.FinesHelper;
import app.hud.FuelHelper;
import app.listeners.AnimationEndListener;
import app.listeners.DialogShowListener;
import app.listeners.MainActivityCallback;
import app.listeners.MainActivityClickListener;
import app.listeners.MainActivityDialogListener;
import app.listeners.MainActivityTask;
import app.listeners.MainActivityViewListener;
import app.lorsarix.profile.ActionDispatcher;
import app.radar.RadarAlertManager;
import bluetooth.ActiveCam;
import com.google.android.material.navigation.NavigationView;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;
import events.DataChangedEvent;
import events.DownloadProgressEvent;
import events.GpsStateEvent;
import events.LocationEvent;
import events.RadarStateEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main HUD screen, the launcher activity: the speed, the nearest camera and the GPS state, or
 * the map (screen mode 1); votes, the database update, the drawer with the other screens, the
 * fines and the banner.
 */
public class MainActivity extends AppCompatActivity implements AdLoadListener {
    public SettingsClass settings;
    public CameraDatabase database;
    /**
     * Process-wide instances shared with the radar service and other screens, so what the screen
     * shows is read from them on each refresh rather than copied.
     */
    public final RadarAlertManager alertManager = RadarAlertManager.instance;
    public final RoadApiClient apiClient = RoadApiClient.instance;
    public final AnalyticsClient analytics = new AnalyticsClient();
    public final BannerAdLoader bannerAdLoader = BannerAdLoader.INSTANCE;
    public final FinesHelper fines = FinesHelper.INSTANCE;
    public final PopupController popupController = new PopupController();
    public final UpdateInfo updateInfo = new UpdateInfo();
    public final MainActivityViewListener drawerListener = new MainActivityViewListener(this);
    public SwitchCompat serviceSwitch;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public MapView mapView;
    public OnboardComputerView onboardComputerView;
    public TextView speedText, cameraText, gpsText, finesText;
    public View conflictWarning, permissionWarning, updateBadge, tripButton, hintView, hintBackground;
    public View transitionView, targetView, voteUpButton, voteDownButton, recenterButton;
    public BannerAdView bannerAd;
    public ProgressDialog progressDialog;
    public Dialog currentDialog;
    // 0 the speedometer, 1 the map; viewMode 3 is the map shown
    public int screenMode, viewMode;
    /**
     * currentCameraId is 0 when no camera is near. The vote buttons show only while it differs
     * from lastVotedCameraId, so a camera already voted on hides them.
     */
    public int lastVotedCameraId, currentCameraId;
    /**
     * Cleared in onDataChanged once the update this screen started reports its end.
     */
    public boolean databaseUpdateStarted;

    /** Shows or hides the camera popup over other apps (the settings' showPopup). */
    public class PopupController {
        /**
         * The flip is saved at once, and updateViews then resets the popup button's activated
         * state from the settings.
         */
        public void toggle() {
            settings.showPopup = !settings.showPopup;
            settings.saveSettings();
            updateViews();
        }
    }

    /** The updates waiting: 1 while the camera database is outdated. */
    public static class UpdateInfo {
        /**
         * Set by refreshScreen to 0 or 1; updateLayout shows the update badge while it is above 0.
         */
        public int count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = SettingsClass.getInstance();
        // the first start's slides, until they are completed
        if (!settings.onBoardingCompleted) startActivity(new Intent(this, OnboardingActivity.class));
        database = CameraDatabase.instance;
        // the camera database of the saved country; the loader copies the bundled one first
        if (!database.loadFlag) database.loadDataBase(settings.getDataBaseCountry());
        // the service switch starts and stops the radar service; set from code to the service's
        // state, it does nothing
        serviceSwitch = findViewById(R.id.service_switch);
        serviceSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (checked == MainApplication.serviceRunning) return;
            // Unchecking stops MainService directly, while checking goes through startDetection's
            // foreground start.
            if (checked) startDetection(); else stopService(new Intent(this, MainService.class));
        });
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        mapView = findViewById(R.id.map_view);
        onboardComputerView = findViewById(R.id.onboard_computer);
        speedText = findViewById(R.id.speed_text);
        cameraText = findViewById(R.id.camera_text);
        gpsText = findViewById(R.id.gps_text);
        finesText = findViewById(R.id.fines_text);
        conflictWarning = findViewById(R.id.conflict_warning);
        permissionWarning = findViewById(R.id.permission_warning);
        updateBadge = findViewById(R.id.update_badge);
        tripButton = findViewById(R.id.trip_button);
        hintView = findViewById(R.id.hint_view);
        hintBackground = findViewById(R.id.hint_background);
        transitionView = findViewById(R.id.transition_view);
        targetView = findViewById(R.id.target_view);
        voteUpButton = findViewById(R.id.vote_up_button);
        voteDownButton = findViewById(R.id.vote_down_button);
        recenterButton = findViewById(R.id.recenter_button);
        // The array index becomes the MainActivityClickListener kind (update 0 … menu 8), so
        // inserting or reordering ids changes what each button does. Kinds 9 and 10 are given
        // separately to the drawer's speedometer item and the vote-up button.
        int[] buttons = {R.id.update_button, R.id.vote_down_button, R.id.recenter_button, R.id.pro_button,
                R.id.popup_button, R.id.map_mode_button, R.id.speedometer_mode_button, R.id.hint_close, R.id.menu_button};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new MainActivityClickListener(this, i));
        }
        voteUpButton.setOnClickListener(new MainActivityClickListener(this, 10));
        permissionWarning.setOnClickListener(v -> showPermissionDialog());
        tripButton.setOnClickListener(v -> startActivity(new Intent(this, TripsActivity.class)));
        finesText.setOnClickListener(v -> openFines());
        drawerLayout.addDrawerListener(drawerListener);
        navigationView.setNavigationItemSelectedListener(this::onMenuItem);
        // Subscribers are called on the thread that posts the event, which is why each @Subscribe
        // method below moves its work onto the UI thread.
        EventBus.getDefault().register(this);
        new FuelHelper().requestFuelUpdate(new MainActivityCallback(this), settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
        // the window is up; auto start: the radar starts with the app, then the app may give way to the
        // home screen
        MainApplication.silentMode = false;
        MainApplication.autoStartEnabled = settings.getAutoStart();
        // A null savedInstanceState limits auto start to a fresh launch, so recreating the
        // activity, as on rotation, does not start the radar again.
        if (savedInstanceState == null && MainApplication.autoStartEnabled && !MainApplication.serviceRunning) {
            runOnUiThread(new MainActivityTask(this, 3));
            if (settings.getAutoStartHomeScreen()) showHomeScreenCountdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch result arrives later as a FinesUpdatedEvent, handled by onFinesUpdated.
        fines.fetchFines();
        refreshScreen();
        showOverlay(false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showOverlay(true);
    }

    /** The radar's overlay (MainService) shows while the main window is not on screen. */
    private void showOverlay(boolean show) {
        // uiReady is false from onPause until the next onResume.
        MainApplication.uiReady = !show;
        // Only an already running service is started again, so leaving the screen never launches
        // the radar by itself.
        if (MainApplication.serviceRunning) startService(new Intent(this, MainService.class));
    }

    /** Starts the radar: MainService in the foreground. */
    public void startDetection() {
        Intent intent = new Intent(this, MainService.class);
        // A foreground start lets the service run while the app is in the background.
        ContextCompat.startForegroundService(this, intent);
    }

    /** Everything on the screen from the radar's state, and the banner when its loader allows. */
    public void refreshScreen() {
        // Example: an outdated database for the saved country gives count 1, and updateLayout then
        // shows the badge.
        updateInfo.count = CameraDatabase.isDataOutdated(settings.getDataBaseCountry()) ? 1 : 0;
        updateState();
        updateViews();
        // onAdError nulls bannerAd, so a later refresh may try again if the loader allows.
        if (bannerAd == null && !settings.isProUser() && bannerAdLoader.shouldReload()) loadBanner();
    }

    /** The radar's state: the nearest camera ahead. */
    public void updateState() {
        ActiveCam nearest = null;
        int distance = Integer.MAX_VALUE;
        // The loop holds the list's own lock, so it never overlaps other code that synchronizes on
        // activeCams.
        synchronized (alertManager.activeCams) {
            for (ActiveCam cam : alertManager.activeCams) {
                int d = AppUtils.distanceMeters(cam.getLatitude(), cam.getLongitude(), alertManager.radarState.latitude, alertManager.radarState.longitude);
                // Strict less-than keeps the first of equally distant cameras. Example: cameras at
                // 400 m then 150 m leave the second one, and the text shows 150.
                if (d < distance) {
                    nearest = cam;
                    distance = d;
                }
            }
        }
        // An empty list leaves nearest null, so the id becomes 0 and the vote buttons hide.
        currentCameraId = nearest != null ? nearest.getId() : 0;
        cameraText.setText(nearest == null ? getString(R.string.main_no_camera)
                : getString(R.string.main_camera, AppUtils.getCamTypeName(this, nearest.getType()), distance));
        updateLayout();
    }

    /** The texts: speed, GPS state, unpaid fines; the map's markers in map mode; an open drawer's views. */
    public void updateViews() {
        // The drawer's views are refreshed only while it is open.
        if (drawerLayout.isDrawerOpen(navigationView)) drawerListener.updateViews(navigationView);
        boolean running = alertManager.running;
        serviceSwitch.setChecked(MainApplication.serviceRunning);
        // The radar's speed is in metres per second and is shown in km/h; "--" while the radar is
        // not running.
        speedText.setText(running ? String.valueOf(AppUtils.metersPerSecondToKmh(alertManager.radarState.speed)) : "--");
        gpsText.setText(running ? alertManager.gpsState : getString(R.string.main_radar_off));
        // Hidden while the unpaid count is 0, though its text is still updated.
        finesText.setVisibility(fines.unpaidCount > 0 ? View.VISIBLE : View.GONE);
        finesText.setText(getString(R.string.main_unpaid_fines, fines.unpaidCount));
        onboardComputerView.refresh();
        findViewById(R.id.popup_button).setActivated(settings.getShowPopup());
        if (viewMode == 3) {
            // The camera is re-centred only while the user has not moved the map, so panning is
            // not undone by each location event.
            if (!mapView.userMoved) mapView.resetCamera();
            mapView.updateMarkers();
            mapView.redraw();
        }
    }

    /** What can be pressed now: the votes for a camera not yet voted, recentring a moved map. */
    public void updateLayout() {
        // Example: currentCameraId 57 with lastVotedCameraId 57 hides both buttons, and so does
        // currentCameraId 0.
        int votes = currentCameraId != 0 && currentCameraId != lastVotedCameraId ? View.VISIBLE : View.GONE;
        voteUpButton.setVisibility(votes);
        voteDownButton.setVisibility(votes);
        recenterButton.setVisibility(viewMode == 3 && mapView.userMoved ? View.VISIBLE : View.GONE);
        updateBadge.setVisibility(updateInfo.count > 0 ? View.VISIBLE : View.GONE);
    }

    public void onVoteCounted() {
        updateLayout();
    }

    /** The map (true) or the speedometer (false). */
    public void applyModeChoice(Boolean map) {
        // map is unboxed here, so it must not be null.
        screenMode = map ? 1 : 0;
        applyScreenMode();
        updateLayout();
    }

    public void applyScreenMode() {
        viewMode = screenMode == 1 ? 3 : 0;
        mapView.active = viewMode == 3;
        mapView.setVisibility(viewMode == 3 ? View.VISIBLE : View.GONE);
        if (viewMode == 3) {
            targetView.setVisibility(View.GONE);
            // Leaving the map only hides it; reset runs each time the map is shown.
            mapView.reset();
        }
        // the transition fades out; on the speedometer it then reveals the speed panel
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        // AnimationEndListener gets kind 1 for the map and 0 for the speedometer, so what it does
        // at the fade's end depends on the mode.
        fade.setAnimationListener(new AnimationEndListener(this, viewMode == 3 ? 1 : 0));
        transitionView.setVisibility(View.VISIBLE);
        transitionView.startAnimation(fade);
        updateViews();
    }

    /**
     * Starts the camera database download; a manual one shows its progress and can be cancelled. A
     * user without Pro who asks for it gets it for a rewarded ad (RewardUpdateActivity).
     */
    public void startDatabaseUpdate(boolean manual) {
        if (manual && !settings.isProUser()) {
            // The listener is set before the reward screen opens, because onDataChanged acts only
            // on updates whose listener is this screen.
            apiClient.request.listener = this;
            startActivity(new Intent(this, RewardUpdateActivity.class));
            return;
        }
        if (manual) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.main_database_updating));
            // Not cancelable by back or outside taps; only the Cancel button
            // (MainActivityDialogListener kind 3) stops the download.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel), new MainActivityDialogListener(this, 3));
            progressDialog.show();
        }
        database.updateDataBase(settings.getDataBaseCountry(), settings.getUseBetaServer());
        // Setting this screen as listener is what lets onDataChanged recognise the end of this
        // download; an automatic update passes through here too, without the dialog.
        apiClient.request.listener = this;
        apiClient.request.task = apiClient.downloadTask;
    }

    public void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
        // Nulling the field also stops onDownloadProgress from updating a dismissed dialog.
        progressDialog = null;
    }

    public void showToast(int color, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(32, 20, 32, 20);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showMessage(String title, String message, String button) {
        currentDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
    }

    /**
     * Missing location permission opens the app's settings; location turned off, its settings; every
     * permission, the permission screen.
     */
    public void showPermissionDialog() {
        boolean located = AppUtils.hasFineLocationPermission(this);
        // Example: permission granted and GPS off gives action 1. The action picks both the
        // message and the MainActivityDialogListener kind, so the two stay paired.
        int action = !located ? 0 : !AppUtils.isGpsEnabled(this) ? 1 : 2;
        currentDialog = new AlertDialog.Builder(this)
                .setMessage(getString(action == 0 ? R.string.main_permission_needed : action == 1 ? R.string.main_location_off : R.string.main_permission_missing))
                .setPositiveButton(R.string.main_open_settings, new MainActivityDialogListener(this, action))
                .setNeutralButton(R.string.main_all_permissions, (d, which) -> startActivity(new Intent(this, PermissionActivity.class)))
                .setNegativeButton(R.string.btn_later, null).show();
    }

    /** The radar started by itself: the app goes to the home screen unless stopped within 3 s. */
    public void showHomeScreenCountdown() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.main_going_home)
                .setPositiveButton(R.string.main_home_screen, (d, which) -> onDialogTimeout())
                .setNegativeButton(R.string.main_stay, null).create();
        // The listener is attached before show so it sees the dialog appear.
        dialog.setOnShowListener(new DialogShowListener(this));
        currentDialog = dialog;
        dialog.show();
    }

    public void onDialogTimeout() {
        // Runs MainActivityTask kind 2 on the UI thread, whatever thread called it.
        runOnUiThread(new MainActivityTask(this, 2));
    }

    /** Loads the banner once the ad SDK is up. */
    public void loadBanner() {
        bannerAd = new BannerAdView(this);
        // Written in full to tell it from app.hud.AdLoadListener, which this activity implements.
        // Kind 3 with this activity as target is the step that loads the banner.
        app.listeners.AdLoadListener reload = new app.listeners.AdLoadListener(this, 3, this);
        // Once the loader has already shown, the SDK is taken as initialized and the load step
        // runs at once; otherwise initialization finishes first and then calls it.
        if (bannerAdLoader.shown) reload.onDismiss();
        else MobileAds.initialize(this, new app.listeners.AdLoadListener(bannerAdLoader, 3, reload));
    }

    @Override
    public void onAdLoaded() {
        // The banner's arrival can change the layout, so visibility is recomputed.
        updateLayout();
    }

    @Override
    public void onAdError() {
        bannerAd = null;
    }

    /** The fines page; visiting it lets FinesHelper fetch the unpaid count from then on. */
    public void openFines() {
        // The visit time is saved before the page opens, so FinesHelper has it even if the app is
        // closed from the web view.
        fines.finesVisitedDate = System.currentTimeMillis();
        fines.saveState();
        AppUtils.openWebView(AppUtils.buildFinesUrl(settings.getAppId(), settings.getAppId128(), "", settings.getUseBetaServer(), this),
                getString(R.string.menu_fines), true, this);
    }

    private boolean onMenuItem(MenuItem item) {
        int id = item.getItemId();
        // Reuses the click listener's kind 9 with the drawer as the clicked view, so the drawer
        // item and its button share one path.
        if (id == R.id.menu_speedometer) new MainActivityClickListener(this, 9).onClick(navigationView);
        else if (id == R.id.menu_settings) startActivity(new Intent(this, SettingsActivity.class));
        else if (id == R.id.menu_profile) startActivity(new Intent(this, ProfileActivity.class));
        else if (id == R.id.menu_help) startActivity(new Intent(this, HelpActivity.class));
        else if (id == R.id.menu_trips) startActivity(new Intent(this, TripsActivity.class));
        else if (id == R.id.menu_fines) openFines();
        else if (id == R.id.menu_fuel) AppUtils.openWebView(FuelHelper.buildFuelUrl(settings.getAppId(), settings.getAppId128(), "",
                settings.getUseBetaServer(), this), getString(R.string.menu_fuel), true, this);
        else if (id == R.id.menu_map) RoadApiClient.requestQuickLoginToken(new ActionDispatcher(this, 9, this),
                settings.getAppId(), settings.getUserToken(), settings.getUseBetaServer());
        // Every item closes the drawer, and returning true marks it as the selected one.
        drawerLayout.closeDrawers();
        return true;
    }

    @Subscribe
    public void onLocation(LocationEvent event) {
        // Location, GPS and radar events all lead to the same redraw, MainActivityTask kind 0.
        runOnUiThread(new MainActivityTask(this, 0));
    }

    @Subscribe
    public void onGpsState(GpsStateEvent event) {
        runOnUiThread(new MainActivityTask(this, 0));
    }

    @Subscribe
    public void onRadarState(RadarStateEvent event) {
        runOnUiThread(new MainActivityTask(this, 0));
    }

    @Subscribe
    public void onFinesUpdated(FinesUpdatedEvent event) {
        // The unpaid count changed, so MainActivityTask kind 6 updates the fines text.
        runOnUiThread(new MainActivityTask(this, 6));
    }

    @Subscribe
    public void onDownloadProgress(DownloadProgressEvent event) {
        runOnUiThread(() -> {
            // progress is a fraction. Example: 0.375 × 100 rounds to 38 on the dialog's bar.
            // Without an open dialog, as in an automatic update, nothing is drawn.
            if (progressDialog != null) progressDialog.setProgress(Math.round(event.progress * 100));
        });
    }

    /** The database update this screen started ends: the result toast, or the error message. */
    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        // Clearing the listener on the posting thread before the UI work means a second kind-2
        // event for the same request is ignored.
        if (event.kind == 2 && apiClient.request.listener == this) {
            apiClient.request.listener = null;
            runOnUiThread(() -> {
                hideProgressDialog();
                databaseUpdateStarted = false;
                // Status 2 shows MainActivityTask kind 9; any other status shows kind 8.
                new MainActivityTask(this, event.status == 2 ? 9 : 8).run();
                refreshScreen();
            });
        } else if (event.kind == 4) {
            // Kind 4 is handled for any listener; other kinds are ignored.
            runOnUiThread(new MainActivityTask(this, 7));
        }
    }
}
