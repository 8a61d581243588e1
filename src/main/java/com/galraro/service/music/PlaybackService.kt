/*
 * Declares the playback operations a bound Android service must provide (queueing tracks, albums,
 * episodes and stations, seeking, skipping, reordering, restoring the queue and setting a video
 * surface) without implementing any of them. A client binds, receives a PlaybackBinder and calls
 * getService() to reach the concrete subclass directly.
 */
package com.galraro.service.music

import android.app.Service
import android.os.Binder
import android.view.Surface
import com.galraro.data.album.model.Album
import com.galraro.data.podcast.model.Episode
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.service.music.model.SavedTrackQueue
import com.galraro.service.music.model.TrackQueueInfo
import com.galraro.data.player.PlayerSource

abstract class PlaybackService : Service() {

    /**
     * Returning the enclosing instance gives clients in the same process a direct reference to the
     * service, with no interface layer between them.
     */
    inner class PlaybackBinder : Binder() {
        fun getService() = this@PlaybackService
    }

    /**
     * Kotlin does not let overrides redeclare default arguments, so the defaults given here apply
     * to every subclass; a caller that omits startPlayback passes false.
     */
    abstract fun playTracks(
        tracks: List<Track>,
        source: PlayerSource? = null,
        index: Int? = null,
        shuffle: Boolean = false,
        repeat: Boolean = false,
        startPlayback: Boolean = false
    )

    abstract fun seekToIndex(index: Int)
    /**
     * The nullable return means callers must handle the case where no queue information is
     * available.
     */
    abstract fun getQueueInfo(): TrackQueueInfo?
    abstract fun playAlbums(
            tracks: List<Track>,
            source: PlayerSource? = null,
            index: Int? = null,
            shuffle: Boolean = false,
            albums: List<Album>? = null,
            startIndex: Int = 0
    )
    abstract fun playTracksFromAlbum(
        tracks: List<Track>,
        album: Album
    )

    abstract fun seekToPosition(position: Int)
    abstract fun skipToNext()
    abstract fun skipToPrevious()
    abstract fun playStakkar(stakkar: Stakkar)
    abstract fun setStationTracks(station: Station, tracks: List<Track>)
    abstract fun setVideoSurface(surface: Surface?)
    abstract fun playStation(station: Station, query: String? = null)
    abstract fun restoreQueue(queue: SavedTrackQueue)
    /**
     * The element type is nullable, so a queued entry may have no album.
     */
    abstract fun getQueuedAlbums(): List<Album?>
    abstract fun setRepeatMode(mode: Int)
    abstract fun addTracksNext(
            tracks: List<Track>,
            source: PlayerSource?,
            shuffle: Boolean
    )

    abstract fun enqueueTracks(
        tracks: List<Track>,
        source: PlayerSource?,
        shuffle: Boolean
    )
    abstract fun moveTrack(from: Int, to: Int)
    abstract fun getCurrentIndex(): Int
    abstract fun updateTrackSource(index: Int, source: String?)

    /**
     * The track is identified by an Int id rather than by a Track object.
     */
    abstract fun onAdFailed(trackId: Int)


    abstract fun playEpisodes(
            episodes: List<Episode>,
            source: PlayerSource? = null,
            index: Int? = null,
            shuffle: Boolean = false
    )
}
