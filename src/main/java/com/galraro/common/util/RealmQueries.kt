/*
 * Runs Realm reads and writes off the main thread as RxJava Singles, together with the Realm
 * extension queries used inside them. queryAsync and transactionAsync subscribe on the io
 * scheduler. Each subscription opens its own Realm with openRealm, runs the caller's block against
 * it, emits the result or the error, and closes the Realm with closeRealmTimed. The single-row
 * queries throw NoSuchElementException when nothing matches, and the Single wrappers pass that on
 * as an error without logging it. The list queries return a result that may be empty.
 */
package com.galraro.common.util

import com.galraro.common.Logger
import com.galraro.common.ThreadRunner
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roAlarm
import com.galraro.data.realm.model.roAlbum
import com.galraro.data.realm.model.roArtist
import com.galraro.data.realm.model.roEpisode
import com.galraro.data.realm.model.roEpisodePlayedHistory
import com.galraro.data.realm.model.roPlay
import com.galraro.data.realm.model.roPlaybackState
import com.galraro.data.realm.model.roPlaylist
import com.galraro.data.realm.model.roPodcast
import com.galraro.data.realm.model.roProduct
import com.galraro.data.realm.model.roProductHistory
import com.galraro.data.realm.model.roProductPlaybackInfo
import com.galraro.data.realm.model.roRelease
import com.galraro.data.realm.model.roSkip
import com.galraro.data.realm.model.roStation
import com.galraro.data.realm.model.roTrack
import com.galraro.data.realm.model.roTrackProductHistory
import com.galraro.data.realm.model.roTrackQueue
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import java.util.NoSuchElementException

/**
 * The block is crossinline so the receiver lambda can run inside Single.create. Each subscriber
 * gets its own Realm, opened on the io thread chosen by subscribeOn. That Realm is closed in
 * finally, after onSuccess or onError has been called.
 */
inline fun <T> queryAsync(crossinline query: Realm.() -> T): Single<T> {
    return Single.create<T> { emitter ->
        val realm = openRealm()
        try {
            // runEither gets two blocks: one times and logs the query, the other runs it plainly.
            // Each block runs the same query and emits its result.
            ThreadRunner.runEither({
                val startTime = System.currentTimeMillis()
                emitter.onSuccess(realm.query())
                val threadName = Thread.currentThread().name
                val time = System.currentTimeMillis() - startTime
                Logger.log("Realm QUERY on $threadName in ${time}ms")
            }, {
                emitter.onSuccess(realm.query())
            })
        } catch (e: Exception) {
            // A missing row from a single-row query is an expected outcome. It still reaches the
            // subscriber as an error, but it is kept out of the error log.
            if (e !is NoSuchElementException) {
                Logger.logError(e)
            }
            emitter.onError(e)
        } finally {
            closeRealmTimed(realm)
        }
    }.subscribeOn(Schedulers.io())
}

/**
 * Unlike queryAsync, the write logic lives in SingleTransaction. This function only wraps it in a
 * Single and moves subscription to the io scheduler.
 */
fun <T> transactionAsync(transaction: Realm.() -> T): Single<T> {
    return Single.create(SingleTransaction(transaction)).subscribeOn(Schedulers.io())
}

/**
 * Closes one Realm instance, and times the close when runEither runs the timing block.
 */
fun closeRealmTimed(realm: Realm) {
    ThreadRunner.runEither({
        val startTime = System.currentTimeMillis()
        realm.close()
        val threadName = Thread.currentThread().name
        val time = System.currentTimeMillis() - startTime
        Logger.log("Realm CLOSE on $threadName in ${time}ms")
    }, {
        realm.close()
    })
}

fun openRealm(): Realm {
    // startTime stays 0 if the first optional block does not run. The logged time is only
    // meaningful when both optional blocks run.
    var startTime: Long = 0
    ThreadRunner.runOptional {
        startTime = System.currentTimeMillis()
    }
    val realm = Realm.getDefaultInstance()
    ThreadRunner.runOptional {
        val threadName = Thread.currentThread().name
        val time = System.currentTimeMillis() - startTime
        Logger.log("Realm INIT on $threadName in ${time}ms")
    }
    return realm
}

