/*
 * Runnable that does one of two jobs on a worker thread, chosen by its kind. Kind 0 works only
 * when the app's config reports the sGTM client type: it bundles queued batches until a flag-set
 * limit is reached or none remain, then tells the engine when retrieval finished. Any other kind
 * records a dropped-event entry for the app in the engine's database.
 */
package app.analytics.internal;

import com.google.android.gms.internal.measurement.la;
import com.google.android.gms.internal.measurement.q9_2;

public final class BatchRunnable implements Runnable {
    public final int kind;
    public final MeasurementEngine owner;
    public final String appId;

    public BatchRunnable(MeasurementEngine owner, String appId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String appId = this.appId;
                MeasurementEngine engine = this.owner;
                ConfigStore configStore = engine.configStore;
                // Must run on the worker thread, and this is checked before the app config is
                // read.
                configStore.verifyWorkerThread();
                if (configStore.getConfig(appId).clientType == la.SGTM_CLIENT) {
                    engine.getLog().debug.logWithArg(appId, "[sgtm] bundling and queuing sgtm events on retrieving. appId");
                    int limit = engine.getSettings().getIntFlag(appId, MeasurementFlags.SGTM_BATCH_LIMIT);

                    // Bundles batches until the limit is reached or none are left
                    for (int i = 0; i < limit && engine.processNextBatch(0L, appId); i++) {
                    }

                    // The getClass call only fails fast if the clock is null; the finish time
                    // itself comes from System.currentTimeMillis.
                    engine.getClock().getClass();
                    engine.finishRetrieval(System.currentTimeMillis(), appId);
                }
                break;
            default:
                q9_2 database = this.owner.database;
                MeasurementEngine.checkSetUp(database);
                database.X(this.appId, "event_dropped_count", "event_cardinality_exceeded", 1L, 0L);
        }
    }
}
