/*
 * Keeps the US privacy string in the audit preference store and adds an audit entry when it
 * changes. The value under IABUSPrivacy_String is compared with a tracked copy in
 * ConsentProfileApi; a mismatch updates the copy and queues an "Updated USP" entry. Changes are
 * checked on start, after setString once started, and whenever the audit store reports that key
 * changed. Every public path runs the check under this object's lock, so no two compare-and-update
 * steps interleave.
 */
package app.consent.usprivacy;

import androidx.annotation.NonNull;

import consent.audit.Audit;
import consent.audit.AuditEntry;
import app.sdk.consent.state.config.ConsentConfig;
import app.consent.controller.ConsentSettingsSource;
import app.consent.logging.ConsentLoggerProvider;
import app.consent.profile.ConsentProfileApi;
import app.prefs.PreferenceListener;
import app.prefs.PreferenceStore;
import app.util.TimeUtil;
import core.util.Strings;
import log.core.Logger;

public final class UsPrivacyManager implements UsPrivacyStore, PreferenceListener {

    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "UsPrivacyManager");

    private static final String IABUSPRIVACY_STRING = "IABUSPrivacy_String";

    @NonNull
    private final ConsentProfileApi storage;
    @NonNull
    private final ConsentSettingsSource sdkInfo;

    private UsPrivacyManager(@NonNull final ConsentProfileApi storage,
                             @NonNull final ConsentSettingsSource sdkInfo) {
        this.storage = storage;
        this.sdkInfo = sdkInfo;
    }

    public static UsPrivacyStore create(@NonNull final ConsentProfileApi storage,
                                        @NonNull final ConsentSettingsSource sdkInfo) {
        return new UsPrivacyManager(storage, sdkInfo);
    }

    /**
     * False until start; before that, setString only stores the value and no change entry is made.
     */
    private boolean started = false;

    @Override
    public synchronized void start() {
        started = true;
        checkIfStringChanged();
        // The first check runs before listening, which catches a value stored before start.
        storage.getAuditStore().addListener(this);
    }

    @Override
    public synchronized void setString(@NonNull String usPrivacyString) {
        logger.debug("setString: ");

        // The value is capped at 128 characters before storing; getString also caps on read, so
        // values written by other code are capped too.
        usPrivacyString = Strings.truncate(usPrivacyString, 128);

        storage.getAuditStore().putString(IABUSPRIVACY_STRING, usPrivacyString);

        // If the store listener also fires for this write, the second check finds the copy already
        // equal and returns, so only one entry is added.
        if (started) {
            checkIfStringChanged();
        }
    }

    @Override
    public synchronized void recordAuditEntry(@NonNull String text, boolean internal) {
        text = Strings.truncate(text, 128);

        // Unlike the change check, this always tries to add an entry with the current string,
        // changed or not.
        addAuditEntry(text, internal, getString());
    }

    @NonNull
    @Override
    public synchronized String getString() {
        return Strings.truncate(storage.getAuditStore().getString(IABUSPRIVACY_STRING, ""), 128);
    }

    @Override
    public void onPreferenceChanged(@NonNull PreferenceStore source, @NonNull String key) {
        if (!IABUSPRIVACY_STRING.equals(key)) {
            return;
        }

        logger.debug("onStoragePrefsChanged: ");

        synchronized (this) {
            checkIfStringChanged();
        }
    }

    private void checkIfStringChanged() {
        logger.debug("CheckIfStringChanged: ");

        final String currentString = getString();
        if (storage.getUsPrivacyString().equals(currentString)) {
            return;
        }
        // String doesn't match, so start tracking the string, and make an audit entry if needed

        logger.debug("CheckIfStringChanged: Change Occurred, adding audit entry");
        storage.setUsPrivacyString(currentString);

        addAuditEntry("Updated USP", true, currentString);
    }

    private void addAuditEntry(@NonNull String text, boolean internal, @NonNull String usPrivacyString) {
        // When the queue is unavailable, the entry is dropped with a warning; a change found by
        // checkIfStringChanged has already updated the tracked copy, so it is not recorded later.
        if (!storage.getAuditQueue().isAvailable()) {
            logger.warn("Could not add audit entry, audit queue is full");
            return;
        }

        // Audit settings apply only once the config is ready; before that, entries are added
        // regardless.
        if (storage.getConfig().isReady() && !storage.getConfig().getAudit().isEnabled()) {
            logger.debug("Could not add audit entry, audit is disabled");
            return;
        }

        logger.debug("Adding Audit Entry, text: " + text + ", internal: " + internal);

        final ConsentConfig config = storage.getConfig();
        final Audit entry = AuditEntry.create(sdkInfo.getAppName(),
                sdkInfo.getPlatform(),
                TimeUtil.currentTimeMillis(),
                text,
                internal,
                usPrivacyString,
                config.getModes(),
                sdkInfo.getConfig());

        storage.getAuditQueue().enqueue(entry);
    }

}
