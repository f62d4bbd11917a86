/*
 * Runnable recording SDK initialization on the frontend, with the mode set by the constructor
 * used. The two-argument constructor gives mode 1, which records an sdk_init timing with the
 * stored timestamp directly. The dynamite-service constructor gives mode 0, which checks flags
 * first; its service argument is not kept.
 */
package app.analytics.internal;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class SdkInitRunnable implements Runnable {
    public final int mode;
    public final MeasurementService service;
    public final long timestamp;

    public SdkInitRunnable(MeasurementService service, long timestamp) {
        this.mode = 1;
        this.service = service;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MeasurementService service = this.service;
                MeasurementConfig config = service.config;
                MeasurementFrontend frontend = service.frontend;
                // Mode 0 records legacy_initialize when its flag is on, then records the sdk_init
                // timing only when the init-tracking and event-interception flags are both on.
                if (config.isEnabled((String) null, MeasurementFlags.LEGACY_INIT_TRACKING)) {
                    MeasurementService.checkActive(frontend);
                    frontend.recordInitialization("legacy_initialize");
                }
                if (config.isEnabled((String) null, MeasurementFlags.SDK_INIT_TRACKING)) {
                    if (config.isEnabled((String) null, MeasurementFlags.EVENT_INTERCEPTION)) {
                        MeasurementService.checkActive(frontend);
                        frontend.recordInitTiming(this.timestamp, "sdk_init");
                        return;
                    }
                    return;
                }
                return;
            default:
                MeasurementFrontend targetFrontend = this.service.frontend;
                MeasurementService.checkActive(targetFrontend);
                targetFrontend.recordInitTiming(this.timestamp, "sdk_init");
                return;
        }
    }

    public SdkInitRunnable(AppMeasurementDynamiteService dynamiteService, MeasurementService service, long timestamp) {
        this.mode = 0;
        this.service = service;
        this.timestamp = timestamp;
    }
}
