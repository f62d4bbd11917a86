package app.radar;

import air.StrelkaSD.MainApplication;
import air.StrelkaSD.MainService;

import android.content.Intent;

import app.hud.AppUtils;

import events.LocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The radar's posted tasks, chosen by kind: 0 after a database change re-posts the position so
 * the screens redraw the cameras; 1 is the GPS timeout (no usable fix for 45 s), back to GPS_LOW,
 * or GPS_OFF when the provider is off; 2 is the silence timeout (no accurate fix for 10 s), which
 * drops the fix; 3 turns the radar off after the auto turn-off time without movement.
 */
public final class RadarTask implements Runnable {
    public final RadarAlertManager manager;
    public final int kind;

    public RadarTask(RadarAlertManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RadarAlertManager manager = this.manager;
        switch (this.kind) {
            case 0:
                // Re-posts the last position unchanged, so subscribers redraw without waiting for
                // a new fix.
                EventBus.getDefault().post(new LocationEvent(manager.radarState.latitude, manager.radarState.longitude));
                return;
            case 1:
                // The provider is checked when the timer fires, so one turned off meanwhile
                // reports GPS_OFF.
                manager.setGpsState(AppUtils.isGpsEnabled(MainApplication.appContext) ? "GPS_LOW" : "GPS_OFF");
                return;
            case 2:
                manager.setGpsFix(false);
                return;
            case 3:
                // Only asks the service to stop; the service ends after this returns.
                MainApplication.appContext.stopService(new Intent(MainApplication.appContext, MainService.class));
                return;
            // Unknown kinds are ignored.
            default:
                return;
        }
    }
}
