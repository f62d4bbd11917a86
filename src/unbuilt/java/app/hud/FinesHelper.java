package app.hud;

import app.analytics.internal.ClockUtil;

import air.StrelkaSD.MainApplication;

import air.StrelkaSD.API.HttpRequestBuilder;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.activity.u;

import callbacks.ResultHandler;

import cf.o_2;
import cf.r_2;
import cf.t;

import d6.k0;

import e6.b2_2;

import ib.p_2;

import af.v_2;

import network.ResponseCallback;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Process-wide fines state, persisted in the "fines_helper" preferences. Keys must match
 * saveState.
 */
public final class FinesHelper {
    public static final FinesHelper INSTANCE = new FinesHelper();
    public final RoadApiClient api = RoadApiClient.instance;
    public final SettingsClass settings = SettingsClass.getInstance();
    public boolean finesDataActual = false;
    public int unpaidCount = 0;
    public long lastFinesDate = 0;
    public boolean showNotification = false;
    public long finesVisitedDate = 0;
    public long lastUpdateDate = 0;

    /**
     * Any stored value that fails to load keeps its default, and the loads after it are skipped.
     */
    public FinesHelper() {
        SharedPreferences sharedPreferences = MainApplication.appContext.getSharedPreferences("fines_helper", 0);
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
        // Runs only after the fines screen has been visited, and at most once per hour (3600000
        // ms) since the last server update.
        if (this.finesVisitedDate > 0 && ClockUtil.now() - this.lastUpdateDate > 3600000) {
            ResultHandler resultHandler = new ResultHandler(22, this);
            String appId = this.settings.getAppId();
            String appId128 = this.settings.getAppId128();
            String userToken = this.settings.getUserToken();
            this.settings.getUseBetaServer();
            RoadApiClient roadApiClient = this.api;
            roadApiClient.getClass();
            p_2 params = new p_2();
            p_2 appInfo = RoadApiClient.buildAppInfo();
            params.b.put("appInfo", appInfo);
            p_2 rpcRequest = new p_2();
            rpcRequest.p("jsonrpc", "2.0");
            // A JSON-RPC id in the range 0 to 1000. It does not need to be unique.
            rpcRequest.m("id", Math.round(Math.random() * 1000.0d));
            rpcRequest.p("method", "getFines");
            rpcRequest.b.put("params", params);
            k0 jsonMapper = new k0();
            String json = jsonMapper.d(rpcRequest);
            t httpClient = new t();
            Pattern pattern = r_2.c;
            v_2 requestBody = v_2.c(u.w("application/json; charset=utf-8"), json);
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(2);
            requestBuilder.url("https://api.example/apim");
            HashMap<String, String> map = new HashMap<>();
            map.put("content-type", "application/json; charset=utf-8");
            map.put("User-Agent", "HUD Speed/LITE/80.0");
            // The device identity header joins both app ids with a hyphen.
            map.put("x-auth-uuid", appId + "-" + appId128);
            // Anonymous users send no token header at all, rather than an empty one.
            if (userToken != null && !userToken.isEmpty()) {
                map.put("x-auth-token", userToken);
            }
            requestBuilder.headers = o_2.e(map).d();
            requestBuilder.method("POST", requestBody);
            b2_2 httpRequest = requestBuilder.build();
            // Asynchronous call. The response goes to a ResultHandler, which is expected to update
            // this object's fields.
            new gf.h_2(httpClient, httpRequest).e(new ResponseCallback(5, resultHandler, jsonMapper, false));
        }
    }

    /**
     * apply() writes asynchronously. The keys must stay in step with the constructor.
     */
    public final void saveState() {
        SharedPreferences.Editor editor = MainApplication.appContext.getSharedPreferences("fines_helper", 0).edit();
        editor.putLong("lastUpdateFromServerDate", this.lastUpdateDate);
        editor.putLong("finesVisitedDate", this.finesVisitedDate);
        editor.putLong("lastFinesDate", this.lastFinesDate);
        editor.putBoolean("isFinesDataActual", this.finesDataActual);
        editor.putInt("unpaidFinesCount", this.unpaidCount);
        editor.putBoolean("showNotification", this.showNotification);
        // Nothing is persisted unless this is called, so changes to the fields are lost on
        // restart.
        editor.apply();
    }
}
