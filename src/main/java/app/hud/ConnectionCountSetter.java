/*
 * Runnable that, when run, stores its fixed value into ConnectionMonitor's shared static
 * connection count.
 */
package app.hud;

public final class ConnectionCountSetter implements Runnable {
    public final int value;

    public ConnectionCountSetter(int value) {
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ConnectionMonitor.connectionCount = this.value;
    }
}
