/*
 * Runnable that carries up to three loosely typed arguments and a timestamp and dispatches on
 * kind. Kind 0 updates the engine's pending id and entry through a listener; kind 1 passes a
 * property origin, name and value to the frontend; kind 2, built by the second constructor, turns
 * a screen bundle into screen_view parameters for a screen tracker. With the first constructor,
 * the caller must pass arguments whose runtime types match the casts its kind performs.
 */
package app.analytics.internal;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.ba_2;
import com.google.android.gms.internal.measurement.ea;
import com.google.android.gms.internal.measurement.t9_2;

import java.util.Objects;

public final class EventRunnable implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final long timestamp;
    public final Object target;

    public EventRunnable(Object target, String arg1, String arg2, Object arg3, long timestamp, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.timestamp = timestamp;
        this.target = target;

    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0:
                String id = (String) this.arg2;
                EngineListener listener = (EngineListener) this.target;
                String name = (String) this.arg1;
                // A null name clears: the id becomes pending only when nothing is pending or it
                // matches, and the entry is dropped; e.g. with "a" pending and id "b", nothing
                // changes.
                if (name == null) {
                    MeasurementEngine engine = listener.engine;
                    engine.getScheduler().checkOnWorkerThread();
                    String pending = engine.pendingId;
                    if (pending == null || pending.equals(id)) {
                        engine.pendingId = id;
                        engine.pendingEntry = null;
                    }
                } else {
                    String value = (String) this.arg3;
                    // The new entry takes value, name and timestamp; the other arguments are fixed
                    // to false and zeros.
                    ba_2 entry = new ba_2(value, name, this.timestamp, false, 0, 0);
                    MeasurementEngine engine = listener.engine;
                    engine.getScheduler().checkOnWorkerThread();
                    String pending = engine.pendingId;
                    if (pending != null) {
                        pending.equals(id);
                    }

                    // With a name, pending id and entry are overwritten whatever id was pending
                    // before.
                    engine.pendingId = id;
                    engine.pendingEntry = entry;
                }
                break;
            case 1:
                MeasurementFrontend receiver = (MeasurementFrontend) this.target;
                String propertyOrigin = (String) this.arg1;
                String propertyName = (String) this.arg2;
                Object propertyValue = this.arg3;
                // applyProperty takes the timestamp first and the value before origin and name, an
                // order unlike this runnable's fields.
                receiver.applyProperty(this.timestamp, propertyValue, propertyOrigin, propertyName);
                break;
            default:
                ea screenTracker = (ea) this.target;
                Bundle screenParameters = (Bundle) this.arg1;
                ba_2 previousScreenInfo = (ba_2) this.arg2;
                ba_2 currentScreenInfo = (ba_2) this.arg3;
                Objects.requireNonNull(screenTracker);
                // Bundle.remove alters the caller's bundle in place, so the caller also loses
                // these keys.
                screenParameters.remove("screen_name");
                screenParameters.remove("screen_class");
                MeasurementService service = (MeasurementService) screenTracker.b;
                MeasurementConfig config = service.config;
                MeasurementFrontend frontend = service.frontend;
                t9_2 eventInterceptor;
                // With interception on, the frontend's interceptor is used; otherwise the shared
                // default A1.
                if (config.isEnabled(null, MeasurementFlags.EVENT_INTERCEPTION)) {
                    MeasurementService.checkActive(frontend);
                    eventInterceptor = frontend.getInterceptor();
                } else {
                    eventInterceptor = t9_2.A1;
                }
                MeasurementUtils utils = service.utils;
                MeasurementService.checkInitialized(utils);
                Bundle modifiedParameters = utils.buildEventParams(null, "screen_view", screenParameters, null, false, eventInterceptor);
                // The flag is read again, so the interceptor's e() call runs after the parameters
                // are built and only when interception is on.
                if (service.config.isEnabled(null, MeasurementFlags.EVENT_INTERCEPTION)) {
                    MeasurementService.checkActive(frontend);
                    frontend.getInterceptor().e();
                }

                screenTracker.u(previousScreenInfo, currentScreenInfo, this.timestamp, true, modifiedParameters);
        }

    }

    /**
     * Fixes kind at 2 and rejects a null tracker with NullPointerException.
     */
    public EventRunnable(ea screenTracker, Bundle screenParameters, ba_2 previousScreenInfo, ba_2 currentScreenInfo, long timestamp) {
        this.kind = 2;
        this.arg1 = screenParameters;
        this.arg2 = previousScreenInfo;
        this.arg3 = currentScreenInfo;
        this.timestamp = timestamp;
        Objects.requireNonNull(screenTracker);
        this.target = screenTracker;
    }

}
