package app.sdk.consent.state.config;

import android.net.Uri;

/**
 * Content for a privacy opt-out dialog: policy, data-access and deletion links with their labels,
 * an image, header and body texts, opt-out texts, the default choice and a confirm label, plus a
 * validity check.
 */
public interface PrivacyDialog
{
    boolean isValid();

    boolean hasImage();


    Uri getPrivacyPolicyUri();

    String getPrivacyPolicyText();

    Uri getAccessDataUri();

    String getAccessDataText();

    Uri getDeleteDataUri();

    String getDeleteDataText();

    Uri getImageUri();

    String getImageText();

    String getDialogHeaderText();

    String getDialogBodyText();

    String getOptOutText();

    String getOptOutDetailText();

    boolean isOptOutDefault();

    String getConfirmText();
}
