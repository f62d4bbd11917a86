/*
 * Applies a freshly downloaded file to the CameraDatabase held in holder.target, in one of two
 * modes chosen by kind. With kind 0 it reads the downloaded camera file. If the file is non-empty,
 * it renames it over the country's standard file, records the load time in "database_meta"
 * preferences and posts an event. If it is empty, it deletes the download and falls back to the
 * bundled asset. Any other kind rebuilds pending ambushes from the file, renames it to
 * ambushes_heat.json and asks apiSession for ambushes.
 */
package air.StrelkaSD.DataBase;

import air.StrelkaSD.API.ApiCalls;
import air.StrelkaSD.API.RoadApiClient;
import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import callbacks.TaskCallback;

import events.DataChangedEvent;

import bluetooth.Ambush;
import bluetooth.Camera;

import storage.FileNames;

import app.adapter.DelayedUpdateTask;

import app.hud.AppUtils;
import app.hud.FileDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DatabaseUpdater implements Runnable {
  public final int kind;

  public final DelayedUpdateTask holder;

  /**
   * Key passed both to FileNames.fileNameOf for local names and to the server URL and request.
   */
  public final String fileKey;

  public final Boolean devMode;

  /**
   * Name relative to the app's files directory, renamed or deleted once read.
   */
  public final String fileName;

  public DatabaseUpdater(DelayedUpdateTask holder, String fileName, String fileKey, Boolean devMode, int kind) {
    this.kind = kind;
    this.holder = holder;
    this.fileName = fileName;
    this.fileKey = fileKey;
    this.devMode = devMode;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        CameraDatabase camerasDatabase = (CameraDatabase)this.holder.target;
        synchronized (camerasDatabase) {
          camerasDatabase.cameras = CameraDatabase.readCamsFromFile(this.fileName);
        }
        // An empty camera list is treated as a failed download.
        if (!camerasDatabase.cameras.isEmpty()) {
          AppUtils.renameFile(MainApplication.appContext.getFilesDir() + "/" + this.fileName, MainApplication.appContext.getFilesDir() + "/" + FileNames.fileNameOf(this.fileKey));
          Date currentTime = new Date();
          SharedPreferences.Editor editor = MainApplication.appContext.getSharedPreferences("database_meta", Context.MODE_PRIVATE).edit();
          // Stored under "loadingDateOfFile" plus the standard file name, formatted as hour:minute
          // day-month-year.
          String tempDate = (new SimpleDateFormat("HH:mm dd-MM-yyyy")).format(currentTime);
          editor.putString("loadingDateOfFile" + FileNames.fileNameOf(this.fileKey), tempDate);
          editor.apply();
          EventBus.getDefault().post(new DataChangedEvent(camerasDatabase.cameras.size(), 0, (byte)2));
        } else {
          Log.e("HUD_Speed", "Database: data from server is corrupted or empty");
          AppUtils.deleteFile(MainApplication.appContext.getFilesDir() + "/" + this.fileName);
          CameraDatabase.copyAssetToFiles(this.fileKey);
          synchronized (camerasDatabase) {
            camerasDatabase.cameras = CameraDatabase.readCamsFromFile(FileNames.fileNameOf(this.fileKey));
          } 
          // This event differs from the success one only in its second argument, 1 instead of 0.
          EventBus.getDefault().post(new DataChangedEvent(camerasDatabase.cameras.size(), 1, (byte)2));
        } 
        RoadApiClient apiClient = camerasDatabase.apiSession;
        FileDownloader downloader = new FileDownloader();
        // Both branches go on to start the next download with the same key and devMode.
        downloader.execute(new String[] { ApiCalls.fileUrl(this.fileKey, this.devMode) });
        downloader.listener = new TaskCallback(6, apiClient);
        return;
      default:
        break;
    } 
    CameraDatabase camerasDatabase = (CameraDatabase)this.holder.target;
    ArrayList<Ambush> ambushes = camerasDatabase.pending;
    synchronized (camerasDatabase) {
      // Cleared and refilled under the monitor, so code synchronized on the database never sees a
      // partly built list.
      ambushes.clear();
      ArrayList<Camera> ambushesFromFile = CameraDatabase.readCamsFromFile(this.fileName);
      for (Camera ambush : ambushesFromFile) {
        Ambush point = new Ambush(ambush);
        ambushes.add(point);
      } 
    }
    // The rename happens after parsing; DatabaseLoader reads ambushes_heat.json under this name at
    // startup.
    AppUtils.renameFile(MainApplication.appContext.getFilesDir() + "/" + this.fileName, MainApplication.appContext.getFilesDir() + "/ambushes_heat.json");
    RoadApiClient apiClient = camerasDatabase.apiSession;
    apiClient.getAmbushesFromServer(this.fileKey, true, this.devMode);
  }
}
