package retry.policy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.f_2;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the JSON and bitmap loaders: one HTTP request to the uri, a POST of the options as a JSON
 * body when they are set (else a GET), with the added params sent as request headers. A response
 * outside 2xx, like a broken connection, is an IOException.
 */
public abstract class EventTracker
    implements EventListener
{
    /**
     * Connect and read timeout of each request, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * The retry delay of the first attempt; it doubles with each attempt up to MAX_RETRY_DELAY_MILLIS.
     */
    private static final long FIRST_RETRY_DELAY_MILLIS = 1000L;

    private static final long MAX_RETRY_DELAY_MILLIS = 5 * 60 * 1000L;

    @NonNull
    protected final Context context;

    @NonNull
    protected final Uri uri;

    @Nullable
    protected final d options;

    protected final int timeout = TIMEOUT_MILLIS;

    @NonNull
    private final Map<String, String> params = new LinkedHashMap<>();

    protected EventTracker(@NonNull final Context context, @NonNull final Uri uri, @Nullable final d options)
    {
        this.context = context;
        this.uri = uri;
        this.options = options;
    }

    @Override
    public final synchronized void addParam(@NonNull final String key, @Nullable final String value)
    {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * Exponential back-off: 1 s for the first attempt, doubling with each one, at most 5 minutes.
     */
    protected final long retryDelay(final int attempt)
    {
        final int doublings = Math.min(Math.max(attempt, 1) - 1, 20);
        return Math.min(FIRST_RETRY_DELAY_MILLIS << doublings, MAX_RETRY_DELAY_MILLIS);
    }

    /**
     * The response body as a JSON element: an object, array, string, number or boolean.
     */
    @NonNull
    protected final d requestJson(@NonNull final f_2 analytics,
                                  @NonNull final Context context,
                                  @NonNull final Uri uri,
                                  @Nullable final d options,
                                  final int timeout)
        throws IOException
    {
        final String body = new String(request(analytics, uri, options, timeout), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return c.g("");
        }
        try {
            return c.g(new JSONTokener(body).nextValue());
        } catch (final JSONException e) {
            return c.g(body);
        }
    }

    /**
     * The response body decoded as a bitmap; null when it is not an image.
     */
    @Nullable
    protected final Bitmap requestBitmap(@NonNull final f_2 analytics,
                                         @NonNull final Context context,
                                         @NonNull final Uri uri,
                                         @Nullable final d options,
                                         final int timeout)
        throws IOException
    {
        final byte[] body = request(analytics, uri, options, timeout);
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    @NonNull
    private byte[] request(@NonNull final f_2 analytics,
                           @NonNull final Uri uri,
                           @Nullable final d options,
                           final int timeout)
        throws IOException
    {
        final HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            synchronized (this) {
                for (final Map.Entry<String, String> param : params.entrySet()) {
                    connection.setRequestProperty(param.getKey(), param.getValue());
                }
            }
            if (options != null) {
                final byte[] json = options.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json);
                }
            }
            final int code = connection.getResponseCode();
            analytics.b("response_code", code);
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + uri);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
