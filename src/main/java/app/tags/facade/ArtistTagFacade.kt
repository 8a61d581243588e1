/*
 * Declares the artist data source: tag lists by type, and artist pages chosen by a filter string,
 * comma-joined group types, page and page size.
 */
package app.tags.facade

import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import io.reactivex.rxjava3.core.Single

interface ArtistTagFacade {

    fun getTagsByType(tagType: TagType): Single<List<Tag>>

    fun getArtistsByTagGroup(tagFilter: String, groupTypes: String,
                             page: Int, pageSize: Int): Single<List<ArtistProfile>>
}
