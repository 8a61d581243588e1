/*
 * Declares Single-returning track counts, both overall and per album id, the track list, and a
 * synchronous offline check.
 */
package app.mydownloads.facade

import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface MyDownloadsTracksFacade {

    fun countTracks(): Single<Long>

    fun countAlbumTracks(albumId: Int): Single<Int>

    fun loadTracks(): Single<List<Track>>

    fun isOffline(): Boolean
}
