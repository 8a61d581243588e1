/*
 * Supplies support links, the current user's id and the terms text for SupportFacade. The link
 * getters read fields from the user settings and return null when settings are absent. getTcs
 * chains loading the current user with loading that user's terms, so the terms request waits for
 * the user request.
 */
package app.adapter

import app.data.repository.TermsRepository
import app.data.repository.UserRepository
import app.account.facade2.SupportFacade
import com.galraro.data.terms.model.TermsAndConditions
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.functions.Function

class SettingsGateway(private val userRepository: UserRepository,
                      val termsAndConditionsRepository: TermsRepository) : SupportFacade
{
    override fun getSupportUrl(): String? = userRepository.settings?.supportEmail
    override fun getPrivacyUrl(): String? = userRepository.settings?.facebookUrl
    override fun getContactUrl(): String? = userRepository.settings?.twitterUrl
    override fun getFaqUrl(): String? = userRepository.settings?.instagramUrl
    override fun getSocialUrl(): String? = userRepository.settings?.youtubeUrl

    // Maps the loaded user to its userId through UserIdMapper.
    override fun getBuildNumber() = userRepository.getCurrentUser().map(UserIdMapper)
    override fun getTcs() = userRepository.getCurrentUser().flatMap { termsAndConditionsRepository.loadTerms(it.userId) }.map(TermsTextMapper)
    private object UserIdMapper : Function<User, Int> { override fun apply(user: User?) = user!!.userId }
    // Each non-null assertion throws inside map when the terms object, its terms field or that
    // value is null, and RxJava delivers this to the subscriber as an error.
    private object TermsTextMapper : Function<TermsAndConditions, String> { override fun apply(termsAndConditions: TermsAndConditions?) = termsAndConditions!!.terms!!.value!! }
}
