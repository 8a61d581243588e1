/*
 * Requests a password reset by email, then sets a new password with an access token.
 */
package app.auth.account

import io.reactivex.rxjava3.core.Single

interface PasswordResetFacade {

    fun requestReset(emailAddress: String): Single<Any>

    fun resetPassword(accessToken: String, password: String): Single<Any>

}
