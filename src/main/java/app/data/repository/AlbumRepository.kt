/*
 * Declares album lookups, release lists, favourite changes and track lists, each delivered as a
 * Single. Paging comes in two forms: page and limit for releases and favourites, and offset and
 * count for popular, newest and artist release lists.
 */
package app.data.repository

import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.api.SortOrder
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

interface AlbumRepository {
    fun getAlbum(id: Int, refresh: Boolean = false): Single<Album>
    fun isAlbumFavourited(id: Int): Single<Boolean>
    /**
     * limit defaults to null, so a caller may pass only the album and the page.
     */
    fun getReleases(albumId: Int, page: Int, limit: Int? = null): Single<List<Release>>
    fun addFavouriteAlbum(id: Int): Single<Any>
    fun removeFavouriteAlbum(id: Int): Single<Any>
    fun getFavouriteAlbumCount(): Single<Int>
    fun getFavouriteAlbums(page: Int, limit: Int): Single<List<Album>>
    fun getAlbumsSorted(uri: Int, sort: SortOrder): Single<List<Album>>
    fun getPopularAlbums(offset: Int, count: Int): Single<List<Album>>
    fun getAlbumTracks(albumId: Int, requestType: TrackRequestType): Single<List<Track>>

    /** The releases of an artist. */
    fun getArtistReleases(artistId: Int, offset: Int, count: Int): Single<List<Release>>

    /** The newest albums. */
    fun getAlbums(offset: Int, count: Int): Single<List<Album>>
}
