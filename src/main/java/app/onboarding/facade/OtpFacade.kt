package app.onboarding.facade

import io.reactivex.rxjava3.core.Single

/**
 * Entry point for OTP related use cases and/or data.
 */
interface OtpFacade {

    /**
     * Callers use only success or failure; the value itself is never read.
     */
    fun verifyOtp(msisdn: String, pin: String): Single<Any>

    fun resendOtp(msisdn: String): Single<Any>
}
