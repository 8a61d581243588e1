/*
 * Passes artist tag queries straight to TagSource with the same arguments: tags of one type, and a
 * page of artist profiles for a tag group given as strings, with an offset and a limit.
 */
package app.adapter

import app.data.repository.TagSource
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import io.reactivex.rxjava3.core.Single
import app.tags.facade.ArtistTagFacade

class TagArtistProviderImpl(private val tagRepository: TagSource): ArtistTagFacade {



    override fun getTagsByType(tagType: TagType): Single<List<Tag>> {
        return tagRepository.getTagsByTagType(tagType)
    }





    override fun getArtistsByTagGroup(tagsString: String, tagTypeString: String, offset: Int, limit: Int): Single<List<ArtistProfile>> {
        return tagRepository.getArtistsByTagGroup(tagsString,tagTypeString,offset,limit)
    }


}
