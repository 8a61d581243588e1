/*
 * Implements AuthService by sending account requests to a backend through three Retrofit clients,
 * and keeps the chosen third-party login type in a SecurePreferences store. OTP requests, logins
 * and registration go through the API built on basicRetrofit. Profile updates go through the one
 * built on authenticatedRetrofit, and email availability checks through the one built on
 * metadataRetrofit. Each login maps the server's AccessToken to an AuthenticationToken with an
 * absolute expiry time. Registration and profile update first turn the caller's gender and age
 * into the strings the server takes.
 */
package com.galraro.data.tpauthentication

import android.content.Context
import app.data.repository.AuthService
import secureprefs.SecurePreferences
import secureprefs.SecurePreferencesFactory
import com.galraro.application.config.AppConfig
import com.galraro.common.util.getPrimaryLocale
import com.galraro.data.authentication.model.AuthenticationToken
import com.galraro.data.authentication.model.response.AccessToken
import com.galraro.data.tpauthentication.model.TPLoginType
import com.galraro.data.tpauthentication.model.request.TPLoginRequest
import com.galraro.data.tpauthentication.model.request.TPUserDetails
import com.galraro.data.tpauthentication.model.response.EmailVerification
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.LoginType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.Calendar

class TPAuthenticationManager(
        private val context: Context,
        basicRetrofit: Retrofit,
        authenticatedRetrofit: Retrofit,
        metadataRetrofit: Retrofit,
        private val config: AppConfig
) : AuthService {

    /**
     * Holds only the login type, stored under TP_LOGIN_TYPE_KEY.
     */
    private val preferences: SecurePreferences = SecurePreferencesFactory(context).create("_tp_authentication_preferences")

    private val authenticationApi: TPAuthenticationAPI = basicRetrofit.create(TPAuthenticationAPI::class.java)
    private val servicesApi: TPServicesAPI = authenticatedRetrofit.create(TPServicesAPI::class.java)
    private val metadataApi: TPMetadataAPI = metadataRetrofit.create(TPMetadataAPI::class.java)

    override fun setLoginType(tpLoginType: TPLoginType) {
        // The enum is written as JSON with the store's own Gson, so getLoginType reads it back
        // with that same gson instance to get the same constant.
        preferences.putString(TP_LOGIN_TYPE_KEY, preferences.gson.toJson(tpLoginType))
    }

    override fun getLoginType(): TPLoginType {
        val value = preferences.getString(TP_LOGIN_TYPE_KEY)
        // A missing key yields null here, and the elvis below turns both that and a null parse
        // result into TPLoginType.UNKNOWN, so callers never receive null.
        val loginType: TPLoginType? = if (value != null) preferences.gson.fromJson(value, TPLoginType::class.java) else null
        return loginType ?: TPLoginType.UNKNOWN
    }

    override fun checkEmailAvailability(email: String): Single<EmailVerification> = metadataApi.checkEmailAvailability(email)

    /**
     * Asks the server to send a one-time code to this email, tagged with the device's primary
     * locale language (e.g. "en") and the "Email" provider; resetPassword later submits that code.
     */
    override fun verifyEmail(email: String): Single<Any> = authenticationApi.requestOTP(email, context.getPrimaryLocale().language, "Email")

    override fun resetPassword(email: String, pin: String): Single<Any> {
        // Sends the email and the code from verifyEmail to users/validateotp; the response body is
        // passed on untyped.
        return authenticationApi.validateOTP(email, pin)
    }

    /**
     * All three logins call the same users/thirdpartylogin endpoint with the same loginType,
     * applicationId and uniqueId query values, and differ only in which TPLoginRequest fields they
     * fill; here only the token is set, by name.
     */
    override fun loginWithFacebook(uniqueId: String, token: String): Single<AuthenticationToken> {
        return authenticationApi
                .thirdParty(TPLoginRequest(token = token), LoginType.DEEDO.value, config.applicationId, uniqueId)
                .map(TokenLoginMapper)
    }

    override fun loginWithMsisdn(uniqueId: String, msisdn: String, pin: Int?): Single<AuthenticationToken> {
        return authenticationApi
                .thirdParty(
                        TPLoginRequest(null, msisdn, null, pin),
                        LoginType.DEEDO.value, config.applicationId, uniqueId
                )
                .map(MsisdnLoginMapper)
    }

    override fun loginWithCredentials(uniqueId: String, username: String, password: String): Single<AuthenticationToken> {
        return authenticationApi
                .thirdParty(
                        TPLoginRequest(null, null, username, null, password),
                        LoginType.DEEDO.value, config.applicationId, uniqueId
                )
                .map(CredentialsLoginMapper)
    }

    override fun register(email: String, password: String, country: String, firstName: String, lastName: String, gender: Gender, age: String): Single<Any> {
        // Any gender other than MALE or FEMALE maps to null, so no gender string is sent for it.
        val genderString = when (gender) {
            Gender.MALE -> "male"
            Gender.FEMALE -> "female"
            else -> null
        }

        // Age becomes a birth year by subtraction from the current year, e.g. age 30 in year Y
        // gives Y-30, sent below as "1/1/<Y-30>". A blank age sends no birth date, and a
        // non-numeric age makes toInt throw NumberFormatException before any request is built.
        val birthDate = if (age.isNotBlank()) Calendar.getInstance().get(Calendar.YEAR) - age.toInt() else null
        return authenticationApi.thirdPartyRegistration(
                TPUserDetails(email, password, null, country, context.getPrimaryLocale().language, firstName, lastName, genderString, birthDate?.let { "1/1/$it" })
        )
    }

    override fun updateProfile(email: String, password: String, currentPassword: String, firstName: String, lastName: String, gender: Gender, age: String): Single<TPUserDetails> {
        val genderString = when (gender) {
            Gender.MALE -> "male"
            Gender.FEMALE -> "female"
            else -> null
        }

        val birthDate = if (age.isNotBlank()) Calendar.getInstance().get(Calendar.YEAR) - age.toInt() else null

        // Starts from a no-argument TPUserDetails and copies in only non-empty arguments, so a
        // blank field keeps whatever the constructor gives it rather than being sent as an empty
        // string.
        val userDetails = TPUserDetails().apply {
            if (email.isNotEmpty()) {
                this.email = email
            }
            if (password.isNotEmpty()) {
                this.password = password
            }
            if (currentPassword.isNotEmpty()) {
                this.currentPassword = currentPassword
            }
            if (firstName.isNotEmpty()) {
                this.firstName = firstName
            }
            if (lastName.isNotEmpty()) {
                this.lastName = lastName
            }
            if (genderString != null && genderString.isNotEmpty()) {
                this.gender = genderString
            }
            if (birthDate != null) {
                this.birthDate = "1/1/$birthDate"
            }
        }
        // The server's reply is discarded; the Single emits the details that were sent, including
        // any new password.
        return servicesApi.thirdPartyUpdateProfile(
                userDetails
        ).map(ProfileUpdateMapper(userDetails))
    }

    private object TokenLoginMapper : Function<AccessToken, AuthenticationToken> {
        override fun apply(token: AccessToken): AuthenticationToken {
            // Multiplies expiresIn by 1000 and adds it to the current epoch time in milliseconds,
            // treating expiresIn as seconds, so an expiresIn of 3600 gives an expiry 3,600,000 ms
            // from now.
            return AuthenticationToken(token.refreshToken, System.currentTimeMillis() + token.expiresIn * 1000, token.accessToken)
        }
    }

    private object MsisdnLoginMapper : Function<AccessToken, AuthenticationToken> {
        override fun apply(token: AccessToken): AuthenticationToken {
            // Same conversion as TokenLoginMapper, applied to MSISDN logins.
            return AuthenticationToken(token.refreshToken, System.currentTimeMillis() + token.expiresIn * 1000, token.accessToken)
        }
    }

    private object CredentialsLoginMapper : Function<AccessToken, AuthenticationToken> {
        override fun apply(token: AccessToken): AuthenticationToken {
            // Same conversion as TokenLoginMapper, applied to username and password logins.
            return AuthenticationToken(token.refreshToken, System.currentTimeMillis() + token.expiresIn * 1000, token.accessToken)
        }
    }

    // Returns the submitted details once the profile update succeeds
    private class ProfileUpdateMapper(private val details: TPUserDetails): Function<Any, TPUserDetails> {
        override fun apply(response: Any): TPUserDetails {
            return details
        }
    }

    private companion object {
        /**
         * Key under which setLoginType stores the JSON-encoded login type.
         */
        const val TP_LOGIN_TYPE_KEY = "tp_login_type_key"
    }

    //API
    private interface TPMetadataAPI {
        /**
         * Query-only GET whose parsed EmailVerification is returned to checkEmailAvailability
         * unchanged.
         */
        @GET("users/checkemailavailability")
        fun checkEmailAvailability(@Query("email") email: String): Single<EmailVerification>
    }

    private interface TPServicesAPI {
        /**
         * The only endpoint built on authenticatedRetrofit.
         */
        @PUT("users/thirdpartyprofile")
        fun thirdPartyUpdateProfile(@Body userDetails: TPUserDetails): Single<Any>
    }

    private interface TPAuthenticationAPI {

        @GET("users/requestotp")
        fun requestOTP(@Query("email") email: String, @Query("language") language: String, @Query("otpprovider") otpProvider: String): Single<Any>

        @GET("users/validateotp")
        fun validateOTP(@Query("email") email: String, @Query("otp") otp: String): Single<Any>

        /**
         * The body carries the credentials, while loginType, applicationId and uniqueId travel as
         * query parameters.
         */
        @PUT("users/thirdpartylogin")
        fun thirdParty(@Body thirdPartyLogin: TPLoginRequest, @Query("loginType") loginType: String, @Query("applicationId") clientId: String, @Query("uniqueId") uniqueId: String): Single<AccessToken>

        @PUT("users/thirdpartyregistration")
        fun thirdPartyRegistration(@Body user: TPUserDetails): Single<Any>
    }
}
