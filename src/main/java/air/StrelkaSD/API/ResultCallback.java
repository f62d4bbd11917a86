package air.StrelkaSD.API;

/**
 * IntegerConstantHandler reports a negative errorCode on failure and 0 on success.
 */
public interface ResultCallback {
    void onResult(int value, int errorCode);
}
