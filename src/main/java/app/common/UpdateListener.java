package app.common;

import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.DataBase.DatabaseUpdater;

import android.os.AsyncTask;
import android.util.Log;

import app.adapter.DelayedUpdateTask;
import app.hud.DownloadCallback;

import events.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The camera database download (CameraDatabase.updateDataBase): installs the file
 * (DatabaseUpdater kind 0), which goes on with the ambushes heat file; a failed download ends the
 * update and says so (DataChangedEvent status 2).
 */
public final class UpdateListener implements DownloadCallback {
    public final int kind;
    public final RoadApiClient api;

    public UpdateListener(int kind, RoadApiClient api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void onSuccess(String path) {
        // afterUpdateTask must already hold the kind 7 task. Its key is the country and its flag
        // the server flag.
        DelayedUpdateTask update = api.afterUpdateTask;
        // AsyncTask.execute runs the install off the main thread, one task at a time on the serial
        // executor.
        AsyncTask.execute(new DatabaseUpdater(update, path, (String) update.key, (Boolean) update.flag, 0));
    }

    @Override
    public void onError(int code, String message) {
        Log.e("HUD_Speed", "DataBase: download error, " + message);
        api.downloadTask = null;
        // Status 2 marks the failed update; the current camera count goes with it.
        EventBus.getDefault().post(new DataChangedEvent(CameraDatabase.instance.cameras.size(), 2, (byte) 2));
    }
}
