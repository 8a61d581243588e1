/*
 * Runs one bitmap request per load call and turns its outcome into a BitmapResult. load times the
 * inherited requestBitmap call and passes its entries to the f_2 from e_2.y(). createResult then
 * asks the caller's BitmapSource for a LoadState and builds a BitmapResponse from it. Instances
 * come only from create, which passes null options to the EventTracker constructor.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.LoadState;
import app.util.ObjectUtil;
import app.util.TimeUtil;

import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;

import retry.policy.EventTracker;

import java.io.IOException;

/**
 * A low level operation that processes a request returning a Bitmap object, delivering the result based on the BitmapSource resolution.
 */
public final class BitmapLoaderImpl
    extends EventTracker
    implements BitmapLoader
{
    private BitmapLoaderImpl(
        @NonNull final Context context,
        @NonNull final Uri uri,
        @Nullable final d options)
    {
        super(context, uri, options);
    }

    /**
     * A bitmap response needs both a success state and a non-null bitmap. Otherwise a negative
     * delay falls back to retryDelay(attempt) and any other delay is used as given. For example,
     * LoadStatus.createRetry() (delay -1) gives createWithoutBitmap(true, retryDelay(attempt),
     * analytics), while createSuccess() with a null bitmap reaches the last return with retry
     * false and delay 0.
     */
    @NonNull
    private BitmapResult createResult(final int attempt,
                                      @NonNull final BitmapSource resultListener,
                                      @NonNull final f_2 analytics,
                                      final boolean success,
                                      @Nullable final Bitmap bitmap)
    {
        final LoadState result = resultListener.fetch(attempt, success, bitmap);

        // A bitmap is only delivered when the source reports success and one was loaded.
        if (result.isSuccess() && bitmap != null) {
            return BitmapResponse.createWithBitmap(analytics, bitmap);
        }

        // On failure, if the delay is negative that means use the error rule.
        if (result.getDelay() < 0) {
            return BitmapResponse.createWithoutBitmap(result.shouldRetry(), retryDelay(attempt), analytics);
        }

        return BitmapResponse.createWithoutBitmap(result.shouldRetry(), result.getDelay(), analytics);
    }

    @NonNull
    public static BitmapLoader create(@NonNull final Context context,
                                      @NonNull final Uri uri)
    {
        return new BitmapLoaderImpl(context, uri, null);
    }

    /**
     * Being synchronized, calls on one instance run one request at a time; only IOException
     * becomes a result, and other exceptions propagate after the finally block.
     */
    @Override
    public synchronized final BitmapResult load(final int attempt,
                                                @NonNull final BitmapSource source)
    {
        final long startTime = TimeUtil.currentTimeMillis();
        final f_2 analytics = e_2.y();
        final Bitmap result;

        try {
            result = requestBitmap(analytics, context, uri, options, timeout);
        } catch (final IOException e) {
            analytics.c("error", ObjectUtil.optString(e.getMessage(), ""));
            // The return expression is evaluated before the finally block runs, so createResult
            // sees analytics before the duration, url and response calls.
            return createResult(attempt, source, analytics, false, null);
        } finally {
            analytics.s("duration", TimeUtil.millisToSeconds(TimeUtil.currentTimeMillis() - startTime));
            analytics.c("url", uri.toString());
            analytics.p("response", false);
        }

        analytics.p("response", result != null);
        // Success is passed even when requestBitmap returned null; the null check in createResult
        // keeps that from becoming a bitmap response.
        return createResult(attempt, source, analytics, true, result);
    }
}
