package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import app.hud.AppUtils;

/**
 * Kind decides how callback and both data objects are cast, so each creator must pass the types
 * its kind expects.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final KeyEvent.Callback callback;
    public final Object firstData;
    public final Object secondData;

    public DialogClickListener(KeyEvent.Callback callback, Object firstData, Object secondData, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.firstData = firstData;
        this.secondData = secondData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.callback;
                SharedPreferences prefs = (SharedPreferences) this.firstData;
                Context context = (Context) this.secondData;
                int state = MainActivity.sharedState;
                activity.getClass();
                SharedPreferences.Editor editor = prefs.edit();
                // Marks the app as rated before the store page opens, so the rating prompt is not
                // shown again.
                editor.putBoolean("isAppRatedByUser", true);
                editor.apply();
                activity.settings.getUseBetaServer();
                AppUtils.openUrl(context, context.getString(R.string.url_google_play_hud_speed_lite));
                break;
        }
    }
}
