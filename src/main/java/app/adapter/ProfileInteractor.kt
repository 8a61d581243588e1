/*
 * Adapts the profile, user and tag repositories to UserListFacade. Suggested and followed lists
 * come from the user repository, and follow or unfollow calls go to the profile service. Tag
 * search results are re-sorted before they are emitted.
 */
package app.adapter

import app.data.repository.ProfileService
import app.data.repository.TagSource
import app.data.repository.UserRepository
import app.users.facade.UserListFacade
import com.galraro.data.api.SortOrder
import com.galraro.data.profile.model.Profile
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class ProfileInteractor(val profileRepository: ProfileService, private val userRepository: UserRepository,
                        val tagRepository: TagSource) : UserListFacade {

    /**
     * Uses POPULARITY when settings is null or has no suggestions sort type.
     */
    override fun getSuggestedUsers(): Single<List<Profile>> =
        userRepository
            .getProfilesPage(userRepository.settings?.suggestionsSortType ?: SortOrder.POPULARITY)

    override fun getFollowedUsers(): Single<List<Profile>> =
        userRepository.getProfiles()

    /**
     * Unfollowing is carried out by deleteProfile for that user id.
     */
    override fun unfollowUser(userId: Int) = profileRepository.deleteProfile(userId)

    /**
     * Following is carried out by sendProfileVerification for that user id.
     */
    override fun followUser(userId: Int) = profileRepository.sendProfileVerification(userId)

    override fun getUsersByTag(tag: String): Single<List<Profile>> =
            tagRepository.getVerifiedUsersByTag(tag)
                    .map(ProfileSortMapper)

    override fun getTagByName(name: String) = tagRepository.getTagByName(name)

    // Sorts by name, then stably by follower count, highest first.
    private object ProfileSortMapper : Function<List<Profile>, List<Profile>> {

        // Kotlin's sortedWith is stable, so the second sort keeps name order among equal follower
        // counts. Example: A(5), B(9), C(5) becomes A, B, C and then B(9), A(5), C(5).
        override fun apply(t: List<Profile>): List<Profile> = t
            .sortedWith(ProfileNameComparator)
            .sortedWith(ProfileFollowerCountComparator)

        private val ProfileNameComparator = compareBy<Profile> { it.name }

        // The arguments are passed to compareValues in reverse order (o2, o1), which gives
        // descending order.
        private val ProfileFollowerCountComparator = Comparator { o1: Profile, o2: Profile ->
            compareValues(o2.followerCount, o1.followerCount)
        }
    }
}
