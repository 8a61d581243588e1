/*
 * Declares Single-returning queries for the playlist list and the playlist count.
 */
package app.mydownloads.facade

import com.galraro.data.playlist.model.Playlist
import io.reactivex.rxjava3.core.Single

interface MyDownloadsPlaylistsFacade {

    fun loadPlaylists(): Single<List<Playlist>>

    fun countPlaylists(): Single<Long>
}
