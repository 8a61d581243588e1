/*
 * Kinds of queue change passed to each listener when it is notified.
 */
package app.storage.queue;

public enum QueueEvent
{
    Add,
    Remove,
    RemoveAll,
    Update,
;
}
