/*
 * Runs one request per load call through the inherited requestJson and turns the outcome into a
 * JsonResult. load passes timing, url and response entries to the f_2 from e_2.y(). createResult
 * asks the caller's JsonSource for a LoadState and builds a JsonResponse from it. The options
 * given to create reach the EventTracker constructor.
 */
package app.json;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ObjectUtil;
import app.util.TimeUtil;

import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;

import retry.policy.EventTracker;

import java.io.IOException;

/**
 * A low level operation that processes a request returning a JSON object, delivering the result based on the JsonSource resolution.
 */
public final class JsonLoaderImpl
    extends EventTracker
    implements JsonLoader
{
    private JsonLoaderImpl(
        @NonNull final Context context,
        @NonNull final Uri uri,
        @Nullable final d options)
    {
        super(context, uri, options);
    }

    /**
     * Only the source's LoadState decides success; the data is not inspected here, and after an
     * IOException it is the c.g("") value built in load. A negative delay, as from
     * LoadStatus.createRetry(), falls back to retryDelay(attempt), while createFailure() gives
     * retry false and delay 0.
     */
    @NonNull
    private JsonResult createResult(final int attempt,
                                    @NonNull final JsonSource resultListener,
                                    @NonNull final f_2 analytics,
                                    final boolean valid,
                                    @NonNull final d data)
    {
        final LoadState result = resultListener.fetch(attempt, valid, data);

        if (result.isSuccess()) {
            return JsonResponse.createWithJson(analytics, data);
        }

        // On failure, if the delay is negative that means use the error rule.
        if (result.getDelay() < 0) {
            return JsonResponse.createWithoutJson(result.shouldRetry(), retryDelay(attempt), analytics);
        }

        return JsonResponse.createWithoutJson(result.shouldRetry(), result.getDelay(), analytics);
    }

    @NonNull
    public static JsonLoader create(@NonNull final Context context,
                                    @NonNull final Uri uri,
                                    @Nullable final d options)
    {
        return new JsonLoaderImpl(context, uri, options);
    }

    /**
     * Being synchronized, one instance runs one request at a time; exceptions other than
     * IOException propagate after the finally block.
     */
    @Override
    public synchronized final JsonResult load(final int attempt, @NonNull final JsonSource resultListener)
    {
        final long startTime = TimeUtil.currentTimeMillis();
        final f_2 analytics = e_2.y();
        // Built before the try so that the catch and finally blocks both have a non-null value to
        // pass.
        final d emptyResult = c.g("");
        final d result;

        try {
            result = requestJson(analytics, context, uri, options, timeout);
        } catch (final IOException e) {
            analytics.c("error", ObjectUtil.optString(e.getMessage(), ""));
            // This createResult call is evaluated before the finally block's calls on analytics
            // run.
            return createResult(attempt, resultListener, analytics, false, emptyResult);
        } finally {
            analytics.s("duration", TimeUtil.millisToSeconds(TimeUtil.currentTimeMillis() - startTime));
            analytics.c("url", uri.toString());
            analytics.j("response", emptyResult);
        }

        // Runs only on the success path, after the finally block has already called j with the
        // same key.
        analytics.j("response", result);
        return createResult(attempt, resultListener, analytics, true, result);
    }
}
