/*
 * Declares one no-argument refresh callback for implementers.
 */
package app.hud;

public interface Refreshable {
    void refresh();
}
