/*
 * Declares email-and-password login, returning a Single whose status is SUCCESS or SUB_REQUIRED.
 */
package app.auth.account

import io.reactivex.rxjava3.core.Single

interface LoginFacade {

    fun login(email: String, password: String): Single<LoginStatus>

    data class LoginStatus(val status: LoginOutcome) {
        enum class LoginOutcome {
            SUCCESS,
            SUB_REQUIRED
        }
    }

}