/**
 * Single-row lookups like this one return the first match or throw NoSuchElementException, which
 * the Single wrappers turn into an unlogged error.
 */
fun Realm.queryAlarmById(alarmId: Int): roAlarm = where<roAlarm>()
    .equalTo("alarmId", alarmId)
    .findFirst() ?: throw NoSuchElementException("No alarm found")

fun Realm.queryAlarms() = where<roAlarm>().findAll()

fun Realm.queryAlbumById(albumId: Int): roAlbum = where<roAlbum>()
    .equalTo("albumId", albumId)
    .findFirst() ?: throw NoSuchElementException("No album found")

/**
 * Ids with no stored album are simply absent from the result, so the result can be shorter than
 * the input list. Repeated ids still match each row once.
 */
fun Realm.queryAlbumsByIds(albumIds: List<Int>) = where<roAlbum>()
    .`in`("albumId", albumIds.toTypedArray())
    .findAll()

fun Realm.queryArtistById(artistId: Int): roArtist = where<roArtist>()
    .equalTo("artistId", artistId)
    .findFirst() ?: throw NoSuchElementException("No artist found")

fun Realm.queryArtistsByIds(artistIds: List<Int>) = where<roArtist>()
    .`in`("artistId", artistIds.toTypedArray())
    .findAll()

fun Realm.queryEpisodeById(episodeId: Int): roEpisode = where<roEpisode>()
    .equalTo("episodeId", episodeId)
    .findFirst() ?: throw NoSuchElementException("No episode found")

fun Realm.queryEpisodePlayedHistories() = where<roEpisodePlayedHistory>().findAll()

fun Realm.queryEpisodesByIds(episodeIds: List<Int>) = where<roEpisode>()
    .`in`("episodeId", episodeIds.toTypedArray())
    .findAll()

/**
 * The comparison is strictly less than. With expiryTimestamp 1000, a play stamped 1000 is not
 * expired. queryPlaysSince(1000) also excludes that play, because it uses strictly greater than.
 */
fun Realm.queryExpiredPlays(expiryTimestamp: Long) = where<roPlay>()
    .lessThan("timestamp", expiryTimestamp)
    .findAll()

fun Realm.queryExpiredSkips(expiryTimestamp: Long) = where<roSkip>()
    .lessThan("timestamp", expiryTimestamp)
    .findAll()

/**
 * If several products carry the local mix type, findFirst returns only one of them.
 */
fun Realm.queryLocalMix() = where<roProduct>()
    .equalTo("productType", ProductType.LOCAL_MIX.value)
    .findFirst() ?: throw NoSuchElementException("No local mix found")

fun Realm.queryPlaybackStates() = where<roPlaybackState>().findAll()

fun Realm.queryPlaylistById(playlistId: Int): roPlaylist = where<roPlaylist>()
    .equalTo("playlistId", playlistId)
    .findFirst() ?: throw NoSuchElementException("No playlist found")

fun Realm.queryPlaylistsByIds(playlistIds: List<Int>) = where<roPlaylist>()
    .`in`("playlistId", playlistIds.toTypedArray())
    .findAll()

fun Realm.queryPlaysSince(fromTimestamp: Long) = where<roPlay>()
    .greaterThan("timestamp", fromTimestamp)
    .findAll()

fun Realm.queryPodcastById(podcastId: Int): roPodcast = where<roPodcast>()
    .equalTo("podcastId", podcastId)
    .findFirst() ?: throw NoSuchElementException("No podcast found")

fun Realm.queryPodcastsByIds(podcastIds: List<Int>) = where<roPodcast>()
    .`in`("podcastId", podcastIds.toTypedArray())
    .findAll()

fun Realm.queryProductByHash(hash: Int): roProduct = where<roProduct>()
    .equalTo("hash", hash)
    .findFirst() ?: throw NoSuchElementException("No product found")

