package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single as x

interface PhoneVerificationFacade {

    val otpProvider: String

    fun getLocalisedStrings(): List<LocalisedString>

    /**
     * Verify and resend both take the phone number together with an access token.
     */
    fun verifyPhone(msisdn: String, accessToken: String): x<Any>

    fun skipVerification(): x<Any>

    fun resendPhone(msisdn: String, accessToken: String): x<Any>

    fun selectProvider(otpProvider: String)

    fun clearPending()

}
