/*
 * Declares resending an OTP and three ways to check a code: submit and confirm take an access
 * token, while verify takes a transaction id.
 */
package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface OtpVerificationFacade {

    val otpProvider: String

    fun getLocalisedStrings(): List<LocalisedString>

    fun resendOtp(otpProvider: String, accessToken: String): Single<Any>

    fun submitOtp(otpCode: String, accessToken: String): Single<Any>

    fun verifyOtp(otpCode: String, transactionId: String): Single<Any>

    fun confirmOtp(otpCode: String, accessToken: String): Single<Any>

}
