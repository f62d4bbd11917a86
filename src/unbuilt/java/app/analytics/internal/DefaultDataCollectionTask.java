/*
 * Records a new default data-collection value on the owner's i1_2 service. It logs when that value
 * equals the previous one, logs a second message under a condition involving g(), and finally
 * calls owner.J().
 */
package app.analytics.internal;

import java.util.Objects;

public final class DefaultDataCollectionTask implements Runnable {
    public final boolean enabled;
    public final k2_2 owner;

    public DefaultDataCollectionTask(k2_2 owner, boolean enabled) {
        this.enabled = enabled;
        // A null owner fails here with NullPointerException, not later in run().
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public final void run() {
        k2_2 owner = this.owner;
        i1_2 service = (i1_2) owner.b;
        boolean isCollectionEnabled = service.g();
        // A null A counts as false, so a first run with enabled false logs the "already set"
        // message.
        boolean wasEnabled = service.A != null && service.A.booleanValue();
        service.A = Boolean.valueOf(this.enabled);
        if (wasEnabled == this.enabled) {
            p0_2 logger = service.g;
            i1_2.m(logger);
            logger.o.c(Boolean.valueOf(this.enabled), "Default data collection state already set to");
        }
        if (service.g() == isCollectionEnabled
                || service.g() != (service.A != null && service.A.booleanValue())) {
            p0_2 logger = service.g;
            i1_2.m(logger);
            logger.l.d("Default data collection is different than actual status", Boolean.valueOf(this.enabled), Boolean.valueOf(isCollectionEnabled));
        }
        owner.J();
    }
}