/**
 * With sortByLastPlayed, the newest lastPlayedDate comes first; otherwise no order is requested.
 */
fun Realm.queryProductHistories(sortByLastPlayed: Boolean) = if (sortByLastPlayed) where<roProductHistory>()
    .sort("lastPlayedDate", Sort.DESCENDING)
    .findAll()
else where<roProductHistory>().findAll()

fun Realm.queryProductHistoryByHash(hash: Int): roProductHistory = where<roProductHistory>()
    .equalTo("hash", hash)
    .findFirst() ?: throw NoSuchElementException("No product history found")

/**
 * Both productType and productId must match, so the same id stored under two product types gives
 * two separate entries.
 */
fun Realm.queryProductPlaybackInfo(productId: Int, productType: String): roProductPlaybackInfo = where<roProductPlaybackInfo>()
    .equalTo("productType", productType)
    .equalTo("productId", productId)
    .findFirst() ?: throw NoSuchElementException("No product playback info found")

fun Realm.queryProducts() = where<roProduct>().findAll()

fun Realm.queryReleaseById(releaseId: Int): roRelease = where<roRelease>()
    .equalTo("releaseId", releaseId)
    .findFirst() ?: throw NoSuchElementException("No release found")

fun Realm.queryReleasesByIds(releaseIds: List<Int>) = where<roRelease>()
    .`in`("releaseId", releaseIds.toTypedArray())
    .findAll()

fun Realm.querySkips() = where<roSkip>().findAll()

fun Realm.queryStationById(stationId: Int): roStation = where<roStation>()
    .equalTo("stationId", stationId)
    .findFirst() ?: throw NoSuchElementException("No station found")

fun Realm.queryStationsByIds(stationIds: List<Int>) = where<roStation>()
    .`in`("stationId", stationIds.toTypedArray())
    .findAll()

/**
 * A product counts as synced when lastSyncDate is 0 or more: a value of -1 is excluded, while 0 is
 * included.
 */
fun Realm.querySyncedProductsByType(productType: String) = where<roProduct>()
    .equalTo("productType", productType)
    .and()
    .greaterThanOrEqualTo("lastSyncDate", 0)
    .findAll()

fun Realm.queryTrackById(trackId: Int): roTrack = where<roTrack>()
    .equalTo("trackId", trackId)
    .findFirst() ?: throw NoSuchElementException("No track found")

/**
 * Works like queryTrackProductHistories but keeps only rows with isEpisode false, so both branches
 * leave out episode histories.
 */
fun Realm.queryTrackHistories(sortByLastPlayed: Boolean) = if (sortByLastPlayed) where<roTrackProductHistory>()
    .equalTo("isEpisode", false)
    .sort("lastPlayedDate", Sort.DESCENDING)
    .findAll()
else where<roTrackProductHistory>()
    .equalTo("isEpisode", false)
    .findAll()

/**
 * An episode history with this trackProductId is never returned; only a non-episode row matches.
 */
fun Realm.queryTrackHistoryById(trackProductId: Int): roTrackProductHistory = where<roTrackProductHistory>()
    .equalTo("trackProductId", trackProductId)
    .equalTo("isEpisode", false)
    .findFirst() ?: throw NoSuchElementException("No track history found")

fun Realm.queryTrackProductHistories(sortByLastPlayed: Boolean) = if (sortByLastPlayed) where<roTrackProductHistory>()
    .sort("lastPlayedDate", Sort.DESCENDING)
    .findAll()
else where<roTrackProductHistory>().findAll()

// The play queue is stored under a fixed id.
fun Realm.queryTrackQueue(): roTrackQueue = where<roTrackQueue>()
    .equalTo("queueId", -11)
    .findFirst() ?: throw NoSuchElementException("No play queue found")

fun Realm.queryTracksByIds(trackIds: List<Int>) = where<roTrack>()
    .`in`("trackId", trackIds.toTypedArray())
    .findAll()
