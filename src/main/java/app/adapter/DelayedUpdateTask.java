package app.adapter;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.API.ResultListener;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.API.RoadsApiState;
import air.StrelkaSD.HelpActivity;
import air.StrelkaSD.Statistics.TripManager;

import android.util.Log;

import app.analytics.internal.ClockUtil;
import app.hud.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Kind 7 holds a database update for the steps after each download: the database (target), the
 * country (key) and the server flag (flag). Kind 5 is the getRoadsAPIState reply: it keeps the
 * state in the client (target) and hands it to the trip manager (key), parsed with the Gson (flag).
 * Kind 11 is the help screen's quick-login token (target): it opens the web page named by key, signed
 * in with the token, or without it when none comes.
 */
public final class DelayedUpdateTask implements Callback, ResultListener {
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object flag;

    /**
     * The fields are typed Object; their meaning depends on kind, as the class describes.
     */
    public DelayedUpdateTask(int kind, Object target, Object key, Object flag) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // These casts fit kind 5 only; used as a Callback with any other layout they throw
        // ClassCastException.
        RoadApiClient api = (RoadApiClient) target;
        TripManager manager = (TripManager) key;
        Gson gson = (Gson) flag;
        if (response.isSuccessful() && response.body() != null) {
            JsonObject json = gson.fromJson(response.body().string(), JsonObject.class);
            if (json.get("result") != null) {
                RoadsApiState state = gson.fromJson(json.get("result"), RoadsApiState.class);
                api.apiState = state;
                // The time the state arrived, in milliseconds, kept with the state.
                api.apiStateTime = ClockUtil.now();
                manager.onApiState(state.host, state.key, state.limit, state.interval, state.expires, state.enabled);
                // The early return skips onApiError, so every other path reaches it exactly once.
                return;
            }
            Log.e("HUD_Speed", "API: getRoadsAPIState error: " + json.get("error"));
        } else {
            Log.e("HUD_Speed", "API: getRoadsAPIState Response not success, code: " + response.code());
        }
        manager.onApiError();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HUD_Speed", "API: getRoadsAPIState Request Failure, message: " + e);
        ((TripManager) key).onApiError();
    }

    @Override
    public void onMessage(String token) {
        HelpActivity activity = (HelpActivity) target;
        // The token is appended without encoding, giving base + "?ql=<token>&goto=/<key>".
        AppUtils.openWebView(base(activity) + "?ql=" + token + "&goto=/" + key, "WebPortal.example", true, activity);
    }

    @Override
    public void onFinished() {
        HelpActivity activity = (HelpActivity) target;
        // With no token the page is opened at base + key directly.
        AppUtils.openWebView(base(activity) + key, "WebPortal.example", true, activity);
    }

    private static String base(HelpActivity activity) {
        // The beta setting is read at each call, so a change applies to the next page opened.
        return activity.getString(activity.settings.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base);
    }
}
