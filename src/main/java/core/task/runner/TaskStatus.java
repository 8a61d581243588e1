/*
 * Lifecycle states of a ScheduledTask, from Pending to Completed.
 */
package core.task.runner;

public enum TaskStatus
{

    Pending,

    Delayed,

    Queued,

    Started,

    Completed,
}
