package air.StrelkaSD.Settings;

import air.StrelkaSD.MainApplication;
import app.hud.AppUtils;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;

/** The Bluetooth devices saved in devices.json (bluetooth.BluetoothDevice entries). */
public final class BluetoothDeviceStore {
    public ArrayList deviceList = new ArrayList<>();

    public void save() {
        AppUtils.writeFile(new File(MainApplication.context.getFilesDir(), "devices.json"), new Gson().toJson(deviceList));
    }
}
