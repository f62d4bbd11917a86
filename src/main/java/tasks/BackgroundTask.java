package tasks;

import android.database.Cursor;
import android.os.Handler;

import app.hud.ConnectionCountSetter;
import app.hud.ConnectionMonitor;

/**
 * Reads the car connection type (0 none, 1 native, 2 projection) from the car app's content
 * provider off the main thread and hands it to ConnectionMonitor on the handler's thread.
 */
public final class BackgroundTask implements Runnable {
    public final ConnectionMonitor monitor;
    public final int kind;
    public final Handler handler;

    public BackgroundTask(ConnectionMonitor monitor, int kind, Handler handler) {
        this.monitor = monitor;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        int type = 0;
        // No provider (no car app host installed) gives a null cursor: not connected.
        Cursor cursor = monitor.context.getContentResolver().query(ConnectionMonitor.CONTENT_URI,
                new String[]{"CarConnectionState"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Only the first row is read.
                type = cursor.getInt(cursor.getColumnIndex("CarConnectionState"));
            }
            cursor.close();
        }
        // Posted even when the query gave no cursor, so the monitor then receives 0.
        handler.post(new ConnectionCountSetter(type));
    }
}
