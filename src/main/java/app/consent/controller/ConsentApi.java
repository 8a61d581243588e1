/*
 * Declares the consent operations that ConsentController implements: registering a status
 * listener, reading the consent string, setting the US privacy string, adding and removing
 * identities, reading the shared f_2 config, and building the privacy dialog.
 */
package app.consent.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sdk.consent.state.ConsentStatusListener;
import app.consent.ui.ConsentDialogFactory;
import app.consent.usprivacy.UsPrivacyApi;
import com.kochava.consent.dialog.DialogNotReadyException;
import com.kochava.core.json.internal.f_2;

public interface ConsentApi {
    void setListener(@NonNull ConsentStatusListener listener);

    @NonNull
    String getConsentString();

    void setUsPrivacyString(@NonNull String usPrivacyString);

    void addIdentity(@NonNull String type, @NonNull String value);

    void removeIdentity(@NonNull String type);

    @NonNull
    f_2 getConfig();

    /**
     * Implementations throw DialogNotReadyException, instead of returning, when the dialog cannot
     * be built yet.
     */
    @NonNull
    ConsentDialogFactory buildDialog(@NonNull Context context,
                                     @NonNull UsPrivacyApi usPrivacy) throws DialogNotReadyException;
}
