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
 * reports the Int constant named by extras (value, code).
 */
public final class IntegerConstantHandler implements Callback {

    public Object state;

    public final Object callback;

    public final Object counters;

    public final Object extras;

    public int pendingCount;

    /**
     * counters holds the JSON mapper, extras the key passed to getConstant, and pendingCount the
     * count reported on errors.
     */
    public IntegerConstantHandler(RoadApiClient api, ResultCallback cbB, int okParam, Gson mapper, String errJson) {
        this.state = api;
        this.callback = cbB;
        this.pendingCount = okParam;
        this.counters = mapper;
        this.extras = errJson;
    }

    /**
     * Reports (count, code) to the callback: -1 unsuccessful, -6 no body, -5 not JSON, -4 no
     * result, -2 no Int constant. On error the count is pendingCount; on success the code is 0 and
     * the count is the constant.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {

        RoadApiClient api =
                (RoadApiClient) state;

        int cbOk =
                pendingCount;

        ResultCallback cb =
                (ResultCallback) callback;

        // ---------- Response validation ----------

        if (!response.isSuccessful()) {
            cb.onResult(cbOk, -1);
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
            cb.onResult(cbOk, -6);
            return;
        }

        // ---------- JSON parsing ----------

        JsonObject jsonObj;

        try {
            jsonObj =
                    (JsonObject) ((Gson) counters)
                            .fromJson(responseString,
                                    new TypeToken<JsonObject>() {});
        } catch (JsonSyntaxException e) {
            Log.e("HUD_Speed", "API: getClientConstants error: server answer not in a JSON format");
            cb.onResult(cbOk, -5);
            return;
        }

        if (jsonObj.get("result") == null) {
            Log.e("HUD_Speed", "API: getClientConstants error: result not found");
            cb.onResult(cbOk, -4);
            return;
        }

        jsonObj.get("result").getAsJsonObject();

        // The cache and fetch time are set before the lookup, so they change even when the
        // callback later gets -2.
        api.constantsCache = jsonObj.get("result").getAsJsonObject();
        api.lastConstantsFetchTime =
                ClockUtil.now();

        // ---------- Extract Int constant ----------

        Integer intValue =
                (Integer) api.getConstantFromCache(
                        (String) extras,
                        "Int");

        cb.onResult(
                intValue != null ? intValue : cbOk,
                intValue != null ? 0 : -2);
    }

    /**
     * A transport failure reports -7 with the unchanged pendingCount.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API: getClientConstants error: onFailure");
        ((ResultCallback) this.callback).onResult(this.pendingCount, -7);
    }
}
