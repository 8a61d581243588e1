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
import io.reactivex.rxjava3.core.Single as x

/**
 * init, clearAll, backup and removeAlbum return nothing directly. Every other member returns its
 * result wrapped in x.
 */
interface LocalDataStore {

    fun init()

    fun clearAll()

    /**
     * force is true unless the caller says otherwise.
     */
    fun backup(id: Int, force: Boolean = true)

    /**
     * Album and product counts take a timestamp, but getTrackCount takes none.
     */
    fun getAlbumCount(timestamp: Long): x<Int>

    fun getTrackCount(): x<Int>

    fun getProductCount(timestamp: Long): x<Int>

    fun getAlbums(albumIds: List<Int>): x<List<Album>>

    fun getTrackIds(): x<List<Int>>

    fun getAlbum(albumId: Int): x<Album>

    /**
     * Returns nothing, unlike removeStation and removePlaylist.
     */
    fun removeAlbum(albumId: Int)

    fun saveAlbum(album: Album): x<Any>

    fun saveAlbums(albums: List<Album>): x<Any>

    fun getReleases(releaseIds: List<Int>): x<List<Release>>

    fun getRelease(releaseId: Int): x<Release>

    fun getTracks(trackIds: List<Int>): x<List<Track>>

    /**
     * The track may be null, while the album, artist and station getters are not nullable.
     */
    fun getTrack(trackId: Int): x<Track?>

    fun saveTrack(track: Track): x<Any>

    fun saveTracks(tracks: List<Track>): x<Any>

    fun getArtists(artistIds: List<Int>): x<List<Artist>>

    fun getArtist(artistId: Int): x<Artist>

    fun saveArtist(artist: Artist): x<Any>

    fun saveArtists(artists: List<Artist>): x<Any>

    fun getStations(stationIds: List<Int>): x<List<Station>>

    fun getStation(stationId: Int): x<Station>

    fun saveStation(station: Station): x<Any>

    fun saveStations(stations: List<Station>): x<Any>

    fun removeStation(stationId: Int): x<Any>

    fun getPlaylists(playlistIds: List<Int>): x<List<Playlist>>

    fun getPlaylist(playlistId: Int): x<Playlist>

    fun savePlaylist(playlist: Playlist): x<Any>

    fun savePlaylists(playlists: List<Playlist>): x<Any>

    fun removePlaylist(playlistId: Int): x<Any>

    fun getPodcasts(podcastIds: List<Int>): x<List<Podcast>>

    fun getPodcast(podcastId: Int): x<Podcast>

    fun savePodcast(podcast: Podcast): x<Any>

    fun savePodcasts(podcasts: List<Podcast>): x<Any>

    fun getEpisodes(episodeIds: List<Int>): x<List<Episode>>

    fun getEpisode(episodeId: Int): x<Episode>

    fun saveEpisode(episode: Episode): x<Any>

    fun saveEpisodes(episodes: List<Episode>): x<Any>

    fun getEpisodePlayedHistories(): x<List<roEpisodePlayedHistory>>

    fun updateEpisodePosition(episodeId: Int, position: Long): x<Any>

    /**
     * Products are looked up by id together with type, so the same id can exist under two types.
     */
    fun getProduct(productId: Int, type: String): x<roProduct>

    fun getProductByTimestamp(timestamp: Long): x<roProduct>

    fun getProducts(productType: String): x<List<roProduct>>

    fun saveProduct(productId: Int, productType: String, timestamp: Long): x<roProduct>

    fun updateProduct(productId: Int, productType: String, timestamp: Long): x<roProduct>

    /**
     * Takes a timestamp, but updateProductTracks does not.
     */
    fun saveProductTracks(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long): x<roProduct>

    fun updateProductTracks(productId: Int, productType: String, trackIds: List<Int>): x<roProduct>

    fun removeProduct(productId: Int, productType: String): x<Any>

    fun getProductPlaybackInfo(productId: Int, productType: String): x<roProductPlaybackInfo>

    fun removeProductPlaybackInfo(productId: Int, productType: String): x<Any>

    fun getProductTimestamps(): x<List<Long>>

    fun getHistoryTimestamps(timestamp: Long): x<List<Long>>

    /**
     * all defaults to false, so callers get the non-all result unless they ask.
     */
    fun getProductHistory(all: Boolean = false): x<List<roProductHistory>>

