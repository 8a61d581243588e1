/*
 * Serves the OTP-request facade by passing the msisdn to the repository's language update and
 * returning its Single unchanged.
 */
package app.adapter

import app.data.repository.UserRepository
import app.onboarding.facade.OtpRequestFacade
import io.reactivex.rxjava3.core.Single

class PhoneLookup(private val userRepository: UserRepository) : OtpRequestFacade {

    override fun requestOTP(msisdn: String): Single<Any> {
        return userRepository.updateLanguage(msisdn)
    }
}
