/*
 * Serves the OTP facade with two single-call delegations to the user repository. Verification
 * passes the msisdn and OTP to the password change, and resending passes the msisdn to the
 * language update.
 */
package app.adapter

import app.data.repository.UserRepository
import app.onboarding.facade.OtpFacade
import io.reactivex.rxjava3.core.Single

class PhoneVerification(private val userRepository: UserRepository) : OtpFacade {

    override fun verifyOtp(msisdn: String, otp: String): Single<Any> {
        return userRepository.changePassword(msisdn, otp)
    }

    override fun resendOtp(msisdn: String): Single<Any> {
        return userRepository.updateLanguage(msisdn)
    }
}
