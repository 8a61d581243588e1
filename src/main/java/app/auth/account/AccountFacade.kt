/*
 * Declares account registration, whose Single result reports either plain success or that a
 * subscription is still required.
 */
package app.auth.account

import io.reactivex.rxjava3.core.Single

interface AccountFacade {

    fun registerAccount(emailAddress: String, password: String, country: String): Single<AccountCreationStatus>

    data class AccountCreationStatus(val status: AccountCreationResult) {
        enum class AccountCreationResult {
            SUCCESS,
            SUB_REQUIRED
        }
    }

}
