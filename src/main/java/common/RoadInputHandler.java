package common;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The reply to RoadApiClient.sendRoadInput: the telemetry line needs no answer, so only a failure
 * is logged.
 */
public final class RoadInputHandler implements Callback {
    public final int kind;

    public RoadInputHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            Log.e("HUD_Speed", "API: sendRoadInput Response not success, code: " + response.code());
        }
        // The body is never read; closing the response hands the connection back to OkHttp.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // No retry is made, so this telemetry line is dropped.
        Log.e("HUD_Speed", "API: sendRoadInput Request Failure, message: " + e);
    }
}
