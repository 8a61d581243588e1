/*
 * Requests an OTP with a nullable token, phone number and type, and exposes the provider and
 * messages.
 */
package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface OtpFacade {

    val otpProvider: String?

    fun requestOtp(accessToken: String?, msisdn: String?, otpType: Int?): Single<Any>

    fun getLocalisedMessages(): List<LocalisedString>

}
