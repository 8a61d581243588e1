/*
 * Declares remote calls for editing a playlist's tracks, listing an album's tracks and paged track
 * search; searchTracks pairs each page with a rights string that AddTracksPresenter filters
 * results by.
 */
package app.library.api

import com.galraro.data.playlist.model.PlaylistType
import com.galraro.data.search.model.SearchResult
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface AlbumTrackApi {

    fun addTracks(playlistId: Int, trackIds: List<Int>): Single<Any>

    fun removeTracks(playlistId: Int, playlistTrackIds: List<Int>, trackIds: List<Int>): Single<Any>

    fun fetchAlbumTracks(id: Int): Single<List<Track>>

    fun searchTracks(query: String, page: Int, pageSize: Int, playlistType: PlaylistType): Single<Pair<String, List<SearchResult>>>
}
