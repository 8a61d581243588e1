/*
 * Accepts the terms for the current user by fetching that user and passing its id to the terms
 * repository's accept call.
 */
package app.adapter

import app.data.repository.TermsRepository
import app.data.repository.UserRepository
import facade.TermsConditionsFacade

class TermsAndConditionsAcceptor(
    val termsAndConditionsRepository: TermsRepository,
    private val userRepository: UserRepository
) : TermsConditionsFacade {

    override fun isTermsAccepted() =
        userRepository.getCurrentUser()
            .flatMap { termsAndConditionsRepository.accept(it.userId) }
}
