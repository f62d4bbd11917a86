/*
 * An OkHttp callback. On a successful reply with a body, it parses the JSON through
 * CameraDatabase.parseCamsJson, stores the list on the RoadApiClient's cache database and posts a
 * DataChangedEvent on the default EventBus. A failed status, a missing body or a transport failure
 * is only logged, and the previous ambush list stays in place.
 */
package ambushes;

import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;

import android.util.Log;

import events.DataChangedEvent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The reply to RoadApiClient.getAmbushesFromServer: the ambush list of the area becomes the
 * database's globalAmbushes.
 */
public final class AmbushesHandler implements Callback {
    public final int kind;
    /**
     * Must be the RoadApiClient whose cacheDatabase receives the list; onResponse casts it without
     * checking.
     */
    public final Object target;

    public AmbushesHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(Call call, Response httpResponse) throws IOException {
        boolean successful = httpResponse.isSuccessful();
        ResponseBody body = httpResponse.body();
        if (!successful || body == null) {
            String message = body != null ? body.string() : "";
            Log.e("HUD_Speed", "API: getAmbushesFromServer Response not success, message: ".concat(message));
        } else {
            String json = body.string();
            RoadApiClient roadApiClient = (RoadApiClient) this.target;
            CameraDatabase cameraDatabase = roadApiClient.cacheDatabase;
            ArrayList ambushes = CameraDatabase.parseCamsJson(json);
            // A null parse result is replaced by an empty list, so after a successful reply
            // globalAmbushes is not left null.
            cameraDatabase.globalAmbushes = ambushes;
            if (ambushes == null) {
                cameraDatabase.globalAmbushes = new ArrayList();
            }
            // The event carries the database's camera count, with 0 and 3 as its other two values.
            EventBus.getDefault().post(new DataChangedEvent(cameraDatabase.cameras.size(), 0, (byte) 3));
        }
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        Log.e("HUD_Speed", "API: getAmbushesFromServer Request Failure, message: " + iOException.toString());
    }
}
