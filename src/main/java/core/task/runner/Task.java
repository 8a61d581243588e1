/*
 * Unit of work bound to a ThreadType, which a dispatcher queues, executes and cancels.
 */
package core.task.runner;

import androidx.annotation.NonNull;

public interface Task
{
    
    @NonNull
    ThreadType getThreadType();

    
    void schedule(long delayMillis);

    
    void start();

    
    void execute();

    
    boolean isQueued();

    
    void cancel();
}
