/*
 * Runs one step of RoadApiClient's sync on its handler: mode 0 sends the next queued object, and
 * any other mode drops the pending apiTask callback and restarts a sync that is idle with work
 * queued.
 */
package air.StrelkaSD.API;

public final class ApiTask implements Runnable {

    public final RoadApiClient owner;
    public final int mode;

    public ApiTask(RoadApiClient client, int mode) {
        this.mode = mode;
        this.owner = client;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.syncNextObject();
                break;
            default:
                RoadApiClient client = this.owner;
                // cancel the pending retry callback
                client.mainHandler.removeCallbacks(client.apiTask);
                // Starting only when idle and non-empty keeps a second sync from running over the
                // same queue.
                if (!client.isSyncing && !client.syncQueue.isEmpty()) {
                    client.tryStartSync();
                }
                return;
        }
    }
}
