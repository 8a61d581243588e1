package app.data.realm.ops

import com.galraro.common.util.queryAlarmById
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
import com.galraro.data.artist.model.Artist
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
import i.a.b.d.n_2
import io.realm.Realm
import io.realm.i_2
import io.realm.j0

object RealmProductCache {

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIds(private val accumulator: MutableList<Int>) :
        n_2<List<Int>, List<Int>> {
        /**
         * Mutates and returns the same accumulator instance, so repeated calls keep growing one
         * shared list: with [1] held, apply([2, 3]) returns that list as [1, 2, 3].
         */
        override fun apply(t: List<Int>): List<Int> {
            accumulator.addAll(t)
            return accumulator
        }
    }

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIdsAlt(private val accumulator: MutableList<Int>) :
        n_2<List<Int>, List<Int>> {
        override fun apply(t: List<Int>): List<Int> {
            accumulator.addAll(t)
            return accumulator
        }
    }

    /** Appends the list to the accumulator and returns the accumulator. */
    class AppendTrackProductIdsSecond(private val accumulator: MutableList<Int>) :
        n_2<List<Int>, List<Int>> {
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
         * copyFromRealm returns unmanaged copies, so the result can still be read after this Realm
         * instance is closed.
         */
        override fun invoke(realm: Realm): List<roTrackProductHistory> =
            realm.copyFromRealm(realm.queryTrackHistories(descending))
    }

    /** j0.c impl: setIsPublic(false) */
    object SetIsPublicFalse : j0.c {
        override fun a(realm: i_2) {
            // The field name is passed as a string, so renaming the model field is not caught at
            // compile time.
            realm.i("isPublic", false)
        }
    }

    /** j0.c impl: setIsVideo(false) */
    object SetIsVideoDefault : j0.c {
        override fun a(realm: i_2) {
            realm.i("isVideo", false)
        }
    }

    /** j0.c impl: setPublicTrackCount(0) */
    object SetPublicTrackCountZero : j0.c {
        override fun a(realm: i_2) {
            realm.j("publicTrackCount", 0)
        }
    }

    /** j0.c impl: setFileSource("Download") */
    object SetDownloadFileSource : j0.c {
        override fun a(realm: i_2) {
            realm.l("fileSource", "Download")
        }
    }

    /** (Realm) -> List<roProduct> for synced-products-by-type queries. */
    class ProductListQuery(private val itemType: String) :
        (Realm) -> List<roProduct> {
        override fun invoke(realm: Realm): List<roProduct> =
            realm.copyFromRealm(realm.querySyncedProductsByType(itemType))
    }

    /** j0.c impl: setIsVideo(false) */
    object SetIsVideoFalse : j0.c {
        override fun a(realm: i_2) {
            realm.i("isVideo", false)
        }
    }

    /** j0.c impl: setVideo(null) */
    object SetVideoNull : j0.c {
        override fun a(realm: i_2) {
            realm.k("video", null)
        }
    }

    /** j0.c impl: setGuid("") */
    object SetEmptyGuid : j0.c {
        override fun a(realm: i_2) {
            realm.l("guid", "")
        }
    }

    /** Maps an upstream error to a new empty list. */
    object EmptyListOnError : n_2<Throwable, List<Int>> {
        /**
         * A new list on every error, so callers never share or mutate one common fallback
         * instance.
         */
        override fun apply(e: Throwable): List<Int> = ArrayList()
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIds : n_2<List<roProduct>, List<Int>> {
        /**
         * Keeps product order and duplicates: ids [3, 1] and [1] give [3, 1, 1]. An empty product
         * list gives an empty list.
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIdsAlt : n_2<List<roProduct>, List<Int>> {
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /** Concatenates the track product ids of all products. */
    object CollectTrackProductIdsSecond : n_2<List<roProduct>, List<Int>> {
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }
    }

    /**
     * Counts duplicate ids as separate entries; an empty list gives 0.
     */
    object TrackProductCount : n_2<List<Int>, Int> {
        override fun apply(t: List<Int>): Int = t.size
    }

    /** n_2<List<Int>, Int>: adds the list size to the given track count. */
    class AddTrackCount(private val perProductCount: Int) : n_2<List<Int>, Int> {
        /**
         * For example, 3 ids with perProductCount 2 gives 5. Duplicates in the list are counted.
         */
        override fun apply(t: List<Int>): Int = t.size + perProductCount
    }

    /** (List<Int>) -> List<Int>: drops duplicate ids and sorts the rest. */
    object SortedTrackProductIds : n_2<List<Int>, List<Int>> {
        /**
         * Duplicates are removed before sorting, so [3, 1, 3] gives [1, 3] in ascending order.
         */
        override fun apply(t: List<Int>): List<Int> = t.distinct().sorted()
    }

    /** (List<roProduct>) -> List<Int> returning the concatenated, distinct, sorted track product ids. */
    object CollectSortedTrackProductIds : n_2<List<roProduct>, List<Int>> {
        /**
         * Same result as CollectTrackProductIds followed by SortedTrackProductIds: ids [3, 1] and
         * [1] give [1, 3].
         */
        override fun apply(t: List<roProduct>): List<Int> =
            t.flatMap { it.trackProductIds }.distinct().sorted()
    }

