/*
 * Keeps fines status in a process-wide singleton mirrored to the private preferences file
 * "fines_helper", and asks the fines endpoint for fresh data. The constructor loads six fields,
 * and saveState writes the same six keys back. A changed field persists only after saveState is
 * called. fetchFines sends only when finesVisitedDate is positive and lastUpdateDate is over an
 * hour old. It posts a JSON-RPC 2.0 getFines request asynchronously and passes the reply through
 * ActionDispatcher to a ResultHandler holding this instance. fetchFines itself changes no field.
 */
package app.hud;

import app.analytics.internal.ClockUtil;

import air.StrelkaSD.MainApplication;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.lorsarix.profile.ActionDispatcher;

import callbacks.ResultHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Headers;

import okhttp3.MediaType;

import okhttp3.OkHttpClient;

import okhttp3.Request;

import okhttp3.RequestBody;

import java.util.HashMap;

public final class FinesHelper {
    public static final FinesHelper INSTANCE = new FinesHelper();
    public final RoadApiClient api = RoadApiClient.instance;
    public final SettingsClass settings = SettingsClass.getInstance();
    public boolean finesDataActual = false;
    public int unpaidCount = 0;
    public long lastFinesDate = 0;
    public boolean showNotification = false;
    public long finesVisitedDate = 0;
    /**
     * Milliseconds, compared with ClockUtil.now; 0 means no update yet, so the first eligible
     * fetchFines call always sends.
     */
    public long lastUpdateDate = 0;

    public FinesHelper() {
        SharedPreferences sharedPreferences = MainApplication.appContext.getSharedPreferences("fines_helper", Context.MODE_PRIVATE);
        // A key stored with a different type makes its getter throw. The failure is logged, and
        // fields read before it keep their loaded values while the rest stay at their defaults.
        try {
            this.lastUpdateDate = sharedPreferences.getLong("lastUpdateFromServerDate", 0);
            this.finesVisitedDate = sharedPreferences.getLong("finesVisitedDate", 0);
            this.lastFinesDate = sharedPreferences.getLong("lastFinesDate", 0);
            this.finesDataActual = sharedPreferences.getBoolean("isFinesDataActual", false);
            this.unpaidCount = sharedPreferences.getInt("unpaidFinesCount", 0);
            this.showNotification = sharedPreferences.getBoolean("showNotification", false);
        } catch (Exception e) {
            Log.e("HUD_Speed", "FinesHelper: [FINES] load data error:" + e.getMessage());
        }
    }

    public final void fetchFines() {
        // 3600000 ms is one hour. Because lastUpdateDate is not changed here, repeated calls
        // before a reply arrives each send another request.
        if (this.finesVisitedDate > 0 && ClockUtil.now() - this.lastUpdateDate > 3600000) {
            ResultHandler resultHandler = new ResultHandler(22, this);
            String appId = this.settings.getAppId();
            String appId128 = this.settings.getAppId128();
            String userToken = this.settings.getUserToken();
            this.settings.getUseBetaServer();
            RoadApiClient roadApiClient = this.api;
            roadApiClient.getClass();
            JsonObject params = new JsonObject();
            JsonObject appInfo = RoadApiClient.buildAppInfo();
            params.add("appInfo", appInfo);
            JsonObject rpcRequest = new JsonObject();
            rpcRequest.addProperty("jsonrpc", "2.0");
            // The request id is a random whole number from 0 to 1000.
            rpcRequest.addProperty("id", Math.round(Math.random() * 1000.0d));
            rpcRequest.addProperty("method", "getFines");
            rpcRequest.add("params", params);
            Gson jsonMapper = new Gson();
            String json = jsonMapper.toJson(rpcRequest);
            OkHttpClient httpClient = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiCalls.finesUrl());
            HashMap<String, String> map = new HashMap<>();
            map.put("content-type", "application/json; charset=utf-8");
            map.put("User-Agent", "HUD Speed/LITE/80.0");
            // The auth UUID joins the two app ids with a hyphen.
            map.put("x-auth-uuid", appId + "-" + appId128);
            // The token header is added only for a non-null, non-empty token.
            if (userToken != null && !userToken.isEmpty()) {
                map.put("x-auth-token", userToken);
            }
            requestBuilder.headers(Headers.of(map));
            requestBuilder.method("POST", requestBody);
            Request httpRequest = requestBuilder.build();
            // enqueue returns at once; the reply is handled later on an OkHttp thread, not on the
            // caller's thread.
            httpClient.newCall(httpRequest).enqueue(new ActionDispatcher(5, resultHandler, jsonMapper, false));
        }
    }

    /**
     * Keys must match the ones the constructor reads. apply updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public final void saveState() {
        SharedPreferences.Editor editor = MainApplication.appContext.getSharedPreferences("fines_helper", Context.MODE_PRIVATE).edit();
        editor.putLong("lastUpdateFromServerDate", this.lastUpdateDate);
        editor.putLong("finesVisitedDate", this.finesVisitedDate);
        editor.putLong("lastFinesDate", this.lastFinesDate);
        editor.putBoolean("isFinesDataActual", this.finesDataActual);
        editor.putInt("unpaidFinesCount", this.unpaidCount);
        editor.putBoolean("showNotification", this.showNotification);
        editor.apply();
    }
}
