package app.billing.api

import io.reactivex.rxjava3.core.Single as x

interface AccountRepository {

    fun logout(): x<Any>

    fun createAccount(value: String): x<AccountCreationStatus>

    fun linkAccount(value: String): x<Any>

    fun verifyAccount(value: String): x<AccountCreationStatus>

    /**
     * This is the outcome of createAccount and verifyAccount; linkAccount reports no status.
     */
    data class AccountCreationStatus constructor(val status: Status) {

        enum class Status {

            SUCCESS,

            SUB_REQUIRED,

            ONBOARDING_REQUIRED
        }
    }
}
