package com.bumptech.glide.u.l;

import android.util.Log;

import b.h.m.e_2;
import b.h.m.g_2;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * Objects whose verifier is called with false when taken from a pool and true when handed
     * back.
     */
    public interface Poolable {
        c_2 getVerifier();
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
    private static <T extends Poolable> e_2<T> createPool(
            e_2<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    private static <T> e_2<T> createPool(
            e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public interface Factory<T> {
        T create();
    }

    public static <T extends Poolable> e_2<T> threadSafe(int size, Factory<T> factory) {
        return createPool(new g_2<T>(size), factory);
    }

    /**
     * Lists are pooled up to a default size of 20.
     */
    public static <T> e_2<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    public static <T> e_2<List<T>> threadSafeList(int size) {
        return createPool(
                new g_2<List<T>>(size),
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

    private static final class FactoryPool<T> implements e_2<T> {
        private final e_2<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        // Resets the instance and hands it back to the wrapped pool.
        @Override
        public boolean a(T instance) {
            // The verifier gets true before the reset and the hand-back. The reset runs even if
            // the wrapped pool then refuses the instance, and that refusal is returned as false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().b(true);
            }
            resetter.reset(instance);
            return pool.a(instance);
        }

        // Takes an instance from the wrapped pool, creating one when the pool is empty.
        @Override
        public T b() {
            // A null result means the wrapped pool is empty, so the factory makes one.
            T result = pool.b();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Both new and reused instances get false here.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().b(false);
            }
            return result;
        }
    }

    public interface Resetter<T> {
        void reset(T object);
    }
}
