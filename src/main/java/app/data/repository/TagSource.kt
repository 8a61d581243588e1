package app.data.repository

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

/**
 * Call sites see only the members declared here, and every call yields a Single,
 * whatever the source behind it.
 */
interface TagSource {
    fun getTagByName(tagName: String): Single<Tag>
    fun getTagsByName(tagName: String): Single<List<Tag>>
    /**
     * These defaults cannot be redeclared by an override. Paging starts at offset 0 with 99 per
     * page. Each call that omits loadedTags gets its own new empty ArrayList, so calls never share
     * one.
     */
    fun getTagsByTagType(tagType: TagType, refresh: Boolean = false, offset: Int = 0, count: Int = 99, loadedTags: MutableList<Tag> = ArrayList()): Single<List<Tag>>
    fun getPlaylistsByTag(tagId: String, pageNumber: Int, pageSize: Int, requestType: TrackRequestType): Single<List<Playlist>>
    fun getVerifiedUsersByTag(tagId: String): Single<List<Profile>>
    fun getArtistsByTag(tagId: String, page: Int, pageSize: Int): Single<List<Artist>>
    fun getAlbumsByTag(tagId: String, page: Int, pageSize: Int): Single<List<Album>>
    fun getAlbumsByTagGroup(tagGroup: String, tag: String, page: Int, pageSize: Int): Single<List<Album>>
    fun getArtistsByTagGroup(tagGroup: String, tag: String, page: Int, pageSize: Int): Single<List<ArtistProfile>>
    fun getPlaylistsByVerifiedUsers(group: String, tag: String, sort: String, page: Int, pageSize: Int): Single<List<Playlist>>
    fun getPodcastsByTag(tagId: String, page: Int, pageSize: Int): Single<List<Podcast>>
    fun getStationsByTag(tagId: String, page: Int, pageSize: Int): Single<List<Station>>
}
