/*
 * Handles clicks in the main activity's dialogs, choosing behavior by the action code given at
 * construction rather than by which button was pressed. Codes 0 and 2 open this app's system
 * details screen, expecting a result with request code 100. Code 1 opens the location source
 * settings. Any other code dismisses the progress dialog, if one exists, and abandons the pending
 * API request.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;
import air.StrelkaSD.API.ApiRequest;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainActivityDialogListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity a = activity;

        switch (action) {
            case 0:
                Intent data = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", a.getPackageName(), null);
                data.setData(uri);

                a.startActivityForResult(data, 100);
                break;

            case 1:
                data = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                a.startActivity(data);
                break;

            case 2:
                data = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                uri = Uri.fromParts("package", a.getPackageName(), null);
                data.setData(uri);

                a.startActivityForResult(data, 100);
                break;

            default:
                if (a.progressDialog != null) {
                    a.hideProgressDialog();

                    ApiRequest request = a.apiClient.request;
                    // Clearing the listener means a request that still finishes has no callback to
                    // deliver to; cancel(true) may interrupt a running task, and any exception it
                    // throws is only logged.
                    request.listener = null;
                    
                    if (request.task != null) {
                        try {
                            request.task.cancel(true);
                        } catch (Exception ex) {
                            Log.e("HUD_Speed", "Exception: " + ex.getMessage());
                        }
                    }
                } break;
        }
    }
}
