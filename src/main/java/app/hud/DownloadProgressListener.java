package app.hud;

/**
 * Receives download progress. When indeterminate is true, total is not meaningful.
 */
public interface DownloadProgressListener {
    void onProgress(int progress, int total, boolean indeterminate);
}
