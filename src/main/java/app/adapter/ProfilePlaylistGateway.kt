/*
 * Serves a profile's playlists one page at a time by delegating each request to the playlist
 * service.
 */
package app.adapter

import app.data.repository.PlaylistService
import app.profile.data.PlaylistFacade
import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single

/**
 * Holds no state besides the service, so one instance can serve any profile.
 */
class ProfilePlaylistGateway(private val playlists: PlaylistService) : PlaylistFacade {
    override fun loadProfilePlaylists(
        profileId: Int,
        page: Int,
        pageSize: Int
    ): Single<List<Playlist>> {
        // Page and pageSize go to the service unchanged.
        return playlists.getPlaylistsPage(profileId, page, pageSize)
    }

}
