/*
 * Runs one of several main-activity operations, picked by an integer action code, as a Runnable so
 * callers can post it to the UI thread. The lower codes refresh the screen or state, send the user
 * to the home screen, start detection or show success toasts. Code 8 also decides whether to offer
 * a rate-this-app prompt after a database update. Every unlisted code shows the database download
 * error.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.Views.MapView;
import app.radar.RadarAlertManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int action;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        MainActivity a = activity;
        String value = null;

        switch (action) {
            case 0:
                a.refreshScreen();
                break;

            case 1:
                a.updateState();
                break;

            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    a.startActivity(intent);
                } catch (Exception ex) {
                    Log.e("HUD_Speed", "MainActivity: exception on CATEGORY_HOME launch, e = " + ex.getMessage());
                }
                break;

            case 3:
                // Detection starts only when it is not already running and either automatic or
                // background start is enabled.
                if (!a.alertManager.running && (MainApplication.autoStartEnabled || MainApplication.backgroundStartEnabled)) {
                    a.startDetection();
                } break;

            case 4:
                value = a.getResources().getString(R.string.toast_object_created);
                a.showToast(a.getResources().getColor(R.color.colorDarkGreen), value);
                break;

            case 5:
                value = a.getResources().getString(R.string.toast_object_edited);
                a.showToast(a.getResources().getColor(R.color.colorDarkGreen), value);
                break;

            case 6:
                a.updateViews();
                break;

            case 7:
                // In view mode 3 an active map view is reset before the views are redrawn; in
                // other modes only the redraw happens.
                if (a.viewMode == 3) {
                    MapView mapView = a.mapView;
                    if (mapView.active) mapView.reset();
                } a.updateViews();
                break;

            case 8:
                value = a.getResources().getString(R.string.database_updated_successfully);
                a.showToast(a.getResources().getColor(R.color.colorDarkGreen), value);

                RadarAlertManager manager = a.alertManager;
                Dialog md = a.currentDialog;

                // The rate prompt is considered only when no other dialog is showing and the alert
                // manager is either stopped or reports a speed of at most 3.
                if ((!(md != null && md.isShowing())) && (!manager.running || !(manager.radarState.speed > 3f))) {
                    // Base threshold is 150 detected cameras for pro users and 50 otherwise; it
                    // also serves as the default when no threshold is stored.
                    short loop = (short) (a.settings.isProUser() ? 150 : 50);

                    SharedPreferences prefs = a.getSharedPreferences("rate_dialog_stats", Context.MODE_PRIVATE);
                    SharedPreferences stats = MainApplication.context.getSharedPreferences("trips_stat", Context.MODE_PRIVATE);
                    
                    int camsDetected = stats.getInt("camsDetected", 0);
                    // A threshold saved under camsDetected in rate_dialog_stats takes precedence
                    // over the base value.
                    int threshold = prefs.getInt("camsDetected", loop);

                    boolean rated = prefs.getBoolean("isAppRatedByUser", false);

                    if ((!rated) && (camsDetected >= threshold)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(a);
                        builder.setCancelable(false);
                        builder.setTitle(a.getString(R.string.database_updated_successfully));
                        builder.setMessage(a.getString(R.string.rate_dialog_description).replaceAll("_store_name_", "Google Play"));

                        builder.setPositiveButton(R.string.rate_dialog_btn_rate, new DialogClickListener(a, prefs, a, 0));

                        // Choosing later hands ChoiceClickListener the current count plus double
                        // the base; for example, a free user at 60 cameras passes 60 + 100 = 160.
                        loop *= 2;
                        ChoiceClickListener listener = new ChoiceClickListener((loop + camsDetected), 0, prefs);
                        builder.setNegativeButton(R.string.btn_later, listener);

                        a.currentDialog = builder.show();
                    }
                } break;

            // Any code not listed above, including 9 and higher or a negative one, shows the
            // database download error.
            default:
                a.showMessage(
                    a.getString(R.string.database_download_error_title),
                    a.getString(R.string.database_download_error_message),
                    a.getString(R.string.btn_close)
                );
                break;
        }
    }
}
