/*
 * Implements the playlist-tag facade by handing each call straight to the tag source, with no
 * caching or mapping of the results.
 */
package app.adapter

import app.data.repository.PlaylistService
import app.data.repository.TagSource
import app.tags.facade.PlaylistTagFacade
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.tag.model.UserTag
import io.reactivex.rxjava3.core.Single

class PlaylistTagGateway(
    private var playlists: PlaylistService,
    private var tags: TagSource
) : PlaylistTagFacade {

    /**
     * Returns the tag source's Single as is, so its results and errors reach the caller unchanged.
     */
    override fun getTagsByType(tagType: TagType): Single<List<Tag>> {
        return tags.getTagsByTagType(tagType)
    }

    /**
     * The query goes to the verified-users lookup on the tag source rather than to the playlist
     * service.
     */
    override fun getPlaylistsByTagGroup(
        tagsString: String,
        tagTypeString: String,
        page: Int,
        size: Int
    ): Single<List<Playlist>> {
        // Always limits results to DJ-tagged verified users. The tag and tag-type strings, page
        // and size pass through unchanged.
        return this.tags.getPlaylistsByVerifiedUsers(tagsString, tagTypeString, UserTag.DJ.value, page, size)
    }
}
