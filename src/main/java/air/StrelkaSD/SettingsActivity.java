/*
 * Builds the settings screen in code as one scrolling list: a switch for each settings_switches
 * label, then a row for each settings_rows label, the last being a CountryItem. refreshViews
 * copies the SettingsClass values into the switches and the country row, and loads the camera
 * database when the country has changed. A return from a permission screen or dialog only records
 * its request code; onResume then runs SettingsPermissionTask for codes 100-102 and refreshes the
 * views. The dialog fields hold the dialogs this screen opens, and the activity is their listener.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.dialog.AudioScaleDialog;
import app.dialog.BackgroundScaleDialog;
import app.dialog.BackgroundScaleListener;
import app.dialog.SensitivityDialogListener;
import app.dialog.SoundChannelDialog;
import app.dialog.SoundChannelDialogListener;
import app.dialog.SoundLevelDialog;
import app.dialog.SoundLevelDialogListener;
import app.listeners.ChoiceClickListener;
import app.listeners.SettingsCheckedListener;
import app.listeners.SettingsClickListener;
import app.listeners.SettingsPermissionTask;
import app.listeners.SettingsToggleListener;

/**
 * The settings screen: a switch for each SettingsCheckedListener kind (0-16) and SettingsToggleListener
 * kind (popup, auto-start, Bluetooth auto-start), then a row for each SettingsClickListener kind
 * (0-13, the database country last); it hosts the settings dialogs.
 */
