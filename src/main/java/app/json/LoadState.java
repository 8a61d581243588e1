/*
 * A source's verdict: success, whether to retry, and the retry delay.
 */
package app.json;

public interface LoadState
{
    boolean shouldRetry();

    long getDelay();

    boolean isSuccess();
}
