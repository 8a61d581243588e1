package app.data.repository

import com.galraro.data.alarm.model.Alarm
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.roEpisodePlayedHistory
import com.galraro.data.realm.model.roProduct
import com.galraro.data.realm.model.roProductHistory
import com.galraro.data.realm.model.roProductPlaybackInfo
import com.galraro.data.realm.model.roTrackProductHistory
import com.galraro.data.realm.model.roTrackQueue
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.track.model.Track
import com.galraro.service.music.model.TrackQueue
import io.reactivex.rxjava3.core.Single

/**
 * init, clearAll, backup and removeAlbum return nothing directly. Every other member returns its
 * result wrapped in a Single.
 */
interface LocalDataStore {

    fun init()

    fun clearAll()

    /**
     * force is true unless the caller says otherwise.
     */
    fun backup(id: Int, force: Boolean = true)

    /**
     * Album and product counts take a timestamp, but getDownloadedTrackCount takes none.
     */
    fun getAlbumCount(timestamp: Long): Single<Int>

    fun getDownloadedTrackCount(): Single<Int>

    fun getProductCount(timestamp: Long): Single<Int>

    fun getAlbums(albumIds: List<Int>): Single<List<Album>>

    fun getDownloadedTrackIds(): Single<List<Int>>

    fun getAlbum(albumId: Int): Single<Album>

    /**
     * Returns nothing, unlike removeStation and removePlaylist.
     */
    fun removeAlbum(albumId: Int)

    fun saveAlbum(album: Album): Single<Any>

    fun saveAlbums(albums: List<Album>): Single<Any>

    fun getReleases(releaseIds: List<Int>): Single<List<Release>>

    fun getRelease(releaseId: Int): Single<Release>

    fun getTracks(trackIds: List<Int>): Single<List<Track>>

    /**
     * The track may be null, while the album, artist and station getters are not nullable.
     */
    fun getTrack(trackId: Int): Single<Track?>

    fun saveTrack(track: Track): Single<Any>

    fun saveTracks(tracks: List<Track>): Single<Any>

    fun getArtists(artistIds: List<Int>): Single<List<Artist>>

    fun getArtist(artistId: Int): Single<Artist>

    fun saveArtist(artist: Artist): Single<Any>

    fun saveArtists(artists: List<Artist>): Single<Any>

    fun getStations(stationIds: List<Int>): Single<List<Station>>

    fun getStation(stationId: Int): Single<Station>

    fun saveStation(station: Station): Single<Any>

    fun saveStations(stations: List<Station>): Single<Any>

    fun removeStation(stationId: Int): Single<Any>

    fun getPlaylists(playlistIds: List<Int>): Single<List<Playlist>>

    fun getPlaylist(playlistId: Int): Single<Playlist>

    fun savePlaylist(playlist: Playlist): Single<Any>

    fun savePlaylists(playlists: List<Playlist>): Single<Any>

    fun removePlaylist(playlistId: Int): Single<Any>

    fun getPodcasts(podcastIds: List<Int>): Single<List<Podcast>>

    fun getPodcast(podcastId: Int): Single<Podcast>

    fun savePodcast(podcast: Podcast): Single<Any>

    fun savePodcasts(podcasts: List<Podcast>): Single<Any>

    fun getEpisodes(episodeIds: List<Int>): Single<List<Episode>>

    fun getEpisode(episodeId: Int): Single<Episode>

    fun saveEpisode(episode: Episode): Single<Any>

    fun saveEpisodes(episodes: List<Episode>): Single<Any>

    fun getEpisodePlayedHistories(): Single<List<roEpisodePlayedHistory>>

    fun updateEpisodePosition(episodeId: Int, position: Long): Single<Any>

    /**
     * Products are looked up by id together with type, so the same id can exist under two types.
     */
    fun getProduct(productId: Int, type: String): Single<roProduct>

    fun getProductByTimestamp(timestamp: Long): Single<roProduct>

    fun getSyncedProducts(productType: String): Single<List<roProduct>>

    fun getOrCreateProduct(productId: Int, productType: String, timestamp: Long): Single<roProduct>

    fun updateDownloadSyncDate(productId: Int, productType: String, timestamp: Long): Single<roProduct>

    /**
     * Takes a timestamp, but updateProductTracks does not.
     */
    fun saveProductTracks(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long): Single<roProduct>

    fun updateProductTracks(productId: Int, productType: String, trackIds: List<Int>): Single<roProduct>

