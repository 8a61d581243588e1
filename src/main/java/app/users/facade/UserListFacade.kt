package app.users.facade

import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single as x

interface UserListFacade {

    fun getTagByName(name: String): x<Tag>

    /**
     * Takes the tag name; UserListPresenter passes Tag.name, not the Tag itself.
     */
    fun getUsersByTag(tagName: String): x<List<Profile>>

    fun getSuggestedUsers(): x<List<Profile>>

    fun getFollowedUsers(): x<List<Profile>>

    fun followUser(userId: Int): x<Any>

    fun unfollowUser(userId: Int): x<Any>
}
