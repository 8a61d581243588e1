package onboarding.facade

import com.galraro.data.tag.model.Tag
import io.reactivex.rxjava3.core.Single as x

interface TagFacade {
    /**
     * Takes all tag names as one String, whereas updateUserTags takes them as a list.
     */
    fun getTags(tagNames: String): x<List<Tag>>

    fun updateUserTags(tags: List<String>): x<Any>
}
