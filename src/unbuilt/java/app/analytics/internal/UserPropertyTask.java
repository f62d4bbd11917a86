/*
 * Runs one user-property lookup against the owner's MeasurementService, in one of two modes fixed
 * by the constructor used. Mode 0 flattens the returned properties into a Bundle of strings, longs
 * and doubles and hands that Bundle, left empty on failure, to the c8_2 receiver through the
 * analytics ResponseSender. Mode 1 stores the raw list in an AtomicReference and calls notify on
 * it, so a thread waiting on that reference can read the result. Both modes call finishCall only
 * after a successful fetch.
 */
package app.analytics.internal;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.c8_2;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertyTask implements Runnable {
    /**
     * Set to 0 by the receiver constructor and 1 by the AtomicReference constructor; run treats
     * any value other than 0 as the AtomicReference mode.
     */
    public final int taskType;

    /**
     * Holds a c8_2 receiver when taskType is 0 and an AtomicReference when it is 1; run casts it
     * to match.
     */
    public final Object target;

    public final UserPropertiesCallback callback;

    public final boolean includeInternal;

    public final MeasurementOwner owner;

    public final String origin;
    public final String name;

    public UserPropertyTask(MeasurementOwner owner, String origin, String name, UserPropertiesCallback callback, boolean includeInternal, c8_2 receiver) {
        this.taskType = 0;
        this.origin = origin;
        this.name = name;
        this.callback = callback;
        this.includeInternal = includeInternal;
        this.target = receiver;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Sent to the receiver in every case; replaced by the collected properties once they are read
                Bundle bundle = new Bundle();
                // The inner try logs a RemoteException and carries on to the normal send below.
                // The outer catch sends the bundle before rethrowing any other failure, so the
                // receiver still gets a reply.
                try {
                    try {
                        MeasurementService service = this.owner.measurementService;
                        AnalyticsService analytics = (AnalyticsService) this.owner.analytics;
                        if (service != null) {
                            UserPropertiesCallback callback = this.callback;
                            List userProperties = service.getUserProperties(this.origin, this.name, this.includeInternal, callback);
                            String[] keys = ResponseSender.keys;
                            Bundle params = new Bundle();
                            // A null list leaves params empty, so the receiver gets an empty
                            // Bundle.
                            if (userProperties != null) {
                                Iterator iterator = userProperties.iterator();
                                while (iterator.hasNext()) {
                                    RawUserProperty entry = (RawUserProperty) iterator.next();
                                    String value = entry.value;
                                    String key2 = entry.name;
                                    // A string value wins over a long, and a long over a double;
                                    // an entry with all three null is skipped. A repeated name
                                    // overwrites the earlier entry, since Bundle puts replace.
                                    if (value != null) {
                                        params.putString(key2, value);
                                    } else if (entry.longValue != null) {
                                        params.putLong(key2, entry.longValue);
                                    } else if (entry.doubleValue != null) {
                                        params.putDouble(key2, entry.doubleValue);
                                    }
                                }
                            }
                            bundle = params;
                            this.owner.finishCall();
                        } else {
                            // When not connected, the bundle stays empty and is still sent below.
                            AnalyticsService.fatal(analytics.config);
                            analytics.config.logger.warn("Failed to get user properties; not connected to service", this.origin, this.name);
                        }
                    } catch (RemoteException exception) {
                        AnalyticsService analytics = (AnalyticsService) this.owner.analytics;
                        AnalyticsService.fatal(analytics.config);
                        analytics.config.logger.warn("Failed to get user properties; remote exception", this.origin, exception);
                    }
                } catch (Throwable e) {
                    ResponseSender responseSender = ((AnalyticsService) this.owner.analytics).responseSender;
                    AnalyticsService.requireNonNull(responseSender);
                    responseSender.sendResponse((c8_2) this.target, bundle);
                    throw e;
                }
                // Reached after success or after a logged failure; both paths send exactly one
                // response.
                ResponseSender responseSender = ((AnalyticsService) this.owner.analytics).responseSender;
                AnalyticsService.requireNonNull(responseSender);
                responseSender.sendResponse((c8_2) this.target, bundle);
                break;
            }
            default: {
                AtomicReference atomicReference = (AtomicReference) this.target;
                // appId stays null, so TextUtils.isEmpty is true, getUserProperties is the call
                // made, and the log messages receive null for it.
                String appId = null;
                // Calling notify requires holding this object's monitor, otherwise it throws
                // IllegalMonitorStateException. Setting the value inside the same block also lets
                // a waiter synchronized on the reference see the result when it wakes.
                synchronized (atomicReference) {
                    try {
                        try {
                            MeasurementService service = this.owner.measurementService;
                            AnalyticsService analytics = (AnalyticsService) this.owner.analytics;
                            if (service != null) {
                                if (TextUtils.isEmpty(appId)) {
                                    UserPropertiesCallback callback = this.callback;
                                    // Stores whatever list the service returns, which mode 0
                                    // treats as possibly null.
                                    atomicReference.set(service.getUserProperties(this.origin, this.name, this.includeInternal, callback));
                                } else {
                                    atomicReference.set(service.getUserPropertiesLegacy(appId, this.origin, this.name, this.includeInternal));
                                }
                                this.owner.finishCall();
                                atomicReference = (AtomicReference) this.target;
                            } else {
                                AnalyticsService.fatal(analytics.config);
                                // On failure the reference gets an empty list, so the waiting
                                // reader sees a non-null result.
                                analytics.config.logger.error("(legacy) Failed to get user properties; not connected to service", appId, this.origin, this.name);
                                ((AtomicReference) this.target).set(Collections.EMPTY_LIST);
                            }
                        } catch (RemoteException exception) {
                            AnalyticsService analytics = (AnalyticsService) this.owner.analytics;
                            AnalyticsService.fatal(analytics.config);
                            analytics.config.logger.error("(legacy) Failed to get user properties; remote exception", appId, this.origin, exception);
                            ((AtomicReference) this.target).set(Collections.EMPTY_LIST);
                        }
                    } catch (Throwable e) {
                        ((AtomicReference) this.target).notify();
                        throw e;
                    }
                    // notify wakes a single thread waiting on this reference.
                    atomicReference.notify();
                }
                break;
            }
        }
    }

    /**
     * Selects mode 1, which has no receiver and publishes the raw list through atomicReference.
     */
    public UserPropertyTask(MeasurementOwner owner, AtomicReference atomicReference, String origin, String name, UserPropertiesCallback callback, boolean includeInternal) {
        this.taskType = 1;
        this.target = atomicReference;
        this.origin = origin;
        this.name = name;
        this.callback = callback;
        this.includeInternal = includeInternal;
        this.owner = owner;
    }
}
