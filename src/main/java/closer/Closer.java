package closer;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;

/**
 * A {@link Closeable} that collects {@code Closeable} resources and closes them all when it is
 * {@linkplain #close closed}.
 */
public final class Closer implements Closeable {
    private final Deque<Closeable> resources = new ArrayDeque<Closeable>(4);
    final Suppressor suppressor;

    // set by rethrow(); close() then suppresses every exception thrown while closing
    private Throwable thrown;

    Closer(Suppressor suppressor) {
        this.suppressor = Preconditions.checkNotNull(suppressor);
    }

    private static final Suppressor DEFAULT_SUPPRESSOR;

    static {
        // Throwable.addSuppressed exists from Java 7 on; where getMethod fails, suppressed
        // exceptions are logged instead of attached.
        Suppressor reflectiveSuppressor = ReflectiveSuppressor.tryCreate();
        DEFAULT_SUPPRESSOR = reflectiveSuppressor == null
                ? LoggingSuppressor.INSTANCE
                : reflectiveSuppressor;
    }

    /**
     * Creates a new {@link Closer} using the default method for suppressing exceptions.
     */
    public static Closer create() {
        return new Closer(DEFAULT_SUPPRESSOR);
    }

    /**
     * Registers the given {@code closeable} to be closed when this {@code Closer} is {@linkplain
     * #close closed}.
     *
     * @return the given {@code closeable}
     */
    public <C extends Closeable> C register(C closeable) {
        if (closeable != null) {
            // Pushing to the front makes removeFirst in close() return the most recently
            // registered resource first. A null closeable is skipped and returned as is.
            resources.addFirst(closeable);
        }

        return closeable;
    }

    /**
     * Stores the given throwable and rethrows it. It will be rethrown as is if it is an {@code
     * IOException}, {@code RuntimeException} or {@code Error}. Otherwise, it will be rethrown
     * wrapped in a {@code RuntimeException}.
     *
     * <p>
     * This method always throws, and as such should be called as
     *
     * <pre>
     *   throw closer.rethrow(e);
     * </pre>
     *
     * to ensure proper control flow of your code.
     *
     * @param throwable the Throwable to rethrow
     * @return this method does not return; it always throws
     */
    public RuntimeException rethrow(Throwable throwable) throws IOException {
        Preconditions.checkNotNull(throwable);
        thrown = throwable;
        // Rethrows IOException, RuntimeException and Error unchanged; only other checked
        // throwables reach the wrapping below.
        Throwables.propagateIfPossible(throwable, IOException.class);

        throw new RuntimeException(throwable);
    }

    /**
     * Closes all {@code Closeable} instances that have been added to this {@code Closer}. If an
     * exception was passed to {@link #rethrow}, any exceptions thrown when attempting to close a
     * closeable will be suppressed. Otherwise, the <i>first</i> exception to be thrown from an
     * attempt to close a closeable will be thrown and any additional exceptions that are thrown
     * after that will be suppressed.
     */
    @Override
    public void close() throws IOException {
        // When rethrow() was called, its exception starts as the primary one, so every close
        // failure below is suppressed onto it.
        Throwable throwable = thrown;

        // close closeables in LIFO order
        while (!resources.isEmpty()) {
            Closeable closeable = resources.removeFirst();
            try {
                closeable.close();
            } catch (Throwable e) {
                // The first close failure becomes primary; each later one is handed to the
                // suppressor with that primary, and closing continues.
                if (throwable == null) {
                    throwable = e;
                } else {
                    suppressor.suppress(closeable, throwable, e);
                }
            }
        }

        // Throws only when rethrow() was never called, since otherwise the caller is already
        // propagating its own exception.
        if (thrown == null && throwable != null) {
            Throwables.propagateIfPossible(throwable, IOException.class);
            // close() declares only IOException, so a checked throwable of any other type ends
            // here wrapped.
            throw new AssertionError(throwable);
        }
    }

    /** Suppression strategy interface. */
    interface Suppressor {
        /**
         * Suppresses the given exception ({@code suppressed}) which was thrown when attempting to close
         * the given closeable. {@code thrown} is the exception that is actually being thrown from the
         * method. Implementations of this method should not throw under any circumstances.
         */
        void suppress(Closeable closeable, Throwable thrown, Throwable suppressed);
    }

    /**
     * Suppresses exceptions by adding them as suppressed exceptions to the primary exception. This is
     * the suppression strategy used by {@link #close} when {@code Throwable.addSuppressed} is available.
     */
    static final class ReflectiveSuppressor implements Suppressor {
        private final Method addSuppressedMethod;

        private ReflectiveSuppressor(Method addSuppressedMethod) {
            this.addSuppressedMethod = addSuppressedMethod;
        }

        /** Returns the ReflectiveSuppressor if it is available. */
        static ReflectiveSuppressor tryCreate() {
            Method addSuppressed;
            try {
                addSuppressed =
                        Throwable.class.getMethod("addSuppressed", Throwable.class);
            } catch (Throwable t) {
                return null;
            }

            return new ReflectiveSuppressor(addSuppressed);
        }

        @Override
        public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
            // addSuppressed rejects self-suppression, which occurs when the exception passed to
            // rethrow() is thrown again by a close.
            if (thrown == suppressed) {
                return;
            }
            try {
                addSuppressedMethod.invoke(thrown, (Object) suppressed);
            } catch (Throwable unused) {
                // suppress must never throw, so any reflective failure falls back to logging.
                LoggingSuppressor.INSTANCE.suppress(closeable, thrown, suppressed);
            }
        }
    }

    /**
     * Suppresses exceptions by logging them.
     */
    static final class LoggingSuppressor implements Suppressor {
        static final LoggingSuppressor INSTANCE = new LoggingSuppressor();

        @Override
        public void suppress(Closeable closeable, Throwable thrown, Throwable suppressed) {
            CloserLogger.logger.log(
                    Level.WARNING,
                    "Suppressing exception thrown when closing " + closeable,
                    suppressed);
        }
    }

}
