/*
 * Caches a connection count in static fields shared by every instance and refreshes it at most
 * about once every 10 seconds. getConnectionCount starts refreshCount when the last refresh is
 * over 10000 ms old, then returns the cached value at once. A caller can therefore see the old
 * count while a BackgroundTask runs on its own executor. ConnectionCountSetter is a Runnable that
 * writes into connectionCount.
 */
package app.hud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.BackgroundTask;

public final class ConnectionMonitor {
    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority("androidx.car.app.connection").build();
    public static int connectionCount = 0;
    public static long lastRefreshTime = 0;
    public final Context context;

    public ConnectionMonitor(Context context) {
        this.context = context;
        // lastRefreshTime starts at 0, so the first instance always triggers a refresh here.
        getConnectionCount();
    }

    public final synchronized void refreshCount() {
        // Stamped before the task is queued, so other callers within the next 10 s return the
        // cached count instead of starting another task.
        lastRefreshTime = new Date().getTime();
        Handler handler = new Handler(Looper.getMainLooper());
        // Each refresh makes a new single-thread executor, shut down once its task ends. The
        // handler lets the task deliver results on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new BackgroundTask(this, 10, handler));
        executor.shutdown();
    }

    public final synchronized int getConnectionCount() {
        new Date().getTime();
        if (new Date().getTime() - lastRefreshTime > 10000) {
            refreshCount();
        }
        return connectionCount;
    }
}
