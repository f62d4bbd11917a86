/*
 * Loads camera data into a shared CameraDatabase on a worker thread, in one of two modes chosen by
 * kind. The camera mode makes sure the country's base file exists in app storage, reads it, and
 * then adds user cameras, deleted cameras and id changes from JSON files. It also rebuilds the
 * pending ambush list, sets the loaded flags and posts a DataChangedEvent. The bump mode parses
 * each listed file in size-limited batches, appends the results to bumps, recomputes
 * bumpTilesReloadDistance from bumpTilesLat and then clears bumpsLoading. Swaps of cameras and
 * pending happen while holding the database's monitor.
 */
package air.StrelkaSD.DataBase;

import air.StrelkaSD.MainApplication;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import events.DataChangedEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bluetooth.DeletedCam;
import bluetooth.IdChange;

import bluetooth.Ambush;
import bluetooth.Camera;

import storage.FileNames;

import app.hud.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runnable with two jobs chosen by kind: 0 loads the base camera file plus user edits and pending
 * ambushes; any other value reads the listed files in chunks and appends them to bumps.
 */
public final class DatabaseLoader implements Runnable {
  public final int kind;

  public final CameraDatabase database;

  /**
   * Cast in run according to kind: a String country key for kind 0, an ArrayList<String> of paths
   * otherwise; a mismatch throws ClassCastException there.
   */
  public final Serializable payload;

  public DatabaseLoader(CameraDatabase database, Serializable payload, int kind) {
    this.kind = kind;
    this.database = database;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        CameraDatabase db = this.database;
        String country = (String) this.payload;
        File databaseFile = new File(MainApplication.appContext.getFilesDir(), FileNames.fileNameOf(country));
        // Copying the bundled asset first means readCamsFromFile below always has a file to read.
        if (!databaseFile.exists())
          CameraDatabase.copyAssetToFiles(country);
        // The whole list is swapped under the db monitor, so code synchronized on db never sees a
        // half-assigned field.
        synchronized (db) {
          db.cameras = CameraDatabase.readCamsFromFile(FileNames.fileNameOf(country));
        }
        File file = new File(MainApplication.appContext.getFilesDir(), "user_cams.json");
        if (file.exists()) {
          String jsonString = AppUtils.readFile(file);
          // If fromJson throws, this empty list is what gets stored; Gson returns null for empty
          // input, which the check below replaces with an empty list.
          ArrayList<Camera> userCams = new ArrayList();
          Gson jsonMapper = new Gson();
          try {
            userCams = jsonMapper.fromJson(jsonString, new TypeToken<ArrayList<Camera>>() {}.getType());
          } catch (Exception e) {
            Log.e("HUD_Speed", "DataBase: ... jsonString is corrupted... " + e.getMessage());
          }
          db.userCams = userCams;
          if (userCams == null)
            db.userCams = new ArrayList<Camera>();
        }
        File deletedCamsFile = new File(MainApplication.appContext.getFilesDir(), "deleted_cams.json");
        if (deletedCamsFile.exists()) {
          String jsonString = AppUtils.readFile(deletedCamsFile);
          ArrayList<DeletedCam> deletedCams = new ArrayList();
          Gson jsonMapper = new Gson();
          try {
            deletedCams = jsonMapper.fromJson(jsonString, new TypeToken<ArrayList<DeletedCam>>() {}.getType());
          } catch (Exception e) {
            Log.e("HUD_Speed", "... jsonString is corrupted... " + e.getMessage());
          }
          db.deletedCams = deletedCams;
          if (deletedCams == null)
            db.deletedCams = new ArrayList<DeletedCam>();
        }
        File idChangesFile = new File(MainApplication.appContext.getFilesDir(), "id_changes.json");
        if (idChangesFile.exists()) {
          Gson jsonMapper = new Gson();
          try {
            // Unlike the two blocks above, a parse failure leaves idChanges untouched, and a null
            // result is stored as is.
            db.idChanges = jsonMapper.fromJson(AppUtils.readFile(idChangesFile), new TypeToken<ArrayList<IdChange>>() {}.getType());
          } catch (Exception e) {
            Log.e("HUD_Speed", "... jsonString is corrupted... " + e.getMessage());
          }
        }
        synchronized (db) {
          // Clearing before the refill keeps repeated loads from stacking duplicates; without an
          // ambushes file, pending ends up empty.
          db.pending.clear();
          if ((new File(MainApplication.appContext.getFilesDir(), "ambushes_heat.json")).exists()) {
            ArrayList<Camera> pendingFromFile = CameraDatabase.readCamsFromFile("ambushes_heat.json");
            for (Camera ambush : pendingFromFile) {
              Ambush point = new Ambush(ambush);
              db.pending.add(point);
            }
          }
        }
        // The flags change only after every list above is filled, and the event carries the camera
        // count.
        db.loadFlag = Boolean.TRUE;
        db.loading = Boolean.FALSE;
        EventBus.getDefault().post(new DataChangedEvent(db.cameras.size(), 0, (byte)1));
        return;
      default:
        break;
    }
    CameraDatabase camerasDatabase = this.database;
    ArrayList<String> files = (ArrayList<String>)this.payload;
    // Nothing here clears bumps, so each file's results are added to whatever it already holds.
    ArrayList<Camera> bumps = camerasDatabase.bumps;
    for (String path : files) {
      // Bumps are gathered per file so that a failure discards only this file's results.
      ArrayList<Camera> tileBumps = new ArrayList();
      File file = new File(path);
      StringBuilder batch = new StringBuilder();
      String header = "";
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(file));
        String line;
        while ((line = reader.readLine()) != null) {
          // the first line is kept as the header prepended to every parsed batch
          if (header.isEmpty()) {
            header = line;
            continue;
          }
          // After 2500 bumps in a file, further lines are dropped except the closing "]}" line.
          if (tileBumps.size() < 2500 || line.equals("]}"))
            batch.append(line);
          // Once the batch passes 25000 characters it is parsed with the header in front; unless
          // the current line is the closing "]}", the batch's last character is cut and "]}"
          // appended so the fragment is closed.
          if (batch.length() > 25000) {
            if (line.equals("]}")) {
              tileBumps.addAll(CameraDatabase.parseBumpList(header + batch));
            } else {
              String tmpBatch = batch.substring(0, batch
                  .length() - 1);
              tileBumps.addAll(CameraDatabase.parseBumpList(header + tmpBatch + "]}"));
            } 
            // The batch is reset after each parse; whatever is left when the file ends is parsed
            // below.
            batch.setLength(0);
          } 
        } 
        if (batch.length() > 0)
          tileBumps.addAll(CameraDatabase.parseBumpList(header + batch)); 
      } catch (Exception e) {
        e.printStackTrace();
        // Any read or parse error drops every bump from this file, including earlier batches, and
        // the loop moves on to the next path.
        tileBumps = new ArrayList();
      } finally {
        if (reader != null)
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }  
      } 
      bumps.addAll(tileBumps);
    } 
    // Derived from bumpTilesLat: cos(0°)·111320·0.088 ≈ 9796; at 60° about half, ≈ 4899.
    camerasDatabase.bumpTilesReloadDistance = (int)(Math.cos(camerasDatabase.bumpTilesLat * 3.14 / 180.0D) * 111320.0D * 0.088F);
    // Cleared last, after bumps and the reload distance are both set.
    camerasDatabase.bumpsLoading = false;
  }
}
