/*
 * Tracks whether a pooled object has been released, so callers can fail fast when using it
 * afterwards. The private constructor limits subclasses to the nested default, obtained through
 * create, and setReleased is package-private so only pool code in this package flips it.
 */
package app.pool;

import androidx.annotation.NonNull;

public abstract class StateVerifier {

    private StateVerifier() {
    }

    @NonNull
    public static StateVerifier create() {
        return new DefaultStateVerifier();
    }

    abstract void setReleased(boolean isReleased);

    public abstract void throwIfReleased();

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so a release on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean isReleased;

        DefaultStateVerifier() {
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void throwIfReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
