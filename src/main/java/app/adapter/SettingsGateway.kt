package app.adapter

import app.data.repository.TermsRepository
import app.data.repository.UserRepository
import app.account.facade2.SupportFacade
import com.galraro.data.terms.model.TermsAndConditions
import com.galraro.data.user.model.User
import i.a.b.d.n_2

class SettingsGateway(private val userRepository: UserRepository,
                      val termsAndConditionsRepository: TermsRepository) : SupportFacade
{
    // Each link is null when no settings are loaded.
    override val supportEmail: String? get() = userRepository.settings?.supportEmail
    override val facebookUrl: String? get() = userRepository.settings?.facebookUrl
    override val twitterUrl: String? get() = userRepository.settings?.twitterUrl
    override val instagramUrl: String? get() = userRepository.settings?.instagramUrl
    override val youtubeUrl: String? get() = userRepository.settings?.youtubeUrl

    override fun loadUserId() = userRepository.get().r(UserIdMapper)
    // The user is loaded first because the terms request needs its userId. The mapper then unwraps
    // the terms text.
    override fun loadTermsText() = userRepository.get().n { termsAndConditionsRepository.loadTerms(it.userId) }.r(TermsTextMapper)
    private object UserIdMapper : n_2<User, Int> { override fun apply(user: User?) = user!!.userId }
    // Each !! throws NullPointerException when the terms, their text or its value is absent. No
    // empty-string fallback is used.
    private object TermsTextMapper : n_2<TermsAndConditions, String> { override fun apply(termsAndConditions: TermsAndConditions?) = termsAndConditions!!.terms!!.value!! }
}
