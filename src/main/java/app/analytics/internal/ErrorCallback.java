/*
 * Single callback that receives a status code, a throwable and raw bytes when something fails.
 */
package app.analytics.internal;

public interface ErrorCallback {
    void onFailure2(int statusCode, Throwable throwable, byte[] data);
}
