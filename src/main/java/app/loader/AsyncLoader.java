/*
 * Base for objects that start loading in the background as soon as they are constructed. The
 * constructor starts an IO-type task from the dispatcher with itself as completion listener. i()
 * runs the subclass's onLoad under the shared lock, records success and opens the latch, and
 * onComplete forwards to the LoadListener. Callers block on waitUntilReady or
 * waitUntilReadyWithin, then check isLoaded.
 */
package app.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.task.dispatch.Dispatcher;
import core.task.runner.Task;
import core.task.runner.TaskCompleteListener;
import core.task.runner.ThreadType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AsyncLoader
    implements Loadable, com.kochava.core.task.action.internal.c, TaskCompleteListener
{

    protected final Context context;
    protected final Dispatcher executor;
    private final Object lock = new Object();
    private final CountDownLatch loadedLatch = new CountDownLatch(1);
    private final LoadListener listener;
    private volatile boolean loadSucceeded = false;

    protected AsyncLoader(@NonNull final Context context,
                          @NonNull final Dispatcher executor,
                          @NonNull final LoadListener listener)
    {
        // The lock is held while the task starts, so i(), which takes the same lock, cannot run
        // onLoad before context, executor and listener are assigned.
        synchronized (lock) {
            this.context = context;
            this.executor = executor;
            this.listener = listener;
            executor.createTaskWithListener(ThreadType.IO, com.kochava.core.task.action.internal.a.b(this), this).start();
        }
    }

    /**
     * The listener is told on every completion, whatever validResult says.
     */
    @Override
    public final void onComplete(final boolean validResult, @Nullable final Task task)
    {
        //Handle Load Complete Event
        listener.onLoadComplete();
    }

    @Override
    public final void i()
    {
        //Handle Load
        try {
            synchronized (lock) {
                onLoad();
            }
            loadSucceeded = true;
        } finally {
            // Counted down even if onLoad throws, so waiters are always released; isLoaded stays
            // false after a failed load.
            loadedLatch.countDown();
        }
    }

    @Override
    public final boolean isLoaded()
    {
        return loadSucceeded;
    }

    public final void waitUntilReady()
    {
        waitUntilReadyWithin(-1);
    }

    public final void waitUntilReadyWithin(final int timeoutMillis)
        throws RuntimeException
    {
        // A fast path once a load has succeeded; after a failed load the latch is already open, so
        // the await returns at once.
        if (isLoaded()) {
            return;
        }

        try {
            // Zero or a negative value means wait without limit. For example, 500 waits at most
            // 500 ms and throws if the load has not finished. Returning normally does not mean
            // success, since a failed onLoad also opens the latch.
            if (timeoutMillis > 0) {
                if (!loadedLatch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("waitUntilReady timed out");
                }
            } else {
                loadedLatch.await();
            }
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // Override to do load step after construction
    protected abstract void onLoad();
}
