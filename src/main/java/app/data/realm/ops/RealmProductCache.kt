/*
 * Keeps the app's local library in Realm and records in shared preferences which user the stored
 * library belongs to. Each public member hands a small loader or transaction object, or an inline
 * lambda, to queryAsync or transactionAsync and returns the result as a Single. Reads either copy
 * managed rows out with copyFromRealm or map them to model types, so callers get objects detached
 * from Realm. Products and product histories share one key built from product id and type, so each
 * product has at most one row of each. The owner and kept preference values are shared by backup,
 * setCurrentUser, setUserCached and clearCache, and decide when the whole database is wiped.
 */
package app.data.realm.ops

import android.content.Context
import app.data.repository.LocalDataStore
import com.galraro.common.util.closeRealmTimed
import com.galraro.common.util.openRealm
import com.galraro.common.util.queryAlarmById
import com.galraro.common.util.queryAsync
import com.galraro.common.util.queryProductByHash
import com.galraro.common.util.queryProductHistories
import com.galraro.common.util.queryProducts
import com.galraro.common.util.queryStationById
import com.galraro.common.util.queryPlaylistById
import com.galraro.common.util.transactionAsync
import com.galraro.common.util.queryArtistById
import com.galraro.common.util.queryArtistsByIds
import com.galraro.common.util.queryEpisodeById
import com.galraro.common.util.queryPlaybackStates
import com.galraro.common.util.queryTrackById
import com.galraro.common.util.queryTrackHistories
import com.galraro.common.util.queryTrackProductHistories
import com.galraro.common.util.queryTrackQueue
import com.galraro.common.util.queryTracksByIds
import com.galraro.common.util.querySyncedProductsByType
import com.galraro.data.alarm.model.Alarm
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roProductHistory
import com.galraro.data.realm.model.roProductPlaybackInfo
import com.galraro.data.station.model.Station
import com.galraro.data.station.model.request.OfflinePlaybackState
import com.galraro.service.music.model.TrackQueue
import com.galraro.data.podcast.model.Episode
import com.galraro.data.realm.model.roAlarm
import com.galraro.data.realm.model.roAlbum
import com.galraro.data.realm.model.roEpisodePlayedHistory
import com.galraro.data.realm.model.roPlay
import com.galraro.data.realm.model.roPlaybackState
import com.galraro.data.realm.model.roProduct
import com.galraro.data.realm.model.roSkip
import com.galraro.data.realm.model.roTrackProductHistory
import com.galraro.data.realm.model.roTrackQueue
import com.galraro.data.station.model.request.PlaybackState
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.functions.Function
import io.realm.Realm
import io.realm.RealmList
import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema
import io.realm.kotlin.where
import io.reactivex.rxjava3.core.Single

/**
 * The LocalDataStore over Realm: every member runs its query or transaction on Schedulers.io()
 * (queryAsync, transactionAsync) with the loaders and transactions below and in this package.
 */
class RealmProductCache(private val context: Context) : LocalDataStore {

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIds(private val accumulator: MutableList<Int>) :
        Function<List<Int>, List<Int>> {
        /**
         * Mutates and returns the same accumulator, so ids pile up across calls: with accumulator
         * [1], apply([2, 3]) returns that same list, now [1, 2, 3]. Reusing one instance for two
         * streams mixes their ids.
         */
        override fun apply(t: List<Int>): List<Int> {
            accumulator.addAll(t)
            return accumulator
        }
    }

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIdsAlt(private val accumulator: MutableList<Int>) :
        Function<List<Int>, List<Int>> {
        /**
         * Same behavior as AppendTrackProductIds: the returned list is the shared accumulator
         * itself, which keeps growing with each call.
         */
        override fun apply(t: List<Int>): List<Int> {
            accumulator.addAll(t)
            return accumulator
        }
    }

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIdsSecond(private val accumulator: MutableList<Int>) :
        Function<List<Int>, List<Int>> {
        /**
         * Same accumulating behavior as the two classes above; duplicates are kept, since addAll
         * does no filtering.
         */
        override fun apply(t: List<Int>): List<Int> {
            accumulator.addAll(t)
            return accumulator
        }
    }

    /**
     * (Realm) -> List<roTrackProductHistory>: copies the queried track histories out of Realm.
     */
    class TrackHistoriesQuery(private val descending: Boolean) :
        (Realm) -> List<roTrackProductHistory> {
        /**
         * copyFromRealm detaches the rows so the list stays readable after the Realm instance is
         * closed; the flag is passed straight to queryTrackHistories, which decides the order.
         */
        override fun invoke(realm: Realm): List<roTrackProductHistory> =
            realm.copyFromRealm(realm.queryTrackHistories(descending))
    }

    /** RealmObjectSchema.Function impl: setIsPublic(false) */
    object SetIsPublicFalse : RealmObjectSchema.Function {
        /**
         * Meant as a per-row callback for a schema transform: every existing row gets the field
         * set. The field name is looked up by string at run time, so it must match the schema name
         * exactly.
         */
        override fun apply(realm: DynamicRealmObject) {
            realm.setBoolean("isPublic", false)
        }
    }

