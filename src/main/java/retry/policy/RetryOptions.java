/*
 * RetryOptions is a read-only view of retry settings: foreground flag, delay, retryability and an
 * optional payload.
 */
package retry.policy;

import androidx.annotation.Nullable;

import com.kochava.core.json.internal.f_2;

public interface RetryOptions {

    boolean isForeground();

    long getDelay();

    boolean isRetryable();

    @Nullable
    f_2 getPayload();
}
