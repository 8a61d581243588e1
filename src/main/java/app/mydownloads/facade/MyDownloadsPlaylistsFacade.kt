package app.mydownloads.facade

import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single as x

/**
 * Playlists are listed and counted through separate calls; the count is a Long.
 */
interface MyDownloadsPlaylistsFacade {

    fun loadPlaylists(): x<List<Playlist>>

    fun countPlaylists(): x<Long>
}
