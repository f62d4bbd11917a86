/*
 * Declares one no-argument callback, onDismiss, for implementers to receive a dismissal.
 */
package app.hud;

public interface AdDismissListener {
    void onDismiss();
}
