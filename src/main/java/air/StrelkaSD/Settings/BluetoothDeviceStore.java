package air.StrelkaSD.Settings;

import java.util.ArrayList;

/** The Bluetooth devices saved in devices.json (bluetooth.BluetoothDevice entries). */
public final class BluetoothDeviceStore {
    public ArrayList deviceList = new ArrayList<>();
}
