package tasks;

import air.StrelkaSD.API.RoadApiClient;

/**
 * Posted by RoadApiClient.finishCaching to go on with the next bump tile.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final RoadApiClient api;

    public DelayedRunnable(int kind, RoadApiClient api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void run() {
        // Each run asks the client to download the next bump tile.
        api.downloadNextMap();
    }
}
