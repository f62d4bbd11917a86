package app.update;

import air.StrelkaSD.API.ResultCallback;
import air.StrelkaSD.MainApplication;

import android.content.pm.PackageManager;

import app.hud.DownloadProgressListener;
import app.lorsarix.profile.ActionDispatcher;

/**
 * The server's newest version code for ActionDispatcher.handleUpdateCheck: reports (version, code,
 * update available) to the listener; an update is a newer version than the app's that the user has
 * not skipped. A failed request reports its negative code and no update.
 */
public final class UpdateCheckCallback implements ResultCallback {
    public final int versionToIgnore;
    public final DownloadProgressListener listener;

    public UpdateCheckCallback(int versionToIgnore, DownloadProgressListener listener) {
        this.versionToIgnore = versionToIgnore;
        this.listener = listener;
    }

    @Override
    public void onResult(int versionCode, int errorCode) {
        boolean available = false;
        // On an error the static fields keep the result of the last successful check, and
        // available stays false.
        if (errorCode == 0) {
            // the version Skip stores (OptionDialogClickListener 0)
            ActionDispatcher.latestVersionCode = versionCode;
            // Strictly newer and not skipped. With the app at 120: server 121 is an update; 121
            // when 121 was skipped is not; 120 is not.
            available = versionCode > appVersionCode() && versionCode != versionToIgnore;
            ActionDispatcher.updateAvailable = available;
        }
        // Called for success and failure alike; the listener must not be null.
        listener.onProgress(versionCode, errorCode, available);
    }

    static int appVersionCode() {
        try {
            return MainApplication.instance.getPackageManager()
                    .getPackageInfo(MainApplication.instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found this returns 0, so any positive server version counts
            // as newer.
            return 0;
        }
    }
}
