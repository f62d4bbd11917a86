package air.StrelkaSD.API;

/**
 * Receives a boolean server constant: code 0 when found, below 0 on an error, with the fallback value.
 */
public interface FlagListener {
    void onResult(int code, boolean value);
}
