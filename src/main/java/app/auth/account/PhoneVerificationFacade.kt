/*
 * Declares verifying or resending to a phone number with an access token, skipping verification,
 * choosing an OTP provider and clearing pending state.
 */
package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface PhoneVerificationFacade {

    val otpProvider: String

    fun getLocalisedStrings(): List<LocalisedString>

    fun verifyPhone(msisdn: String, accessToken: String): Single<Any>

    fun skipVerification(): Single<Any>

    fun resendPhone(msisdn: String, accessToken: String): Single<Any>

    fun selectProvider(otpProvider: String)

    fun clearPending()

}
