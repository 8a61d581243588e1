package app.mydownloads.facade

import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single as x

interface MyDownloadsTracksFacade {

    fun countTracks(): x<Long>

    /**
     * Unlike the other counters, the per-album track count is an Int.
     */
    fun countAlbumTracks(albumId: Int): x<Int>

    fun loadTracks(): x<List<Track>>

    fun isOffline(): Boolean
}
