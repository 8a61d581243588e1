/*
 * Receives throwables caught on dispatcher threads, together with the thread they occurred on.
 */
package core.task.dispatch;

import androidx.annotation.NonNull;

public interface ErrorHandler
{
    void handleError(@NonNull Thread thread, @NonNull Throwable e);
}
