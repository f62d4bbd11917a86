package sync;

import air.StrelkaSD.API.RoadApiClient;

import android.util.Log;

import bluetooth.CamUpdate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The reply to one queued object (RoadApiClient.syncNextObject). An answer of the server, result
 * or error, takes the item off the queue; a created camera gets the id in the result. A failed
 * request keeps the item and retries it later through the client's apiTask.
 */
public final class SyncResponseHandler implements Callback {
    // Wait before a failed send is tried again.
    public static final long RETRY_DELAY = 60000L;

    public final int kind;
    public final RoadApiClient api;
    public final CamUpdate item;
    public final Gson gson;

    public SyncResponseHandler(int kind, RoadApiClient api, CamUpdate item, Gson gson) {
        this.kind = kind;
        this.api = api;
        this.item = item;
        this.gson = gson;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx code or a missing body keeps the item queued; only a parsed reply removes it.
        if (!response.isSuccessful() || response.body() == null) {
            Log.e("HUD_Speed", "API: syncNextObject Response not success, code: " + response.code());
            retryLater();
            return;
        }
        // OkHttp's string() reads the body once and closes it.
        JsonObject json = gson.fromJson(response.body().string(), JsonObject.class);
        // An error reply also removes the item, so a rejected object is not sent again.
        if (json.get("result") != null) {
            // addObjectCreation answers with the id the server gave the new camera.
            if (item.action == 1) {
                // Example: a local id of -1 is replaced by the server's id, as SyncQueueTest
                // checks.
                api.cacheDatabase.changeCamId(item.camera.getId(), json.get("result").getAsInt());
            }
        } else {
            Log.e("HUD_Speed", "API: syncNextObject error: " + json.get("error"));
        }
        api.removeSyncedObject();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API: syncNextObject Request Failure, message: " + e);
        retryLater();
    }

    private void retryLater() {
        // isSyncing is cleared before the delayed apiTask, so the queue is not left marked busy.
        api.isSyncing = false;
        api.mainHandler.postDelayed(api.apiTask, RETRY_DELAY);
    }
}
