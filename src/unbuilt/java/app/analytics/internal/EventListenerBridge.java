/*
 * Forwards each EventListener event, with its origin, name, params and timestamp, to a remote
 * listener. A RemoteException from that call is logged through the service's error logger instead
 * of being thrown to the caller.
 */
package app.analytics.internal;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.g8_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventListenerBridge implements EventListener {
    public final g8_2 listener;
    public final AppMeasurementDynamiteService appService;

    public EventListenerBridge(final AppMeasurementDynamiteService appService, final g8_2 listener) {
        this.appService = appService;
        this.listener = listener;
    }

    @Override
    public final void onEvent(final String origin, final String name, final Bundle params, final long timestamp) {
        try {
            // Only RemoteException is caught here; any other exception still reaches the caller.
            this.listener.j(origin, name, params, timestamp);
        }
        catch (final RemoteException ex) {
            final AnalyticsService service = this.appService.a;
            // When there is no service, the failure is dropped and nothing is logged.
            if (service != null) {
                final RuntimeLogger logger = service.logger;
                AnalyticsService.checkInitialized(logger);
                logger.errors.log(ex, "Event listener threw exception");
            }
        }
    }
}