    /** RealmObjectSchema.Function impl: setIsVideo(false) */
    object SetIsVideoDefault : RealmObjectSchema.Function {
        /**
         * Sets the same field to the same value as SetIsVideoFalse, so either object can be
         * passed.
         */
        override fun apply(realm: DynamicRealmObject) {
            realm.setBoolean("isVideo", false)
        }
    }

    /** RealmObjectSchema.Function impl: setPublicTrackCount(0) */
    object SetPublicTrackCountZero : RealmObjectSchema.Function {
        /**
         * Gives every existing row a count of 0 for the field.
         */
        override fun apply(realm: DynamicRealmObject) {
            realm.setInt("publicTrackCount", 0)
        }
    }

    /** RealmObjectSchema.Function impl: setFileSource("Download") */
    object SetDownloadFileSource : RealmObjectSchema.Function {
        /**
         * Writes the same literal into the field of every row the transform visits.
         */
        override fun apply(realm: DynamicRealmObject) {
            realm.setString("fileSource", "Download")
        }
    }

    /** (Realm) -> List<roProduct> for synced-products-by-type queries. */
    class ProductListQuery(private val itemType: String) :
        (Realm) -> List<roProduct> {
        /**
         * Returns detached copies of whatever querySyncedProductsByType matches for the type
         * string.
         */
        override fun invoke(realm: Realm): List<roProduct> =
            realm.copyFromRealm(realm.querySyncedProductsByType(itemType))
    }

    /** RealmObjectSchema.Function impl: setIsVideo(false) */
    object SetIsVideoFalse : RealmObjectSchema.Function {
        /**
         * Sets the same field to the same value as SetIsVideoDefault.
         */
        override fun apply(realm: DynamicRealmObject) {
            realm.setBoolean("isVideo", false)
        }
    }

    /** RealmObjectSchema.Function impl: setVideo(null) */
    object SetVideoNull : RealmObjectSchema.Function {
        override fun apply(realm: DynamicRealmObject) {
            // Clears the link field on each row.
            realm.setObject("video", null)
        }
    }

    /** RealmObjectSchema.Function impl: setGuid("") */
    object SetEmptyGuid : RealmObjectSchema.Function {
        override fun apply(realm: DynamicRealmObject) {
            // Writes the same literal into the field of each row.
            realm.setString("guid", "")
        }
    }

