/*
 * Declares signup steps: choose a channel as the OTP provider, validate email and password, submit
 * with a transaction id, or cancel.
 */
package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

interface SignupFacade {

    fun getOtpProvider(): String?

    fun getLocalisedStrings(): List<LocalisedString>

    fun selectChannel(otpProvider: String)

    fun submitSignup(emailAddress: String, transactionId: String): Single<Any>

    fun validateSignup(emailAddress: String, password: String): Single<Any>

    fun cancel()

}
