/*
 * Serves the resend-code facade by passing the given email straight to the repository's
 * profile-name update and returning whatever that Single emits.
 */
package app.adapter

import app.auth.account.ResendOtpFacade
import app.data.repository.UserRepository
import io.reactivex.rxjava3.core.Single

class EmailLookup(private val userRepository: UserRepository) : ResendOtpFacade {

    override fun resendCode(email: String):Single<Any> = userRepository.updateProfileName(email)
}
