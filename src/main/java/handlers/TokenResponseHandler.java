package handlers;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.MainApplication;

import android.util.Log;

import app.hud.AppUtils;
import app.hud.DownloadCallback;

/**
 * The download of one bump tile (RoadApiClient.downloadNextMap): the file is kept in the cache
 * folder under fileName and listed for loading; either way the next tile follows.
 */
public final class TokenResponseHandler implements DownloadCallback {
    public final RoadApiClient api;
    public final String url;
    public final String fileName;

    public TokenResponseHandler(RoadApiClient api, String url, String fileName) {
        this.api = api;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(String path) {
        // path is relative to the files folder, and the tile ends up in the cache folder.
        String cached = ApiCalls.cacheDir() + "/" + fileName;
        AppUtils.renameFile(MainApplication.instance.getFilesDir() + "/" + path, cached);
        // Only a moved tile is listed for loading.
        api.readyFilePaths.add(cached);
        api.finishCaching();
    }

    @Override
    public void onError(int code, String message) {
        Log.e("HUD_Speed", "API: bump tile download failed, " + url + ": " + message);
        // finishCaching is called on error too, so one bad tile does not stop the tiles after it.
        api.finishCaching();
    }
}
