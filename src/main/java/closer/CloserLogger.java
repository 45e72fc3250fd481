package closer;

import java.util.logging.Logger;

/**
 * Logger for exceptions that {@link Closer} suppresses.
 */
public final class CloserLogger {
    /**
     * Package-private, so only classes in the closer package log through it; LoggingSuppressor
     * writes every suppressed close failure here.
     */
    static final Logger logger = Logger.getLogger(CloserLogger.class.getName());

    private CloserLogger() {
    }
}
