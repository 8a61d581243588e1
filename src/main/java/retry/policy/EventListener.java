package retry.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EventListener {

    /**
     * eventName is required, but jsonString may be null.
     */
    void onEvent(@NonNull String eventName, @Nullable String jsonString);

}
