/*
 * Pooled objects come back last in, first out, because recycle pushes onto the head of the deque
 * and get polls from that same head; the generator runs only when the pool is empty.
 */
package io.rita.rita;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects: get() hands out a recycled one, or a new one from the generator.
 */
public class Recycler<T> {

    public interface Generator<T> {
        T generate();
    }

    private final ArrayDeque<T> pool = new ArrayDeque<>();
    private final Generator<T> generator;

    public Recycler(Generator<T> generator) {
        this.generator = generator;
    }

    public T get() {
        T t = pool.poll();
        return t != null ? t : generator.generate();
    }

    /**
     * ArrayDeque refuses null elements, so recycling null throws NullPointerException.
     */
    public void recycle(T t) {
        pool.push(t);
    }
}
