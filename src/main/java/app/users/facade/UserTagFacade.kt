/*
 * Supplies SuggestedUsersPresenter with suggested profiles, tags, and follow and unfollow calls by
 * user id.
 */
package app.users.facade

import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single

interface UserTagFacade {

    fun getSuggestedUsers(): Single<List<Profile>>

    fun getTags(): Single<List<Tag>>

    fun followUser(userId: Int): Single<Any>

    fun unfollowUser(userId: Int): Single<Any>
}
