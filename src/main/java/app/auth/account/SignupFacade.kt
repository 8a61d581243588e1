package app.auth.account

import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single as x

interface SignupFacade {

    /**
     * Returns a nullable provider, while selectChannel requires a non-null one.
     */
    fun getOtpProvider(): String?

    fun getLocalisedStrings(): List<LocalisedString>

    fun selectChannel(otpProvider: String)

    fun submitSignup(emailAddress: String, transactionId: String): x<Any>

    fun validateSignup(emailAddress: String, password: String): x<Any>

    fun cancel()

}
