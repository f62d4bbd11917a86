package app.listeners;

import android.os.Process;

/**
 * A step after the radar service is stopped, chosen by kind: 3, the overlay's turn-off, ends the
 * app's process once stopService has been issued.
 */
public final class StopServiceTask implements Runnable {
    public final int kind;

    public StopServiceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Other kinds do nothing.
        if (this.kind == 3) {
            // Ends this process at once, so nothing queued after this runs, and it must come after
            // stopService.
            Process.killProcess(Process.myPid());
        }
    }
}
