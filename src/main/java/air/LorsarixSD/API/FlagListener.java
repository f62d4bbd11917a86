package air.LorsarixSD.API;

/**
 * Notified when the flag identified by flagId turns on or off.
 */
public interface FlagListener {
    void onFlagChanged(int flagId, boolean enabled);
}
