/*
 * Maps the library's playlist create and rename calls onto the playlist service, passing an empty
 * string for the argument the interface does not supply.
 */
package app.adapter

import app.data.repository.LocalDataStore
import app.data.repository.PlaylistService
import app.library.api.PlaylistLookupApi
import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single

class PlaylistLookup(
    private val playlistRepository: PlaylistService,
    private val realmRepository: LocalDataStore
) : PlaylistLookupApi {

    override fun createPlaylist(name: String, isPublic: Boolean): Single<Playlist> =
        playlistRepository.getPlaylistByName(name, "", isPublic)

    override fun editPlaylist(id: Int, title: String): Single<Playlist> =
        playlistRepository.updatePlaylist(id, title, "")

}
