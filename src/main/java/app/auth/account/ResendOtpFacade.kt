package app.auth.account

import i.a.b.b.x

interface ResendOtpFacade {

    /**
     * Resending here is keyed by email address, not by phone number or token.
     */
    fun resendCode(emailAddress: String): x<Any>

}
