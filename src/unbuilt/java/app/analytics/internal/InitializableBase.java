/*
 * Base for components built on an i1_2 service: construction increments the service's C counter, a
 * repeat initialize() can throw IllegalStateException, and checkInitialized() throws until
 * initialized is set.
 */
package app.analytics.internal;

public abstract class InitializableBase extends u {
    public boolean initialized;

    public abstract boolean canInitialize();

    public InitializableBase(i1_2 service) {
        super(service);
        ((i1_2) b).C++;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!canInitialize()) {
            ((i1_2) b).E.incrementAndGet();
            this.initialized = true;
        }
    }
}
