package com.bumptech.glide.u.l;

import android.util.Log;


import androidx.core.util.Pools;
import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * Objects whose verifier is called with false when taken from a pool and true when handed
     * back.
     */
    public interface Poolable {
        StateVerifier getVerifier();
    }

    private static final String TAG = "FactoryPools";

    /**
     * One shared no-op instance for every type. The unchecked cast in emptyResetter holds because
     * reset never touches its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Only Poolable types may use the pool without a resetter.
     */
    private static <T extends Poolable> Pools.Pool<T> createPool(
            Pools.Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    private static <T> Pools.Pool<T> createPool(
            Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public interface Factory<T> {
        T create();
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Lists are pooled up to a default size of 20.
     */
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return createPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // Lists are cleared on return, so each taker gets an empty list.
                        object.clear();
                    }
                });
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Resets the instance and hands it back to the wrapped pool.
        @Override
        public boolean release(T instance) {
            // The verifier gets true before the reset and the hand-back. The reset runs even if
            // the wrapped pool then refuses the instance, and that refusal is returned as false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        // Takes an instance from the wrapped pool, creating one when the pool is empty.
        @Override
        public T acquire() {
            // A null result means the wrapped pool is empty, so the factory makes one.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Both new and reused instances get false here.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }
    }

    public interface Resetter<T> {
        void reset(T object);
    }
}
