package okio;

/**
 * Tells whether an AssertionError thrown while closing a socket is the known Android
 * getsockname failure, which p_2 logs instead of rethrowing.
 */
final class k_2 {
    static boolean c(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null
                && e.getMessage().contains("getsockname failed");
    }
}
