/*
 * A ConstraintsState carrying an integer reason; two instances are equal, and hash alike, exactly
 * when their reasons match.
 */
package app.constraints;

import strings.StringConcat;

public final class ConstraintsNotMet extends ConstraintsState {
	public final int reason;

	public ConstraintsNotMet(int reason) {
		this.reason = reason;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ConstraintsNotMet)) {
			return false;
		}
		ConstraintsNotMet other = (ConstraintsNotMet) o;
		return reason == other.reason;
	}

	@Override
	public final int hashCode() {
		return Integer.hashCode(reason);
	}

	@Override
	public final String toString() {
		// Produces ConstraintsNotMet(reason=<n>) by wrapping the reason in this prefix and suffix.
		return StringConcat.surround(reason, "ConstraintsNotMet(reason=", ")");
	}
}
