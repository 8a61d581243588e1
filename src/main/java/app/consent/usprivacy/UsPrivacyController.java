/*
 * Edits the US privacy string through a ConsentApi that is attached later with setController. Each
 * method runs under a lock object given by the creator, so that lock can be shared with other
 * code. The answer setters read the current string, change one field with UsPrivacyStrings, and
 * write the result back. Before a controller is attached, reads return "", writes are dropped with
 * a warning, and buildDialog throws.
 */
package app.consent.usprivacy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.consent.controller.ConsentApi;
import app.consent.logging.ConsentLoggerProvider;
import app.consent.ui.ConsentDialogFactory;
import com.kochava.consent.dialog.DialogNotReadyException;
import core.util.Strings;
import log.core.Logger;

public final class UsPrivacyController
        implements UsPrivacyApi {

    @NonNull
    public static UsPrivacyController create(@NonNull final Object lock) {
        return new UsPrivacyController(lock);
    }

    @NonNull
    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "UsPrivacy");

    /**
     * Java locks are reentrant, so the nested calls to getUsPrivacyString and setUsPrivacyString
     * inside a setter run under the lock already held.
     */
    @NonNull
    private final Object lock;

    /**
     * Null until setController is called, and null again after setController(null).
     */
    @Nullable
    private ConsentApi consentController = null;

    private UsPrivacyController(@NonNull final Object lock) {
        this.lock = lock;
    }

    @Override
    public void setOptOutSale(@Nullable final ConsentAnswer optOutSale) {
        synchronized (lock) {
            if (optOutSale == null) {
                logger.warn("setOptOutSale: Invalid value");
                return;
            }

            // Reading, editing and writing all happen under one lock hold. Among callers of this
            // object, a concurrent setExplicitNoticeGiven therefore sees either the string from
            // before this change or the one after it, never a lost update.
            setUsPrivacyString(UsPrivacyStrings.setConsent(getUsPrivacyString(), optOutSale));
        }
    }

    @Override
    @NonNull
    public ConsentAnswer getOptOutSale() {
        synchronized (lock) {
            // With no controller attached, this parses the "" that getUsPrivacyString returns.
            return UsPrivacyStrings.getConsent(getUsPrivacyString());
        }
    }

    @Override
    public void setExplicitNoticeGiven(@Nullable final ConsentAnswer explicitNoticeGiven) {
        synchronized (lock) {
            if (explicitNoticeGiven == null) {
                logger.warn("setExplicitNoticeGiven: Invalid value");
                return;
            }

            setUsPrivacyString(UsPrivacyStrings.setNotice(getUsPrivacyString(), explicitNoticeGiven));
        }
    }

    @NonNull
    @Override
    public ConsentDialogFactory buildDialog(@Nullable final Context context) throws DialogNotReadyException {
        synchronized (lock) {
            // The controller is checked before the context. With neither one set, the exception
            // message is "SDK Not Started".
            if (this.consentController == null) {
                logger.warn("buildDialog failed, sdk not started");
                throw new DialogNotReadyException("SDK Not Started");
            }

            if (context == null) {
                logger.warn("buildDialog failed, invalid context");
                throw new DialogNotReadyException("Invalid context");
            }

            logger.info("buildDialog: ");
            // Passes this object as the UsPrivacyApi, so the dialog is handed these same methods.
            return this.consentController.buildDialog(context, this);
        }
    }

    @NonNull
    public String getUsPrivacyString() {
        synchronized (lock) {
            if (this.consentController == null) {
                logger.warn("getString failed, sdk not started");
                return "";
            }

            final String result = this.consentController.getConsentString();

            return result;
        }
    }

    /**
     * Passing null detaches the controller. Later calls then take the not-started paths.
     */
    public void setController(@Nullable final ConsentApi consentController) {
        synchronized (lock) {
            this.consentController = consentController;
        }
    }

    public void setUsPrivacyString(@Nullable final String usPrivacy) {
        synchronized (lock) {
            if (this.consentController == null) {
                logger.warn("setString failed, sdk not started");
                return;
            }

            // Logs the value as it was passed in, before it is truncated.
            logger.info("setString: usPrivacyString: " + usPrivacy);
            // Null becomes "". Other values pass through Strings.truncate with 128 before
            // reaching the controller.
            this.consentController.setUsPrivacyString(usPrivacy != null ? Strings.truncate(usPrivacy, 128) : "");
        }
    }
}
