/*
 * Implements OtpChallengeFacade by forwarding to UserRepository: localised strings and the cached
 * OTP provider are read from it, and selectOtpProvider saves the given msisdn.
 */
package app.adapter

import app.auth.account.OtpChallengeFacade
import app.data.repository.UserRepository
import com.galraro.data.util.LocalisedString

class UserOtpGateway(private val userRepository: UserRepository) : OtpChallengeFacade {
    override fun getLocalisedStrings(): List<LocalisedString> {
        return userRepository.getLocalisedStrings()
    }

    override fun selectOtpProvider(msisdn: String) {
        userRepository.saveMsisdn(msisdn)
    }

    override fun getOtpProvider(): String? {
       return userRepository.getCachedOtpProvider()
    }
}
