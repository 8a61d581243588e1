/*
 * Adapts the packages and user repositories to LocalisedStringRepository, taking its strings from
 * the terms-link lookup.
 */
package app.adapter

import app.billing.api.LocalisedStringRepository
import app.data.repository.PackagesRepository
import app.data.repository.UserRepository

class TermsInteractor(private val packageRepository: PackagesRepository, private val userRepository: UserRepository) : LocalisedStringRepository {

    override fun fetchStrings() = packageRepository.getTermsLink()

    /**
     * Returns an empty string when no msisdn is saved.
     */
    override fun getLanguageCode() = userRepository.getSavedMsisdn() ?: ""
}
