/*
 * Creates the main-looper handler, one worker thread with its handler, and an IO pool when the
 * object is built, and hands them out through getters. Nothing is recreated later, so each
 * instance keeps one worker thread and one pool for its lifetime.
 */
package core.task.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads a TaskDispatcher runs on: the main looper, one worker looper, and a pool for IO.
 */
final class DispatchHandlers
{
    @NonNull
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Handler workerHandler;

    /**
     * A cached pool adds threads on demand and reuses idle ones.
     */
    @NonNull
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    DispatchHandlers()
    {
        // The thread must be started before getLooper, which gives null for a thread that is not
        // alive.
        final HandlerThread worker = new HandlerThread("TaskDispatcherWorker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    @NonNull
    Handler getUiHandler()
    {
        return uiHandler;
    }

    @NonNull
    Handler getWorkerHandler()
    {
        return workerHandler;
    }

    @NonNull
    ExecutorService getExecutorService()
    {
        return executorService;
    }
}
