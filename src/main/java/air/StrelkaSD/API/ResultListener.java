/*
 * Callback with one method that takes a String message and one that takes no arguments.
 */
package air.StrelkaSD.API;

public interface ResultListener {
    void onMessage(String message);
    void onFinished();
}
