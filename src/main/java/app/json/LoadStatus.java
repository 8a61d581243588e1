/*
 * Immutable LoadState, built only through its three factories for failure, retry and success.
 */
package app.json;

import androidx.annotation.NonNull;

public final class LoadStatus
    implements LoadState
{
    private final boolean succeeded;

    private final boolean retryable;

    /**
     * Negative only for createRetry; failure and success both use 0.
     */
    private final long delay;

    private LoadStatus(final boolean result,
                       final boolean retry,
                       final long delayMillis)
    {
        this.succeeded = result;
        this.retryable = retry;
        this.delay = delayMillis;
    }

    @NonNull
    public static LoadState createFailure()
    {
        return new LoadStatus(false, false, 0L);
    }

    @NonNull
    public static LoadState createRetry()
    {
        // The -1 delay makes the loaders' createResult fall back to retryDelay(attempt) instead of
        // using a fixed delay.
        return new LoadStatus(false, true, -1);
    }

    @NonNull
    public static LoadState createSuccess()
    {
        return new LoadStatus(true, false, 0L);
    }

    @Override
    public final boolean shouldRetry()
    {
        return retryable;
    }

    @Override
    public final long getDelay()
    {
        return delay;
    }

    @Override
    public final boolean isSuccess()
    {
        return succeeded;
    }
}
