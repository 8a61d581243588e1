/*
 * Declares the data source for tag content: a tag lookup by name and four paged queries, each
 * taking tag name, page and limit and returning a single RxJava result.
 */
package app.tag.data

import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag

import io.reactivex.rxjava3.core.Single

interface TagContentFacade {
    fun getTagByName(tagName: String): Single<Tag>
    fun loadArtistsWithTag(tagName: String, page: Int, limit: Int): Single<List<Artist>>
    fun loadStationsWithTag(tagName: String, page: Int, limit: Int): Single<List<Station>>
    fun loadAlbumsWithTag(tagName: String, page: Int, limit: Int): Single<List<Album>>
    fun loadPlaylistsWithTag(tagName: String, page: Int, limit: Int): Single<List<Playlist>>

}
