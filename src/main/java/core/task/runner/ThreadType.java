/*
 * Thread choice for a task; an ordered type runs its queued tasks one at a time.
 */
package core.task.runner;

public enum ThreadType
{
    
    UI(true),

    
    Worker(true),

    
    IO(false),
    ;

    public final boolean ordered;

    ThreadType(final boolean ordered) {
        this.ordered = ordered;
    }
}
