/*
 * Captures a caller's application context and an optional date range; if a parameter object is
 * given, it also copies that object's settings into dataCollectionEnabled, timestamp and configId,
 * and reads defaultEnabled from its extras bundle.
 */
package app.analytics.internal;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.k8_2;

import common.Preconditions;

public final class ConsentState {
    public k8_2 settings;
    public final Long startDate;
    public final Long endDate;
    public String configId;
    public long timestamp;
    public Boolean defaultEnabled;
    public final Context appContext;
    public boolean dataCollectionEnabled;

    public ConsentState(final Context context, final k8_2 parameters, final Long startDate, final Long endDate) {
        // Starts as true, so data collection stays enabled when no parameter object is given.
        this.dataCollectionEnabled = true;
        Preconditions.checkNotNull(context);
        // Stores the application context rather than the caller's context, and fails if either one
        // is null.
        final Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        this.startDate = startDate;
        this.endDate = endDate;
        if (parameters != null) {
            this.settings = parameters;
            this.dataCollectionEnabled = parameters.d;
            this.timestamp = parameters.c;
            this.configId = parameters.f;
            final BaseBundle extras = parameters.e;
            if (extras != null) {
                // Stays null when there are no extras; a bundle that lacks the key gives true.
                this.defaultEnabled = extras.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }

}
