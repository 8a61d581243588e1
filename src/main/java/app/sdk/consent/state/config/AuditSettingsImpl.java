/*
 * Audit settings held under the "enabled" and "url" config keys; the private constructor defaults
 * them to disabled with an empty url. getUri converts the stored string through UriUtils on every
 * call, and isUsable combines that conversion with an emptiness check.
 */
package app.sdk.consent.state.config;

import android.net.Uri;
import field.annotation.ConfigField;
import app.sdk.core.util.internal.UriUtils;

public final class AuditSettingsImpl
        implements AuditSettings
{
    /**
     * True if audit recording is active.
     */
    @ConfigField(key = "enabled")
    private final boolean enabled;

    /**
     * The endpoint for the audit reports.
     */
    @ConfigField(key = "url")
    private final String url;


    public static AuditSettings create()
    {
        return new AuditSettingsImpl();
    }


    private AuditSettingsImpl()
    {
        enabled = false;
        url = "";
    }


    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public final boolean isUsable()
    {
        // Both checks must pass: UriUtils must report the raw string as non-empty, and its
        // conversion must differ from Uri.EMPTY.
        return !UriUtils.isEmpty(url) && !getUri().equals(Uri.EMPTY);
    }

    @Override
    public final Uri getUri()
    {
        return UriUtils.toUri(url);
    }
}
