/*
 * Request body for the consent config fetch: package, platform, SDK version, language and ids
 * under their config keys. send posts toJson() to the endpoint through JsonLoaderImpl and passes
 * this object as the JsonSource, so fetch judges each response. A response counts as a success
 * only when the transport succeeded and the payload has JSON object type.
 */
package app.sdk.consent.state.config;

import android.content.Context;
import android.net.Uri;

import field.annotation.ConfigField;
import app.json.JsonLoader;
import app.json.JsonLoaderImpl;
import app.json.JsonResult;
import app.json.JsonSource;
import app.json.LoadState;
import app.json.LoadStatus;
import app.sdk.core.util.internal.UriUtils;
import com.kochava.core.json.internal.JsonException;
import com.kochava.core.json.internal.c;
import com.kochava.core.json.internal.d;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;
import com.kochava.core.json.internal.g_2;
import com.kochava.core.json.internal.h_2;

public final class ConsentConfigRequest
    implements ConsentRequest, JsonSource
{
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
     * The SDK version.
     */
    @ConfigField(key = "sdk_version")
    private final String sdkVersion;

    /**
     * The device language.
     */
    @ConfigField(key = "language")
    private final String language;

    /**
     * The list of ids.
     */
    @ConfigField(key = "ids")
    private final f_2 ids;


    /**
     * The ids argument is not stored as given; the constructor receives ids.a().
     */
    public static ConsentRequest create(
        String packageName,
        String platform,
        String sdkVersion,
        String language,
        f_2 ids
    )
    {
        return new ConsentConfigRequest(
            packageName,
            platform,
            sdkVersion,
            language,
            ids.a()
        );
    }


    private ConsentConfigRequest(
        String packageName,
        String platform,
        String sdkVersion,
        String language,
        f_2 ids
    )
    {
        this.packageName = packageName;
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.language = language;
        this.ids = ids;
    }

    /**
     * No-argument constructor that gives every field an empty default.
     */
    private ConsentConfigRequest()
    {
        packageName = "";
        platform = "";
        sdkVersion = "";
        language = "";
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

        // The "Token" parameter is added only when UriUtils reports the token as non-empty.
        if (!UriUtils.isEmpty(token)) {
            request.addParam("Token", token);
        }
        return request.load(attemptCount, this);
    }

    @Override
    public final LoadState fetch(int httpResponseCode, boolean success, d data)
    {
        // Both rejections return a retry state rather than a failure. ConsentConfigJob reads a
        // successful payload as an object, so a non-object body never reaches it as a success.
        if (!success) {
            return LoadStatus.createRetry();
        }
        if (data.getType() != h_2.JsonObject) {
            return LoadStatus.createRetry();
        }
        return LoadStatus.createSuccess();
    }


    public final f_2 toJson()
    {
        try {
            // When building the JSON throws JsonException, it falls back to e_2.y(), so send still
            // has a body to post.
            return g_2.j(this);
        } catch (JsonException ignored) {
            return e_2.y();
        }
    }
}
