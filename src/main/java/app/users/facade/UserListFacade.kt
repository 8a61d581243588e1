/*
 * Supplies UserListPresenter with a tag lookup by name, profile lists by tag, suggestion or
 * follow, and follow and unfollow by user id.
 */
package app.users.facade

import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single

interface UserListFacade {

    fun getTagByName(name: String): Single<Tag>

    fun getUsersByTag(tagName: String): Single<List<Profile>>

    fun getSuggestedUsers(): Single<List<Profile>>

    fun getFollowedUsers(): Single<List<Profile>>

    fun followUser(userId: Int): Single<Any>

    fun unfollowUser(userId: Int): Single<Any>
}