    /** Stores when an episode was last played. */
    class SaveEpisodePlayedHistory(
        private val episodeId: Int,
        private val lastPlayedDate: Long
    ) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val history = roEpisodePlayedHistory()
            history.episodeId = episodeId
            history.lastPlayedDate = lastPlayedDate
            realm.x0(history)
        }
    }

    /** (Realm) -> Track for a single track id. */
    class TrackByIdQuery(private val trackId: Int) : (Realm) -> Track {
        override fun invoke(realm: Realm): Track =
            realm.queryTrackById(trackId).toTrack()
    }

    /** Stores a play event with the given timestamp. */
    class SavePlay(private val timestamp: Long) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val play = roPlay()
            play.timestamp = timestamp
            realm.w0(play)
        }
    }

    /** Stores the playback state with the given timestamp. */
    class SavePlaybackState(
        private val state: PlaybackState,
        private val timestamp: Long
    ) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val roState = roPlaybackState().fromPlaybackState(state)
            // Must come after fromPlaybackState, so the given timestamp replaces whatever that
            // conversion set.
            roState.timestamp = timestamp
            realm.w0(roState)
        }
    }

    /** (Realm) -> List<roTrackProductHistory>: copies the track product histories into a new list. */
    class TrackProductHistoriesQuery(private val descending: Boolean) :
        (Realm) -> List<roTrackProductHistory> {
        override fun invoke(realm: Realm): List<roTrackProductHistory> {
            val histories = mutableListOf<roTrackProductHistory>()
            // The copies go into a fresh mutable list, so later changes to the result do not
            // affect the Realm query result.
            histories.addAll(realm.copyFromRealm(realm.queryTrackProductHistories(descending)))
            return histories
        }
    }

    /** Stores a skip event with the given timestamp. */
    class SaveSkip(private val timestamp: Long) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            val skip = roSkip()
            skip.timestamp = timestamp
            realm.w0(skip)
        }
    }

    /** (Realm) -> roTrackQueue copied out of Realm. */
    object TrackQueueQuery : (Realm) -> roTrackQueue {
        override fun invoke(realm: Realm): roTrackQueue =
            realm.copyFromRealm(realm.queryTrackQueue())
    }

    /** (Realm) -> Artist for a single artist id. */
    class ArtistByIdQuery(private val artistId: Int) : (Realm) -> Artist {
        override fun invoke(realm: Realm): Artist =
            realm.queryArtistById(artistId).toArtist()
    }

    /** (Realm) -> List<Track>; an empty id list gives an empty result without querying. */
    class TracksByIdsQuery(private val trackIds: List<Int>) : (Realm) -> List<Track> {
        override fun invoke(realm: Realm): List<Track> {
            // With no ids, the result is empty and the Realm is never queried.
            if (trackIds.isEmpty()) {
                return emptyList()
            }
            return realm.queryTracksByIds(trackIds).map { it.toTrack() }
        }
    }

    object PlaybackStatesQuery : (Realm) -> Any? {
        override fun invoke(realm: Realm): Any? =
            realm.queryPlaybackStates().a()
    }

    /** (Realm) -> List<Artist>; an empty id list gives an empty result without querying. */
    class ArtistsByIdsQuery(private val artistIds: List<Int>) : (Realm) -> List<Artist> {
        override fun invoke(realm: Realm): List<Artist> {
            // With no ids, the result is empty and the Realm is never queried.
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
        override fun invoke(realm: Realm) {
            // Builds one history per id, so duplicate ids produce duplicate entries. All entries
            // share one lastPlayedDate: ids [7, 9] give two entries with the same date.
            realm.y0(trackProductIds.map { trackProductId ->
                val history = roTrackProductHistory()
                history.trackProductId = trackProductId
                history.lastPlayedDate = lastPlayedDate
                // Every entry written here is marked as an episode, whatever the id refers to.
                history.isEpisode = true
                history
            })
        }
    }

    /** Stores the alarms. */
    class SaveAlarms(private val alarms: List<Alarm>) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.y0(alarms.map { roAlarm().fromAlarm(it) })
        }
    }

    /** Stores the albums. */
    class SaveAlbums(private val albums: List<Album>) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            realm.y0(albums.map { roAlbum().fromAlbum(it) })
        }
    }

    /** (Realm) -> Episode for a single episode id. */
    class EpisodeByIdQuery(private val episodeId: Int) : (Realm) -> Episode {
        override fun invoke(realm: Realm): Episode =
            realm.queryEpisodeById(episodeId).toEpisode()
    }

    /** Deletes the alarm with the given id. */
    class DeleteAlarm(private val alarmId: Int) : (Realm) -> Unit {
        override fun invoke(realm: Realm) {
            // Realm only allows deleteFromRealm inside a write transaction, so this must run
            // within one.
            realm.queryAlarmById(alarmId).deleteFromRealm()
        }
    }

}
