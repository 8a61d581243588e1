/*
 * Builds a FirebaseUI phone-number sign-in intent suited to the app's region. createSignInIntent
 * signs out any current Firebase user first. It then configures the AuthUI builder with Smart Lock
 * off, a theme chosen by Android version and optional terms links, and calls buildPhoneConfig for
 * the provider. That helper maps region checks on AppConfig to a default country ISO code and a
 * whitelist of ISO codes, and applies each only when it is present.
 */
package com.galraro.application.config

import android.content.Intent
import android.os.Build

import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth

import io.deedo.deedomusic.R

/** Builds the Firebase AuthUI phone sign-in intent for the given configuration. */
object FirebaseSignIn {

    fun createSignInIntent(
            configuration: AppConfig,
            privacyPolicyUrl: String?
    ): Intent {
        // Signing out before building keeps a previous Firebase session from carrying into this
        // sign-in flow.
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.signOut()

        val signInIntentBuilder = AuthUI.getInstance().createSignInIntentBuilder()
        signInIntentBuilder.setIsSmartLockEnabled(false)
        val phoneConfig = buildPhoneConfig(configuration)
        // The phone provider is the only one offered.
        signInIntentBuilder.setAvailableProviders(listOf(phoneConfig))
        // Devices below API 23 (M) get the PreM theme variant.
        signInIntentBuilder.setTheme(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    R.style.AppTheme_FirebaseAuth
                } else {
                    R.style.AppTheme_FirebaseAuth_PreM
                }
        )
        // One URL serves as both the terms-of-service link and the privacy-policy link. With null,
        // neither is set.
        if (privacyPolicyUrl != null) {
            signInIntentBuilder.setTosAndPrivacyPolicyUrls(privacyPolicyUrl, privacyPolicyUrl)
        }
        return signInIntentBuilder.build()
    }

    private fun buildPhoneConfig(
            configuration: AppConfig
    ): AuthUI.IdpConfig {
        // The first matching check wins. Both Thailand checks map to TH, and the US and UK region
        // pairs share one code each. Null leaves AuthUI's own default in place.
        val defaultCountryIso =
                when {
                    configuration.isSurinameRegion() -> "SR"
                    configuration.isFranceRegion() -> "FR"
                    configuration.isUnitedStatesRegion() || configuration.isUnitedStatesAltRegion() -> "US"
                    configuration.isMongoliaRegion() -> "MN"
                    configuration.isNorwayRegion() -> "NO"
                    configuration.isThailandRegion() -> "TH"
                    configuration.isGermanyRegion() -> "DE"
                    configuration.isThailandAltRegion() -> "TH"
                    configuration.isChileRegion() -> "CL"
                    configuration.isUnitedKingdomRegion() || configuration.isUnitedKingdomAltRegion() -> "GB"
                    else -> null
                }

        // Suriname and Chile get a default country but no whitelist, so their users can pick any
        // country. France's eight codes match CountryLoader's France entries in the same order.
        val allowedCountries: List<String> =
                when {
                    configuration.isFranceRegion() ->
                            listOf("FR", "GB", "SN", "ML", "CI", "GA", "CM", "NG")
                    configuration.isUnitedStatesRegion() -> listOf("US")
                    configuration.isUnitedStatesAltRegion() -> listOf("US")
                    configuration.isMongoliaRegion() -> listOf("MN")
                    // Norway's whitelist holds 31 ISO codes across Europe, plus CA, KR and US.
                    configuration.isNorwayRegion() ->
                            listOf(
                                    "AT",
                                    "BE",
                                    "BG",
                                    "CA",
                                    "HR",
                                    "CY",
                                    "CZ",
                                    "DK",
                                    "EE",
                                    "FI",
                                    "FR",
                                    "DE",
                                    "GR",
                                    "HU",
                                    "IE",
                                    "IT",
                                    "LV",
                                    "LT",
                                    "LU",
                                    "MT",
                                    "NL",
                                    "NO",
                                    "PL",
                                    "RO",
                                    "SK",
                                    "SI",
                                    "ES",
                                    "SE",
                                    "KR",
                                    "US",
                                    "GB"
                            )
                    configuration.isThailandRegion() -> listOf("TH")
                    configuration.isGermanyRegion() -> listOf("DE", "CH", "AT")
                    configuration.isThailandAltRegion() -> listOf("TH")
                    configuration.isUnitedKingdomRegion() -> listOf("GB")
                    configuration.isUnitedKingdomAltRegion() -> listOf("GB")
                    else -> mutableListOf()
                }

        val phoneConfigBuilder = AuthUI.IdpConfig.PhoneBuilder()
        if (defaultCountryIso != null) {
            phoneConfigBuilder.setDefaultCountryIso(defaultCountryIso)
        }
        // Only a non-empty list is passed, so an empty result means no country restriction is
        // applied.
        if (allowedCountries.isNotEmpty()) {
            phoneConfigBuilder.setWhitelistedCountries(allowedCountries)
        }
        return phoneConfigBuilder.build()
    }
}
