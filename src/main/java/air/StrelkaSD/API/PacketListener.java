package air.StrelkaSD.API;

import app.auth.LoginResult;

/**
 * Receives the signed-in user (onData) or the error code of a login or session request (onError).
 */
public interface PacketListener {
    void onError(int code);
    void onData(LoginResult data);
}
