// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth): the result of the sign-in screen,
// carried in its result intent (toIntent / fromResultIntent).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_PROVIDER = "com.firebase.ui.auth.response.provider";
    private static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.response.phone_number";
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.response.error_code";
    private static final String EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.response.error_message";

    private final String providerType;
    private final String phoneNumber;
    private final FirebaseUiException error;

    /**
     * Success here keeps only the provider and phone number; FirebaseUI's response also holds the
     * email and the provider's tokens.
     */
    public IdpResponse(String providerType, String phoneNumber) {
        this.providerType = providerType;
        this.phoneNumber = phoneNumber;
        this.error = null;
    }

    public IdpResponse(FirebaseUiException error) {
        this.providerType = null;
        this.phoneNumber = null;
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) return null;
        if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return new IdpResponse(new FirebaseUiException(
                    resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE)));
        }
        if (resultIntent.hasExtra(EXTRA_PROVIDER)) {
            return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER),
                    resultIntent.getStringExtra(EXTRA_PHONE_NUMBER));
        }
        return null;
    }

    /**
     * Uses separate extras, whereas FirebaseUI parcels the whole response into one extra.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        if (error != null) {
            intent.putExtra(EXTRA_ERROR_CODE, error.getErrorCode());
            intent.putExtra(EXTRA_ERROR_MESSAGE, error.getMessage());
        } else {
            intent.putExtra(EXTRA_PROVIDER, providerType);
            intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        }
        return intent;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
