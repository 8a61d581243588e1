/*
 * Adapts the user repository to the content-language facade. Updates write through the repository
 * and then reload the current user, while reads come either from the current user's own list or
 * from the repository.
 */
package app.adapter

import app.account.facade2.ContentLanguageFacade
import app.data.repository.UserRepository
import com.galraro.data.user.model.ContentLanguage
import io.reactivex.rxjava3.core.Single

class ContentLanguageStore(val userRepository: UserRepository) : ContentLanguageFacade {

    override fun updateContentLanguages(languages: List<String>): Single<Any> {
        return userRepository.updateContentLanguages(languages)
            .flatMap {
                userRepository.getCurrentUser(true)
            }
    }

    override fun loadContentLanguages(): Single<List<ContentLanguage>> {
        // A user whose content languages are null yields an empty list, so callers never receive
        // null.
        return userRepository.getCurrentUser(false).map { it.contentLanguages?: listOf() }
    }

    override fun getContentLanguages(): Single<List<ContentLanguage>> {
        return userRepository.getContentLanguages()
    }
}
