package consent.audit;

import android.content.Context;

import core.task.dispatch.Dispatcher;
import app.storage.queue.Queue;
import app.storage.queue.QueueEvent;
import app.storage.queue.QueueListener;
import app.storage.queue.SharedPrefsQueue;
import com.kochava.core.json.internal.e_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audit queue backed by a SharedPrefsQueue. Audits are stored as JSON strings and parsed again on
 * get. Every method but onQueueChanged synchronizes on this queue, so listener changes and store
 * calls don't interleave; listeners are told of changes outside the lock, as they may take locks
 * of their own that are held while this queue is called.
 */
public final class PersistentAuditQueue
        implements AuditQueue, QueueListener
{
    private final Queue store;
    /**
     * Each listener is held once. Store events are forwarded to all of them with this queue as the
     * source.
     */
    private final List<AuditQueueListener> entries = new CopyOnWriteArrayList<>();
    /**
     * This queue subscribes to the store at most once, on the first addListener call.
     */
    private boolean registered = false;


    public static AuditQueue create(Context context, Dispatcher dispatcher, String storeKey, int queueSize)
    {
        return new PersistentAuditQueue(context, dispatcher, storeKey, queueSize);
    }


    private PersistentAuditQueue(Context context, Dispatcher dispatcher, String storeKey, int queueSize)
    {
        store = SharedPrefsQueue.create(context, dispatcher, storeKey, queueSize);
    }


    @Override
    public final synchronized boolean isAvailable()
    {
        return !store.isFull();
    }

    @Override
    public final void onQueueChanged(Queue source, QueueEvent event)
    {
        for (final AuditQueueListener listener : entries) {
            listener.onQueueChanged(this, event);
        }
    }

    @Override
    public final synchronized void clear()
    {
        store.clear();
    }

    @Override
    public final synchronized void addListener(AuditQueueListener listener)
    {
        // Removing first keeps a listener that is added twice from being notified twice.
        entries.remove(listener);
        entries.add(listener);

        if (!registered) {
            store.addListener(this);
            registered = true;
        }
    }

    @Override
    public final synchronized boolean enqueue(Audit audit)
    {
        return store.add(audit.toJson().toString());
    }

    @Override
    public final synchronized Audit get()
    {
        final String string = store.get();
        // Null only when the store has no entry. A string that AuditEntry.fromJson cannot parse
        // still yields a default entry.
        return string == null ? null : AuditEntry.fromJson(e_2.A(string));
    }

    @Override
    public final synchronized int length()
    {
        return store.length();
    }

    @Override
    public final synchronized void remove()
    {
        store.remove();
    }
}
