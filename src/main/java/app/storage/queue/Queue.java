/*
 * Bounded queue of strings that reports each change to its registered listeners.
 */
package app.storage.queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Queue
{
    boolean isFull();

    boolean add(@NonNull String item);

    void clear();

    void addListener(@NonNull QueueListener listener);

    @Nullable
    String get();
    
    int length();

    void remove();
}
