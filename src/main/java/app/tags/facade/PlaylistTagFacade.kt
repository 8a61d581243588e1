/*
 * Declares the playlist data source: tag lists by type, and playlist pages chosen by a filter
 * string, comma-joined group types, page and page size.
 */
package app.tags.facade

import com.galraro.data.playlist.model.Playlist
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import io.reactivex.rxjava3.core.Single

interface PlaylistTagFacade {

    fun getTagsByType(tagType: TagType): Single<List<Tag>>

    fun getPlaylistsByTagGroup(tagFilter: String, groupTypes: String,
                               page: Int, pageSize: Int): Single<List<Playlist>>
}
