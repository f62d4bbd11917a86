/*
 * Listener that loadBanner hands to its banner event listener, with separate success and error
 * callbacks.
 */
package app.hud;

public interface AdLoadListener {
    void onAdLoaded();
    void onAdError();
}
