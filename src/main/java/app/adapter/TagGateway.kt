/*
 * Implements TagContentFacade by forwarding each tag lookup straight to TagSource. It passes the
 * tag, offset and limit unchanged and returns the repository's Single as it is, so paging and
 * errors come from TagSource.
 */
package app.adapter

import app.data.repository.TagSource
import app.tag.data.TagContentFacade
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class TagGateway(private val tagRepository: TagSource): TagContentFacade {

    override fun loadArtistsWithTag(tag: String, offset: Int, limit: Int): Single<List<Artist>> {
        return tagRepository.getArtistsByTag(tag, offset, limit)
    }

    override fun loadStationsWithTag(tag: String, offset: Int, limit: Int): Single<List<Station>> {
        return tagRepository.getStationsByTag(tag, offset, limit)
    }

    override fun loadAlbumsWithTag(tag: String, offset: Int, limit: Int): Single<List<Album>> {
        return tagRepository.getAlbumsByTag(tag, offset, limit)
    }

    /**
     * The playlist lookup is the only one that adds an argument: it always requests
     * TrackRequestType.ALL, so callers cannot narrow the request type here.
     */
    override fun loadPlaylistsWithTag(tag: String, offset: Int, limit: Int): Single<List<Playlist>> {
        return tagRepository.getPlaylistsByTag(tag, offset, limit, TrackRequestType.ALL)
    }

    override fun getTagByName(name: String): Single<Tag> {
        return tagRepository.getTagByName(name)
    }

}
