// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth). The sign-in intent it builds
// names the sign-in screen and carries the settings given to the builder; the screen itself is not
// here, so its result (an IdpResponse intent) is handed back by whoever plays the user.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";
    public static final String EXTRA_THEME = "com.firebase.ui.auth.theme";
    public static final String EXTRA_TOS_URL = "com.firebase.ui.auth.tos_url";
    public static final String EXTRA_PRIVACY_POLICY_URL = "com.firebase.ui.auth.privacy_policy_url";
    public static final String EXTRA_SMART_LOCK = "com.firebase.ui.auth.smart_lock";
    public static final String EXTRA_DEFAULT_COUNTRY = "com.firebase.ui.auth.default_country";
    public static final String EXTRA_ALLOWED_COUNTRIES = "com.firebase.ui.auth.allowed_countries";

    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class SignInIntentBuilder {
        private List<IdpConfig> providers = new ArrayList<>();
        private int theme;
        private String tosUrl;
        private String privacyPolicyUrl;
        private boolean smartLockEnabled = true;

        /**
         * Copied as given, duplicates included; FirebaseUI's builder throws when one provider is
         * set twice.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = new ArrayList<>(providers);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            this.smartLockEnabled = enabled;
            return this;
        }

        /**
         * Builds an intent with only an action and flat extras, unlike FirebaseUI, whose intent
         * starts its own sign-in activity.
         */
        public Intent build() {
            Intent intent = new Intent(ACTION_SIGN_IN);
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : providers) {
                providerIds.add(config.getProviderId());
                // Each provider's params go straight into the top-level extras, so a key that two
                // providers share keeps the later value.
                intent.putExtras(config.getParams());
            }
            intent.putStringArrayListExtra(EXTRA_PROVIDERS, providerIds);
            intent.putExtra(EXTRA_THEME, theme);
            intent.putExtra(EXTRA_TOS_URL, tosUrl);
            intent.putExtra(EXTRA_PRIVACY_POLICY_URL, privacyPolicyUrl);
            intent.putExtra(EXTRA_SMART_LOCK, smartLockEnabled);
            return intent;
        }
    }

    public static final class IdpConfig {
        private final String providerId;
        private final Bundle params;

        private IdpConfig(String providerId, Bundle params) {
            this.providerId = providerId;
            this.params = params;
        }

        public String getProviderId() {
            return providerId;
        }

        public Bundle getParams() {
            return params;
        }

        public static final class PhoneBuilder {
            private final Bundle params = new Bundle();

            /**
             * Any string is kept here; FirebaseUI's builder throws for a country code it does not
             * recognize.
             */
            public PhoneBuilder setDefaultCountryIso(String iso) {
                params.putString(EXTRA_DEFAULT_COUNTRY, iso);
                return this;
            }

            public PhoneBuilder setWhitelistedCountries(List<String> countries) {
                params.putStringArrayList(EXTRA_ALLOWED_COUNTRIES, new ArrayList<>(countries));
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("phone", params);
            }
        }
    }
}
