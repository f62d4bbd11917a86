/*
 * Adds one row per camera type id the settings report, each showing the type's name and its
 * current notification mode; tapping a row passes its type id to MultiActionClickListener kind 1.
 * refreshViews rebuilds every row's text from the settings.
 */
package air.StrelkaSD;

import air.StrelkaSD.Settings.SettingsClass;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.hud.AppUtils;
import app.listeners.MultiActionClickListener;

/** A row per camera type with its notification mode; a tap picks the mode (MultiActionClickListener 1). */
public class SettingsNotificationsMode extends AppCompatActivity {
    public SettingsClass settings;
    public AlertDialog dialog;
    public int[] types;
    public TextView[] rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsClass.getInstance();
        LinearLayout list = SettingsActivity.list(this);
        // types and rows share indices, and refreshViews depends on that.
        types = settings.getNotificationTypeIds();
        rows = new TextView[types.length];
        for (int i = 0; i < types.length; i++) rows[i] = SettingsActivity.addRow(list, null, new MultiActionClickListener(types[i], 1, this));
        refreshViews();
    }

    public void refreshViews() {
        for (int i = 0; i < types.length; i++) {
            // The mode's enum name picks the label string, so overspeed reads
            // notification_mode_overspeed; each NotificationMode constant needs a matching string
            // resource.
            String mode = "notification_mode_" + settings.getNotificationMode(types[i]).name();
            rows[i].setText(AppUtils.getCamTypeName(this, types[i]) + ": " + getString(getResources().getIdentifier(mode, "string", getPackageName())));
        }
    }
}
