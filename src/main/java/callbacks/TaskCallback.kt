package callbacks

import air.StrelkaSD.API.RoadApiClient
import air.StrelkaSD.DataBase.CameraDatabase
import air.StrelkaSD.DataBase.DatabaseUpdater
import android.os.AsyncTask
import android.util.Log
import app.hud.DownloadCallback

/**
 * The ambushes heat download at the end of a database update: installs the file
 * (DatabaseUpdater kind 1) and ends the update.
 */
class TaskCallback(@JvmField val kind: Int, @JvmField var value: Any?) : DownloadCallback {

    override fun onError(code: Int, message: String?) {
        // No retry is made.
        Log.e("HUD_Speed", "API:getAmbushesHeatFromServer Request Failure, message: $message")
        (value as RoadApiClient).downloadTask = null
    }

    override fun onSuccess(data: String?) {
        // A response with no pending call is ignored.
        val call = (value as RoadApiClient).afterUpdateTask
        if (call != null) {
            (call.target as CameraDatabase).apiSession.downloadTask = null
            // Both casts throw if the pending call has no String key or Boolean flag.
            val key = call.key as String
            val flag = call.flag as Boolean
            // Sync runs on AsyncTask's shared serial executor, not on the calling thread.
            AsyncTask.execute(DatabaseUpdater(call, data, key, flag, 1))
        }
    }
}
