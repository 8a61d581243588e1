package app.onboarding.facade

import io.reactivex.rxjava3.core.Single

/**
 * Entry point for OTP request related use cases and/or data.
 */
interface OtpRequestFacade {

    /**
     * On failure, an OAuth error code can change the next screen.
     */
    fun requestOTP(msisdn: String): Single<Any>
}
