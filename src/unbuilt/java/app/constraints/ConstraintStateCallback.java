/*
 * Notified with a work entry and its newly computed constraint state.
 */
package app.constraints;

import work.WorkEntry;

public interface ConstraintStateCallback {
	void onStateChanged(WorkEntry controller, ConstraintsState state);
}
