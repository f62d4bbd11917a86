package air.StrelkaSD;

import air.StrelkaSD.Settings.SettingsClass;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import bluetooth.BluetoothDevice;

/**
 * A Bluetooth device connected: it joins the known devices (devices.json, which the settings list),
 * and when it is one chosen for the Bluetooth auto start, the radar starts without the window.
 */
public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) return;
        android.bluetooth.BluetoothDevice connected = intent.getParcelableExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE);
        if (connected == null) return;
        SettingsClass settings = SettingsClass.getInstance();
        BluetoothDevice device = null;
        // This is a linear scan by address. If two entries share the address, the last one wins.
        for (Object known : settings.devices.deviceList) {
            if (((BluetoothDevice) known).address.equals(connected.getAddress())) device = (BluetoothDevice) known;
        }
        if (device == null) {
            device = new BluetoothDevice();
            device.address = connected.getAddress();
            settings.devices.deviceList.add(device);
        }
        try {
            device.name = connected.getName();
        } catch (SecurityException e) {
            // without the Bluetooth permission the name stays unknown
        }
        // Saved even when nothing changed, so every connection rewrites devices.json.
        settings.devices.save();
        // The serviceRunning check keeps a second connection from starting the service again.
        if (device.selected && settings.getAutoStartBluetooth() && !MainApplication.serviceRunning) {
            // Both flags are set before the service starts, so it comes up in background and
            // silent mode.
            MainApplication.backgroundStartEnabled = true;
            MainApplication.silentMode = true;
            Intent service = new Intent(context, MainService.class);
            ContextCompat.startForegroundService(context, service);
        }
    }
}
