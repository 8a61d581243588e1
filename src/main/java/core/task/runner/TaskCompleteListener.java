/*
 * Told when a task finishes, with whether its action succeeded.
 */
package core.task.runner;

import androidx.annotation.NonNull;

public interface TaskCompleteListener
{
    void onComplete(boolean success,@NonNull Task task);
}
