package air.StrelkaSD.API;

import android.os.AsyncTask;

/**
 * The client's pending request that the user can cancel (the database download): whoever waits
 * for its result, and its task. A cleared listener gets no result.
 */
public final class ApiRequest {
    /**
     * Typed Object, so the receiver casts it back to its own waiter type.
     */
    public Object listener;
    public AsyncTask task;
}
