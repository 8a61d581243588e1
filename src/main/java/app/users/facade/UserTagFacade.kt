package app.users.facade

import com.galraro.data.profile.model.Profile
import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single as x

/**
 * Implemented for SuggestedUsersPresenter; follow calls are keyed by the user's Int id.
 */
interface UserTagFacade {

    fun getSuggestedUsers(): x<List<Profile>>

    fun getTags(): x<List<Tag>>

    fun followUser(userId: Int): x<Any>

    fun unfollowUser(userId: Int): x<Any>
}
