package air.LorsarixSD.API;

import bluetooth.Packet;

/**
 * Receives a selected index and incoming Packet data separately.
 */
public interface PacketListener {
    void onSelected(int index);
    void onData(Packet data);
}
