/*
 * Asks for a code to be sent again to an email address.
 */
package app.auth.account

import io.reactivex.rxjava3.core.Single

interface ResendOtpFacade {

    fun resendCode(emailAddress: String): Single<Any>

}
