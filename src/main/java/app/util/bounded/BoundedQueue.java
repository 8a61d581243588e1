/*
 * Fixed-size FIFO that evicts its oldest element to admit a new one; for example, with capacity 3,
 * adding a fourth item drops the first.
 */
package app.util.bounded;

import androidx.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;

public final class BoundedQueue<T> {

    private final int capacity;
    @NonNull
    private final ArrayBlockingQueue<T> queue;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        // The backing capacity is at least 1, since ArrayBlockingQueue rejects smaller capacities.
        this.queue = new ArrayBlockingQueue<>(Math.max(1, capacity));
    }

    public final synchronized void add(@NonNull T item) {
        if (queue.size() == capacity) {
            queue.poll();
        }
        queue.offer(item);
    }
}
