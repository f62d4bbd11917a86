package app.hud;

/**
 * FuelHelper's retry while the client's constants are not loaded: asks for the flag again, the
 * in-progress mark of the first ask taken off.
 */
public final class DelayedFuelRequest implements Runnable {
    public final FuelHelper helper;
    public final Refreshable refreshable;
    public final String uid;
    public final String token;
    public final boolean useBetaServer;

    public DelayedFuelRequest(FuelHelper helper, Refreshable refreshable, String uid, String token, boolean useBetaServer) {
        this.helper = helper;
        this.refreshable = refreshable;
        this.uid = uid;
        this.token = token;
        this.useBetaServer = useBetaServer;
    }

    @Override
    public void run() {
        // The first ask left the mark set. Without clearing it, requestFuelUpdate would return at
        // once and the retry would do nothing.
        FuelHelper.fuelRequestInProgress = false;
        helper.requestFuelUpdate(refreshable, uid, token, useBetaServer);
    }
}
