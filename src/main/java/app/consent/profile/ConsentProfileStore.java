/*
 * Persists the consent profile in preference stores and loads it through AsyncLoader. onLoad
 * creates the stores and the audit queue, then reads back the saved config and US privacy string.
 * Each accessor calls waitUntilReady, then reads or writes under this object's lock. Each setter
 * updates its field and writes the value through to the profile preference store under that same
 * lock.
 */
package app.consent.profile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.consent.state.config.ConsentConfig;
import app.sdk.consent.state.config.RemoteConsentConfig;
import app.loader.AsyncLoader;
import app.loader.LoadListener;
import app.prefs.PreferenceStore;
import app.prefs.PreferenceStoreImpl;
import consent.audit.AuditQueue;
import consent.audit.PersistentAuditQueue;
import core.task.dispatch.Dispatcher;

public final class ConsentProfileStore
        extends AsyncLoader
        implements ConsentProfileApi {

    /**
     * The listener is the LoadListener the loader reports completion to. ConsentController passes
     * itself here.
     */
    @NonNull
    public static ConsentProfileApi create(@NonNull final Context context,
                                           @NonNull final Dispatcher executor,
                                           @NonNull final LoadListener listener) {
        return new ConsentProfileStore(context, executor, listener);
    }

    @Nullable
    private PreferenceStore profileStore;

    @Nullable
    private PreferenceStore auditStore;

    @Nullable
    private AuditQueue auditQueue;

    @Nullable
    private ConsentConfig config;

    @Nullable
    private String usPrivacyString;

    private ConsentProfileStore(@NonNull final Context context,
                                @NonNull final Dispatcher executor,
                                @NonNull final LoadListener listener) {
        super(context, executor, listener);
    }

    //region Thread Safe Accessors

    @Override
    @Nullable
    public String getUsPrivacyString() {
        // Waiting happens before the lock is taken, and the read itself is done under the lock so
        // it sees what the setters wrote.
        waitUntilReady();

        synchronized (this) {
            return usPrivacyString;
        }
    }

    @Override
    @Nullable
    public ConsentConfig getConfig() {
        waitUntilReady();

        synchronized (this) {
            return config;
        }
    }

    @Override
    @Nullable
    public AuditQueue getAuditQueue() {
        waitUntilReady();

        synchronized (this) {
            return auditQueue;
        }
    }

    @Override
    @Nullable
    public PreferenceStore getAuditStore() {
        waitUntilReady();

        synchronized (this) {
            return auditStore;
        }
    }

    @Override
    public void setUsPrivacyString(@NonNull final String usPrivacyString) {
        waitUntilReady();

        synchronized (this) {
            this.usPrivacyString = usPrivacyString;
            // profileStore is assigned only in onLoad, so this write relies on waitUntilReady
            // having let loading finish.
            profileStore.putString("us_privacy_string", usPrivacyString);
        }
    }

    @Override
    public void setConfig(@NonNull final ConsentConfig config) {
        waitUntilReady();

        synchronized (this) {
            this.config = config;
            // Saved under config_response, the key onLoad reads back with
            // RemoteConsentConfig.fromJson.
            profileStore.putJson("config_response", config.toJson());
        }
    }

    @Override
    protected void onLoad() {
        // Stores and queue are created during loading, not in the constructor, so fields stay null
        // until onLoad runs. The fields have no initializers: these run after the superclass
        // constructor has started this load, and would clear what it set.
        profileStore = PreferenceStoreImpl.create(context, executor, "com.kochava.consent.consent.profile");
        auditStore = PreferenceStoreImpl.createDefault(context, executor);
        auditQueue = PersistentAuditQueue.create(context, executor, "com.kochava.consent.consent.profile.auditqueue", 100);

        // Read the stored version, then store the current one
        final long version = profileStore.getLong("version", 1L);
        // The current version is written before the data is read.
        profileStore.putLong("version", 1L);

        // Only a default branch exists, so every stored version, for example 1 or any other
        // number, reads the same keys.
        switch ((int) version) {
            default:
                config = RemoteConsentConfig.fromJson(profileStore.getJson("config_response", true));
                // A missing value is read as "" rather than null, so getUsPrivacyString returns ""
                // before any string has been set.
                usPrivacyString = profileStore.getString("us_privacy_string", "");

                break;
        }
    }

    //endregion
}
