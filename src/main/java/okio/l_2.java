package okio;

import java.util.logging.Logger;

/**
 * Holds the logger that p_2 writes to when a timed-out socket fails to close.
 */
final class l_2 {
    private static final Logger LOGGER = Logger.getLogger("okio.Okio");

    static Logger a() {
        return LOGGER;
    }
}
