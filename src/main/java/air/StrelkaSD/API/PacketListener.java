package air.StrelkaSD.API;

import app.auth.LoginResult;

/**
 * Receives the signed-in user (onData) or the error code of a login or session request (onSelected).
 */
public interface PacketListener {
    void onSelected(int index);
    void onData(LoginResult data);
}
