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
 * The getClientConstants reply for RoadApiClient.getIntegerConstant: caches the constants and
 * reports the Int constant named by keyName (value, code).
 */
public final class IntegerConstantHandler implements Callback {

    /**
     * Not final: onResponse reads it when the reply arrives, so a value set after the call is
     * enqueued is the one used.
     */
    public Object api;

    public final Object callback;

    public final Object gson;

    public final Object keyName;

    /**
     * Public and mutable, and both reply paths read it only when they run.
     */
    public int safeValue;

    /**
     * gson holds the JSON mapper, keyName the key passed to getConstant, and safeValue the
     * value reported on errors.
     */
    public IntegerConstantHandler(RoadApiClient api, ResultCallback callback, int safeValue, Gson gson, String keyName) {
        // Only this constructor sets the final fields. api and safeValue can still change
        // afterwards.
        this.api = api;
        this.callback = callback;
        this.safeValue = safeValue;
        this.gson = gson;
        this.keyName = keyName;
    }

    /**
     * Reports (value, code) to the callback: -1 unsuccessful, -6 no body, -5 not JSON, -4 no
     * result, -2 no Int constant. On error the value is safeValue; on success the code is 0 and
     * the value is the constant.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The casts rely on the constructor's parameter types, since the fields themselves are
        // declared as Object.
        RoadApiClient api =
                (RoadApiClient) this.api;

        int fallback =
                safeValue;

        ResultCallback cb =
                (ResultCallback) callback;

        // ---------- Response validation ----------

        if (!response.isSuccessful()) {
            // On this path the callback runs before the log, unlike the later error paths.
            cb.onResult(fallback, -1);
            Log.e("HUD_Speed", "API: getClientConstants() error: Response is not successful");
            return;
        }

        ResponseBody body =
                response.body();

        // OkHttp gives every reply a body: a reply without one has an empty body. An IOException
        // while reading it propagates to the caller and never reaches the callback.
        String responseString =
                body != null ? body.string() : "";

        if (responseString.isEmpty()) {
            Log.e("HUD_Speed", "API: getClientConstants error: server answer body is null");
            cb.onResult(fallback, -6);
            return;
        }

        // ---------- JSON parsing ----------

        JsonObject jsonObj;

        try {
            // The anonymous TypeToken subclass resolves to JsonObject, the same type
            // BooleanConstantHandler asks for with TypeToken.get.
            jsonObj =
                    ((Gson) gson)
                            .fromJson(responseString,
                                    new TypeToken<JsonObject>() {});
        } catch (JsonSyntaxException e) {
            Log.e("HUD_Speed", "API: getClientConstants error: server answer not in a JSON format");
            cb.onResult(fallback, -5);
            return;
        }

        if (jsonObj.get("result") == null) {
            Log.e("HUD_Speed", "API: getClientConstants error: result not found");
            cb.onResult(fallback, -4);
            return;
        }

        // The cache and fetch time are set before the lookup, so they change even when the
        // callback later gets -2.
        api.constantsCache = jsonObj.get("result").getAsJsonObject();
        api.lastConstantsFetchTime =
                ClockUtil.now();

        // ---------- Extract Int constant ----------

        Integer intValue =
                (Integer) api.getConstantFromCache(
                        (String) keyName,
                        "Int");

        // The order is (value, code). A found 15 gives onResult(15, 0); a missing key gives
        // onResult(safeValue, -2).
        cb.onResult(
                intValue != null ? intValue : fallback,
                intValue != null ? 0 : -2);
    }

    /**
     * A transport failure reports -7 with the unchanged safeValue.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API: getClientConstants error: onFailure");
        ((ResultCallback) this.callback).onResult(this.safeValue, -7);
    }
}
