package state;

/** App-wide state that the main screen reads. */
public final class AppState {
    /** Set once the check for conflicting apps has run; until then the conflict warning may hide. */
    public static boolean conflictChecked;

    /**
     * Not instantiable; only the static field is used.
     */
    private AppState() {
    }
}