    fun addProductHistory(productId: Int, productType: String, timestamp: Long): x<Any>

    fun removeProductHistory(timestamp: Long): x<Any>

    fun removeProductHistories(fromIndex: Int? = null): x<Any>

    fun clearProductHistory(): x<Any?>

    fun getTrackHistory(all: Boolean = false): x<List<roTrackProductHistory>>

    /**
     * Unlike getTrackHistory, all has no default here.
     */
    fun getTrackProductHistories(all: Boolean): x<List<roTrackProductHistory>>

    fun addTrackHistory(productId: Int, productType: String, trackId: Int, timestamp: Long): x<Any>

    fun removeTrackHistory(timestamp: Long): x<Any>

    fun clearTrackHistory(): x<Any>

    fun clearEpisodeHistory(): x<Any>

    fun updateAlbumTimestamp(albumId: Int, timestamp: Long): x<Any>

    fun updateTrackTimestamp(trackId: Int, timestamp: Long): x<Any>

    fun updateTrackTimestamps(trackIds: List<Int>, timestamp: Long): x<Any>

    fun getTrackQueue(): x<roTrackQueue>

    /**
     * The current index and playback position are saved with the tracks so the queue can be
     * restored later.
     */
    fun saveTrackQueue(tracks: List<TrackProduct>, queueType: TrackQueue.Companion.TrackQueueType, index: Int, position: Long): x<Any>

    fun clearTrackQueue(): x<Any>

    fun getOfflinePlaybackStates(): x<List<OfflinePlaybackState>>

    fun savePlaybackState(state: PlaybackState, timestamp: Long): x<Any>

    fun saveAlarm(alarm: Alarm): x<Any>

    /**
     * Alarms are deleted by requestCode, not by any other alarm field.
     */
    fun deleteAlarmById(requestCode: Int): x<Any>

    fun getAlarms(): x<List<Alarm>>

    fun saveProductPlaybackInfo(productId: Int, productType: String, trackProductId: Int, progress: Long): x<Any>

    fun clearPlaybackStates(): x<Any>

    fun saveTrackHistory(trackId: Int, timestamp: Long): x<Any>

    fun createTrackHistory(trackIds: List<Int>, timestamp: Long): x<Any>

    fun saveEpisodeHistory(episodeId: Int, timestamp: Long): x<Any>

    /** Marks the episode as played to its end at timestamp. */
    fun saveEpisodeFinish(episodeId: Int, timestamp: Long): x<Any>

    fun removeHistory(trackId: Int): x<Any>

    /** Removes the product's history row. */
    fun removeCompleteHistory(productId: Int, productType: String): x<Any>

    fun getProductHistoryCount(productId: Int, productType: String): x<Int>

    fun getTrackProductCount(trackId: Int): x<Int>

    /** Stores a play (one that counts against the monthly play limit) at timestamp. */
    fun refreshHistory(timestamp: Long): x<Any>

    /** The server has counted the plays up to timestamp: the stored plays before it are dropped. */
    fun saveCachedTimeStamp(timestamp: Long): x<Int>

    fun getPlaysSince(timestamp: Long): x<List<Long>>

    /** Stores a skip (one used skip credit of the player) at timestamp. */
    fun saveSkip(timestamp: Long): x<Any>

    /** Drops the skips stored before cutoff and returns how many were dropped. */
    fun removeExpiredSkips(cutoff: Long): x<Int>

    /** The timestamps of the stored skips. */
    fun getSkipTimestamps(): x<List<Long>>

    fun removeProducts(): x<Any>

    /** The stored library belongs to userId from now on; another user's library is cleared first. */
    fun setCurrentUser(userId: Int)

    /** Whether userId's library is kept when clearCache runs. */
    fun setUserCached(userId: Int, cached: Boolean)

    /** Clears the stored library unless it is kept for its user. */
    fun clearCache()

    // Names the callers use for the members above.

    fun getDownload(productId: Int, productType: String) = getProduct(productId, productType)

    fun getProductWithType(productId: Int, productType: String) = getProduct(productId, productType)

    fun getProductById(productId: Int, productType: String, timestamp: Long) = updateProduct(productId, productType, timestamp)

    fun updateDownloadSyncDate(productId: Int, productType: String, timestamp: Long) = updateProduct(productId, productType, timestamp)

