package app.onboarding.facade

import i.a.b.b.x

/**
 * Entry point for OTP request related use cases and/or data.
 */
interface OtpRequestFacade {

    /**
     * On failure, an OAuth error code can change the next screen.
     */
    fun requestOTP(msisdn: String): x<Any>
}
