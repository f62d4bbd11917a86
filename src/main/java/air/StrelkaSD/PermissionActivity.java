/*
 * Lists each permission the radar relies on as a coloured text row and lets the user request the
 * missing ones. A row's index ties the parts together: it picks the label in NAMES, the check in
 * granted and the request in ask, and it is reused as the request code, so an answer can be
 * matched back to its row. Rows are rebuilt on every resume and after every permission or activity
 * result, so changes made in system settings show up on return. A denied runtime request also
 * opens an explanatory dialog.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.hud.AppUtils;
import app.listeners.PermissionDialogClickListener;

/**
 * The permission screen that the main screen's permission warning opens: one row per permission
 * that AppUtils checks, granted (green) or not (red); tapping a missing one asks for it, and the
 * rows are read again when the answer comes back.
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * The order must match the cases of granted and ask; the sixth entry falls to their default
     * branch.
     */
    private static final int[] NAMES = {R.string.permission_location, R.string.permission_background_location,
            R.string.permission_notifications, R.string.permission_overlay, R.string.permission_battery,
            R.string.permission_bluetooth};
    public AlertDialog dialog;
    public LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setTitle(R.string.permissions_title);
        list = findViewById(R.id.permission_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /** One row per permission; the row's index is its request code. */
    public void refresh() {
        // Clearing first keeps each refresh from appending a second set of rows.
        list.removeAllViews();
        for (int row = 0; row < NAMES.length; row++) {
            boolean granted = granted(row);
            TextView view = new TextView(this);
            // The padding is in pixels, and the text size is in scaled pixels.
            view.setPadding(0, 16, 0, 16);
            view.setTextSize(18);
            view.setTextColor(Color.parseColor(granted ? "#66BB6A" : "#EF5350"));
            view.setText(getString(NAMES[row]) + ": "
                    + getString(granted ? R.string.permission_granted : R.string.permission_not_granted));
            // Copied to an effectively final local so the lambda can capture the row.
            int code = row;
            // Granted rows get no listener, so tapping them does nothing.
            if (!granted) view.setOnClickListener(v -> ask(code));
            list.addView(view);
        }
    }

    private boolean granted(int row) {
        switch (row) {
            case 0: return AppUtils.hasFineLocationPermission(this);
            case 1: return AppUtils.hasBackgroundLocationPermission(this);
            case 2: return AppUtils.hasNotificationPermission(this);
            case 3: return AppUtils.hasOverlayPermission(this);
            case 4: return AppUtils.isBatteryOptimizationIgnored(this);
            default: return AppUtils.hasBluetoothConnectPermission(this);
        }
    }

    private void ask(int row) {
        switch (row) {
            case 0: AppUtils.requestLocationPermissions(this, row); break;
            case 1: requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, row); break;
            case 2: AppUtils.requestNotificationPermission(this, row); break;
            case 3: AppUtils.requestOverlayPermission(this, row); break;
            case 4: AppUtils.requestBatteryOptimizationExemption(this, row); break;
            default: requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, row);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        refresh();
        // The request code is the row index, so this rechecks the very permission that was asked
        // for; denying background location, code 1, makes granted(1) false and shows the dialog.
        if (!granted(requestCode)) {
            dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.permission_denied_message)
                    .setPositiveButton(R.string.btn_got_it, new PermissionDialogClickListener(this, 0))
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }
}
