/*
 * RetryConfig holds four retry settings fixed at construction. Subclasses supply them through the
 * protected constructor, and each getter returns its stored value unchanged.
 */
package retry.policy;

import androidx.annotation.Nullable;

import com.kochava.core.json.internal.f_2;

public abstract class RetryConfig implements RetryOptions {

    private final boolean retryable;
    private final boolean foreground;
    private final long delay;
    @Nullable
    private final f_2 payload;


    /**
     * The payload may be null and is stored as given. The delay is kept exactly as passed, with no
     * range check.
     */
    protected RetryConfig(final boolean retryable, final boolean foreground, final long delay, @Nullable final f_2 payload) {
        this.retryable = retryable;
        this.foreground = foreground;
        this.delay = delay;
        this.payload = payload;
    }

    @Override
    public final boolean isForeground() {
        return foreground;
    }

    @Override
    public final long getDelay() {
        return delay;
    }


    @Override
    public final boolean isRetryable() {
        return retryable;
    }

    @Nullable
    @Override
    public final f_2 getPayload() {
        return payload;
    }
}
