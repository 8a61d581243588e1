package retry.policy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EventListener {

    /**
     * key is required, but value may be null.
     */
    void addParam(@NonNull String key, @Nullable String value);

}
