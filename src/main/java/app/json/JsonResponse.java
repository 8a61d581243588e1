/*
 * Immutable outcome of a fetch: the retry settings and the f_2 go to RetryConfig, and the d value
 * is exposed through getJson.
 */
package app.json;

import androidx.annotation.NonNull;

import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.f_2;

import retry.policy.RetryConfig;

/**
 * Contains all information about a failed or successful json fetch.
 */
public final class JsonResponse
    extends RetryConfig
    implements JsonResult
{
    private final d json;

    private JsonResponse(final boolean retryable,
                         final boolean immediate,
                         final long delay,
                         @NonNull final f_2 analytics,
                         @NonNull final d json)
    {
        super(retryable, immediate, delay, analytics);
        this.json = json;
    }

    @NonNull
    @Override
    public final d getJson()
    {
        // createWithJson passes true as the first constructor argument and createWithoutJson
        // passes false; access is gated on isRetryable().
        if (!isRetryable()) {
            throw new IllegalStateException("Data not accessible on failure.");
        }

        return json;
    }

    @NonNull
    static JsonResult createWithJson(@NonNull final f_2 analytics, @NonNull final d json)
    {
        return new JsonResponse(true, false, 0L, analytics, json);
    }

    @NonNull
    static JsonResult createWithoutJson(final boolean retryable,
                                        final long delay,
                                        @NonNull final f_2 analytics)
    {
        // A failure still holds a non-null value from c.g(""). The caller's retryable value goes
        // into the immediate parameter, while the first argument is false.
        return new JsonResponse(false, retryable, delay, analytics, c.g(""));
    }
}
