/*
 * Pages a profile's playlists; a full page tells PlaylistsPresenter that more may follow.
 */
package app.profile.data

import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single

interface PlaylistFacade {
    fun loadProfilePlaylists(id: Int, page: Int, size: Int): Single<List<Playlist>>
}
