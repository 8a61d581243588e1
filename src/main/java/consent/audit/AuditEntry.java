/*
 * One audit record of a consent event: app package, platform, user time, text, internal flag, usp
 * string, modes and ids, each under its config key. Entries are made with create, turned into JSON
 * by toJson for storage and sending, and rebuilt with fromJson when read back from a queue. send
 * posts the JSON to the audit endpoint and uses this object as the JsonSource that classifies the
 * response.
 */
package consent.audit;

import android.content.Context;
import android.net.Uri;

import field.annotation.ConfigField;
import field.annotation.Marker;
import app.json.JsonLoader;
import app.json.JsonLoaderImpl;
import app.json.JsonResult;
import app.json.JsonSource;
import app.json.LoadState;
import app.json.LoadStatus;
import app.sdk.core.util.internal.UriUtils;
import com.kochava.core.json.internal.JsonException;
import com.kochava.core.json.internal.a;
import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;
import com.kochava.core.json.internal.g_2;

public final class AuditEntry
        implements Audit, JsonSource
{
    /**
     * Name of the parameter that carries the auth token in send.
     */
    @Marker
    private static final String tokenKey = "Token";


    /**
     * The app package name.
     */
    @ConfigField(key = "pkg")
    private final String packageName;

    /**
     * The app platform.
     */
    @ConfigField(key = "platform")
    private final String platform;

    /**
     * The user time.
     */
    @ConfigField(key = "usertime")
    private final long userTime;

    @ConfigField(key = "text")
    private final String text;

    @ConfigField(key = "internal")
    private final boolean internal;

    /**
     * The usp string.
     */
    @ConfigField(key = "usp")
    private final String usp;

    /**
     * The current set of applicable modes.
     */
    @ConfigField(key = "modes")
    private final b modes;

    /**
     * The list of ids.
     */
    @ConfigField(key = "ids")
    private final f_2 ids;


    /**
     * Hands the constructor modes.a() and ids.a() rather than the caller's objects.
     */
    public static Audit create(
            String packageName,
            String platform,
            long userTime,
            String text,
            boolean internal,
            String usp,
            b modes,
            f_2 ids
    )
    {
        return new AuditEntry(
                packageName,
                platform,
                userTime,
                text,
                internal,
                usp,
                modes.a(),
                ids.a()
        );
    }

    /**
     * Used when entries are read back from storage; a JsonException yields the default entry
     * instead of an exception.
     */
    public static Audit fromJson(f_2 json)
    {
        try {
            return g_2.i(json, AuditEntry.class);
        } catch (JsonException ignored) {
            return new AuditEntry();
        }
    }


    private AuditEntry(
            String packageName,
            String platform,
            long userTime,
            String text,
            boolean internal,
            String usp,
            b modes,
            f_2 ids
    )
    {
        this.packageName = packageName;
        this.platform = platform;
        this.userTime = userTime;
        this.text = text;
        this.internal = internal;
        this.usp = usp;
        this.modes = modes;
        this.ids = ids;
    }

    /**
     * Defaults after a failed parse; internal defaults to true, while every other field is zero or
     * empty.
     */
    private AuditEntry()
    {
        packageName = "";
        platform = "";
        userTime = 0;
        text = "";
        internal = true;
        usp = "";
        modes = a.c();
        ids = e_2.y();
    }


    @Override
    public final JsonResult send(Context context, int attemptCount, Uri endpoint, String token)
    {
        final JsonLoader request = JsonLoaderImpl.create(
                context,
                endpoint,
                c.d(toJson())
        );

        // The token parameter is added only when UriUtils reports the token as non-empty.
        if (!UriUtils.isEmpty(token)) {
            request.addParam(tokenKey, token);
        }
        return request.load(attemptCount, this);
    }

    @Override
    public final LoadState fetch(int httpResponseCode, boolean success, d data)
    {
        // Unlike the config request, any successful response counts, whatever its payload type;
        // only a transport failure asks for a retry.
        if (!success) {
            return LoadStatus.createRetry();
        }
        return LoadStatus.createSuccess();
    }


    @Override
    public final f_2 toJson()
    {
        try {
            // Falls back to e_2.y() when building the JSON throws, so both sending and enqueueing
            // still get a value.
            return g_2.j(this);
        } catch (JsonException ignored) {
            return e_2.y();
        }
    }
}
