/*
 * Passes onboarding tag calls through: a tag lookup by a name string goes to TagSource, and the
 * chosen tag names are saved as the user's favourite genres through UserRepository.
 */
package app.adapter

import app.data.repository.TagSource
import app.data.repository.UserRepository
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single
import onboarding.facade.TagFacade

class UserTagRepositoryImpl(private val userRepository: UserRepository,private val tagRepository: TagSource): TagFacade {

    override fun getTags(tagNames: String): Single<List<Tag>> {

        return tagRepository.getTagsByName(tagNames)
    }

    override fun updateUserTags(tags: List<String>): Single<Any> {

        return userRepository.updateFavouriteGenres(tags)
    }



}
