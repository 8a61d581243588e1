/*
 * Converts each Track to a roTrack, upserts them all, then returns the same input list so callers
 * can chain on it.
 */
package app.data.realm.ops

import com.galraro.data.realm.model.roTrack
import com.galraro.data.track.model.Track
import io.realm.Realm

internal class SaveTracksTransaction(private val tracks: List<Track>) : (Realm) -> List<Track> {
    override fun invoke(realm: Realm): List<Track> {
        realm.insertOrUpdate(tracks.map { roTrack().fromTrack(it) })
        return tracks
    }
}
