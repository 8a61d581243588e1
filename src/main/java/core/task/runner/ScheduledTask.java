/*
 * Runs one action as a task with a small state machine. schedule moves it to Delayed or Queued,
 * execute moves it to Started, and it becomes Completed after the action ends or on cancel. Delays
 * and completion run on handler. The action runs on the UI handler for ThreadType.UI and on the
 * executor otherwise. The TaskListener is told when the task becomes Queued, so it can decide when
 * to call execute, and when the task is done, so it can start the next one. A Completed task can
 * be scheduled again.
 */
package core.task.runner;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.action.internal.TaskFailedException;
import com.kochava.core.task.action.internal.b;

import core.task.callback.Callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class ScheduledTask implements Task, Runnable
{
    /**
     * The lock is the action object itself, so tasks built on the same action share it.
     */
    @NonNull
    private final Object lock;

    /**
     * Held around the action so two runs of this task never overlap, for example when a reset and
     * reschedule start a new run before a cancelled one returns.
     */
    @NonNull
    private final Object runLock = new Object();

    @NonNull
    private final Handler handler;

    @NonNull
    private final Handler uiHandler;

    @NonNull
    private final ExecutorService executor;

    @NonNull
    private final ThreadType threadType;

    @NonNull
    private final TaskListener listener;

    @NonNull
    private final b action;

    @Nullable
    private final TaskCompleteListener completeListener;

    /**
     * Posted on handler by a delayed schedule; when it fires, it moves a Delayed task to Queued.
     */
    private final DelayedRunnable queueRunner = new DelayedRunnable();

    /**
     * Posted on handler after the action returns, so the task finishes on that handler's thread.
     */
    private final CompletionRunnable completeRunner = new CompletionRunnable();

    /**
     * Volatile so the unlocked status checks in run and in the isQueued and similar methods see
     * the latest state.
     */
    @NonNull
    private volatile TaskStatus status = TaskStatus.Pending;

    @Nullable
    private Callback callback = null;

    @Nullable
    private Future future = null;

    /**
     * Result of the latest run; it is only reported once status is Completed.
     */
    private boolean successful = false;

    private ScheduledTask(@NonNull final Handler handler,
                          @NonNull final Handler uiHandler,
                          @NonNull final ExecutorService executor,
                          @NonNull final ThreadType threadType,
                          @NonNull final TaskListener listener,
                          @NonNull final b action,
                          @Nullable TaskCompleteListener completeListener) {
        this.lock = action;
        this.handler = handler;
        this.uiHandler = uiHandler;
        this.executor = executor;
        this.threadType = threadType;
        this.listener = listener;
        this.action = action;
        this.completeListener = completeListener;
    }

    @NonNull
    public static Task create(@NonNull final Handler handler,
                              @NonNull final Handler uiHandler,
                              @NonNull final ExecutorService executor,
                              @NonNull final ThreadType threadType,
                              @NonNull final TaskListener listener,
                              @NonNull final b action) {
        return new ScheduledTask(handler, uiHandler, executor, threadType, listener, action, null);
    }

    @NonNull
    public static Task createWithCompleteListener(@NonNull final Handler handler,
                                                  @NonNull final Handler uiHandler,
                                                  @NonNull final ExecutorService executor,
                                                  @NonNull final ThreadType threadType,
                                                  @NonNull final TaskListener listener,
                                                  @NonNull final b action,
                                                  @Nullable final TaskCompleteListener completeListener) {
        return new ScheduledTask(handler, uiHandler, executor, threadType, listener, action, completeListener);
    }

    @Override
    @NonNull
    public final ThreadType getThreadType() {
        return threadType;
    }

    @Override
    public final void schedule(long delayMillis) {
        synchronized (lock) {
            // Calls made while Delayed, Queued or Started are ignored; a Pending or Completed task
            // starts a new cycle.
            if (isPending() || isCompleted()) {
                action.n();
                // For example, schedule(0) queues the task at once and notifies the listener,
                // while schedule(500) waits 500 ms on handler before queueing.
                if (delayMillis <= 0) {
                    status = TaskStatus.Queued;
                    listener.onTaskQueued(this);
                } else {
                    status = TaskStatus.Delayed;
                    handler.postDelayed(queueRunner, delayMillis);
                }
            }
        }
    }

    @Override
    public final void start() {
        schedule(0);
    }

    @Override
    public final void execute() {
        synchronized (lock) {
            if (isQueued()) {
                status = TaskStatus.Started;
                // Worker and IO tasks are submitted to the shared executor, and the Future is kept
                // so reset can cancel it.
                if (threadType == ThreadType.UI) {
                    uiHandler.post(this);
                } else {
                    future = executor.submit(this);
                }
            }
        }
    }

    @Override
    public final boolean isQueued() {
        return status == TaskStatus.Queued;
    }

    @Override
    public final void cancel() {
        boolean done = false;
        synchronized (lock) {
            // Only an active task is cancelled; a Completed one is left as it is and the listener
            // is not told.
            if (isPending() || isDelayed()
                    || isQueued() || isStarted()) {
                reset();
                // Status is set after reset(), which leaves it Pending, so the cancelled task ends
                // Completed, unsuccessful and able to be scheduled again.
                status = TaskStatus.Completed;
                done = true;
            }
        }
        // The dispatcher is told outside the task lock.
        if (done) {
            listener.onTaskDone(this);
        }
    }

    public final boolean isCompleted() {
        return status == TaskStatus.Completed;
    }

    public final boolean isDelayed() {
        return status == TaskStatus.Delayed;
    }

    public final boolean isPending() {
        return status == TaskStatus.Pending;
    }

    public final boolean isStarted() {
        return status == TaskStatus.Started;
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            if (isCompleted()) {
                return successful;
            } else {
                return false;
            }
        }
    }

    public final void reset() {
        final boolean listed;
        synchronized (lock) {
            // Recorded before the status is overwritten, because from here on the task reads as
            // Pending.
            listed = isQueued() || isStarted();
            status = TaskStatus.Pending;
            successful = false;
            action.n();
            // Dropping these posted runnables stops a delayed queueing, a pending completion or a
            // posted UI run from acting on the reset task.
            handler.removeCallbacks(queueRunner);
            handler.removeCallbacks(completeRunner);
            uiHandler.removeCallbacks(this);

            if (future != null) {
                // Passing false lets an action that is already running finish; run then sees the
                // status is no longer Started and skips completion.
                future.cancel(false);
                future = null;
            }
        }
        // A queued or started task is held by the dispatcher, so it is told the task is done.
        // When cancel() calls this it holds the lock and tells the dispatcher itself.
        if (listed && !Thread.holdsLock(lock)) {
            listener.onTaskDone(this);
        }
    }

    //region Runnable

    @Override
    public final void run() {
        // A run posted or submitted before a reset or cancel does nothing.
        if (!isStarted()) {
            return;
        }

        try {
            synchronized (runLock) {
                action.a();
                // If the task was reset or cancelled while the action ran, the result is dropped
                // and no completion is posted.
                if (!isStarted()) {
                    return;
                }

                successful = true;
            }
        } catch (TaskFailedException ignored) {
            // A TaskFailedException counts as a plain failure and is not reported as an error.
            successful = false;
        } catch (Throwable e) {
            successful = false;
            // Other throwables go to the listener; TaskDispatcher forwards them to its
            // ErrorHandler.
            listener.onUncaughtError(Thread.currentThread(), e);
        }
        // Completion is posted to handler after success and after failure alike.
        handler.post(completeRunner);
    }

    //endregion

    private final class DelayedRunnable implements Runnable
    {
        @Override
        public final void run() {
            synchronized (lock) {
                // A reset or cancel during the delay changes the status, so a late firing does
                // nothing.
                if (isDelayed()) {
                    status = TaskStatus.Queued;
                    listener.onTaskQueued(ScheduledTask.this);
                }
            }
        }
    }


    private final class CompletionRunnable implements Runnable
    {
        @Override
        public final void run() {
            synchronized (lock) {
                // A task reset or cancelled after its run posted completion does not report.
                if (!isStarted()) {
                    return;
                }

                status = TaskStatus.Completed;

                // isSuccessful() is read after status becomes Completed, so it returns this run's
                // result.
                if (completeListener != null) {
                    completeListener.onComplete(isSuccessful(), ScheduledTask.this);
                }
                if (callback != null) {
                    callback.call();
                }
                // The dispatcher is told last, so the next task in an ordered list starts only
                // after both callbacks return.
                listener.onTaskDone(ScheduledTask.this);
            }
        }
    }


}
