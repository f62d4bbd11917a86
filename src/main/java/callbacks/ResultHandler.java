package callbacks;

/**
 * Holds whom a server reply is for: FinesHelper.fetchFines passes itself (kind 22), and the
 * getFines reply (ActionDispatcher kind 5) writes the fines into it.
 */
public final class ResultHandler {
    public final int kind;
    /**
     * The object the reply is written into; its type depends on kind.
     */
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
