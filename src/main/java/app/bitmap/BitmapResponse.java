/*
 * Immutable outcome of a bitmap fetch: the retry settings and the f_2 go to RetryConfig, and a
 * bitmap is kept only for responses built by createWithBitmap.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.f_2;

import retry.policy.RetryConfig;

/**
 * Contains all information about a failed or successful bitmap fetch.
 */
public class BitmapResponse
    extends RetryConfig
    implements BitmapResult
{
    /**
     * Null for every response built by createWithoutBitmap.
     */
    private final Bitmap bitmap;

    private BitmapResponse(final boolean retryable,
                           final boolean immediate,
                           final long delay,
                           @NonNull final f_2 analytics,
                           @Nullable final Bitmap bitmap)
    {
        super(retryable, immediate, delay, analytics);
        this.bitmap = bitmap;
    }

    @NonNull
    @Override
    public final Bitmap getBitmap()
    {
        // Responses from createWithoutBitmap hold a null bitmap, so getBitmap always throws for
        // them.
        if (bitmap == null || !isRetryable()) {
            throw new IllegalStateException("Data not accessible on failure.");
        }

        return bitmap;
    }

    @NonNull
    static BitmapResult createWithBitmap(@NonNull final f_2 analytics, @NonNull final Bitmap bitmap)
    {
        return new BitmapResponse(true, false, 0L, analytics, bitmap);
    }

    @NonNull
    static BitmapResult createWithoutBitmap(final boolean retryable,
                                            final long delay,
                                            @NonNull final f_2 analytics)
    {
        // The first constructor argument is fixed to false, and the caller's retryable value goes
        // into the immediate parameter.
        return new BitmapResponse(false, retryable, delay, analytics, null);
    }
}
