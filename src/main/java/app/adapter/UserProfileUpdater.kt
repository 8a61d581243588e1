/*
 * Adapts UserRepository to the onboarding UserFacade, forwarding content-language reads and
 * profile updates.
 */
package app.adapter

import app.data.repository.UserRepository
import onboarding.facade.UserFacade
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

class UserProfileUpdater(val userRepository: UserRepository) : UserFacade {

    override fun getContentLanguages(): Single<List<ContentLanguage>> =
        userRepository.getContentLanguages()

    /**
     * With null or empty content languages, only the profile update runs. Otherwise the language
     * codes are sent first, and the update runs only after that succeeds, its User being the
     * result.
     */
    override fun registerUser(gender: Gender?, name: String?, tags: List<String>?, contentLanguages: List<ContentLanguage>?): Single<User> =
            if (contentLanguages.isNullOrEmpty()) userRepository.update(gender = gender, name = name, tags = tags)
            else userRepository.updateContentLanguages(contentLanguages.map { it.code }).flatMap { userRepository.update(gender = gender, name = name, tags = tags) }

}
