package app.adapter

import app.data.repository.UserRepository
import onboarding.facade.UserFacade
import com.galraro.data.user.model.ContentLanguage
import com.galraro.data.user.model.Gender
import com.galraro.data.user.model.User
import i.a.b.b.x

class UserProfileUpdater(val userRepository: UserRepository) : UserFacade {

    override val contentLanguages: x<List<ContentLanguage>>
        get() = userRepository.contentLanguages

    /**
     * Null or empty contentLanguages skips the language update and calls only update. Otherwise
     * only each language's code is passed on.
     */
    override fun registerUser(gender: Gender?, name: String?, tags: List<String>?, contentLanguages: List<ContentLanguage>?): x<User> =
            if (contentLanguages.isNullOrEmpty()) userRepository.update(gender = gender, name = name, tags = tags)
            else userRepository.updateContentLanguages(contentLanguages.map { it.code }).n { userRepository.update(gender = gender, name = name, tags = tags) }

}
