/*
 * Declares album queries for downloads: the album count, one album paired with its tracks, and all
 * releases, each as a Single.
 */
package app.mydownloads.facade

import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface MyDownloadsAlbumsFacade {

    fun countAlbums(): Single<Long>

    fun loadAlbum(albumId: Int): Single<Pair<Album, List<Track>>>

    fun loadReleases(): Single<List<Release>>
}
