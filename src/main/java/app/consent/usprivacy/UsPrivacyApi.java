/*
 * Public US privacy operations: set or read the sale opt-out answer, set the explicit-notice
 * answer, and build the privacy dialog. The setters accept null, and UsPrivacyController ignores
 * null with a warning.
 */
package app.consent.usprivacy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.consent.ui.ConsentDialogFactory;
import com.kochava.consent.dialog.DialogNotReadyException;

public interface UsPrivacyApi {
    void setOptOutSale(@Nullable ConsentAnswer optOutSale);

    @Nullable
    ConsentAnswer getOptOutSale();

    void setExplicitNoticeGiven(@Nullable ConsentAnswer explicitNoticeGiven);

    @NonNull
    ConsentDialogFactory buildDialog(@Nullable Context context) throws DialogNotReadyException;
}
