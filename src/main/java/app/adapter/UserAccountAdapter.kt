/*
 * Implements terms acceptance by passing each call to the user repository, which returns the terms
 * either as a Single or synchronously.
 */
package app.adapter

import app.data.repository.UserRepository
import app.onboarding.facade.AcceptTermsFacade
import com.galraro.data.util.LocalisedString
import io.reactivex.rxjava3.core.Single

class UserAccountAdapter(
    private val userRepository: UserRepository
) : AcceptTermsFacade {

    override fun getTerms(): Single<List<LocalisedString>> = userRepository.getTerms()

    override fun getTermsList(): List<LocalisedString> = userRepository.getLocalisedStrings()
    /**
     * A null cached provider is returned as an empty string.
     */
    override fun getOtpProvider(): String = userRepository.getCachedOtpProvider() ?: ""
    override fun saveMsisdn(msisdn: String) = userRepository.saveMsisdn(msisdn)
}
