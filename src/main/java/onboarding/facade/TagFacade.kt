package onboarding.facade

import com.galraro.data.tag.model.Tag
import i.a.b.b.x

interface TagFacade {
    /**
     * Takes all tag names as one String, whereas updateUserTags takes them as a list.
     */
    fun getTags(tagNames: String): x<List<Tag>>

    fun updateUserTags(tags: List<String>): x<Any>
}
