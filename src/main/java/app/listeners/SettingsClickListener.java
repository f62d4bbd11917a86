/*
 * Opens the settings screen's pickers and sub-screens, one per action code given at construction.
 * Choice dialogs are built from the current SettingsClass value, preselect the matching row and
 * leave saving to a separate listener on the OK button (SettingsChoiceListener,
 * SettingsDialogListener or DialogClickListener). Fragment dialogs receive their starting values
 * through public fields before show, and built AlertDialogs are stored in the activity's dialog
 * field. The navigator, sensitivity and auto turn-off pickers open only for pro users or users
 * outside Russia; for others the click does nothing.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.SettingsAlertsActivity;
import air.StrelkaSD.SettingsCarAuto;
import air.StrelkaSD.SettingsInterfaceActivity;
import air.StrelkaSD.SettingsNotificationsMode;
import air.StrelkaSD.Settings.BluetoothDeviceStore;
import air.StrelkaSD.Settings.NavigatorList;
import air.StrelkaSD.Settings.SettingsClass;
import app.dialog.AudioScaleDialog;
import app.dialog.BackgroundScaleDialog;
import app.dialog.SensitivityDialog;
import app.dialog.SoundChannelDialog;
import app.dialog.SoundLevelDialog;
import bluetooth.BluetoothDevice;
import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int action;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        SettingsActivity a = activity;
        ArrayList<String> arrayList;
        Resources r;
        int value;
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener listener;
        String value2;

        // Codes 7, 8, 9 and 12 only open other settings screens; any code outside 0 to 13 opens
        // the database country picker.
        switch (action) {
            case 0:
                if (a.settings.isProUser() || a.settings.isOutsideRussia()) {
                    String[] strings = NavigatorList.navigatorKeys;
                    // indexOf gives -1 when the stored navigator key is not in the list, and a
                    // single-choice list given -1 shows no row checked.
                    int navigatorIndex = Arrays.asList(strings).indexOf(a.settings.getNavigatorLaunch());

                    arrayList = new ArrayList<>();
                    for (String string : strings) {
                        r = a.getResources();
                        // Each navigator key doubles as a string resource name, so a key without a
                        // matching string makes getIdentifier return 0 and getString throw.
                        value = r.getIdentifier(string, "string", a.getPackageName());
                        arrayList.add(a.getString(value));
                    }

                    builder = new AlertDialog.Builder(a);

                    value2 = a.getResources().getString(R.string.select_navigator);
                    builder.setTitle(value2);

                    // The item listener is null, so tapping a row only moves the checkmark and
                    // nothing is saved until OK.
                    builder.setSingleChoiceItems(arrayList.toArray(new String[0]), navigatorIndex, null);

                    // Passing the same key array lets a checked row index map back to its key by
                    // position.
                    listener = new SettingsChoiceListener(a, strings, 0);
                    value2 = a.getResources().getString(R.string.btn_ok);
                    builder.setPositiveButton(value2, listener);

                    value2 = a.getResources().getString(R.string.btn_cancel);
                    builder.setNegativeButton(value2, null);

                    // Keeping the dialog in a.dialog gives the activity a handle on the picker
                    // that is currently open.
                    a.dialog = builder.create();
                    a.dialog.show();
                } break;
                
            // Unlike the calibration and sound dialogs, the sensitivity fragment is not kept in an
            // activity field.
            case 1:
                if (a.settings.isProUser() || a.settings.isOutsideRussia())
                    new SensitivityDialog().show(a.getSupportFragmentManager(), "sensitivityDialog");
                break;
                
            case 2:

                a.calibrationDialog = new AudioScaleDialog();
                // Settings are loaded first if needed so the dialog starts from the stored
                // calibration instead of an unloaded default.
                if (!a.settings.loaded) a.settings.loadSettings();

                AudioScaleDialog dialog = a.calibrationDialog;
                dialog.scale = a.settings.speedCalibration;
                dialog.show(a.getSupportFragmentManager(), "speedCalibrationDialog");
                break;

            case 3:

                // The order of these names must follow hudColor numbering, because the preselected
                // row is hudColor minus one.
                String[] values = {
                    a.getResources().getString(R.string.hud_green),
                    a.getResources().getString(R.string.hud_orange),
                    a.getResources().getString(R.string.hud_red),
                    a.getResources().getString(R.string.hud_pink),
                    a.getResources().getString(R.string.hud_cyan),
                    a.getResources().getString(R.string.hud_blue),
                    a.getResources().getString(R.string.hud_magenta),
                    a.getResources().getString(R.string.hud_white),
                    a.getResources().getString(R.string.hud_emerald),
                    a.getResources().getString(R.string.hud_fire_red)
                };

                if (!a.settings.loaded) a.settings.loadSettings();
                // The stored hudColor counts from 1 and the list from 0, so hudColor 3 preselects
                // the third entry, red.
                value = a.settings.hudColor - 1;

                builder = new AlertDialog.Builder(a);
                
                value2 = a.getResources().getString(R.string.select_color);
                builder.setTitle(value2);

                builder.setSingleChoiceItems(values, value, null);

                listener = new SettingsDialogListener(a, 0);
                value2 = a.getResources().getString(R.string.btn_ok);
                builder.setPositiveButton(value2, listener);

                value2 = a.getResources().getString(R.string.btn_cancel);
                builder.setNegativeButton(value2, null);

                a.dialog = builder.create();
                a.dialog.show();
                break;
                
            case 4:

                a.soundLevelDialog = new SoundLevelDialog();
                // Both sound dialogs get the current volume and channel, so either one starts from
                // the same stored pair.
                a.soundLevelDialog.relativeVolume = a.settings.getRelativeVolume();
                a.soundLevelDialog.soundChannel = a.settings.getSoundChannel();

                a.soundLevelDialog.show(a.getSupportFragmentManager(), "soundLevelDialog");
                break;
                
            case 5:

                a.soundChannelDialog = new SoundChannelDialog();
                a.soundChannelDialog.soundChannel = a.settings.getSoundChannel();
                a.soundChannelDialog.relativeVolume = a.settings.getRelativeVolume();

                a.soundChannelDialog.show(a.getSupportFragmentManager(), "soundChannelDialog");
                break;
                
            case 6:
                if (a.settings.isProUser() || a.settings.isOutsideRussia()) {
                    // Row positions line up with the timeout cases below: index 0 is never, 1 is
                    // 10 minutes, and so on up to 5 for 60 minutes.
                    String[] strings = {
                        a.getString(R.string.never),
                        "10 " + a.getString(R.string.min),
                        "15 " + a.getString(R.string.min),
                        "20 " + a.getString(R.string.min),
                        "30 " + a.getString(R.string.min),
                        "60 " + a.getString(R.string.min)
                    };

                    // The stored timeout is in milliseconds; for example 900000 ms is 15 minutes
                    // and selects index 2, the 15 min row.
                    switch (a.settings.getAutoTurnOffTimeout()) {
                        case 600000:
                            value = 1;
                            break;
                        case 900000:
                            value = 2;
                            break;
                        case 1200000:
                            value = 3;
                            break;
                        case 1800000:
                            value = 4;
                            break;
                        case 3600000:
                            value = 5;
                            break;

                        // Any other value, including 0 or an unlisted timeout, preselects never.
                        default:
                            value = 0;
                            break;
                    }

                    builder = new AlertDialog.Builder(a);
                    
                    value2 = a.getResources().getString(R.string.settings_auto_turn_off_dialog_title);
                    builder.setTitle(value2);

                    builder.setSingleChoiceItems(strings, value, null);

                    listener = new SettingsDialogListener(a, 4);
                    value2 = a.getResources().getString(R.string.btn_ok);
                    builder.setPositiveButton(value2, listener);

                    value2 = a.getResources().getString(R.string.btn_cancel);
                    builder.setNegativeButton(value2, null);

                    a.dialog = builder.create();
                    a.dialog.show();
                } break;
                
            case 7:
                a.startActivity(new Intent(a, SettingsAlertsActivity.class));
                break;
                
            case 8:
                a.startActivity(new Intent(a, SettingsCarAuto.class));
                break;

            case 9:
                a.startActivity(new Intent(a, SettingsNotificationsMode.class));
                break;
                
            case 10:

                // The row order car, bike, truck matches the vehicle mode switch below.
                String[] items = {
                    a.getString(R.string.settings_additional_vehicle_mode_car),
                    a.getString(R.string.settings_additional_vehicle_mode_bike),
                    a.getString(R.string.settings_additional_vehicle_mode_truck)
                };

                // Vehicle modes 2 and 3 select bike and truck; any other mode falls back to car at
                // index 0.
                switch (a.settings.getVehicleMode()) {
                    case 2:
                        value = 1;
                        break;
                    case 3:
                        value = 2;
                        break;

                    default:
                        value = 0;
                        break;
                }

                builder = new AlertDialog.Builder(a);
                
                value2 = a.getResources().getString(R.string.dialog_vehicle_mode);
                builder.setTitle(value2);
                
                builder.setSingleChoiceItems(items, value, null);

                listener = new SettingsDialogListener(a, 5);
                value2 = a.getResources().getString(R.string.btn_ok);
                builder.setPositiveButton(value2, listener);

                value2 = a.getResources().getString(R.string.btn_cancel);
                builder.setNegativeButton(value2, null);

                a.dialog = builder.create();
                a.dialog.show();
                break;

            case 11:

                a.backgroundScaleDialog = new BackgroundScaleDialog();
                // The background scale dialog is given the stored window scale and its title
                // before it is shown.
                a.backgroundScaleDialog.curValue = a.settings.getBackgroundWindowScale();
                a.backgroundScaleDialog.dialogTitle = a.getResources().getString(R.string.settings_background_view_scale);
                a.backgroundScaleDialog.show(a.getSupportFragmentManager(), "backgroundViewScaleDialog");
                break;

            case 12:
                a.startActivity(new Intent(a, SettingsInterfaceActivity.class));
                break;

            case 13:
                BluetoothDeviceStore devices = a.settings.devices;

                // With no saved Bluetooth devices only an explanatory dialog appears, and it is
                // not stored in a.dialog.
                if (devices.deviceList.isEmpty()) {
                    builder = new AlertDialog.Builder(a);
                    builder.setTitle(R.string.dialog_auto_start_bluetooth_no_devices);
                    builder.setMessage(R.string.dialog_auto_start_bluetooth_no_devices_description);

                    value = R.string.btn_got_it;
                    builder.setNegativeButton(value, null);

                    builder.show();
                } else {
                    // Each row reads name then address, so two devices with the same name stay
                    // distinguishable by address.
                    value = devices.deviceList.size();

                    String[] names = new String[value];
                    for (int i = 0; i < devices.deviceList.size(); i++) {
                        names[i] = ((BluetoothDevice) devices.deviceList.get(i)).name + " " + ((BluetoothDevice) devices.deviceList.get(i)).address;
                    }

                    // AlertDialog writes each tick back into the checked-items array it was given,
                    // so DialogClickListener, which holds this same states array, sees the latest
                    // ticks.
                    final boolean[] states = new boolean[names.length];
                    for (int i = 0; i < states.length; i++) {
                        states[i] = ((BluetoothDevice) devices.deviceList.get(i)).selected;
                    }

                    builder = new AlertDialog.Builder(a);

                    value2 = a.getResources().getString(R.string.settings_auto_start_bluetooth_devices);
                    builder.setTitle(value2);

                    // MultiChoiceListener receives each tick, while the dialog itself flips the
                    // checkbox.
                    builder.setMultiChoiceItems(names, states, new MultiChoiceListener());

                    // names and states are index-aligned with deviceList, so position i in either
                    // refers to the i-th stored device.
                    listener = new DialogClickListener(a, names, states, 1);
                    value2 = a.getResources().getString(R.string.btn_ok);
                    builder.setPositiveButton(value2, listener);

                    listener = new DialogButtonListener(0);
                    value2 = a.getResources().getString(R.string.btn_cancel);
                    builder.setNegativeButton(value2, listener);

                    a.dialog = builder.create();
                    a.dialog.show();
                } break;

            default:

                String[] countryCodes = SettingsClass.countryCodes;
                String string = a.settings.getDataBaseCountry();
                // The stored country code's position in countryCodes picks the preselected row; an
                // unknown code gives -1 and no row is checked.
                int index = Arrays.asList(countryCodes).indexOf(string);

                ArrayList<CharSequence> countryList = new ArrayList<>();
                for (String cCode : countryCodes) {
                    Resources r2 = a.getResources();
                    String namePrefix = "country_";

                    // Country names come from string resources named country_ plus the code,
                    // looked up by name at run time; a code with no such resource makes getString
                    // throw.
                    value = r2.getIdentifier(namePrefix + cCode, "string", a.getPackageName());
                    String countryName = r2.getString(value);
                    countryList.add(countryName);
                }

                builder = new AlertDialog.Builder(a);
                
                value2 = a.getResources().getString(R.string.select_country);
                builder.setTitle(value2);
                
                CharSequence[] sequences = countryList.toArray(new CharSequence[0]);
                builder.setSingleChoiceItems(sequences, index, null);

                // The same countryCodes array is passed so the checked position maps back to a
                // code.
                listener = new SettingsChoiceListener(a, countryCodes, 1);
                value2 = a.getResources().getString(R.string.btn_ok);
                builder.setPositiveButton(value2, listener);
                
                value2 = a.getResources().getString(R.string.btn_cancel);
                builder.setNegativeButton(value2, null);

                a.dialog = builder.create();
                a.dialog.show();
                break;
        }
    }
}