public class SettingsActivity extends AppCompatActivity implements SoundChannelDialogListener,
        SoundLevelDialogListener, SensitivityDialogListener, BackgroundScaleListener {
    public SettingsClass settings;
    public AlertDialog dialog;
    public CountryItem countryItem;
    public SwitchCompat popupSwitch;
    public AudioScaleDialog calibrationDialog;
    public SoundLevelDialog soundLevelDialog;
    public SoundChannelDialog soundChannelDialog;
    public BackgroundScaleDialog backgroundScaleDialog;
    /**
     * One per settings_switches label, and refreshViews checks switch i from entry i of its 20
     * values, so the label array needs at least 18 entries (index 17 is read) and no more than 20.
     */
    public SwitchCompat[] switches;
    /**
     * Row i is settings_rows label i; the last slot holds the CountryItem.
     */
    public TextView[] rows;
    // the request (100-102) whose permission screen the user comes back from
    private int permissionRequest;
    /**
     * The database country refreshViews last saw; a saved country that differs from it triggers a
     * database load.
     */
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsClass.getInstance();
        // Read before the first refreshViews, so opening the screen does not reload the current
        // country's database.
        country = settings.getDataBaseCountry();
        LinearLayout list = list(this);
        String[] names = getResources().getStringArray(R.array.settings_switches);
        switches = new SwitchCompat[names.length];
        for (int i = 0; i < names.length; i++) {
            switches[i] = new SwitchCompat(this);
            switches[i].setText(names[i]);
            switches[i].setPadding(0, 16, 0, 16);
            list.addView(switches[i]);
        }
        // Index 17 is the first toggle switch (SettingsToggleListener kind 0), matching
        // getShowPopup in refreshViews.
        popupSwitch = switches[17];
        names = getResources().getStringArray(R.array.settings_rows);
        rows = new TextView[names.length];
        // Every row but the last is a plain text row whose click kind is its own index.
        for (int i = 0; i < names.length - 1; i++) rows[i] = addRow(list, names[i], new SettingsClickListener(this, i));
        // The country row is a CountryItem so refreshViews can rewrite its text; with 14 labels
        // its click kind is 13.
        countryItem = new CountryItem(this, names[names.length - 1]);
        rows[names.length - 1] = countryItem;
        addRow(list, countryItem, new SettingsClickListener(this, names.length - 1));
        refreshViews();
        // listeners come after the first refresh; a switch set from code saves nothing anyway
        for (int i = 0; i < switches.length; i++) {
            // Switches 0-16 use SettingsCheckedListener kind i, and later ones use
            // SettingsToggleListener kind i - 17; for example, switch 19 is toggle kind 2,
            // Bluetooth auto-start.
            switches[i].setOnCheckedChangeListener(i < 17 ? new SettingsCheckedListener(this, i) : new SettingsToggleListener(this, i - 17, this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a permission screen: the setting that asked for it is kept if it was granted
        if (permissionRequest >= 100 && permissionRequest <= 102) new SettingsPermissionTask(this, permissionRequest - 100).run();
        // Cleared so a later resume does not run the permission task again.
        permissionRequest = 0;
        // Runs after the task, so the switches show whatever it left in the settings.
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only recorded here; onResume, which runs when the activity comes back, acts on it.
        permissionRequest = requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like onActivityResult, this only records the code for onResume.
        permissionRequest = requestCode;
    }

    public void refreshViews() {
        SettingsClass s = settings;
        // The order must match the settings_switches labels: value i checks switch i, and the last
        // three feed toggle switches 17-19.
        boolean[] checked = {s.getSpeakOut(), s.isRequestAudioFocus(), s.getAutoStartHomeScreen(), s.getGpsShowInfoAlways(),
                s.getGpsUseNetworkProvider(), s.getGpsUseGpsProvider(), s.isShowBumpsBeta(), s.isOnlyCriticalBumps(),
                s.isShowBumpsLarge(), s.getNavigatorSplitMode(), s.getAnonymizedTelemetry(), s.getDatabaseAutoUpdate(),
                s.getAmbushesAutoUpdate(), s.isAmbushesHeatAlert(), s.getUseBetaServer(), s.getShowPopupButton(),
                s.getAutoBackgroundStart(), s.getShowPopup(), s.getAutoStart(), s.getAutoStartBluetooth()};
        for (int i = 0; i < switches.length; i++) switches[i].setChecked(checked[i]);
        countryItem.setValue(s.getDataBaseCountry());
        // a new database country: its database loads
        if (!s.getDataBaseCountry().equals(country)) {
            // Updated before the load, so a second refresh with the same country loads nothing.
            country = s.getDataBaseCountry();
            CameraDatabase.instance.loadDataBase(country);
        }
    }

    /** Explains why background location is needed; Give permission asks for it under requestCode. */
    public void requestBackgroundLocation(int requestCode) {
        // Kept in dialog; Give permission hands requestCode to ChoiceClickListener kind 1, and
        // Later only closes the dialog.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_background_location)
                .setMessage(R.string.dialog_background_location_description)
                .setPositiveButton(R.string.btn_give_permission, new ChoiceClickListener(requestCode, 1, this))
                .setNegativeButton(R.string.btn_later, null)
                .show();
    }

    /** A settings screen's scrolling list of rows. */
    public static LinearLayout list(AppCompatActivity activity) {
        // The ScrollView becomes the activity's whole content view, so calling this replaces any
        // earlier content.
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(32, 16, 32, 16);
        scroll.addView(list);
        activity.setContentView(scroll);
        return list;
    }

    public static TextView addRow(LinearLayout list, CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        // Wraps the text in a new TextView and shares the row styling below with the country row.
        return addRow(list, row, listener);
    }

    private static TextView addRow(LinearLayout list, TextView row, View.OnClickListener listener) {
        row.setTextSize(18);
        row.setPadding(0, 24, 0, 24);
        row.setOnClickListener(listener);
        list.addView(row);
        return row;
    }

    /** The database country row: its title and the country's name. */
    public static final class CountryItem extends androidx.appcompat.widget.AppCompatTextView {
        private final String title;

        public CountryItem(Context context, String title) {
            super(context);
            this.title = title;
        }

        public void setValue(String code) {
            // The country code names the string resource: for example, code de reads country_de. A
            // code with no such string gives identifier 0, and getString then throws
            // Resources.NotFoundException.
            setText(title + ": " + getResources().getString(getResources().getIdentifier("country_" + code, "string", getContext().getPackageName())));
        }
    }
}
