/*
 * Saves a whole play queue as one roTrackQueue row, always with queueId -11. The row holds the
 * queue type name, the tracks converted to roSourcedTrackProduct, the last played index and the
 * progress within that item, and is written with insertOrUpdate.
 */
package app.data.realm.ops

import com.galraro.data.product.model.TrackProduct
import com.galraro.data.realm.model.roSourcedTrackProduct
import com.galraro.data.realm.model.roTrackQueue
import com.galraro.data.track.model.Track
import com.galraro.data.podcast.model.Episode
import com.galraro.service.music.model.TrackQueue
import io.realm.Realm

internal class SaveTrackQueueTransaction(private val queueType: TrackQueue.Companion.TrackQueueType,
                                         private val tracks: List<TrackProduct>,
                                         private val lastPlayedIndex: Int,
                                         private val lastPlayedProgress: Long) : (Realm) -> Unit {
    override fun invoke(realm: Realm) = saveTrackQueue(realm)

    private fun saveTrackQueue(realm: Realm) {
        realm.insertOrUpdate(roTrackQueue().apply {
            this.queueId = -11
            // The enum is stored by its name, so renaming a constant changes which value is
            // written.
            this.queueType = this@SaveTrackQueueTransaction.queueType.name
            this.sourcedTrackProducts.addAll(tracks.map {

                // Assign player source if necessary
                if (it.playerSource == null && it is Track) it.assignPlayerSource()
                else if (it.playerSource == null && it is Episode) it.assignPlayerSource()

                // Before conversion, a Track or Episode with no playerSource gets one assigned;
                // this mutates the caller's objects. Any other TrackProduct is converted with a
                // null source.
                roSourcedTrackProduct().fromSourcedTrackProduct(it)
            })
            // Index and progress are stored as given, with no check against the size of the tracks
            // list.
            this.lastPlayedTrackProductIndex = this@SaveTrackQueueTransaction.lastPlayedIndex
            this.lastPlayedTrackProductProgress = this@SaveTrackQueueTransaction.lastPlayedProgress
        })
    }
}
