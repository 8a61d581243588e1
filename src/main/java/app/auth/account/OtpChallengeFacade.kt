/*
 * Holds the chosen OTP provider, which may be unset, plus localised strings.
 */
package app.auth.account

import com.galraro.data.util.LocalisedString

interface OtpChallengeFacade {

    fun getLocalisedStrings(): List<LocalisedString>

    fun selectOtpProvider(otpProvider: String)

    fun getOtpProvider(): String?

}
