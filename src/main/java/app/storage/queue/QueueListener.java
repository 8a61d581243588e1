/*
 * Receives the changed queue and the kind of change made to it.
 */
package app.storage.queue;

import androidx.annotation.NonNull;

public interface QueueListener
{
    void onQueueChanged(@NonNull final Queue queue, @NonNull final QueueEvent event);
}
