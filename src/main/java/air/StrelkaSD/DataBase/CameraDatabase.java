/*
 * Holds the radar's camera data in memory and keeps the user's own changes on disk. Base cameras
 * come from a country file read in chunks, while ambushes and user cameras sit in separate lists.
 * Every lookup skips deleted ids and prefers a user or ambush copy over a base camera with the
 * same id. New cameras carry ids of zero or below; once a server id arrives, changeCamId records
 * the pair and the id helpers translate old ids through it. Additions and ratings go into
 * RoadApiClient's sync queue, which is saved to disk before each sync attempt.
 */
package air.StrelkaSD.DataBase;

import app.adapter.DelayedUpdateTask;

import app.analytics.internal.ClockUtil;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.screens.CameraParser;
import app.screens.SpeedParser;

import app.hud.AppUtils;
import app.hud.FileDownloader;

import app.radar.RadarAlertManager;

import bluetooth.CamUpdate;
import bluetooth.Camera;
import bluetooth.DeletedCam;
import bluetooth.IdChange;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import app.common.UpdateListener;

import events.DataChangedEvent;

import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

import storage.FileNames;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;

public final class CameraDatabase {
    /**
     * Built when the class loads; the constructor links it into RoadApiClient.instance, so that
     * client must already exist.
     */
    public final static CameraDatabase instance = new CameraDatabase();
    public Boolean loadFlag = false;
    /**
     * Starts false; loadDataBase sets it to true and refuses further calls while it stays true.
     */
    public Boolean loading = loadFlag;
    /**
     * Base cameras, searched last by getCamById and filtered by type, rank and newbie flag in
     * getCamsInRadius.
     */
    public ArrayList cameras = new ArrayList<>();
    public ArrayList globalAmbushes = new ArrayList<>();
    public final ArrayList pending = new ArrayList<>();
    public final ArrayList bumps = new ArrayList<>();
    /**
     * The user's own cameras, persisted to user_cams.json and searched first, so they shadow base
     * and ambush entries with the same id.
     */
    public ArrayList userCams = new ArrayList<>();
    /**
     * Ids marked deleted, persisted to deleted_cams.json; no duplicate check, so deleting twice
     * stores two entries.
     */
    public ArrayList deletedCams = new ArrayList<>();
    /**
     * Old-to-new id pairs, persisted to id_changes.json by changeCamId.
     */
    public ArrayList idChanges = new ArrayList<>();
    public final RoadApiClient apiSession;
    public float lastLat = 0.0F;
    public float lastLon = 0.0F;
    public float bumpTilesLat = 0.0F;
    public float bumpTilesLon = 0.0F;
    public int bumpTilesReloadDistance = 0;
    public boolean bumpsLoading = false;
    public CameraDatabase() {
        this.apiSession = RoadApiClient.instance;
        this.apiSession.cacheDatabase = this;
    }
    /**
     * Returns "" when no date was saved for the country, which isDataOutdated cannot parse and so
     * treats as outdated.
     */
    public static String getLoadingDate(String country) {
        return MainApplication.context.getSharedPreferences("database_meta", Context.MODE_PRIVATE).getString("loadingDateOfFile".concat(FileNames.fileNameOf(country)), "");
    }
    /**
     * Uses the CameraParser adapter; any parse error is logged and leaves the empty list as the
     * result.
     */
    public static ArrayList parseBumpList(String json) {
        ArrayList cams = new ArrayList<>();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter((new TypeToken<ArrayList<Camera>>() {  }).getType(), new CameraParser());
        try {
            cams = builder.create().fromJson(json, (new TypeToken<ArrayList<Camera>>() {  }).getType());
        } catch (Exception e) {
            Log.e("HUD_Speed", "DataBase: ... jsonString is corrupted, " + e.getMessage());
        }
        return cams;
    }
    /**
     * Reads the country file line by line: the first line is kept as a header and prefixed to
     * every chunk so each chunk parses as a complete document on its own.
     */
    public static ArrayList readCamsFromFile(String fileName) {
        ArrayList cams = new ArrayList<>();
        File file = new File(MainApplication.context.getFilesDir(), fileName);
        StringBuilder body = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader((new FileReader(file)));
            // The first line is the JSON header; the rest is parsed in chunks of about 500000 chars.
            String header = "";

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    // At end of file the remaining lines, including the closing one, are parsed as
                    // the last chunk; an empty remainder adds nothing.
                    if (body.length() > 0) cams.addAll(parseCamsJson(header + body));
                    break;
                }
                if (header.isEmpty()) {
                    header = line;
                } else {
                    body.append(line);
                    if (body.length() > 500000) {
                        String chunk = header + body;
                        // If the chunk already ends with the closing line it parses as is;
                        // otherwise its last character is dropped and "]}" appended to close the
                        // array before parsing.
                        if (line.equals("]}")) cams.addAll(parseCamsJson(chunk)); else cams.addAll(parseCamsJson(chunk.substring(0, chunk.length() - 1) + "]}"));
                        body.setLength(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read error discards every camera parsed from earlier chunks, so the result is all
            // or nothing.
            cams = new ArrayList<>();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cams;
    }
    /**
     * Uses the SpeedParser adapter, unlike parseBumpList; corrupt text is logged and yields an
     * empty list.
     */
    public static ArrayList parseCamsJson(String json) {
        ArrayList cams = new ArrayList<>();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter((new TypeToken<ArrayList<Camera>>() {  }).getType(), new SpeedParser());
        try {
            cams = builder.create().fromJson(json, (new TypeToken<ArrayList<Camera>>() {  }).getType());
        } catch (Exception e) {
            Log.e("HUD_Speed", "... jsonString is corrupted, " + e.getMessage());
        }
        return cams;
    }
    public static void copyAssetToFiles(String country) {
        AssetManager assets = MainApplication.context.getAssets();
        File target = new File(MainApplication.context.getFilesDir().getPath(), FileNames.fileNameOf(country));
        InputStream input = null;
        OutputStream output = null;
        try {
            input = assets.open("database/".concat(FileNames.fileNameOf(country)));
            output = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) break;
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Outdated means saved more than 86400000 ms (24 h) ago or not parsable; a file saved 25 h ago
     * gives 90000000 > 86400000, true, while exactly 24 h gives false.
     */
    public static boolean isDataOutdated(String country) {
        DateFormat format = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        try {
            Date loaded = format.parse(getLoadingDate(country));
            long age = new Date().getTime() - loaded.getTime();
            if (age > 86400000L) return true; else return false;
        } catch (ParseException e) {
            return true;
        }
    }
    public final void markCameraDeleted(int id) {
        int mappedId = id;
        // A temporary id is replaced by the server id it was mapped to, so the deleted entry
        // matches the camera's current id.
        if (this.isTemporaryId(id)) mappedId = this.getMappedId(id);
        ArrayList deleted = this.deletedCams;
        DeletedCam deletedCam = new DeletedCam();
        deletedCam.cameraId = mappedId;
        deleted.add(deletedCam);
        this.saveDeletedCams();
        EventBus.getDefault().post(new DataChangedEvent(this.cameras.size(), 0, (byte) 4));
    }
    /**
     * The camera is always stored and saved locally; it is queued for upload only when upload is
     * set, its id is zero or below, the radar reports fast movement, and the add delay has passed.
     */
    public final void addObject(Camera camera, String uuid, String authToken, Boolean devMode, boolean upload) {
        this.userCams.add(camera);
        this.saveUserCams();
        RoadApiClient api;
        if (upload) {
            api = this.apiSession;
            ArrayList updates = api.syncQueue;
            if (camera.getId() <= 0) {
                if (!RadarAlertManager.instance.movingFast) {
                    Log.e("HUD_Speed", "API: addObject skipped, not speed activated");
                } else if (ClockUtil.now() - api.lastAddObjectTime < (authToken.isEmpty() ? 600000 : 180000)) {
                    Log.e("HUD_Speed", "API: addObject skipped, ADD_OBJECT_TIME_DELAY: " + ((authToken.isEmpty() ? 600000 : 180000) - (ClockUtil.now() - api.lastAddObjectTime)));
                    // A skipped attempt also moves lastAddObjectTime, so the full delay restarts
                    // from this attempt.
                    api.lastAddObjectTime = (new Date()).getTime();
                } else {
                    api.lastAddObjectTime = ClockUtil.now();
                    updates.add(new CamUpdate((byte) 1, camera, uuid, authToken, devMode));
                    // The queue is written to disk before the sync starts, so RoadApiClient can
                    // read it back after a restart.
                    ApiCalls.savePendingUpdates(updates);
                    api.tryStartSync();
                }
            }
        }
        // Posted whether or not the camera was queued for upload.
        EventBus.getDefault().post(new DataChangedEvent(cameras.size(), 0, (byte) 4));
    }
    /**
     * Queues a rating for a camera with a positive id: kind 2 for a rating above zero, kind 3 for
     * zero or below. An unknown camera or a temporary id without a mapping does nothing.
     */
    public final void updateObject(int id, int rating, String uuid, String authToken, Boolean devMode) {
        int mappedId = id;
        if (this.isTemporaryId(id)) {
            mappedId = this.getMappedId(id);
        }
        Camera camera = this.getCamById(mappedId);
        if (mappedId > 0 && camera != null) {
            RoadApiClient api = this.apiSession;
            ArrayList updates;
            if (rating > 0) {
                updates = api.syncQueue;
                if (camera.getId() >= 0) {
                    updates.add(new CamUpdate((byte) 2, camera, uuid, authToken, devMode));
                    ApiCalls.savePendingUpdates(updates);
                    api.tryStartSync();
                }
            } else {
                updates = api.syncQueue;
                if (camera.getId() >= 0) {
                    updates.add(new CamUpdate((byte) 3, camera, uuid, authToken, devMode));
                    ApiCalls.savePendingUpdates(updates);
                    api.tryStartSync();
                }
            }
        }
    }
    /**
     * A ConcurrentModificationException during the scan is logged and the camera counts as not
     * deleted.
     */
    public final Boolean isCameraDeleted(int id) {
        int mappedId = id;
        if (this.isTemporaryId(id)) mappedId = this.getMappedId(id);

        try {
            Iterator iterator = this.deletedCams.iterator();
            while (iterator.hasNext()) {
                if (((DeletedCam) iterator.next()).cameraId == mappedId) return true;
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in checkIsCameraDeleted");
        }
        return false;
    }

    /**
     * True when a user camera has this id, after temporary-id mapping; a concurrent change is
     * logged and gives false.
     */
    public final Boolean containsUserCam(int id) {
        int mappedId = id;
        if (this.isTemporaryId(id)) mappedId = this.getMappedId(id);

        try {
            Iterator iterator = this.userCams.iterator();
            while (iterator.hasNext()) {
                if (((Camera) iterator.next()).getId() == mappedId) return true;
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in checkUserCamsContainID");
        }
        return false;
    }

    /**
     * Searches userCams, then globalAmbushes, then cameras, returning the first match, so a user
     * copy wins over the others; null when nothing matches or the lists change mid-scan.
     */
    public final Camera getCamById(int id)  {
        int mappedId = id;
        if (this.isTemporaryId(id))
            mappedId = this.getMappedId(id);

        try {
            Iterator iterator = this.userCams.iterator();

            Iterator cameraIterator;
            Camera camera;
            while(iterator.hasNext()) {
                camera = (Camera) iterator.next();
                if (camera.getId() == mappedId) return camera;
            }

            iterator = this.globalAmbushes.iterator();
            while(iterator.hasNext()) {
                camera = (Camera) iterator.next();
                if (camera.getId() == mappedId) return camera;
            }

            cameraIterator = this.cameras.iterator();
            while(cameraIterator.hasNext()) {
                camera = (Camera) cameraIterator.next();
                if (camera.getId() == mappedId) return camera;
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getCamById");
        }
        return null;
    }

    /**
     * Only ids of zero or below are looked up; a positive id gives -1, so callers check
     * isTemporaryId first. Example: with the pair (-3, 1024), -3 gives 1024 and -4 gives -1.
     */
    public final Integer getMappedId(int id) {
        Integer notFound = -1;
        if (id > 0) return notFound;
        Iterator iterator = this.idChanges.iterator();
        while (iterator.hasNext()) {
            IdChange change = (IdChange) iterator.next();
            if (change.oldId == id) {
                id = change.newId;
                return id;
            }
        }
        id = notFound;
        return id;
    }
    /**
     * Collects visible cameras within radius metres: a cheap box test in degrees first, then the
     * exact distance. A ConcurrentModificationException stops the scan and returns what was
     * collected so far.
     */
    public final ArrayList getCamsInRadius(double lat, double lon, int radius, float minRank, boolean skipNewbies) {
        ArrayList result = new ArrayList<>();

        try {
            int count;
            Iterator iterator;
            Camera camera;
            // larger radii use a wider bounding box before the exact distance check
            float boxSize;
            // Example: a radius of 50 gives a 0.05-degree box; 10000 or more gives 1 degree so the
            // box still covers the circle.
            if (radius < 10000) boxSize = 0.05F; else boxSize = 1.0F;

            iterator = this.cameras.iterator();

            while(iterator.hasNext()) {
                camera = (Camera) iterator.next();
                if (!(Math.abs(camera.getLatitude() - lat) > boxSize) && !(Math.abs(camera.getLongitude() - lon) > boxSize) && !this.isCameraDeleted(camera.getId()) && AppUtils.distanceMeters(camera.getLatitude(), camera.getLongitude(), lat, lon) <= radius) {
                    short type = camera.getType();
                    int[] typeIds = AppUtils.cameraTypeIds;
                    count = typeIds.length;
                    int index = 0;

                    boolean knownType;
                    while (true) {
                        if (index >= count) {
                            knownType = false;
                            break;
                        }

                        if (typeIds[index] == type) {
                            knownType = true;
                            break;
                        }
                        ++index;
                    }

                    // Types 5, 61 and 63 pass whatever their rank. A base camera whose id is also
                    // in userCams or globalAmbushes is left out here, so the entry from those
                    // lists is used instead.
                    if (knownType && (!(camera.getRank() < minRank) || camera.getType() == 5 || camera.getType() == 61 || camera.getType() == 63) && (!camera.isNewbie() || !skipNewbies) && !this.containsUserCam(camera.getId()) && !this.checkGlobalAmbushesContainID(camera.getId())) {
                        result.add(camera);
                    }
                }
            }

            // Ambushes use the same box, deletion and type checks as base cameras.
            iterator = this.globalAmbushes.iterator();

            while(iterator.hasNext()) {
                camera = (Camera) iterator.next();
                if (!(Math.abs(camera.getLatitude() - lat) > boxSize) && !(Math.abs(camera.getLongitude() - lon) > boxSize) && !this.isCameraDeleted(camera.getId()) && AppUtils.distanceMeters(camera.getLatitude(), camera.getLongitude(), lat, lon) <= radius) {
                    short type = camera.getType();
                    int[] typeIds = AppUtils.cameraTypeIds;
                    count = typeIds.length;
                    int index = 0;

                    boolean knownType;
                    while (true) {
                        if (index >= count) {
                            knownType = false;
                            break;
                        }

                        if (typeIds[index] == type) {
                            knownType = true;
                            break;
                        }
                        ++index;
                    }

                    // Ambushes skip the rank and newbie filters and give way only to a user
                    // camera with the same id.
                    if (knownType && !this.containsUserCam(camera.getId())) {
                        result.add(camera);
                    }
                }
            }

            iterator = this.userCams.iterator();

            while(iterator.hasNext()) {
                camera = (Camera) iterator.next();
                // User cameras always use the 0.05-degree box, whatever the radius, and skip the
                // type, rank and newbie filters.
                if (!(Math.abs(camera.getLatitude() - lat) > 0.05D) && !(Math.abs(camera.getLongitude() - lon) > 0.05D) && !this.isCameraDeleted(camera.getId()) && AppUtils.distanceMeters(camera.getLatitude(), camera.getLongitude(), lat, lon) <= radius) {
                    result.add(camera);
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in getCamsInRadius");
        }
        return result;
    }

    /**
     * False when a camera whose type profile is selected points close to the given bearing near
     * the position.
     */
    public final boolean isAreaClear(int bearing, float lat, float lon) {
        // A minRank of -2 lets cameras of any rank through, and newbies are kept. The
        // three radii are nested, so a camera within 50 m is tested against all three angle
        // limits.
        ArrayList near = this.getCamsInRadius(lat, lon, 50, -2.0F, false);
        ArrayList middle = this.getCamsInRadius(lat, lon, 100, -2.0F, false);
        ArrayList far = this.getCamsInRadius(lat, lon, 150, -2.0F, false);
        Iterator iterator = far.iterator();

        Camera camera;
        // the closer the camera, the wider the angle that counts as facing the same way
        while (iterator.hasNext()) {
            camera = (Camera) iterator.next();
            if (AppUtils.angleDifference(camera.getDirection(), bearing) < 25 && AppUtils.getCamProfile(camera.getType()).select) return false;
        }

        iterator = middle.iterator();
        while (iterator.hasNext()) {
            camera = (Camera) iterator.next();
            if (AppUtils.angleDifference(camera.getDirection(), bearing) < 30 && AppUtils.getCamProfile(camera.getType()).select) return false;
        }

        iterator = near.iterator();
        while (iterator.hasNext()) {
            camera = (Camera) iterator.next();
            if (AppUtils.angleDifference(camera.getDirection(), bearing) < 35 && AppUtils.getCamProfile(camera.getType()).select) return false;
        }

        return true;
    }
    /**
     * Compares the raw id without temporary-id mapping, unlike the other lookups.
     */
    private boolean checkGlobalAmbushesContainID(int id) {
        try {
            Iterator iterator = this.globalAmbushes.iterator();

            while(iterator.hasNext()) {
                if (((Camera) iterator.next()).getId() == id) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException e) {
            Log.e("HUD_Speed", "DataBase: ConcurrentModificationException detected in checkGlobalAmbushesContainID");
        }

        return false;
    }

    /**
     * Positive ids are never temporary; an id of zero or below counts only when it appears as an
     * old id in idChanges.
     */
    public final boolean isTemporaryId(int id) {
        if (id > 0) return false;

        Iterator iterator = this.idChanges.iterator();
        while(iterator.hasNext()) {
            if (((IdChange) iterator.next()).oldId == id) return true;
        }
        return false;
    }

    /**
     * Any negative id gives true; zero or a positive id gives true only when it is a new id in
     * idChanges.
     */
    public final boolean hasNewId(int id) {
        if (id < 0) return true; else {
            Iterator iterator = this.idChanges.iterator();
            while(iterator.hasNext()) {
                if (((IdChange) iterator.next()).newId == id) return true;
            }
        }
        return false;
    }

    /**
     * country must not be null; an empty one or a load already running is logged and ignored,
     * otherwise DatabaseLoader runs in the background.
     */
    public final void loadDataBase(String country) {
        if (country.isEmpty()) Log.e("HUD_Speed", "DataBase: Country not defined. Skip this call."); else if (this.loading) Log.e("HUD_Speed", "DataBase: loadDataBase already running. Skip this call."); else {
            this.loading = true;
            AsyncTask.execute(new DatabaseLoader(this, country, 0));
        }
    }

    /**
     * Synchronized so two saves cannot write the file at the same time; each call rewrites the
     * whole list.
     */
    public final synchronized void saveDeletedCams() {
        File f = new File(MainApplication.context.getFilesDir(), "deleted_cams.json");
        String j = (new Gson()).toJson(this.deletedCams, (new TypeToken<ArrayList<DeletedCam>>() {  }).getType());
        AppUtils.writeFile(f, j);
    }

    public final synchronized void saveUserCams() {
        File f = new File(MainApplication.context.getFilesDir(), "user_cams.json");
        String j = (new Gson()).toJson(this.userCams, (new TypeToken<ArrayList<Camera>>() {  }).getType());
        AppUtils.writeFile(f, j);
    }

    /**
     * The id is set on the matching camera before saving, so user_cams.json already holds the new
     * id; the pair is then appended and id_changes.json rewritten.
     */
    public final void changeCamId(int oldId, int newId) {
        Camera camera = this.getCamById(oldId);
        if (camera != null)
            camera.setId(newId);

        IdChange change = new IdChange(oldId, newId);
        this.idChanges.add(change);
        this.saveUserCams();
        File f = new File(MainApplication.context.getFilesDir(), "id_changes.json");
        String j = (new Gson()).toJson(this.idChanges, (new TypeToken<ArrayList<IdChange>>() {  }).getType());
        AppUtils.writeFile(f, j);
    }

    public final void updateDataBase(String country, Boolean devMode) {
        Boolean started;
        RoadApiClient api = this.apiSession;
        // A download still set on the client blocks a second one, so only one database download
        // runs at a time.
        if (api.downloadTask != null) {
            started = false;
        } else {
            started = true;
            api.downloadTask = new FileDownloader();
            api.downloadTask.execute(new String[]{ApiCalls.getDatabaseUrl(country, devMode)});
            api.downloadTask.listener = new UpdateListener(6, api);
        }

        if (!started) {
            Log.e("HUD_Speed", "DataBase: ... updating already in progress");
        } else {
            // The follow-up task is set only when this call started the download.
            api.afterUpdateTask = new DelayedUpdateTask(7, this, country, devMode);
        }
    }
}
