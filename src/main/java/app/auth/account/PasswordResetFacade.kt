package app.auth.account

import io.reactivex.rxjava3.core.Single as x

interface PasswordResetFacade {

    fun requestReset(emailAddress: String): x<Any>

    /**
     * Sets the new password from an access token, not an email address.
     */
    fun resetPassword(accessToken: String, password: String): x<Any>

}
