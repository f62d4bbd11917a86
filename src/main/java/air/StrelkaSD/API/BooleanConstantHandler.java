package air.StrelkaSD.API;

import app.analytics.internal.ClockUtil;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The getClientConstants reply for RoadApiClient.getBooleanConstant: caches the constants and
 * reports the Boolean constant keyName (code, value), safeValue on any error.
 */
public final class BooleanConstantHandler implements Callback {
    /**
     * There is no constructor, so every field must be set before the call is enqueued. onFailure
     * reads callback and safeValue directly.
     */
    public RoadApiClient api;
    public FlagListener callback;
    public boolean safeValue;
    public Gson gson;
    public String keyName;

    // Reports a status code together with a boolean. The codes are -1 for an unsuccessful
    // response, -6 for an empty body, -5 for a body not in JSON, -4 for a missing "result", -2 for
    // an absent value and 0 for a found value; -7 comes from onFailure(). Every non-zero code passes
    // safeValue as the fallback.
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        RoadApiClient constants = this.api;
        // The fields are copied once at the start, so the whole reply uses the values as they were
        // when it arrived.
        boolean fallback = this.safeValue;
        FlagListener callback = this.callback;
        if (response.isSuccessful()) {
            // An IOException while reading the body propagates out of onResponse, and the callback
            // hears nothing.
            ResponseBody body = response.body();
            // OkHttp gives every reply a body: a reply without one has an empty body.
            String text = body != null ? body.string() : "";
            if (text.isEmpty()) {
                Log.e("HUD_Speed", "API: getClientConstants error: server answer body is null");
                callback.onResult(-6, fallback);
                return;
            }
            JsonObject json;
            try {
                // Only JsonSyntaxException maps to -5; other exceptions from the parser propagate.
                json = this.gson.fromJson(text, TypeToken.get(JsonObject.class));
            } catch (JsonSyntaxException parseError) {
                Log.e("HUD_Speed", "API: getClientConstants error: server answer not in a JSON format");
                callback.onResult(-5, fallback);
                return;
            }
            if (json.get("result") == null) {
                Log.e("HUD_Speed", "API: getClientConstants error: result not found");
                callback.onResult(-4, fallback);
                return;
            }
            // The cache and its fetch time are replaced before the lookup, so they change even
            // when the key is missing and -2 is reported.
            constants.constantsCache = json.get("result").getAsJsonObject();
            constants.lastConstantsFetchTime = ClockUtil.now();
            // The cast assumes getConstantFromCache returns a Boolean or null for the "Boolean"
            // kind.
            Boolean value = (Boolean) constants.getConstantFromCache(this.keyName, "Boolean");
            // An absent value reports -2 and falls back to safeValue.
            callback.onResult(value != null ? 0 : -2, value != null ? value.booleanValue() : fallback);
            return;
        }
        // On this path the callback runs before the log line, unlike the other error paths.
        callback.onResult(-1, fallback);
        Log.e("HUD_Speed", "API: getClientConstants() error: Response is not successful");
    }

    // A request failure reports -7 with safeValue as the fallback value.
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API: getClientConstants error: onFailure");
        callback.onResult(-7, safeValue);
    }
}
