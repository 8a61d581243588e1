package app.consent.usprivacy;

import androidx.annotation.NonNull;

/**
 * Holds the US privacy string and keeps an audit trail of its changes and of recorded events.
 */
public interface UsPrivacyStore {
    /**
     * Starts tracking changes to the stored string.
     */
    void start();

    /**
     * Stores the string and, once started, records an audit entry if the string changed.
     *
     * @param usPrivacyString The new string.
     */
    void setString(@NonNull String usPrivacyString);

    /**
     * Records an audit entry if needed, whether or not the string value changed.
     *
     * @param text     The audit text.
     * @param internal True for internal events.
     */
    void recordAuditEntry(@NonNull String text, boolean internal);

    /**
     * @return The USP string, ready for use in IAB and wrapper methods.
     */
    @NonNull
    String getString();
}
