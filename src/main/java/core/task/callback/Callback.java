/*
 * A no-argument action that a task calls when it completes.
 */
package core.task.callback;

public interface Callback
{
    void call();
}
