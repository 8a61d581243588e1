/*
 * Declares account operations as RxJava Singles; creation and verification report an
 * AccountCreationStatus with one of three outcomes.
 */
package app.billing.api

import io.reactivex.rxjava3.core.Single

interface AccountRepository {

    fun logout(): Single<Any>

    fun createAccount(value: String): Single<AccountCreationStatus>

    fun linkAccount(value: String): Single<Any>

    fun verifyAccount(value: String): Single<AccountCreationStatus>

    data class AccountCreationStatus constructor(val status: Status) {

        enum class Status {

            SUCCESS,

            SUB_REQUIRED,

            ONBOARDING_REQUIRED
        }
    }
}
