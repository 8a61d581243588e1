/*
 * Loadable profile state: the US privacy string, consent config, audit queue and audit store, plus
 * setters for the string and the config. Every getter is declared nullable.
 */
package app.consent.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.consent.state.config.ConsentConfig;
import app.loader.Loadable;
import app.prefs.PreferenceStore;
import consent.audit.AuditQueue;

public interface ConsentProfileApi
        extends Loadable {
    @Nullable
    String getUsPrivacyString();

    @Nullable
    ConsentConfig getConfig();

    @Nullable
    AuditQueue getAuditQueue();

    @Nullable
    PreferenceStore getAuditStore();

    void setUsPrivacyString(@NonNull String value);

    void setConfig(@NonNull ConsentConfig config);
}
