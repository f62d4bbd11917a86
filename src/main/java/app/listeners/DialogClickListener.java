/*
 * Handles a dialog button for three unrelated cases. callback, firstData and secondData are cast
 * to different types for each kind. Kind 0 records that the app was rated and opens a URL from
 * string resources. Kind 1 copies the checked states of a multi-choice dialog onto the stored
 * Bluetooth devices. Any other kind passes the text of a login field and a password field to a
 * WebView HTTP auth request.
 */
package app.listeners;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.SettingsActivity;
import air.StrelkaSD.Settings.BluetoothDeviceStore;
import air.StrelkaSD.Settings.SettingsClass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import app.hud.AppUtils;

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
                activity.getClass();
                SharedPreferences.Editor editor = prefs.edit();
                // This sets isAppRatedByUser to true, the value that ChoiceClickListener kind 0
                // resets to false.
                editor.putBoolean("isAppRatedByUser", true);
                editor.apply();
                activity.settings.getUseBetaServer();
                AppUtils.openUrl(context, context.getString(R.string.url_google_play_hud_speed_lite));
                break;
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) this.callback;
                String[] names = (String[]) this.firstData;
                boolean[] checked = (boolean[]) this.secondData;
                SettingsClass settings = settingsActivity.settings;
                BluetoothDeviceStore deviceStore = settings.devices;
                // The flags are copied only when the dialog's name list and the stored device list
                // have the same length, so the indices line up. If the lengths differ, no device
                // is touched. For example, with three names and three devices, device i gets
                // checked[i] for i from 0 to 2.
                if (deviceStore.deviceList.size() == names.length) {
                    for (int i = 0; i < names.length; i++) {
                        boolean isChecked = checked[i];
                        BluetoothDeviceStore bdStore = settings.devices;
                        if (bdStore.deviceList.size() > i) {
                            bluetooth.BluetoothDevice device = (bluetooth.BluetoothDevice) bdStore.deviceList.get(i);
                            device.selected = isChecked;
                            bdStore.deviceList.set(i, device);
                            // The store is saved after each device rather than once after the
                            // loop, so n devices cause n writes.
                            bdStore.save();
                        }
                    }
                }
                break;
            default:
                EditText login = (EditText) this.callback;
                EditText password = (EditText) this.firstData;
                HttpAuthHandler handler = (HttpAuthHandler) this.secondData;
                // proceed hands these credentials to the WebView for the pending authentication
                // request.
                handler.proceed(login.getText().toString(), password.getText().toString());
        }
    }
}
