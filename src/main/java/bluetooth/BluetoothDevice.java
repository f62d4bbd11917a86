package bluetooth;

/** A saved Bluetooth device, as kept in devices.json. */
public class BluetoothDevice {
    public String name;
    public String address;
    public boolean selected;
}
