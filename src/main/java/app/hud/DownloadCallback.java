package app.hud;

/**
 * Final outcome of a download: the saved file path on success, or a code and message on error.
 */
public interface DownloadCallback {
    void onSuccess(String path);
    void onError(int code, String message);
}
