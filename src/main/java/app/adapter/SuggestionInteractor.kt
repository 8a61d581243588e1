/*
 * Implements UserTagFacade by passing calls to the user, profile and tag repositories.
 */
package app.adapter

import app.data.repository.ProfileService
import app.data.repository.TagSource
import app.data.repository.UserRepository
import app.users.facade.UserTagFacade
import com.galraro.data.api.SortOrder
import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import io.reactivex.rxjava3.core.Single

class SuggestionInteractor(
    private val userRepository: UserRepository,
    private val profileRepository: ProfileService,
    private val tagRepository: TagSource
) : UserTagFacade {

    override fun getSuggestedUsers(): Single<List<Profile>> {
        // let runs even when the value is null, so a missing settings object or a missing sort
        // type falls back to POPULARITY.
        return userRepository.settings?.suggestionsSortType.let {
            userRepository.getProfilesPage(it ?: SortOrder.POPULARITY)
        }
    }

    /**
     * followUser maps to sendProfileVerification and unfollowUser maps to deleteProfile on the
     * profile service.
     */
    override fun unfollowUser(id: Int): Single<Any> {
        return profileRepository.deleteProfile(id)
    }

    override fun followUser(id: Int): Single<Any> {
        return profileRepository.sendProfileVerification(id)
    }

    override fun getTags(): Single<List<Tag>> {
        // Requests tags of type USERS with the flag set to true.
        return tagRepository.getTagsByTagType(TagType.USERS, true)
    }
}
