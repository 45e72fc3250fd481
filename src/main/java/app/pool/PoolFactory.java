/*
 * Builds object pools that create instances on demand and reset them on release. createPool and
 * createListPool wrap a thread-safe SynchronizedPool of fixed capacity in FactoryPool. When the
 * backing pool is empty, acquire falls back to the Factory. release runs the Resetter before
 * handing the instance back. Poolable instances also have their StateVerifier flag cleared on
 * acquire and set on release, so throwIfReleased catches use after release. List pools clear each
 * list on release, while Poolable pools reset nothing.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory {
    /**
     * One shared instance is cast to any T by noOpResetter; this works because reset never touches
     * its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool,
                                                               @NonNull Factory<T> factory) {
        // Poolable objects need no reset step here; their released state is tracked through the
        // verifier in FactoryPool.
        return newPool(pool, factory, /*resetter=*/ PoolFactory.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                             @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Create a pool which is thread-safe.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // size caps how many idle instances are kept, not how many can be acquired; a size of zero
        // or less is rejected by the pool constructor.
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Create default list pool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 idle lists; more can still be handed out, since an empty pool creates new
        // ones.
        return createListPool(20);
    }

    /**
     * Create list pool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return newPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> list) {
                        // Clearing drops references to old elements, so a reused list always
                        // starts empty.
                        list.clear();
                    }
                });
    }

    public interface Factory<T> {
        /**
         * Return an instance of T
         */
        T create();
    }

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        /**
         * Reset the state of the given instance to put it back in the pool.
         */
        void reset(@NonNull T object);
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final @NonNull Factory<T> factory;
        private final @NonNull Pools.Pool<T> pool;
        private final @NonNull Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // Null from the backing pool means nothing is stored, so a fresh instance is built;
            // acquire never blocks or returns null on an empty pool.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the instance live so throwIfReleased passes while a caller holds it.
            if (result instanceof PoolFactory.Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Flagged released before the reset, so anyone still holding the instance fails fast
            // on its next check.
            if (instance instanceof PoolFactory.Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            // Returns false when the backing pool is already full, in which case the reset
            // instance is not kept.
            return pool.release(instance);
        }
    }
}
