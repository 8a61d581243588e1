/*
 * Posts runnables to the UI or worker thread and creates tasks bound to a ThreadType.
 */
package core.task.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.task.action.internal.b;

import core.task.runner.Task;
import core.task.runner.TaskCompleteListener;
import core.task.runner.ThreadType;

public interface Dispatcher
{
    void postToUi(@NonNull Runnable runnable);

    void postToWorker(@NonNull Runnable runnable);

    /**
     * Same as createTask, but it also tells the given listener, when it is not null, each time the
     * task completes.
     */
    @NonNull
    Task createTaskWithListener(@NonNull ThreadType threadType,
                        @NonNull b action,
                        @Nullable TaskCompleteListener completeListener);

    @NonNull
    Task createTask(@NonNull ThreadType threadType,
                    @NonNull b action);
}