    /** Maps an upstream error to a new empty list. */
    object EmptyListOnError : Function<Throwable, List<Int>> {
        /**
         * Swallows any error type, and downstream sees a new, empty, mutable list each time.
         */
        override fun apply(e: Throwable): List<Int> = ArrayList()
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIds : Function<List<roProduct>, List<Int>> {
        /**
         * flatMap keeps order and duplicates: products with [3, 1] and [1, 2] give [3, 1, 1, 2].
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIdsAlt : Function<List<roProduct>, List<Int>> {
        /**
         * Same result as CollectTrackProductIds: concatenation with duplicates kept.
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIdsSecond : Function<List<roProduct>, List<Int>> {
        /**
         * Same result as CollectTrackProductIds: concatenation with duplicates kept.
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /**
     * Counts entries, duplicates included. getDownloadedTrackCount feeds it an already distinct
     * list, so there it equals the number of distinct ids.
     */
    object TrackProductCount : Function<List<Int>, Int> {
        override fun apply(t: List<Int>): Int = t.size
    }

    /** Function<List<Int>, Int>: adds the list size to the given track count. */
    class AddTrackCount(private val perProductCount: Int) : Function<List<Int>, Int> {
        /**
         * A list of 4 ids with perProductCount 2 gives 6.
         */
        override fun apply(t: List<Int>): Int = t.size + perProductCount
    }

    /** (List<Int>) -> List<Int>: drops duplicate ids and sorts the rest. */
    object SortedTrackProductIds : Function<List<Int>, List<Int>> {
        /**
         * Duplicates go first, then ascending order: [3, 1, 1, 2] becomes [1, 2, 3].
         */
        override fun apply(t: List<Int>): List<Int> = t.distinct().sorted()
    }

    /** (List<roProduct>) -> List<Int> returning the concatenated, distinct, sorted track product ids. */
    object CollectSortedTrackProductIds : Function<List<roProduct>, List<Int>> {
        /**
         * Does the job of CollectTrackProductIds followed by SortedTrackProductIds in one step.
         * Products [3, 1] and [1, 2] give [1, 2, 3].
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }.distinct().sorted()
    }

    /** Stores when an episode was last played. */
    class SaveEpisodePlayedHistory(
        private val episodeId: Int,
        private val lastPlayedDate: Long
    ) : (Realm) -> Unit {
        /**
         * Uses insertOrUpdate, so if the model has a primary key, a repeat finish for the same
         * episode overwrites its row instead of adding one.
         */
        override fun invoke(realm: Realm) {
            val history = roEpisodePlayedHistory()
            history.episodeId = episodeId
            history.lastPlayedDate = lastPlayedDate
            realm.insertOrUpdate(history)
        }
    }

    /** (Realm) -> Track for a single track id. */
    class TrackByIdQuery(private val trackId: Int) : (Realm) -> Track {
        /**
         * Maps the queried row to a Track model inside the query, so no managed object leaves the
         * Realm.
         */
        override fun invoke(realm: Realm): Track =
            realm.queryTrackById(trackId).toTrack()
    }

    /** Stores a play event with the given timestamp. */
    class SavePlay(private val timestamp: Long) : (Realm) -> Unit {
        /**
         * Uses insert rather than insertOrUpdate, so each call adds a new play row.
         */
        override fun invoke(realm: Realm) {
            val play = roPlay()
            play.timestamp = timestamp
            realm.insert(play)
        }
    }

    /** Stores the playback state with the given timestamp. */
    class SavePlaybackState(
        private val state: PlaybackState,
        private val timestamp: Long
    ) : (Realm) -> Unit {
        /**
         * The timestamp is set after fromPlaybackState fills the row, so it wins over anything
         * that call sets.
         */
        override fun invoke(realm: Realm) {
            val roState = roPlaybackState().fromPlaybackState(state)
            roState.timestamp = timestamp
            realm.insert(roState)
        }
    }

    /** (Realm) -> List<roTrackProductHistory>: copies the track product histories into a new list. */
    class TrackProductHistoriesQuery(private val descending: Boolean) :
        (Realm) -> List<roTrackProductHistory> {
        /**
         * Puts the detached copies in a new mutable list owned by the caller.
         */
        override fun invoke(realm: Realm): List<roTrackProductHistory> {
            val histories = mutableListOf<roTrackProductHistory>()
            histories.addAll(realm.copyFromRealm(realm.queryTrackProductHistories(descending)))
            return histories
        }
    }

    /** Stores a skip event with the given timestamp. */
    class SaveSkip(private val timestamp: Long) : (Realm) -> Unit {
        /**
         * Uses insert, so each skip becomes its own row.
         */
        override fun invoke(realm: Realm) {
            val skip = roSkip()
            skip.timestamp = timestamp
            realm.insert(skip)
        }
    }

    /** (Realm) -> roTrackQueue copied out of Realm. */
    object TrackQueueQuery : (Realm) -> roTrackQueue {
        /**
         * Returns a detached copy of the single queue row from queryTrackQueue.
         */
        override fun invoke(realm: Realm): roTrackQueue =
            realm.copyFromRealm(realm.queryTrackQueue())
    }

    /** (Realm) -> Artist for a single artist id. */
    class ArtistByIdQuery(private val artistId: Int) : (Realm) -> Artist {
        /**
         * Maps the queried row to an Artist model inside the query.
         */
        override fun invoke(realm: Realm): Artist =
            realm.queryArtistById(artistId).toArtist()
    }

    /** (Realm) -> List<Track>; an empty id list gives an empty result without querying. */
    class TracksByIdsQuery(private val trackIds: List<Int>) : (Realm) -> List<Track> {
        /**
         * The empty check returns before queryTracksByIds runs, so no query is built from an empty
         * id array.
         */
        override fun invoke(realm: Realm): List<Track> {
            if (trackIds.isEmpty()) {
                return emptyList()
            }
            return realm.queryTracksByIds(trackIds).map { it.toTrack() }
        }
    }

    /**
     * Deletes every row queryPlaybackStates matches and returns the Boolean from
     * deleteAllFromRealm as Any?. clearPlaybackStates runs it inside a transaction.
     */
    object PlaybackStatesQuery : (Realm) -> Any? {
        override fun invoke(realm: Realm): Any? =
            realm.queryPlaybackStates().deleteAllFromRealm()
    }

    /** (Realm) -> List<Artist>; an empty id list gives an empty result without querying. */
    class ArtistsByIdsQuery(private val artistIds: List<Int>) : (Realm) -> List<Artist> {
        /**
         * As in TracksByIdsQuery, an empty id list returns before any query runs.
         */
        override fun invoke(realm: Realm): List<Artist> {
            if (artistIds.isEmpty()) {
                return emptyList()
            }
            return realm.queryArtistsByIds(artistIds).map { it.toArtist() }
        }
    }

    /** Stores an episode history entry for each track product id. */
    class SaveEpisodeHistories(
        private val trackProductIds: List<Int>,
        private val lastPlayedDate: Long
    ) : (Realm) -> Unit {
        /**
         * Builds one row per id, all flagged as episodes and sharing the same date, and writes the
         * whole list with one insertOrUpdate call.
         */
        override fun invoke(realm: Realm) {
            realm.insertOrUpdate(trackProductIds.map { trackProductId ->
                val history = roTrackProductHistory()
                history.trackProductId = trackProductId
                history.lastPlayedDate = lastPlayedDate
                history.isEpisode = true
                history
            })
        }
    }

    /** Stores the alarms. */
    class SaveAlarms(private val alarms: List<Alarm>) : (Realm) -> Unit {
        /**
         * Each Alarm is turned into a row with fromAlarm before all of them are written together.
         */
        override fun invoke(realm: Realm) {
            realm.insertOrUpdate(alarms.map { roAlarm().fromAlarm(it) })
        }
    }

    /** Stores the albums. */
    class SaveAlbums(private val albums: List<Album>) : (Realm) -> Unit {
        /**
         * Each Album is turned into a row with fromAlbum before all of them are written together.
         */
        override fun invoke(realm: Realm) {
            realm.insertOrUpdate(albums.map { roAlbum().fromAlbum(it) })
        }
    }

    /** (Realm) -> Episode for a single episode id. */
    class EpisodeByIdQuery(private val episodeId: Int) : (Realm) -> Episode {
        /**
         * Maps the queried row to an Episode model inside the query.
         */
        override fun invoke(realm: Realm): Episode =
            realm.queryEpisodeById(episodeId).toEpisode()
    }

    /** Deletes the alarm with the given id. */
    class DeleteAlarm(private val alarmId: Int) : (Realm) -> Unit {
        /**
         * Removes the row that queryAlarmById returns for the id.
         */
        override fun invoke(realm: Realm) {
            realm.queryAlarmById(alarmId).deleteFromRealm()
        }
    }

    // The user the stored library belongs to, and whether it is kept for them.
    private val libraryPreferences = context.getSharedPreferences(context.packageName + "_library", Context.MODE_PRIVATE)

    /**
     * Runs synchronously on the caller's thread, unlike transactionAsync. executeTransaction
     * cancels the transaction if the block throws, and finally closes the Realm on success or
     * failure. Used by clearAll and removeAlbum.
     */
    private fun runTransaction(transaction: (Realm) -> Unit) {
        val realm = openRealm()
        try {
            realm.executeTransaction { transaction(realm) }
        } finally {
            closeRealmTimed(realm)
        }
    }

    /**
     * The same id and type always give the same hash. Products and product histories are both
     * keyed by it, which keeps at most one row per product in each.
     */
    private fun productHash(productId: Int, productType: String) = roProduct.primaryHash(productId, productType)

    /**
     * Returns null when no product has the hash; otherwise a managed row, which can only be
     * changed inside a transaction.
     */
    private fun Realm.findProduct(productId: Int, productType: String) =
        where<roProduct>().equalTo("hash", productHash(productId, productType)).findFirst()

    /**
     * lastSyncDate 0 or later counts as saved, so a product set to -1 by updateDownloadSyncDate
     * drops out. The result is managed; callers copy it before leaving the query.
     */
    private fun Realm.savedProducts() = where<roProduct>().greaterThanOrEqualTo("lastSyncDate", 0).findAll()

    /**
     * Builds an unmanaged object and writes nothing. Only the key fields and addedDate are set;
     * lastSyncDate keeps the model's default unless the caller sets it.
     */
    private fun Realm.newProduct(productId: Int, productType: String, timestamp: Long) = roProduct().apply {
        this.hash = productHash(productId, productType)
        this.productId = productId
        this.productType = productType
        this.addedDate = timestamp
    }

    /**
     * The in filter needs an array, hence toTypedArray. Matching on isEpisode keeps track rows and
     * episode rows apart even when they share an id.
     */
    private fun Realm.trackHistoryRows(trackProductIds: List<Int>, isEpisode: Boolean) = where<roTrackProductHistory>()
        .`in`("trackProductId", trackProductIds.toTypedArray())
        .equalTo("isEpisode", isEpisode)
        .findAll()

    override fun init() {
        // Fails here, at start, when Realm.init has not run.
        closeRealmTimed(openRealm())
    }

    /**
     * Deletes every object of every class in one blocking transaction; the preference values are
     * not touched here.
     */
    override fun clearAll() {
        runTransaction { it.deleteAll() }
    }

    /**
     * Records the owner only when none is recorded yet or force is set, and marks the library
     * kept. With owner 5, backup(7, false) changes nothing, while backup(7, true) sets owner 7.
     */
    override fun backup(id: Int, force: Boolean) {
        val owner = libraryPreferences.getInt(KEY_OWNER, NO_OWNER)
        if (force || owner == NO_OWNER) {
            libraryPreferences.edit().putInt(KEY_OWNER, id).putBoolean(KEY_CACHED, true).apply()
        }
    }

    /**
     * The database is wiped only when a different owner is recorded. With owner 5,
     * setCurrentUser(7) clears everything, sets kept to false, then records 7. Calling with the
     * same user, or when no owner is recorded, keeps the data. NO_OWNER is -1, so a user id of -1
     * cannot be told apart from no owner.
     */
    override fun setCurrentUser(userId: Int) {
        val owner = libraryPreferences.getInt(KEY_OWNER, NO_OWNER)
        if (owner != NO_OWNER && owner != userId) {
            clearAll()
            libraryPreferences.edit().putBoolean(KEY_CACHED, false).apply()
        }
        libraryPreferences.edit().putInt(KEY_OWNER, userId).apply()
    }

    /**
     * Ignored unless userId is the recorded owner, so one user cannot change the kept flag for
     * another user's library.
     */
    override fun setUserCached(userId: Int, cached: Boolean) {
        if (libraryPreferences.getInt(KEY_OWNER, NO_OWNER) == userId) {
            libraryPreferences.edit().putBoolean(KEY_CACHED, cached).apply()
        }
    }

    /**
     * A missing kept flag reads as false, so the data is wiped unless the library was marked kept.
     * The owner is then removed, so the next setCurrentUser finds no owner and does not wipe
     * again.
     */
    override fun clearCache() {
        if (!libraryPreferences.getBoolean(KEY_CACHED, false)) {
            clearAll()
            libraryPreferences.edit().remove(KEY_OWNER).apply()
        }
    }

    /**
     * Counts only album products whose lastSyncDate is at or after timestamp; with a timestamp of
     * 0 that is every saved album.
     */
    override fun getAlbumCount(timestamp: Long): Single<Int> =
        getSyncedProducts(ProductType.ALBUM.value).map { products -> products.count { it.lastSyncDate >= timestamp } }

    /**
     * The count of distinct track product ids across all saved products, since
     * getDownloadedTrackIds has already removed duplicates.
     */
    override fun getDownloadedTrackCount(): Single<Int> = getDownloadedTrackIds().map(TrackProductCount)

    /**
     * Counts products of every type. A negative timestamp also counts products at -1, which
     * savedProducts excludes.
     */
    override fun getProductCount(timestamp: Long): Single<Int> =
        queryAsync { where<roProduct>().greaterThanOrEqualTo("lastSyncDate", timestamp).findAll().size }

    override fun getAlbums(albumIds: List<Int>): Single<List<Album>> = queryAsync(AlbumListLoader(albumIds))

    /**
     * The rows are copied inside the query so the mapping Function runs on detached objects after
     * the Realm is released.
     */
    override fun getDownloadedTrackIds(): Single<List<Int>> = queryAsync { copyFromRealm(savedProducts()) }.map(CollectSortedTrackProductIds)

    override fun getAlbum(albumId: Int): Single<Album> = queryAsync(AlbumLoader(albumId))

    /**
     * Blocks the caller until done, and removes every album row with that albumId, not just the
     * first.
     */
    override fun removeAlbum(albumId: Int) {
        runTransaction { it.where<roAlbum>().equalTo("albumId", albumId).findAll().deleteAllFromRealm() }
    }

    /**
     * Each single-item save builds a one-element list and goes through the list method, so both
     * share one transaction.
     */
    override fun saveAlbum(album: Album): Single<Any> = saveAlbums(listOf(album))

    override fun saveAlbums(albums: List<Album>): Single<Any> = transactionAsync(SaveAlbums(albums))

    override fun getReleases(releaseIds: List<Int>): Single<List<Release>> = queryAsync(ReleaseListLoader(releaseIds))

    override fun getRelease(releaseId: Int): Single<Release> = queryAsync(ReleaseLoader(releaseId))

    override fun getTracks(trackIds: List<Int>): Single<List<Track>> = queryAsync(TracksByIdsQuery(trackIds))

    /**
     * The explicit type argument makes the Single's type Track?, as the interface requires.
     */
    override fun getTrack(trackId: Int): Single<Track?> = queryAsync<Track?>(TrackByIdQuery(trackId))

    override fun saveTrack(track: Track): Single<Any> = saveTracks(listOf(track))

    override fun saveTracks(tracks: List<Track>): Single<Any> = transactionAsync(SaveTracksTransaction(tracks))

    override fun getArtists(artistIds: List<Int>): Single<List<Artist>> = queryAsync(ArtistsByIdsQuery(artistIds))

    override fun getArtist(artistId: Int): Single<Artist> = queryAsync(ArtistByIdQuery(artistId))

    override fun saveArtist(artist: Artist): Single<Any> = saveArtists(listOf(artist))

    override fun saveArtists(artists: List<Artist>): Single<Any> = transactionAsync(SaveArtistsTransaction(artists))

    override fun getStations(stationIds: List<Int>): Single<List<Station>> = queryAsync(StationListLoader(stationIds))

    override fun getStation(stationId: Int): Single<Station> = queryAsync(StationLoader(stationId))

    override fun saveStation(station: Station): Single<Any> = saveStations(listOf(station))

    override fun saveStations(stations: List<Station>): Single<Any> = transactionAsync(SaveStationsTransaction(stations))

    /**
     * Removes the one row queryStationById returns, in its own transaction.
     */
    override fun removeStation(stationId: Int): Single<Any> = transactionAsync { queryStationById(stationId).deleteFromRealm() }

    override fun getPlaylists(playlistIds: List<Int>): Single<List<Playlist>> = queryAsync(LoadPlaylistsQuery(playlistIds))

    override fun getPlaylist(playlistId: Int): Single<Playlist> = queryAsync(LoadPlaylistQuery(playlistId))

    override fun savePlaylist(playlist: Playlist): Single<Any> = savePlaylists(listOf(playlist))

    override fun savePlaylists(playlists: List<Playlist>): Single<Any> = transactionAsync(SavePlaylistsTransaction(playlists))

    /**
     * Removes the one row queryPlaylistById returns, in its own transaction.
     */
    override fun removePlaylist(playlistId: Int): Single<Any> = transactionAsync { queryPlaylistById(playlistId).deleteFromRealm() }

    override fun getPodcasts(podcastIds: List<Int>): Single<List<Podcast>> = queryAsync(LoadPodcastsQuery(podcastIds))

    override fun getPodcast(podcastId: Int): Single<Podcast> = queryAsync(LoadPodcastQuery(podcastId))

    override fun savePodcast(podcast: Podcast): Single<Any> = savePodcasts(listOf(podcast))

    override fun savePodcasts(podcasts: List<Podcast>): Single<Any> = transactionAsync(SavePodcastsTransaction(podcasts))

    override fun getEpisodes(episodeIds: List<Int>): Single<List<Episode>> = queryAsync(LoadEpisodesQuery(episodeIds))

    override fun getEpisode(episodeId: Int): Single<Episode> = queryAsync(EpisodeByIdQuery(episodeId))

    override fun saveEpisode(episode: Episode): Single<Any> = saveEpisodes(listOf(episode))

    override fun saveEpisodes(episodes: List<Episode>): Single<Any> = transactionAsync(SaveEpisodesTransaction(episodes))

    override fun getEpisodePlayedHistories(): Single<List<roEpisodePlayedHistory>> = queryAsync(LoadEpisodePlayedHistoriesQuery)

    /** The position is kept as the episode's playback info. */
    override fun updateEpisodePosition(episodeId: Int, position: Long): Single<Any> =
        saveProductPlaybackInfo(episodeId, KEY_EPISODE, episodeId, position)

    /**
     * Looks the product up by the hash of id and type and returns a detached copy.
     */
    override fun getProduct(productId: Int, type: String): Single<roProduct> =
        queryAsync { copyFromRealm(queryProductByHash(productHash(productId, type))) }

    /** Sets the local mix's last sync date. */
    override fun getProductByTimestamp(timestamp: Long): Single<roProduct> = transactionAsync(LastSyncProductLoader(timestamp))

    /** The saved products of the type (lastSyncDate 0 or later). */
    override fun getSyncedProducts(productType: String): Single<List<roProduct>> = queryAsync(ProductListQuery(productType))

    /** The product, made (with no tracks, not saved) when it is not stored yet. */
    override fun getOrCreateProduct(productId: Int, productType: String, timestamp: Long): Single<roProduct> = transactionAsync {
        // An existing product is returned as stored, and timestamp is used only for a new one.
        // copyFromRealm detaches the result before the transaction ends.
        val product = findProduct(productId, productType) ?: copyToRealmOrUpdate(newProduct(productId, productType, timestamp))
        copyFromRealm(product)
    }

    /** Sets the product's last sync date (-1: no longer saved). */
    override fun updateDownloadSyncDate(productId: Int, productType: String, timestamp: Long): Single<roProduct> = transactionAsync {
        // Changing the managed row inside the transaction is what stores the new date. A timestamp
        // of -1 removes the product from savedProducts and the downloaded counts.
        val product = queryProductByHash(productHash(productId, productType))
        product.lastSyncDate = timestamp
        copyFromRealm(product)
    }

    /** Saves the product with these tracks, added and synced at timestamp. */
    override fun saveProductTracks(productId: Int, productType: String, trackIds: List<Int>, timestamp: Long): Single<roProduct> = transactionAsync {
        val product = findProduct(productId, productType) ?: newProduct(productId, productType, timestamp)
        // A new RealmList replaces the old ids outright: a product with [1, 2] saved with [3] ends
        // up with [3].
        product.trackProductIds = RealmList<Int>().apply { addAll(trackIds) }
        // addedDate is overwritten even for an existing product, unlike getOrCreateProduct.
        product.addedDate = timestamp
        product.lastSyncDate = timestamp
        insertOrUpdate(product)
        // Queried again because the object passed to insertOrUpdate may be unmanaged. The !!
        // relies on insertOrUpdate having written the row earlier in this transaction.
        copyFromRealm(findProduct(productId, productType)!!)
    }

    /** Replaces the product's tracks; a product not stored yet is saved with them. */
    override fun updateProductTracks(productId: Int, productType: String, trackIds: List<Int>): Single<roProduct> = transactionAsync {
        // One clock read gives a new product the same addedDate and lastSyncDate; an existing
        // product's dates stay as they are.
        val now = System.currentTimeMillis()
        val product = findProduct(productId, productType) ?: newProduct(productId, productType, now).apply { lastSyncDate = now }
        product.trackProductIds = RealmList<Int>().apply { addAll(trackIds) }
        insertOrUpdate(product)
        // Queried again, as in saveProductTracks, so the copy reflects the stored row.
        copyFromRealm(findProduct(productId, productType)!!)
    }

    /**
     * Removes the one product row with the hash of id and type.
     */
    override fun removeProduct(productId: Int, productType: String): Single<Any> =
        transactionAsync { queryProductByHash(productHash(productId, productType)).deleteFromRealm() }

    override fun removeProducts(): Single<Any> = transactionAsync(LoadCurrentQueueQuery)

    override fun getProductPlaybackInfo(productId: Int, productType: String): Single<roProductPlaybackInfo> =
        queryAsync(PlaybackInfoLoader(productId, productType))

    override fun saveProductPlaybackInfo(productId: Int, productType: String, trackProductId: Int, progress: Long): Single<Any> =
        transactionAsync(SaveProductPlaybackInfoTransaction(productId, productType, trackProductId, progress))

    override fun removeProductPlaybackInfo(productId: Int, productType: String): Single<Any> =
        transactionAsync(DeleteProductPlaybackInfoTransaction(productId, productType))

    /**
     * One addedDate for each product queryProducts returns, in that order.
     */
    override fun getProductTimestamps(): Single<List<Long>> = queryAsync { queryProducts().map { it.addedDate } }

    /**
     * Returns dates at or after timestamp, one per history row.
     */
    override fun getHistoryTimestamps(timestamp: Long): Single<List<Long>> = queryAsync {
        where<roProductHistory>().greaterThanOrEqualTo("lastPlayedDate", timestamp).findAll().map { it.lastPlayedDate }
    }

    override fun getProductHistory(all: Boolean): Single<List<roProductHistory>> = queryAsync(LoadProductHistoriesQuery(all))

    /** One history row a product, keyed like the product: a new play moves it to timestamp. */
    override fun addProductHistory(productId: Int, productType: String, timestamp: Long): Single<Any> = transactionAsync {
        // The hash equals the product's key, so insertOrUpdate replaces the old row, and a product
        // played at 100 and then 200 has a single row dated 200.
        insertOrUpdate(roProductHistory().apply {
            this.hash = productHash(productId, productType)
            this.productId = productId
            this.productType = productType
            this.lastPlayedDate = timestamp
        })
    }

    /**
     * Exact match on the date: every product history played at that exact timestamp is removed,
     * however many products share it.
     */
    override fun removeProductHistory(timestamp: Long): Single<Any> =
        transactionAsync { where<roProductHistory>().equalTo("lastPlayedDate", timestamp).findAll().deleteAllFromRealm() }

    /** Keeps the fromIndex most recent product histories; null removes them all. */
    override fun removeProductHistories(fromIndex: Int?): Single<Any> = transactionAsync(DeleteProductHistoriesTransaction(fromIndex))

    /**
     * map { it } only changes the declared type to Any?.
     */
    override fun clearProductHistory(): Single<Any?> = removeProductHistories(null).map { it }

    /**
     * Removes the history row keyed by this product's hash.
     */
    override fun removeCompleteHistory(productId: Int, productType: String): Single<Any> =
        transactionAsync { where<roProductHistory>().equalTo("hash", productHash(productId, productType)).findAll().deleteAllFromRealm() }

    /**
     * The all flag is passed as TrackHistoriesQuery's descending argument.
     */
    override fun getTrackHistory(all: Boolean): Single<List<roTrackProductHistory>> = queryAsync(TrackHistoriesQuery(all))

    /**
     * The all flag is passed as TrackProductHistoriesQuery's descending argument.
     */
    override fun getTrackProductHistories(all: Boolean): Single<List<roTrackProductHistory>> = queryAsync(TrackProductHistoriesQuery(all))

    /**
     * The product history is written only after the track history succeeds. They are two
     * transactions, so a failure in the second leaves the track row in place.
     */
    override fun addTrackHistory(productId: Int, productType: String, trackId: Int, timestamp: Long): Single<Any> =
        createTrackHistory(listOf(trackId), timestamp).flatMap { addProductHistory(productId, productType, timestamp) }

    /**
     * Routes a single track through createTrackHistory as a one-element list.
     */
    override fun saveTrackHistory(trackId: Int, timestamp: Long): Single<Any> = createTrackHistory(listOf(trackId), timestamp)

    /** One history row a track: a track played again moves to timestamp. */
    override fun createTrackHistory(trackIds: List<Int>, timestamp: Long): Single<Any> = transactionAsync {
        // Old non-episode rows for these ids are deleted before new ones are added, in the same
        // transaction. Track 7 played at 100 and then at 200 ends with one row at 200.
        trackHistoryRows(trackIds, false).deleteAllFromRealm()
        // Calling the transaction object with this Realm runs it inside the current transaction
        // instead of opening a new one.
        SaveTrackProductHistoriesTransaction(trackIds, timestamp)(this)
    }

    override fun saveEpisodeHistory(episodeId: Int, timestamp: Long): Single<Any> = transactionAsync {
        // Same delete-then-add pattern as createTrackHistory, but limited to rows flagged as
        // episodes.
        trackHistoryRows(listOf(episodeId), true).deleteAllFromRealm()
        SaveEpisodeHistories(listOf(episodeId), timestamp)(this)
    }

    /**
     * Writes to the episode played-history table, apart from the track product history rows.
     */
    override fun saveEpisodeFinish(episodeId: Int, timestamp: Long): Single<Any> = transactionAsync(SaveEpisodePlayedHistory(episodeId, timestamp))

    override fun removeHistory(trackId: Int): Single<Any> = transactionAsync(DeleteTrackProductHistoryTransaction(trackId))

    /**
     * Matches the exact date with no isEpisode filter, so track and episode rows at that timestamp
     * are both removed.
     */
    override fun removeTrackHistory(timestamp: Long): Single<Any> =
        transactionAsync { where<roTrackProductHistory>().equalTo("lastPlayedDate", timestamp).findAll().deleteAllFromRealm() }

    override fun clearTrackHistory(): Single<Any> = transactionAsync(LoadTracksQuery)

    /**
     * Only rows flagged as episodes are deleted; track rows stay.
     */
    override fun clearEpisodeHistory(): Single<Any> =
        transactionAsync { where<roTrackProductHistory>().equalTo("isEpisode", true).findAll().deleteAllFromRealm() }

    /**
     * map { it } only widens roProduct to Any.
     */
    override fun updateAlbumTimestamp(albumId: Int, timestamp: Long): Single<Any> =
        updateDownloadSyncDate(albumId, ProductType.ALBUM.value, timestamp).map { it }

    /**
     * A single track timestamp update is stored as a track history entry.
     */
    override fun updateTrackTimestamp(trackId: Int, timestamp: Long): Single<Any> = saveTrackHistory(trackId, timestamp)

    /**
     * Each id gets the same timestamp through the delete-then-add path of createTrackHistory.
     */
    override fun updateTrackTimestamps(trackIds: List<Int>, timestamp: Long): Single<Any> = createTrackHistory(trackIds, timestamp)

    /**
     * Each call adds one play row with the timestamp.
     */
    override fun refreshHistory(timestamp: Long): Single<Any> = transactionAsync(SavePlay(timestamp))

    override fun saveCachedTimeStamp(timestamp: Long): Single<Int> = transactionAsync(CountPlaysQuery(timestamp))

    override fun getPlaysSince(timestamp: Long): Single<List<Long>> = queryAsync(LoadPlayTimestampsQuery(timestamp))

    /**
     * Each call adds one skip row with the timestamp.
     */
    override fun saveSkip(timestamp: Long): Single<Any> = transactionAsync(SaveSkip(timestamp))

    override fun removeExpiredSkips(cutoff: Long): Single<Int> = transactionAsync(CountSkipsQuery(cutoff))

    override fun getSkipTimestamps(): Single<List<Long>> = queryAsync(SkipTimestampListLoader)

    override fun getTrackQueue(): Single<roTrackQueue> = queryAsync(TrackQueueQuery)

    /**
     * Note the argument order: the transaction takes queueType before tracks.
     */
    override fun saveTrackQueue(tracks: List<TrackProduct>, queueType: TrackQueue.Companion.TrackQueueType, index: Int, position: Long): Single<Any> =
        transactionAsync(SaveTrackQueueTransaction(queueType, tracks, index, position))

    override fun clearTrackQueue(): Single<Any> = transactionAsync(DeleteCurrentTrackQueueTransaction)

    override fun getOfflinePlaybackStates(): Single<List<OfflinePlaybackState>> = queryAsync(LoadOfflinePlaybackStatesQuery)

    override fun savePlaybackState(state: PlaybackState, timestamp: Long): Single<Any> = transactionAsync(SavePlaybackState(state, timestamp))

    /**
     * The elvis fallback gives a non-null value, since a Single cannot emit null.
     */
    override fun clearPlaybackStates(): Single<Any> = transactionAsync { PlaybackStatesQuery(this) ?: Any() }

    /**
     * Sent as a one-element list through SaveAlarms, which uses insertOrUpdate.
     */
    override fun saveAlarm(alarm: Alarm): Single<Any> = transactionAsync(SaveAlarms(listOf(alarm)))

    /**
     * The request code is passed as the alarm id to look up and delete.
     */
    override fun deleteAlarmById(requestCode: Int): Single<Any> = transactionAsync(DeleteAlarm(requestCode))

    override fun getAlarms(): Single<List<Alarm>> = queryAsync(AlarmListLoader)

    /**
     * Changing KEY_OWNER or KEY_CACHED would lose the stored values. NO_OWNER is the default that
     * getInt returns when no owner is recorded, and KEY_EPISODE is the product type for episode
     * playback info.
     */
    private companion object {
        const val KEY_OWNER = "library_user_id"
        const val KEY_CACHED = "library_kept"
        const val NO_OWNER = -1
        const val KEY_EPISODE = "episode"
    }

}
