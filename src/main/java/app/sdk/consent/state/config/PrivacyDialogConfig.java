/*
 * CCPA privacy dialog settings that RemoteConsentConfig.getCcpa parses from the "ccpa" section of
 * its host data. Each field maps to a config key. URLs are stored as strings and converted with
 * UriUtils.toUri in the getters on every call, while texts are returned as stored. isValid checks
 * the parts the dialog needs; the image is left out of it and reported by hasImage instead.
 */
package app.sdk.consent.state.config;

import android.net.Uri;

import field.annotation.ConfigField;
import app.sdk.core.util.internal.UriUtils;
import com.kochava.core.json.internal.JsonException;
import com.kochava.core.json.internal.f_2;
import com.kochava.core.json.internal.g_2;

public final class PrivacyDialogConfig
        implements PrivacyDialog
{
    @ConfigField(key = "privacy_policy_url")
    private final String privacyPolicyUrl;

    @ConfigField(key = "privacy_policy_text")
    private final String privacyPolicyText;

    @ConfigField(key = "access_data_url")
    private final String accessDataUrl;

    @ConfigField(key = "access_data_text")
    private final String accessDataText;

    @ConfigField(key = "delete_data_url")
    private final String deleteDataUrl;

    @ConfigField(key = "delete_data_text")
    private final String deleteDataText;

    @ConfigField(key = "image_url")
    private final String imageUrl;

    @ConfigField(key = "image_text")
    private final String imageText;

    @ConfigField(key = "dialog_header_text")
    private final String dialogHeaderText;

    @ConfigField(key = "dialog_body_text")
    private final String dialogBodyText;

    @ConfigField(key = "opt_out_text")
    private final String optOutText;

    @ConfigField(key = "opt_out_detail_text")
    private final String optOutDetailText;

    /**
     * Default state of the opt-out choice; isValid does not look at it.
     */
    @ConfigField(key = "opt_out_default")
    private final boolean optOutDefault;

    @ConfigField(key = "confirm_text")
    private final String confirmText;


    /**
     * A JsonException during parsing is absorbed here, so the caller gets an instance from the
     * private constructor, with every string empty and optOutDefault false, rather than an
     * exception.
     */
    public static PrivacyDialog fromJson(f_2 json)
            throws IllegalStateException
    {
        try {
            return g_2.i(json, PrivacyDialogConfig.class);
        } catch (JsonException ignored) {
            return new PrivacyDialogConfig();
        }
    }


    /**
     * Defaults that fromJson uses when parsing fails.
     */
    private PrivacyDialogConfig()
    {
        privacyPolicyUrl = "";
        privacyPolicyText = "";
        accessDataUrl = "";
        accessDataText = "";
        deleteDataUrl = "";
        deleteDataText = "";
        imageUrl = "";
        imageText = "";
        dialogHeaderText = "";
        dialogBodyText = "";
        optOutText = "";
        optOutDetailText = "";
        optOutDefault = false;
        confirmText = "";
    }


    @Override
    public final boolean isValid()
    {
        // To be valid, none of the three link URIs may be Uri.EMPTY, and UriUtils.isEmpty must be
        // false for all eight texts: policy, access, delete, header, body, opt-out, opt-out detail
        // and confirm. The image url, image text and optOutDefault are not checked.
        return !(getPrivacyPolicyUri() == Uri.EMPTY || UriUtils.isEmpty(getPrivacyPolicyText()) ||
                getAccessDataUri() == Uri.EMPTY || UriUtils.isEmpty(getAccessDataText()) ||
                getDeleteDataUri() == Uri.EMPTY || UriUtils.isEmpty(getDeleteDataText()) ||
                UriUtils.isEmpty(getDialogHeaderText()) ||
                UriUtils.isEmpty(getDialogBodyText()) ||
                UriUtils.isEmpty(getOptOutText()) ||
                UriUtils.isEmpty(getOptOutDetailText()) ||
                UriUtils.isEmpty(getConfirmText()));
    }

    @Override
    public final boolean hasImage()
    {
        // Reads the raw imageUrl string rather than getImageUri(), so no conversion happens here.
        return !UriUtils.isEmpty(imageUrl);
    }

    @Override
    public final Uri getPrivacyPolicyUri()
    {
        // Converted on every call; no Uri is cached.
        return UriUtils.toUri(privacyPolicyUrl);
    }

    @Override
    public final String getPrivacyPolicyText()
    {
        return privacyPolicyText;
    }

    @Override
    public final Uri getAccessDataUri()
    {
        return UriUtils.toUri(accessDataUrl);
    }

    @Override
    public final String getAccessDataText()
    {
        return accessDataText;
    }

    @Override
    public final Uri getDeleteDataUri()
    {
        return UriUtils.toUri(deleteDataUrl);
    }

    @Override
    public final String getDeleteDataText()
    {
        return deleteDataText;
    }

    @Override
    public final Uri getImageUri()
    {
        return UriUtils.toUri(imageUrl);
    }

    @Override
    public final String getImageText()
    {
        return imageText;
    }

    @Override
    public final String getDialogHeaderText()
    {
        return dialogHeaderText;
    }

    @Override
    public final String getDialogBodyText()
    {
        return dialogBodyText;
    }

    @Override
    public final String getOptOutText()
    {
        return optOutText;
    }

    @Override
    public final String getOptOutDetailText()
    {
        return optOutDetailText;
    }

    @Override
    public final boolean isOptOutDefault()
    {
        return optOutDefault;
    }

    @Override
    public final String getConfirmText()
    {
        return confirmText;
    }
}
