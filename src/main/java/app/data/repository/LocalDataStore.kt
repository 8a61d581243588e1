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
import i.a.b.b.x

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
    fun getProduct(productId: Int, productType: String): x<roProduct>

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
    fun getProductHistories(all: Boolean = false): x<List<roProductHistory>>

    fun addProductHistory(productId: Int, productType: String, timestamp: Long): x<Any>

    fun removeProductHistory(timestamp: Long): x<Any>

    fun removeProductHistories(productId: Int? = null): x<Any>

    fun clearProductHistory(): x<Any?>

    fun getTrackHistories(all: Boolean = false): x<List<roTrackProductHistory>>

    /**
     * Unlike getTrackHistories, all has no default here.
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

    fun saveAlarm(alarm: Alarm): x<Any?>

    /**
     * Alarms are deleted by requestCode, not by any other alarm field.
     */
    fun deleteAlarmById(requestCode: Int): x<Any?>

    fun getAlarms(): x<List<Alarm>>

}
