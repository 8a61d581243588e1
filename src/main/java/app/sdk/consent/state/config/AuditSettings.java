/*
 * Audit reporting settings: an enable flag, a usability check and an endpoint URI.
 */
package app.sdk.consent.state.config;

import android.net.Uri;

public interface AuditSettings
{
    boolean isEnabled();

    boolean isUsable();

    Uri getUri();
}