    fun removeProduct(productId: Int, productType: String): Single<Any>

    fun getProductPlaybackInfo(productId: Int, productType: String): Single<roProductPlaybackInfo>

    fun removeProductPlaybackInfo(productId: Int, productType: String): Single<Any>

    fun getProductTimestamps(): Single<List<Long>>

    fun getHistoryTimestamps(timestamp: Long): Single<List<Long>>

    /**
     * all defaults to false, so callers get the non-all result unless they ask.
     */
    fun getProductHistory(all: Boolean = false): Single<List<roProductHistory>>

    fun addProductHistory(productId: Int, productType: String, timestamp: Long): Single<Any>

    fun removeProductHistory(timestamp: Long): Single<Any>

    fun removeProductHistories(fromIndex: Int? = null): Single<Any>

    fun clearProductHistory(): Single<Any?>

    fun getTrackHistory(all: Boolean = false): Single<List<roTrackProductHistory>>

    /**
     * Unlike getTrackHistory, all has no default here.
     */
    fun getTrackProductHistories(all: Boolean): Single<List<roTrackProductHistory>>

    fun addTrackHistory(productId: Int, productType: String, trackId: Int, timestamp: Long): Single<Any>

    fun removeTrackHistory(timestamp: Long): Single<Any>

    fun clearTrackHistory(): Single<Any>

    fun clearEpisodeHistory(): Single<Any>

    fun updateAlbumTimestamp(albumId: Int, timestamp: Long): Single<Any>

    fun updateTrackTimestamp(trackId: Int, timestamp: Long): Single<Any>

    fun updateTrackTimestamps(trackIds: List<Int>, timestamp: Long): Single<Any>

    fun getTrackQueue(): Single<roTrackQueue>

    /**
     * The current index and playback position are saved with the tracks so the queue can be
     * restored later.
     */
    fun saveTrackQueue(tracks: List<TrackProduct>, queueType: TrackQueue.Companion.TrackQueueType, index: Int, position: Long): Single<Any>

    fun clearTrackQueue(): Single<Any>

    fun getOfflinePlaybackStates(): Single<List<OfflinePlaybackState>>

    fun savePlaybackState(state: PlaybackState, timestamp: Long): Single<Any>

    fun saveAlarm(alarm: Alarm): Single<Any>

    /**
     * Alarms are deleted by requestCode, not by any other alarm field.
     */
    fun deleteAlarmById(requestCode: Int): Single<Any>

    fun getAlarms(): Single<List<Alarm>>

    fun saveProductPlaybackInfo(productId: Int, productType: String, trackProductId: Int, progress: Long): Single<Any>

    fun clearPlaybackStates(): Single<Any>

    fun saveTrackHistory(trackId: Int, timestamp: Long): Single<Any>

    fun createTrackHistory(trackIds: List<Int>, timestamp: Long): Single<Any>

    fun saveEpisodeHistory(episodeId: Int, timestamp: Long): Single<Any>

    /** Marks the episode as played to its end at timestamp. */
    fun saveEpisodeFinish(episodeId: Int, timestamp: Long): Single<Any>

    fun removeHistory(trackId: Int): Single<Any>

    /** Removes the product's history row. */
    fun removeCompleteHistory(productId: Int, productType: String): Single<Any>

    /** Stores a play (one that counts against the monthly play limit) at timestamp. */
    fun refreshHistory(timestamp: Long): Single<Any>

    /** The server has counted the plays up to timestamp: the stored plays before it are dropped. */
    fun saveCachedTimeStamp(timestamp: Long): Single<Int>

    fun getPlaysSince(timestamp: Long): Single<List<Long>>

    /** Stores a skip (one used skip credit of the player) at timestamp. */
    fun saveSkip(timestamp: Long): Single<Any>

    /** Drops the skips stored before cutoff and returns how many were dropped. */
    fun removeExpiredSkips(cutoff: Long): Single<Int>

    /** The timestamps of the stored skips. */
    fun getSkipTimestamps(): Single<List<Long>>

    fun removeProducts(): Single<Any>

    /** The stored library belongs to userId from now on; another user's library is cleared first. */
    fun setCurrentUser(userId: Int)

    /** Whether userId's library is kept when clearCache runs. */
    fun setUserCached(userId: Int, cached: Boolean)

    /** Clears the stored library unless it is kept for its user. */
    fun clearCache()
}
