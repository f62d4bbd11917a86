/*
 * Delayed task that dispatches on kind to one of five jobs and casts its held target to the type
 * that kind expects, so a mismatched target throws ClassCastException. Kind 0 takes the first
 * queued sGTM batch, stamps the engine's last batch time, broadcasts a batches-available intent to
 * that app's package and then reschedules upload. Kind 1 runs an API call, kind 2 updates activity
 * and session elapsed times, kind 3 posts client upload work to the frontend, and other kinds
 * start an upload directly.
 */
package app.analytics.internal;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.internal.measurement.aa_2;
import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.la;
import com.google.android.gms.internal.measurement.m9_2;
import com.google.android.gms.internal.measurement.ma_2;
import com.google.android.gms.internal.measurement.q9_2;

import java.util.List;

import air.LorsarixSD.API.DelayedApiCall;
import compat.BroadcastHelper;

public final class DelayedTask extends DelayedRunnable {
    public final int kind;
    public final Object target;

    public DelayedTask(Object target, MeasurementComponent component, int kind) {
        super(component);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void runTask() {
        switch (this.kind) {
            case 0:
                MeasurementEngine engine = (MeasurementEngine) this.target;
                engine.getScheduler().checkOnWorkerThread();
                q9_2 database = engine.database;
                MeasurementEngine.checkSetUp(database);
                // Only the first returned batch is used, so the app handled is whichever batch the
                // database lists first.
                List<QueuedBatch> batches = database.w((String) null, ClientTypeSet.of(la.SGTM_CLIENT), 1);
                if (!batches.isEmpty()) {
                    String appId = batches.get(0).appId;
                    engine.getLog().debug.logWithArg(appId, "[sgtm] Processing next sGTM batch for app");
                    engine.getClock().getClass();
                    // Elapsed realtime rather than wall time, so a clock change on the device does
                    // not shift this stamp.
                    engine.lastBatchTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent().setAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    // Setting the package limits delivery of the broadcast to the app that owns
                    // the batch.
                    intent.setPackage(appId);
                    Context context = engine.service.context;
                    // From API level 34 the broadcast is sent with basic BroadcastOptions adjusted
                    // by the helper; older releases use a plain sendBroadcast.
                    if (Build.VERSION.SDK_INT < 34) {
                        context.sendBroadcast(intent);
                    } else {
                        BroadcastHelper.sendBroadcast(context, intent, BroadcastHelper.applyOptions(BroadcastOptions.makeBasic()).toBundle());
                    }
                }
                // Called whether or not a batch was found.
                engine.rescheduleUpload();
                return;
            case 1:
                ((DelayedApiCall) this.target).execute();
                return;
            case 2:
                aa_2 activity = (aa_2) this.target;
                activity.m();
                MeasurementService service = (MeasurementService) activity.b;
                service.clock.getClass();
                activity.n(SystemClock.elapsedRealtime(), false, false);
                SessionTracker tracker = service.sessionTracker;
                MeasurementService.checkStarted(tracker);
                service.clock.getClass();
                tracker.updateElapsed(SystemClock.elapsedRealtime());
                return;
            case 3:
                ja_2 client = (ja_2) this.target;
                client.c().debug.log("[sgtm] Starting client upload from DelayedRunnable");
                MeasurementFrontend frontend = ((MeasurementService) client.b).frontend;
                MeasurementService.checkActive(frontend);
                // The upload is not run here; it is posted to the frontend as a new runnable that
                // captures this task.
                frontend.post(new m9_2(3, this));
                return;
            default:
                ma_2 uploader = (ma_2) this.target;
                uploader.s();
                uploader.c().debug.log("Starting upload from DelayedRunnable");
                uploader.c.r();
                return;
        }
    }
}
