package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Statistics.OnboardComputer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.hud.AppUtils;
import app.hud2.CameraOverlay;
import app.radar.RadarAlertManager;

import bluetooth.GpsFix;

import events.GpsStateEvent;
import events.LocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The radar's foreground service, started by MainActivity.startDetection and stopped by the
 * service switch (or the overlay's turn-off button). While it runs, the ongoing notification is up,
 * the location providers that the settings enable hand every fix to the radar, and
 * MainApplication.serviceRunning is true. While the main window is not on screen, the radar's
 * floating window (CameraOverlay) shows every radar update, when the settings ask for it and the
 * overlay permission is granted.
 */
public class MainService extends Service implements LocationListener {
    // The trip computer's channel and notification id: the radar's OnboardComputer.updateNotification
    // rewrites this same ongoing notification as the trip goes on.
    public static final String CHANNEL_ID = "IMPORTANCE_LOW";
    public final RadarAlertManager radar = RadarAlertManager.instance;
    public final SettingsClass settings = SettingsClass.getInstance();
    public LocationManager locationManager;
    public CameraOverlay overlay;

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.serviceRunning = true;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and the channel is created only the first
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.onboard_computer_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The foreground notification uses OnboardComputer's id, so the trip computer's updates
        // replace this notification rather than adding a second one.
        startForeground(OnboardComputer.NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_radar)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.main_service_notification))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build());
        // The radar is marked running before the providers are asked, so the first fix already
        // finds it running.
        this.radar.setRunning(true);
        // A fix a second from each provider the settings enable.
        this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (this.settings.getGpsUseGpsProvider()) {
            // At most one fix per 1000 ms and no minimum distance, so fixes keep coming while the
            // car stands still.
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, this);
        }
        if (this.settings.getGpsUseNetworkProvider()) {
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0f, this);
        }
        // The overlay must exist before the service registers with the event bus, because every
        // event handler calls updateOverlay, which uses it.
        this.overlay = new CameraOverlay(this);
        EventBus.getDefault().register(this);
        updateOverlay();
    }

    /** MainActivity starts the service again when its window comes or goes. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start command means the main window came or went (uiReady changed), so the overlay
        // is shown or removed again.
        updateOverlay();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * MAIN thread mode, because the overlay's views may only be touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent event) {
        updateOverlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsStateEvent(GpsStateEvent event) {
        updateOverlay();
    }

    /**
     * Shows the overlay with the radar's state (the cameras ahead, the ambush heat, red while over
     * the limit at a camera, the vehicle's limits and the position), or takes it away while the
     * main window is up, the settings turn it off or the permission is missing.
     */
    public void updateOverlay() {
        if (MainApplication.uiReady || !this.settings.getShowPopup() || !AppUtils.hasOverlayPermission(this)) {
            this.overlay.destroyViews();
            return;
        }
        // The scale setting is a percentage: 150 gives a factor of 1.5.
        this.overlay.createOverlay(this.settings.getBackgroundWindowScale() / 100.0F, this.settings.getGpsShowInfoAlways());
        GpsFix fix = this.radar.radarState;
        this.overlay.updateInfo(this.radar.getActiveCamsSorted(), this.radar.ambushRatio, this.radar.alertActive, this.settings.getVehicleMode(), fix.latitude, fix.longitude);
    }

    @Override
    public void onDestroy() {
        // Unregister first, so that no later event reaches updateOverlay once the views are gone.
        EventBus.getDefault().unregister(this);
        this.overlay.destroyViews();
        // One call removes the updates of both providers.
        this.locationManager.removeUpdates(this);
        MainApplication.serviceRunning = false;
        this.radar.setRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The GPS provider puts the number of satellites of the fix in the extras.
        Bundle extras = location.getExtras();
        // The extras may be null, for example from the network provider. A missing key also reads
        // as 0.
        int satellites = extras != null ? extras.getInt("satellites") : 0;
        // Speed is in m/s, accuracy in metres and time in milliseconds since the epoch, as
        // Location gives them.
        this.radar.onLocationUpdate(location.getLatitude(), location.getLongitude(), location.getSpeed(), location.getAccuracy(), satellites, location.getTime());
    }

    // Abstract in LocationListener before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
