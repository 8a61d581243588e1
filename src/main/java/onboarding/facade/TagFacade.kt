/*
 * Declares tag lookup by a name string and an update of the user's tags, both returning a Single.
 */
package onboarding.facade

import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single

interface TagFacade {
    fun getTags(tagNames: String): Single<List<Tag>>

    fun updateUserTags(tags: List<String>): Single<Any>
}
