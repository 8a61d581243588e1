/*
 * Callbacks a task uses to report errors, queueing and completion to its dispatcher.
 */
package core.task.runner;

import androidx.annotation.NonNull;

public interface TaskListener
{
    void onUncaughtError(@NonNull Thread currentThread,
                         @NonNull Throwable throwable);

    
    void onTaskQueued(@NonNull Task task);

    
    void onTaskDone(@NonNull Task task);
}
