/*
 * Runs one shared client for the app's JSON-RPC road API, sending each request with OkHttp enqueue
 * and handing the reply to a handler object built for that call. Queued camera edits are held in
 * syncQueue and mirrored to a file in the app's files directory. They go out one at a time, and
 * the item at the head stays in the queue until removeSyncedObject drops it, saves the queue and
 * schedules the next step after 250 ms. Client constants are served from constantsCache for five
 * minutes after a fetch, and ambush fetches are throttled by lastAmbushFetchTime. Map files are
 * taken from mapsUrls in order and kept in a one-day file cache, and once the list is empty
 * readyFilePaths is passed to a DatabaseLoader that reloads cacheDatabase.
 */
package air.StrelkaSD.API;

import ambushes.AmbushesHandler;

import app.analytics.internal.ClockUtil;
import common.RoadInputHandler;

import handlers.TokenResponseHandler;

import app.hud.AppUtils;
import app.hud.FileDownloader;

import app.lorsarix.profile.ActionDispatcher;

import bluetooth.Camera;
import bluetooth.SpeedControl;
import bluetooth.CamUpdate;

import sync.SyncResponseHandler;

import tasks.DelayedRunnable;

import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.DataBase.DatabaseLoader;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Settings.SettingsClass;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.adapter.DelayedUpdateTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class RoadApiClient {

    /**
     * Created eagerly when the class loads, so the constructor's file reads through
     * MainApplication.instance need the application to exist before the first access.
     */
    public static final RoadApiClient instance = new RoadApiClient();

    public FileDownloader downloadTask;
    // the download the main screen waits for, which its progress dialog cancels
    public final ApiRequest request = new ApiRequest();
    public SyncResponseHandler syncResponseHandler;
    /**
     * finishCaching dereferences this with no null check, so it has to be assigned before any map
     * caching run reaches its end.
     */
    public CameraDatabase cacheDatabase;
    public DelayedUpdateTask afterUpdateTask; // the database update step that runs after the download
    public long lastAddObjectTime = 0;
    public RoadsApiState apiState = null; // roads API state, getRoadsAPIState
    public long apiStateTime = 0;

    public long lastSyncTime = 0;
    /**
     * Starts at zero, so the first call passes the throttle: now minus 0 is far larger than either
     * delay.
     */
    public long lastAmbushFetchTime = 0; // Кэш для засад, метод getAmbushesFromServer()

    /**
     * A flat key-to-value object that getConstantFromCache reads directly; the two constant
     * getters only consult it while it is non-null and fresher than five minutes.
     */
    public JsonObject constantsCache = null;
    /**
     * A nested reply shape with a top-level "allowed" flag and a "constants" object, which
     * getRoadApiParamsFromCache reads.
     */
    public JsonObject constantsJson = null;
    public long lastConstantsFetchTime = 0; // Время последней загрузки
    public long lastUpdateTime = 0;

    /**
     * On Android the no-argument Handler constructor binds to the calling thread's Looper, so the
     * instance must first be touched on a thread that has one, such as the main thread.
     */
    public final Handler mainHandler = new Handler(), retryHandler = new Handler();

    /**
     * Guards tryStartSync so only one send chain runs at a time; it is cleared only when
     * syncNextObject or removeSyncedObject finds the queue empty.
     */
    public boolean isSyncing;
    /**
     * URLs waiting to be cached; downloadNextMap removes them from the front.
     */
    public final ArrayList mapsUrls;
    /**
     * Local paths of fresh or newly downloaded map files, handed as one list to DatabaseLoader by
     * finishCaching.
     */
    public final ArrayList readyFilePaths;
    public final Handler cachingHandler;
    public long bumpTilesLastRequest;
    /**
     * Reset to false by finishCaching once mapsUrls has been drained.
     */
    public boolean isCaching;
    public final ApiTask apiTask;

    /**
     * Pending CamUpdate items in send order, with the in-flight item at index 0; every change made
     * here is followed by ApiCalls.savePendingUpdates so the file keeps pace with memory.
     */
    public final ArrayList syncQueue;

    public RoadApiClient() {

        isSyncing = false;
        mapsUrls = new ArrayList<>();
        readyFilePaths = new ArrayList<>();
        cachingHandler = new Handler();
        bumpTilesLastRequest = 0L;
        isCaching = false;
        apiTask = new ApiTask(this, 1);

        // Загружаем сохранённую очередь объектов на отправку
        ArrayList queue;
        // The queue file is read while holding the ApiCalls class lock, and the result falls back
        // to an empty list on a missing file, a parse error or a null parse.
        synchronized (ApiCalls.class) {
            queue = new ArrayList<>();
            File queueFile = new File(MainApplication.instance.getFilesDir(), "sync_queue_objects.json");
            if (queueFile.exists()) {
                Gson gson = new Gson();
                try {
                    // Gson returns null for empty input instead of throwing, which is why the null
                    // check below is still needed after a successful call.
                    queue = gson.fromJson(AppUtils.readFile(queueFile),
                            new TypeToken<ArrayList<CamUpdate>>() {}.getType());
                } catch (Exception e) {
                    Log.e("HUD_Speed", "API IO: ... jsonString is corrupted... " + e.getMessage());
                }
            }
            if (queue == null) {
                queue = new ArrayList<>();
            } else {
                for (Object queued : queue) {
                    CamUpdate item = (CamUpdate) queued;
                    // A stored item without a token gets an empty string, and syncNextObject then
                    // adds no auth headers for it.
                    if (item.authToken == null) {
                        item.authToken = "";
                    }
                }
            }
        }
        syncQueue = queue;

        // The sync starts from the constructor, so items left over from an earlier run are sent as
        // soon as the singleton exists.
        if(!syncQueue.isEmpty())
            tryStartSync(); // Если список не пустой, запускаем процесс отправки

        // Удаляем старые файлы кеша:
        File cacheDirFiles[] = new File(ApiCalls.cacheDir()).listFiles();
        // listFiles returns null when the cache directory is missing or cannot be read, and in
        // that case cleanup is skipped.
        if(cacheDirFiles != null)
            for(File localFile : cacheDirFiles) {
                // Оставляем только файлы срок хранения который не истёк
                if(ClockUtil.now() - localFile.lastModified() > 86400 * 1000) {

                    // Удаляем старые файлы:
                    AppUtils.deleteFile(localFile.toString());
                }
            }
    }
    
    /**
     * Builds the appInfo block that getUserInfoByToken and syncNextObject place under params; the
     * last flag comes from the outside-Russia setting.
     */
    public static JsonObject buildAppInfo() {

        JsonObject appInfo = new JsonObject();

        appInfo.addProperty("appName", "HUD Speed LITE");
        appInfo.addProperty("appVersion", "80.0");

        appInfo.addProperty("os", "Android");
        appInfo.addProperty("osVersion", Build.VERSION.RELEASE);
        appInfo.addProperty("manufacturer", Build.MANUFACTURER);

        JsonPrimitive isoutsideRussia = new JsonPrimitive(SettingsClass.getInstance().isOutsideRussia());
        appInfo.add("objectCreationInFreeMode", isoutsideRussia);

        return appInfo;
    }

    /**
     * Requests a quick-login token; the result goes to quickLoginCallback through
     * ActionDispatcher kind 4 on OkHttp's thread.
     */
    public static void requestQuickLoginToken(ResultListener quickLoginCallback, String uuid, String authToken, boolean devMode) {

        // authToken must be non-null, because equals is called on it; an empty token finishes the
        // callback at once and sends nothing.
        if(authToken.equals("")) {
            quickLoginCallback.onFinished();
            return;
        }
        
        JsonObject root = new JsonObject();
        
        
        root.addProperty("jsonrpc", "2.0");
        // The id is a random number from 0 to 1000 and can repeat; replies are routed by the
        // handler attached to each call, not by this id.
        root.addProperty("id", Math.round(Math.random() * 1000.0));
        root.addProperty("method", "getQuickLoginToken");
        
        final Gson gson = new Gson();
        final String js = gson.toJson(root);
        
        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js);
        final Request.Builder requestBuilder = new Request.Builder();
        
        requestBuilder.url(ApiCalls.apiUrl(devMode));
        
        // The headers are computed from the serialized body string, so js has to be the exact body
        // sent below.
        final HashMap<String, String> headerMap = ApiCalls.buildHeaders(js, uuid, authToken, devMode);
        
        requestBuilder.headers(Headers.of(headerMap));

        requestBuilder.method("POST", body);
        final Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new ActionDispatcher(4, quickLoginCallback, gson, false));
    }

    /**
     * Fetches the session user for authToken; the result arrives through ActionDispatcher kind 6.
     */
    public static void getUserInfoByToken(PacketListener userInfoCallback, String uuid, String authToken, boolean devMode) {

        // An empty token reports -1 through onError and sends nothing, and a null token throws on
        // equals.
        if(authToken.equals("")) {
            userInfoCallback.onError(-1);
            Log.e("HUD_Speed", "API: getUserInfoByToken() canceled, empty userToken.");
            return;
        }

        JsonObject params = new JsonObject();
        JsonObject appInfo = buildAppInfo();
        params.add("appInfo", appInfo);

        JsonObject root = new JsonObject();
        root.addProperty("jsonrpc", "2.0");
        root.addProperty("id", Math.round(Math.random() * 1000.0));
        root.addProperty("method", "getSessionUser");
        root.add("params", params);

        final Gson gson = new Gson();
        final String js = gson.toJson(root);

        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js);
        final Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(ApiCalls.apiUrl(devMode));

        final HashMap<String, String> headerMap = ApiCalls.buildHeaders(js, uuid, authToken, devMode);

        requestBuilder.headers(Headers.of(headerMap));

        requestBuilder.method("POST", body);
        final Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new ActionDispatcher(6, userInfoCallback, gson, false));
    }
            
    public static void sendRoadInput(float lat, float lon, float speed2, int motionType, int rate, int len, float gyA, float logXX, float logCC, float cc, float cx, float cz, float hdg, float acc, String text1, String uuid, boolean devMode) {

        // Builds one semicolon-separated text line: coordinates with 5 decimals, the other floats
        // with 1 decimal, the two ints as they are, and text1 last with no trailing separator.
        final StringBuilder textBuilder = ClockUtil.startBuilder(motionType, "6;", ";")
                .append(AppUtils.formatFloat(lat, 5)).append(";")
                .append(AppUtils.formatFloat(lon, 5)).append(";")
                .append(AppUtils.formatFloat(speed2, 1)).append(";")
                .append(rate).append(";")
                .append(len).append(";")
                .append(AppUtils.formatFloat(gyA, 1)).append(";")
                .append(AppUtils.formatFloat(logXX, 1)).append(";")
                .append(AppUtils.formatFloat(logCC, 1)).append(";")
                .append(AppUtils.formatFloat(cc, 1)).append(";")
                .append(AppUtils.formatFloat(cx, 1)).append(";")
                .append(AppUtils.formatFloat(cz, 1)).append(";")
                .append(AppUtils.formatFloat(hdg, 1)).append(";")
                .append(AppUtils.formatFloat(acc, 1)).append(";")
                .append(text1);
  final String text = textBuilder.toString();
  
        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), text);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiCalls.roadsInputUrl());
        // This request is signed with an empty auth token, so it carries only the uuid-based
        // headers that buildHeaders produces.
        final HashMap<String, String> headerMap = ApiCalls.buildHeaders(text, uuid, "", devMode);
        requestBuilder.headers(Headers.of(headerMap));
        requestBuilder.method("POST", body);
          
        final Request request = requestBuilder.build();
        Call call = client.newCall(request);
        
        // Sent as fire-and-forget; no caller callback is involved and the reply goes only to
        // RoadInputHandler.
        call.enqueue(new RoadInputHandler(18));
    }

    /**
     * Throttles the fetch to once every 10 minutes when shortDelay is set (600,000 ms) and once
     * every 30 minutes otherwise (1,800,000 ms).
     */
    public final void getAmbushesFromServer(String areaKey, boolean shortDelay, boolean devMode) {

        int delay;
        if (shortDelay) {
            delay = 600000;
        } else {
            delay = 1800000;
        }

        long elapsed = ClockUtil.now() - lastAmbushFetchTime;
        long minDelay = delay;
        // For example, with shortDelay and a last fetch 4 minutes ago, elapsed is 240,000, which
        // is below 600,000, so the call is skipped and the log reports 360,000 ms remaining.
        if (elapsed < minDelay) {
            Log.e("HUD_Speed",
                    ClockUtil.startBuilder(delay, "API: getAmbushesFromServer skipped, delay: ", ", available after: ")
                    .append(minDelay - (ClockUtil.now() - lastAmbushFetchTime)).toString());
            return;
        }

        // The time is stored before the request is sent, so a request that fails still blocks
        // further attempts for the whole delay.
        lastAmbushFetchTime = ClockUtil.now();

        final OkHttpClient client = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiCalls.buildAmbushesUrl(areaKey, devMode));
        // No method or body is set, so OkHttp sends this as a GET to the area-specific ambushes
        // URL.
        final Request request = requestBuilder.build();
        Call call = client.newCall(request);

        call.enqueue(new AmbushesHandler(6, this));
    }

    /**
     * Expects constantsCache to be non-null, and both constant getters check that before calling.
     * It returns a boxed Integer, String or Boolean, or null when the key is missing, the type
     * name is unknown, or the value throws one of the caught exceptions.
     */
    public final Object getConstantFromCache(String keyName, String dataType) {
        
        if(constantsCache.get(keyName) == null) {
            Log.e("HUD_Speed", "API: getConstantFromCache() error: Constant not found");
            return null;
        }
        
        switch(dataType) {
            
            case "Int":
                try {
                    return constantsCache.get(keyName).getAsInt();
                    
                } catch (UnsupportedOperationException | IllegalStateException outError2) {
                    
                    Log.e("HUD_Speed", "API: getClientConstants() error: Constant is not a integer value");
                    return null;
                }
                    
            case "String":
                try {
                    return constantsCache.get(keyName).getAsString();
                    
                } catch (UnsupportedOperationException | IllegalStateException outError2) {
                    
                    Log.e("HUD_Speed", "API: getClientConstants() error: Constant is not a string value");
                    return null;
                }
                    
            case "Boolean":
                try {
                    return constantsCache.get(keyName).getAsBoolean();
                    
                } catch (UnsupportedOperationException | IllegalStateException outError2) {
                    
                    Log.e("HUD_Speed", "API: getConstantFromCache() error: Constant is not a boolean value");
                    return null;
                }
                 
            default:
                Log.e("HUD_Speed", "API: getConstantFromCache() error: unknown constantType = "+dataType);
                return null;
        }
    }

    /**
     * Returns null when constantsJson has not been set. A missing key makes get return null, and
     * the chained call then throws a NullPointerException that is caught here, so the whole result
     * becomes null instead of a partly filled object.
     */
    public final AllowanceRules getRoadApiParamsFromCache() {
        
        if(constantsJson == null)
            return null;
        
        AllowanceRules res;
        try {
            
            res = new AllowanceRules();
            res.allowed = constantsJson.get("allowed").getAsBoolean();
            res.accelerationThreshold = constantsJson.get("constants").getAsJsonObject().get("accelerationThreshold").getAsInt();
            res.speedThreshold = constantsJson.get("constants").getAsJsonObject().get("speedThreshold").getAsInt();
            res.rotationThreshold = constantsJson.get("constants").getAsJsonObject().get("rotationThreshold").getAsInt();
            res.stabilizationTimeout = constantsJson.get("constants").getAsJsonObject().get("stabilizationTimeout").getAsInt();
            res.sendEventRate = constantsJson.get("constants").getAsJsonObject().get("sendEventRate").getAsInt();
  
        } catch (UnsupportedOperationException | ClassCastException | IllegalStateException | NullPointerException outError) {

            Log.e("HUD_Speed", "API: getRoadApiParamsFromCache() error: "+outError.getMessage());
            
            res = null;
        }
        
        return res;
    }
    
    /**
     * The roads API state of the last getRoadsAPIState reply (stored by DelayedUpdateTask kind 5),
     * or null before any.
     */
    public final RoadsApiState getApiState() {
        return apiState;
    }

    /**
     * Reports through onResult(code, value): code 0 with the cached value, or code -2 with
     * safeValue when the key is absent or not a boolean. For example, a cache fetched 4 minutes
     * ago (240,000 ms, below 300,000) that lacks the key gives onResult(-2, safeValue).
     */
    public final void getBooleanConstant(FlagListener booleanCallback, String keyName, boolean safeValue, String uuid, String authToken, boolean devMode) {

        if(constantsCache != null
                && ClockUtil.now() - lastConstantsFetchTime < 5 * 60 * 1000 /* Ограничение 5 минут */
        ) {

            int result = -2;
            // The cast works because the "Boolean" branch of getConstantFromCache returns a boxed
            // Boolean or null.
            Boolean boolFromCache = (Boolean) getConstantFromCache(keyName, "Boolean");
            
            if(boolFromCache != null) {
                
                result = 0;
            }
  
            booleanCallback.onResult(
                    result,
                    boolFromCache != null ?boolFromCache :safeValue
            );

            return;
        }
        
        JsonObject root = new JsonObject();
        
        
        root.addProperty("jsonrpc", "2.0");
        root.addProperty("id", Math.round(Math.random() * 1000.0));
        root.addProperty("method", "getClientConstants");
        
        
   
        final Gson gson = new Gson();
        final String js = gson.toJson(root);
        
        final HashMap<String, String> headerMap = ApiCalls.buildHeaders(js, uuid, authToken, devMode);
        // An extra header naming the RPC method is added on top of the signed headers; the body
        // and signature are unchanged.
        headerMap.put("x-cache-method", "getClientConstants");

        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js);
        final Headers header = Headers.of(headerMap);
        
        final Request.Builder request = new Request.Builder();
        
        request.url(ApiCalls.apiUrl(devMode));
        
        request.headers(header);
        
        request.method("POST", body);
        
        Call call = client.newCall(request.build());

        // On a cache miss or a stale cache the reply goes to this handler, which gets the key,
        // safeValue and the shared Gson so it can pick out the one constant.
        BooleanConstantHandler handler = new BooleanConstantHandler();
        handler.api = this;
        handler.callback = booleanCallback;
        handler.safeValue = safeValue;
        handler.gson = gson;
        handler.keyName = keyName;
        call.enqueue(handler);
    }

    /**
     * Unlike getBooleanConstant, the callback takes (value, code): the cached Integer with 0, or
     * safeValue with -2 when the key is absent or not an int.
     */
    public final void getIntegerConstant(ResultCallback integerCallback, String keyName, int safeValue, String uuid, String authToken, boolean devMode) {
                            
        if(constantsCache != null
                && ClockUtil.now() - lastConstantsFetchTime < 5 * 60 * 1000 /* Ограничение 5 минут */
        ) {
           
            Integer intFromCache = (Integer) getConstantFromCache(keyName, "Int");

            integerCallback.onResult(
                    intFromCache != null ?intFromCache :safeValue,
                    intFromCache != null ?0 :-2
            );
            
            return;
        }
        
        JsonObject root = new JsonObject();
        
        
        root.addProperty("jsonrpc", "2.0");
        root.addProperty("id", Math.round(Math.random() * 1000.0));
        root.addProperty("method", "getClientConstants");
        
        
   
        final Gson gson = new Gson();
        final String js = gson.toJson(root);
        
        final HashMap<String, String> headerMap = ApiCalls.buildHeaders(js, uuid, authToken, devMode);
        headerMap.put("x-cache-method", "getClientConstants");

        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js);
        final Headers header = Headers.of(headerMap);
        
        final Request.Builder request = new Request.Builder();
        
        request.url(ApiCalls.apiUrl(devMode));
        
        request.headers(header);
        
        request.method("POST", body);
        
        Call call = client.newCall(request.build());

        // The stale-cache path works the same way as the boolean getter, except that the handler
        // receives its data through the constructor.
        call.enqueue(new IntegerConstantHandler(this, integerCallback, safeValue, gson, keyName));
    }

    public final void tryStartSync() {

        if (this.isSyncing) {
            return;
        }

        // The flag is set before the first send, so further calls made while a chain is running
        // return at once and do not start a second chain.
        this.isSyncing = true;
        syncNextObject();
    }

    public final void downloadNextMap() {
        
        String url, realFileName;
        
        if(mapsUrls.isEmpty()) {
            
            finishCaching();
            
            return;
        }
        
        // Taken from the front, so maps are processed in the order they were queued.
        url = (String) mapsUrls.remove(0);
        realFileName = url.replace("https://", "").replace("/", "_");
        
        long currentTime = new Date().getTime();
        File localFile = new File(ApiCalls.cacheDir(), realFileName);
        
        // A missing file counts as lastModified -1, which makes the age currentTime + 1, far above
        // 86,400,000, so it is downloaded. A file saved 2 hours ago (7,200,000 ms) is reused.
        if(currentTime - (localFile.exists() ?localFile.lastModified() :-1) < 86400 * 1000) {
            
            String cachedPath = ApiCalls.cacheDir()+ "/" +realFileName;
            
            readyFilePaths.add(cachedPath);
            // finishCaching either schedules the next map or, when none are left, starts the
            // database reload.
            finishCaching();
            return;
        }
        
        FileDownloader downloader = new FileDownloader();
        
        String [] args = new String [1];
        args[0] = url;
        
        
        // The file is fetched in the background by FileDownloader, and the TokenResponseHandler
        // set as its listener is given the URL and the local file name.
        downloader.execute(args);
        downloader.listener = new TokenResponseHandler(this, url, realFileName);
    }

    public final void syncNextObject() {

        ArrayList syncQueue = this.syncQueue;

        // An empty queue ends the chain and clears isSyncing, so the next tryStartSync can start a
        // new one.
        if (syncQueue.isEmpty()) {
            isSyncing = false;
            return;
        }

        // The head is only read here; it stays queued and saved until removeSyncedObject drops it,
        // so a send that never completes is retried after a restart.
        CamUpdate item = (CamUpdate) syncQueue.get(0);

        // Токен авторизации не попадает в отчёт о последнем объекте
        String savedToken = item.authToken;
        item.authToken = null;
        String itemJson = new Gson().toJson(item, item.getClass());
        // The token is put back so the headers below can still use it for this request.
        item.authToken = savedToken;


        JsonObject root = new JsonObject();
        root.addProperty("jsonrpc", "2.0");
        root.addProperty("id", Math.round(Math.random() * 1000.0));

        JsonObject params = new JsonObject();
        JsonObject appInfo = buildAppInfo();
        params.add("appInfo", appInfo);

        JsonObject data = new JsonObject();

        // Тип действия: 1 - создание, 2/3 - голос за/против, 4..7 - обновление объекта
        switch (item.action) {

            // A new object sends its geometry and type under data, with no oid.
            case 1:
                root.addProperty("method", "addObjectCreation");
                data.addProperty("distance", item.camera.getDistance());
                data.addProperty("reverseDistance", item.camera.getReverseDistance());
                data.addProperty("dir", item.camera.getDir());
                data.addProperty("dirType", item.camera.getDirType());
                data.addProperty("lat", item.camera.getLat());
                data.addProperty("lng", item.camera.getLng());
                data.addProperty("typeId", item.camera.getTypeId());
                break;

            // Votes put their fields directly in params; data stays empty, so no "data" key is
            // sent.
            case 2:
                root.addProperty("method", "vote");
                params.addProperty("targetId", item.camera.getId());
                params.addProperty("targetType", "object");
                params.addProperty("voteAction", "add");
                params.addProperty("voteType", 1);
                break;

            case 3:
                root.addProperty("method", "vote");
                params.addProperty("targetId", item.camera.getId());
                params.addProperty("targetType", "object");
                params.addProperty("voteAction", "add");
                params.addProperty("voteType", -1);
                break;

            case 4:
                root.addProperty("method", "addObjectUpdate");
                params.addProperty("oid", item.camera.getId());
                data.addProperty("typeId", item.camera.getTypeId());
                break;

            // A speed-controls-only edit; an empty list is sent as an empty speedControls array
            // rather than leaving the key out.
            case 5: {
                params.addProperty("oid", item.camera.getId());
                root.addProperty("method", "addObjectUpdate");

                if (!item.camera.getSpeedControls().isEmpty()) {

                    JsonArray speedControls = new JsonArray();
                    ArrayList controls = item.camera.getSpeedControls();

                    for (Object control : controls) {
                        SpeedControl speedControl = (SpeedControl) control;

                        JsonObject controlJson = new JsonObject();
                        controlJson.addProperty("speed", speedControl.getSpeed());
                        // A speed type of 1 maps to "current" and every other value maps to
                        // "average".
                        controlJson.addProperty("speedType", speedControl.getSpeedType() == 1 ? "current" : "average");

                        // vehicleTypes is added only when the control has any, listed in the order
                        // truck, bike, car.
                        if (speedControl.hasVehicleTypes()) {
                            JsonArray vehicleTypes = new JsonArray();
                            if (speedControl.isTruck()) {
                                vehicleTypes.add("truck");
                            }
                            if (speedControl.isBike()) {
                                vehicleTypes.add("bike");
                            }
                            if (speedControl.isCar()) {
                                vehicleTypes.add("car");
                            }
                            controlJson.add("vehicleTypes", vehicleTypes);
                        }

                        speedControls.add(controlJson);
                    }

                    data.add("speedControls", speedControls);
                    break;
                }

                data.add("speedControls", new JsonArray());
                break;
            }

            // A combined edit that sends the new typeId together with the full speed-control list,
            // built the same way as in action 5.
            case 6: {
                params.addProperty("oid", item.camera.getId());
                root.addProperty("method", "addObjectUpdate");
                data.addProperty("typeId", item.camera.getTypeId());

                if (!item.camera.getSpeedControls().isEmpty()) {

                    JsonArray speedControls = new JsonArray();
                    ArrayList controls = item.camera.getSpeedControls();

                    for (Object control : controls) {
                        SpeedControl speedControl = (SpeedControl) control;

                        JsonObject controlJson = new JsonObject();
                        controlJson.addProperty("speed", speedControl.getSpeed());
                        controlJson.addProperty("speedType", speedControl.getSpeedType() == 1 ? "current" : "average");

                        if (speedControl.hasVehicleTypes()) {
                            JsonArray vehicleTypes = new JsonArray();
                            if (speedControl.isTruck()) {
                                vehicleTypes.add("truck");
                            }
                            if (speedControl.isBike()) {
                                vehicleTypes.add("bike");
                            }
                            if (speedControl.isCar()) {
                                vehicleTypes.add("car");
                            }
                            controlJson.add("vehicleTypes", vehicleTypes);
                        }

                        speedControls.add(controlJson);
                    }

                    data.add("speedControls", speedControls);
                    break;
                }

                data.add("speedControls", new JsonArray());
                break;
            }

            case 7:
                root.addProperty("method", "addObjectUpdate");
                params.addProperty("oid", item.camera.getId());
                data.addProperty("dirType", item.camera.getDirType());
                break;

            default:
                // An unknown action drops the item and moves on to the next one rather than
                // sending anything.
                removeSyncedObject();
                return;
        }

        // Skips the data key when no case has filled it, which is the case for votes.
        if (data.size() != 0) {
            params.add("data", data);
        }

        root.add("params", params);

        final Gson gson = new Gson();
        final String js = gson.toJson(root);

        // Headers are built from the item's own uuid, devMode and token, so a queued edit is
        // signed with the identity it was recorded under, not the current settings.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "application/json; charset=utf-8");
        headerMap.put("User-Agent", "HUD Speed/LITE/80.0");
        headerMap.put("x-uuid", item.uuid);
        headerMap.put("x-salt-id", item.devMode.booleanValue() ? "1" : "4");
        // The token hashes the body plus the uuid plus a salt chosen by devMode, so the body must
        // be sent exactly as js.
        headerMap.put("x-cv-token",
                AppUtils.hash(new StringBuilder().append(js).append(item.uuid)
                .append(item.devMode.booleanValue() ? "<TEST_SALT>" : "<PROD_SALT>").toString()));
        headerMap.put("x-app-signature", AppUtils.getSignatureFingerprint());
        headerMap.put("x-app-token", AppUtils.hash(AppUtils.getSignatureFingerprint()));

        String authToken = item.authToken;
        // Auth headers are added only for a non-empty token; the constructor turns a null stored
        // token into an empty string.
        if (authToken != null && !authToken.isEmpty()) {
            headerMap.put("x-auth-fp", AppUtils.authFingerprint());
            headerMap.put("x-auth-token", item.authToken);
        }

        final OkHttpClient client = new OkHttpClient();
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), js);
        final Headers header = Headers.of(headerMap);

        final Request.Builder request = new Request.Builder();

        request.url(ApiCalls.apiUrl(item.devMode.booleanValue()));

        request.headers(header);

        request.method("POST", body);

        Call call = client.newCall(request.build());

        // The handler gets the item itself, so it can tell which queued edit this reply belongs
        // to.
        call.enqueue(new SyncResponseHandler(6, this, item, gson));
    }

    public final void removeSyncedObject() {

        ArrayList syncQueue = this.syncQueue;

        // An empty queue here clears isSyncing and ends the chain without scheduling anything.
        if (syncQueue.isEmpty()) {
            isSyncing = false;
            return;
        }

        // The head is removed first and the queue saved right away, so the file no longer holds
        // the item that was just handled.
        syncQueue.remove(0);
        ApiCalls.savePendingUpdates(syncQueue);

        // Следующий объект отправляем с небольшой задержкой
        ApiTask nextTask = new ApiTask(this, 0);
        retryHandler.postDelayed(nextTask, 250L);
    }

    /**
     * Called after each map; it goes back to downloadNextMap after 100 ms until mapsUrls is empty.
     * Then it centres the tiles on the last checked position, clears the bumps, and reloads the
     * database from readyFilePaths in the background.
     */
    public final void finishCaching() {

        if (!mapsUrls.isEmpty()) {
            // DelayedRunnable kind 3 is posted on cachingHandler, which spaces consecutive map
            // downloads 100 ms apart.
            DelayedRunnable nextDownload = new DelayedRunnable(3, this);
            cachingHandler.postDelayed(nextDownload, 100L);
            return;
        }

        isCaching = false;

        CameraDatabase database = cacheDatabase;
        // The bump tiles are recentred on the database's last known position, and bumpsLoading is
        // raised before the old bumps are cleared.
        database.bumpTilesLat = database.lastLat;
        database.bumpTilesLon = database.lastLon;
        database.bumpsLoading = true;
        database.bumps.clear();

        // The reload runs on AsyncTask's background executor, so this method returns before the
        // database is rebuilt.
        AsyncTask.execute(new DatabaseLoader(database, readyFilePaths, 1));
    }

    public final void addCameraUpdate(Camera camera, Boolean typeChanged, Boolean speedControlsChanged, String uuid, String authToken, boolean devMode) {

        // Only cameras with an id of 0 or more are queued; any other id returns without doing
        // anything.
        if (camera.getId() >= 0) {

            int action;
            // Both flags are unboxed, so a null Boolean throws. The mapping is: both true gives 6,
            // type only gives 4, controls only gives 5, and neither true queues nothing.
            if (typeChanged && speedControlsChanged) {
                action = 6;
            } else if (typeChanged) {
                action = 4;
            } else {
                if (!speedControlsChanged) {
                    return;
                }
                action = 5;
            }

            CamUpdate item = new CamUpdate((byte) action, camera, uuid, authToken, devMode);
            ArrayList syncQueue = this.syncQueue;
            syncQueue.add(item);
            // The queue is saved before the sync starts, so the new item survives a restart even
            // if sending never begins.
            ApiCalls.savePendingUpdates(syncQueue);
            tryStartSync();
        }
    }
}
