/*
 * Posts plain runnables to UI or worker handlers and builds ScheduledTasks that use this
 * dispatcher as their TaskListener. For each ThreadType it keeps a list of tasks that are queued
 * or running. A task calls onTaskQueued when it becomes ready and onTaskDone when it finishes or
 * is cancelled. Both calls update the lists and rescan them in dispatchQueued, which calls execute
 * on the tasks that may start. Every public method synchronizes on the dispatcher. Throwables from
 * posted runnables and task actions reach the ErrorHandler through onUncaughtError.
 */
package core.task.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.action.internal.b;

import core.task.runner.ScheduledTask;
import core.task.runner.Task;
import core.task.runner.TaskCompleteListener;
import core.task.runner.TaskListener;
import core.task.runner.ThreadType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaskDispatcher implements Dispatcher, TaskListener
{
   
    @NonNull
    private final DispatchHandlers handlers;

   
    /**
     * The constructor fills this with an empty list for every ThreadType. A task stays listed from
     * onTaskQueued until onTaskDone.
     */
    @NonNull
    private final Map<ThreadType, List<Task>> queuesByThreadType = new HashMap<>();

    
    @NonNull
    private final ErrorHandler errorHandler;

    private TaskDispatcher(@NonNull final ErrorHandler errorHandler) {
        synchronized (this) {
            this.errorHandler = errorHandler;
            // Supplies the worker handler, UI handler and executor service shared by every task
            // this dispatcher creates.
            this.handlers = new DispatchHandlers();
            for (final ThreadType threadType : ThreadType.values()) {
                queuesByThreadType.put(threadType, new ArrayList<Task>());
            }
        }
    }

   
    @NonNull
    public static Dispatcher create(@NonNull final ErrorHandler errorHandler) {
        return new TaskDispatcher(errorHandler);
    }

    @Override
    public final void postToUi(@NonNull final Runnable runnable) {
        synchronized (this) {
            handlers.getUiHandler().post(wrapSafely(runnable));
        }
    }

    @Override
    public final void postToWorker(@NonNull final Runnable runnable) {
        synchronized (this) {
            handlers.getWorkerHandler().post(wrapSafely(runnable));
        }
    }

    @Override
    public final void onUncaughtError(@NonNull final Thread thread,
                                      @NonNull final Throwable e) {
        synchronized (this) {
            errorHandler.handleError(thread, e);
        }
    }

    @Override
    @NonNull
    public final Task createTaskWithListener(@NonNull final ThreadType threadType,
                                     @NonNull final b action,
                                     @Nullable final TaskCompleteListener completeListener) {
        synchronized (this) {
            // The task gets the worker handler for its delays and completion, and this dispatcher
            // as its listener.
            return ScheduledTask.createWithCompleteListener(handlers.getWorkerHandler(),
                    handlers.getUiHandler(),
                    handlers.getExecutorService(),
                    threadType,
                    this,
                    action,
                    completeListener);
        }
    }

    @Override
    @NonNull
    public final Task createTask(@NonNull final ThreadType threadType,
                                 @NonNull final b action) {
        synchronized (this) {
            return ScheduledTask.create(handlers.getWorkerHandler(),
                    handlers.getUiHandler(),
                    handlers.getExecutorService(),
                    threadType,
                    this,
                    action);
        }
    }

    @Override
    public final void onTaskQueued(@NonNull final Task task) {
        synchronized (this) {
            
            final List<Task> tasks = queuesByThreadType.get(task.getThreadType());
            if (tasks != null) {
                tasks.add(task);
            }
            // Rescanning at once lets an IO task start immediately, and lets an ordered task start
            // when it is at the head of its list.
            dispatchQueued();
        }
    }

    @Override
    public final void onTaskDone(@NonNull final Task task) {
        synchronized (this) {
            
            final List<Task> tasks = queuesByThreadType.get(task.getThreadType());
            if (tasks != null) {
                tasks.remove(task);
            }

            // Removing the finished task lets the next task in an ordered list reach the head,
            // where the rescan executes it. A task that was never listed removes nothing.
            dispatchQueued();
        }
    }

    //region Private Methods
    @NonNull
    private Runnable wrapSafely(@NonNull final Runnable runnable) {
        // Catches every Throwable, Errors included, and passes it with the current thread to
        // onUncaughtError, so nothing propagates out of the handler's thread.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    onUncaughtError(Thread.currentThread(), e);
                }
            }
        };
    }

    // Ordered thread types only look at the head of their queue.
    private void dispatchQueued() {
        
        // Example: a Worker list of [A started, B queued] yields nothing, because the scan stops
        // at A; once A is done, B is at the head and runs. An IO list of [C queued, D queued]
        // yields both tasks.
        final List<Task> queuedTasks = new ArrayList<>();

        for (Map.Entry<ThreadType, List<Task>> type : queuesByThreadType.entrySet()) {
            ThreadType threadType = type.getKey();
            List<Task> queue = type.getValue();
            for (Task queuedTask : queue) {
                if (queuedTask.isQueued()) {
                    queuedTasks.add(queuedTask);
                }
                if (threadType.ordered) {
                    break;
                }
            }
        }

        
        // execute() rechecks the status under the task's lock and moves the task to Started, so
        // later rescans skip it while it stays listed.
        for (Task queuedTask : queuedTasks) {
            queuedTask.execute();
        }
    }

    //endregion
}
