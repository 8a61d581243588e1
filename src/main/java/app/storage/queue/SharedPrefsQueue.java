/*
 * Persists a first-in, first-out queue of strings in a private SharedPreferences file. Each item
 * is stored under its decimal write index, and two counters, read_index and write_index, mark the
 * head and the next free slot. Every public method synchronizes on the queue. Each change posts
 * the matching QueueEvent to listeners on the dispatcher's worker thread. For example, adding "a"
 * then "b" stores keys "0" and "1" and leaves write_index at 2; one remove deletes "0" and sets
 * read_index to 1.
 */
package app.storage.queue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.task.dispatch.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public final class SharedPrefsQueue implements Queue
{
    @NonNull
    private final SharedPreferences prefs;

    @NonNull
    private final List<QueueListener> listeners = new ArrayList<>();

    @NonNull
    private final Dispatcher dispatcher;

    /**
     * Maximum item count; create clamps it to at least 1, so a requested 0 becomes 1.
     */
    private final int capacity;

    private SharedPrefsQueue(@NonNull final Context context,
                             @NonNull final Dispatcher dispatcher,
                             @NonNull final String name,
                             final int capacity) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.dispatcher = dispatcher;
        this.capacity = capacity;

        // Both counters are seeded when absent, so a fresh file holds exactly the two index keys
        // that length() subtracts.
        if (prefs.getLong("write_index", -1) == -1) {
            prefs.edit().putLong("write_index", 0).apply();
        }
        if (prefs.getLong("read_index", -1) == -1) {
            prefs.edit().putLong("read_index", 0).apply();
        }
    }


    @NonNull
    public static Queue create(@NonNull final Context context,
                               @NonNull final Dispatcher dispatcher,
                               @NonNull final String name,
                               int capacity) {
        return new SharedPrefsQueue(context, dispatcher, name, Math.max(1, capacity));
    }


    @Override
    public final boolean isFull() {
        synchronized (this) {
            if (capacity <= 0) {
                return false;
            }

            // Full once the stored item count reaches capacity; for example, capacity 3 with keys
            // "0" to "2" stored rejects the next add.
            return length() >= capacity;
        }
    }

    @Override
    public final boolean add(@NonNull final String item) {
        synchronized (this) {
            if (isFull()) {
                return false;
            }

            // The item and the advanced counter go in one edit, so the new key and write_index are
            // applied together.
            final long writeIndex = prefs.getLong("write_index", 0);
            prefs.edit()
                    .putString(Long.toString(writeIndex), item)
                    .putLong("write_index", writeIndex + 1)
                    .apply();

            notifyListeners(QueueEvent.Add);
            return true;
        }
    }

    @Override
    public final void clear() {
        synchronized (this) {
            // clear() wipes every key, including the counters, so both must be written back at
            // zero to keep length() at 0.
            prefs.edit()
                    .clear()
                    .putLong("read_index", 0)
                    .putLong("write_index", 0)
                    .apply();

            notifyListeners(QueueEvent.RemoveAll);
        }
    }

    @Override
    @Nullable
    public final String get() {
        synchronized (this) {
            if (length() <= 0) {
                return null;
            }

            // The head entry is only read here; it stays stored until remove() is called.
            final long readIndex = prefs.getLong("read_index", 0);
            final String entry = prefs.getString(Long.toString(readIndex), null);
            return entry;
        }
    }

    // The two index keys are stored alongside the entries, so they are not counted.
    @Override
    public final int length() {
        synchronized (this) {
            // Any other key written to this preferences name would also be counted as an item.
            return prefs.getAll().size() - 2;
        }
    }



    @Override
    public final void remove() {
        synchronized (this) {
            if (length() <= 0) {
                return;
            }

            final long readIndex = prefs.getLong("read_index", 0);
            // If the head key is missing, read_index is left unchanged and no event is sent.
            if (!prefs.contains(Long.toString(readIndex))) {
                return;
            }

            prefs.edit()
                    .remove(Long.toString(readIndex))
                    .putLong("read_index", readIndex + 1)
                    .apply();

            // Once the queue is empty, both counters return to 0, so new items are stored again
            // from key "0".
            if (length() == 0) {
                prefs.edit()
                        .putLong("read_index", 0)
                        .putLong("write_index", 0)
                        .apply();
            }

            notifyListeners(QueueEvent.Remove);
        }
    }
    @Override
    public final void addListener(@NonNull final QueueListener listener) {
        synchronized (this) {
            // Removing first keeps a listener from being registered twice; re-adding it moves it
            // to the end of the notification order.
            listeners.remove(listener);
            listeners.add(listener);
        }
    }
    private void notifyListeners(@NonNull final QueueEvent event) {
        if (listeners.isEmpty()) {
            return;
        }

        // The list is copied so later registrations do not affect this notification. The copy is
        // used later on the worker thread, so a listener may see queue state that has changed
        // since the event.
        final List<QueueListener> snapshot = new ArrayList<>(listeners);
        dispatcher.postToWorker(new Runnable() {
            @Override
            public void run() {
                for (QueueListener listener : snapshot) {
                    listener.onQueueChanged(SharedPrefsQueue.this, event);
                }
            }
        });
    }
}