    fun ensureProduct(productId: Int, productType: String, timestamp: Long) = updateProduct(productId, productType, timestamp)

    fun createProduct(productId: Int, productType: String, timestamp: Long) = saveProduct(productId, productType, timestamp)

    fun saveProduct(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long) = saveProductTracks(productId, productType, trackIds, timestamp)

    fun updateTrackDownloads(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long) = saveProductTracks(productId, productType, trackIds, timestamp)

    fun updateProductTracks(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long) = saveProductTracks(productId, productType, trackIds, timestamp)

    fun createOrUpdateLocalMix(id: Int, type: String, tracksIds: List<Int>, lastUpdated: Long) = saveProductTracks(id, type, tracksIds, lastUpdated)

    fun updateTrackIds(productId: Int, productType: String, trackIds: List<Int>) = updateProductTracks(productId, productType, trackIds)

    fun updateTrackProductIds(productId: Int, productType: String, trackIds: List<Int>) = updateProductTracks(productId, productType, trackIds)

    fun saveTrackIds(productId: Int, productType: String, trackIds: List<Int>) = updateProductTracks(productId, productType, trackIds)

    fun getSyncedProducts(productType: String) = getProducts(productType)

    fun getSyncedProductsByType(productType: String) = getProducts(productType)

    /** The ids of the tracks that saved products hold. */
    fun updateProductTracks() = getTrackIds()

    fun getDownloadedTrackIds() = getTrackIds()

    fun getAllDownloadedTrackIds() = getTrackIds()

    fun getAllProtectedSongs() = getTrackIds()

    fun getAllProductIds() = getTrackIds()

    val playlistTrackIds get() = getTrackIds()

    fun getDownloadedTrackCount() = getTrackCount()

    fun getDownloadedCount() = getTrackCount()

    fun countDownloadedTracks() = getTrackCount()

    val curentDownloadCount get() = getTrackCount()

    fun getTracksByIds(trackIds: List<Int>) = getTracks(trackIds)

    fun getTracksFromProductIds(trackIds: List<Int>) = getTracks(trackIds)

    fun getSongs(trackId: Int) = getTrack(trackId)

    fun getAlbumsByIds(albumIds: List<Int>) = getAlbums(albumIds)

    fun getArtistsByIds(artistIds: List<Int>) = getArtists(artistIds)

    fun getStationsByIds(stationIds: List<Int>) = getStations(stationIds)

    fun getStationById(stationId: Int) = getStation(stationId)

    fun getPlaylistsByIds(playlistIds: List<Int>) = getPlaylists(playlistIds)

    fun getPodcastsByIds(podcastIds: List<Int>) = getPodcasts(podcastIds)

    fun getEpisodesByIds(episodeIds: List<Int>) = getEpisodes(episodeIds)

    fun saveOrUpdateTracks(tracks: List<Track>) = saveTracks(tracks)

    fun createTracks(tracks: List<Track>) = saveTracks(tracks)

    fun prepareTracks(tracks: List<Track>) = saveTracks(tracks)

    fun prepareEpisodes(episodes: List<Episode>) = saveEpisodes(episodes)

    fun updateAlbums(albums: List<Album>) = saveAlbums(albums)

    fun updateArtists(artists: List<Artist>) = saveArtists(artists)

    fun updatePlaylists(playlists: List<Playlist>) = savePlaylists(playlists)

    fun updateStations(stations: List<Station>) = saveStations(stations)

    fun saveSourceHistory(productId: Int, productType: String, timestamp: Long) = addProductHistory(productId, productType, timestamp)

    fun getProductCountById(productId: Int, productType: String) = getProductHistoryCount(productId, productType)

    fun saveOfflinePlaybackState(state: PlaybackState, timestamp: Long) = savePlaybackState(state, timestamp)

    fun getPlaybackStates() = getOfflinePlaybackStates()

    fun clearOfflinePlaybackStates() = clearPlaybackStates()

    fun removeTracks() = clearTrackHistory()

    fun removeCachedData() = clearProductHistory()

    fun deleteAlarm(requestCode: Int) = deleteAlarmById(requestCode)

    fun setBackup(userId: Int) = backup(userId)

    fun openForUser(userId: Int) = setCurrentUser(userId)

}
