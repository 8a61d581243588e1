/*
 * Exercises LocalDataStore directly and through the use cases UseCaseModule builds over it. The
 * store is cleared before each test, so every test starts from an empty library. The tests cover
 * saved products keyed by id and type, recently played lists ordered by latest play, and the
 * single saved play queue restored through the landing use case.
 */
package app.data.realm.ops

import app.di.factory.UseCaseModule
import com.galraro.application.TunedApplication
import com.galraro.data.realm.model.ProductType
import com.galraro.data.realm.model.roArtist
import com.galraro.data.realm.model.roTrack
import com.galraro.data.track.model.Track
import com.galraro.service.music.model.TrackQueue.Companion.TrackQueueType
import java.util.NoSuchElementException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The library store (LocalDataStore over the Realm store) as the app's graph provides it. */
@RunWith(RobolectricTestRunner::class)
class RealmProductCacheTest {

    /**
     * The component is taken from the application Robolectric creates for the test, so the use
     * cases below receive this same store.
     */
    private val graph = (RuntimeEnvironment.getApplication() as TunedApplication).applicationComponent
    private val store = graph.getLocalDataStore()
    private val album = ProductType.ALBUM.value
    private val playlist = ProductType.PLAYLIST.value

    @Before
    fun emptyStore() = store.clearAll()

    /**
     * Builds a Track through roTrack's toTrack with only the id, name and video flag set.
     */
    private fun track(id: Int, video: Boolean = false): Track = roTrack().apply { trackId = id; name = "Track $id"; isVideo = video }.toTrack()

    @Test
    fun `a product saved with its tracks is listed by its type until it is unsaved and removed`() {
        // An album saved for offline play; a playlist of the same id is another product.
        store.saveProductTracks(301, album, listOf(4003, 4001), 1000L).blockingGet()
        // Id 301 under the playlist type is a separate entry, so the album list and the playlist
        // list below each hold one product.
        store.saveProductTracks(301, playlist, listOf(4002), 2000L).blockingGet()
        // Made without tracks (the 3-argument form): known, but not saved.
        store.getOrCreateProduct(302, album, 3000L).blockingGet()
        assertEquals(listOf(301), store.getSyncedProducts(album).blockingGet().map { it.productId })
        assertEquals(listOf(4002), store.getSyncedProducts(playlist).blockingGet().single().trackProductIds.toList())
        // Downloaded ids span both saved products and come back ascending: 4003 and 4001 from the
        // album, 4002 from the playlist.
        assertEquals(listOf(4001, 4002, 4003), store.getDownloadedTrackIds().blockingGet())

        // Saved again: the same product with the new tracks.
        store.saveProductTracks(301, album, listOf(4004), 4000L).blockingGet()
        // A second save replaces the album's track list rather than appending to it, so only 4004
        // is left.
        assertEquals(listOf(listOf(4004)), store.getSyncedProducts(album).blockingGet().map { it.trackProductIds.toList() })

        // Unsaved (sync date -1), then removed; the playlist stays.
        store.updateDownloadSyncDate(301, album, -1).blockingGet()
        assertTrue(store.getSyncedProducts(album).blockingGet().isEmpty())
        store.removeProduct(301, album).blockingGet()
        // Once the product is removed, getProduct fails with NoSuchElementException on blockingGet
        // instead of returning an empty product.
        assertThrows(NoSuchElementException::class.java) { store.getProduct(301, album).blockingGet() }
        assertEquals(listOf(4002), store.getProduct(301, playlist).blockingGet().trackProductIds.toList())
    }

    @Test
    fun `recently played lists show the latest play first, one entry a product or track`() {
        val recent = UseCaseModule().provideRealmAlbumUseCase(store, graph.getAlbumRepository(), graph.getPlayerControls(),
                graph.getAuthRepository(), graph.getUserRepository())
        store.saveTracks(listOf(track(4001), track(4002), track(4003), track(4004, video = true))).blockingGet()
        // Track 4001 is saved twice, yet the lists below still show it once.
        store.saveTracks(listOf(track(4001))).blockingGet()
        store.saveArtists(listOf(201, 202, 203).map { roArtist().apply { artistId = it; name = "Artist $it" }.toArtist() }).blockingGet()

        // Trace: 4001 plays at 100 and at 400, and its latest play of 400 puts it first, then 4003
        // at 300 and 4002 at 200. The video 4004 is missing from loadTracks and is the only entry
        // of loadDownloadedTracks.
        listOf(4001 to 100L, 4002 to 200L, 4004 to 250L, 4003 to 300L, 4001 to 400L).forEach { (id, time) -> store.saveTrackHistory(id, time).blockingGet() }
        // An episode of the same id is no track play.
        store.saveEpisodeHistory(4002, 500L).blockingGet()
        // Artists follow the same rule: 201, played at 100 and at 400, ranks first by 400, then
        // 203 at 300 and 202 at 200.
        listOf(201 to 100L, 202 to 200L, 203 to 300L, 201 to 400L).forEach { (id, time) ->
            store.addProductHistory(id, ProductType.ARTIST.value, time).blockingGet()
        }

        assertEquals(listOf(4001, 4003, 4002), recent.loadTracks().blockingGet().map { it.id })
        assertEquals(listOf(4004), recent.loadDownloadedTracks().blockingGet().map { it.id })
        assertEquals(listOf(201, 203, 202), recent.loadArtists().blockingGet().map { it.id })
    }

    @Test
    fun `the play queue is saved under one id and restored in order, a new queue replacing it`() {
        val tracks = listOf(track(4001), track(4002), track(4003))
        store.saveTracks(tracks).blockingGet()
        store.saveTrackQueue(tracks.take(2), TrackQueueType.STATION, 1, 5000L).blockingGet()
        store.saveTrackQueue(tracks.reversed(), TrackQueueType.FULL_STREAM, 2, 7000L).blockingGet()
        // Both queues are kept under the fixed queueId -11, and the second save replaces the
        // first.
        assertEquals(-11, store.getTrackQueue().blockingGet().queueId)

        // Restored as the landing screen does when the player has no queue.
        val landing = UseCaseModule().provideRewardUseCase(graph.getUserRepository(), graph.getDeviceRepository(), graph.getRewardService(),
                graph.getTermsRepository(), graph.getTagRepository(), store, graph.getTrackRepository(), graph.getFavouriteStore())
        val saved = landing.loadSavedQueue().blockingGet()!!
        // The restored order is the saved reversed list, and each track's playerSource carries
        // that track's own id as its sourceId.
        assertEquals(listOf(4003, 4002, 4001), saved.queue.map { it.id })
        assertEquals(listOf(4003, 4002, 4001), saved.queue.map { it.playerSource?.sourceId })
        assertEquals(TrackQueueType.FULL_STREAM, saved.queueType)
        // Index 2 and progress 7000 come from the last save, not from the station queue's 1 and
        // 5000.
        assertEquals(2, saved.lastPlayedTrackProductIndex)
        assertEquals(7000L, saved.lastPlayedTrackProductProgress)

        store.clearTrackQueue().blockingGet()
        // Once cleared, no queue is left at all, not even an empty one: getTrackQueue fails with
        // NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { store.getTrackQueue().blockingGet() }
    }
}
