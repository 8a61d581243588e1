/*
 * Declares paged loading of the tracks offered as alarm ringtones.
 */
package app.alarm.facade

import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single

interface TrackFacade {
    fun loadAlarmTracks(offset: Int, limit: Int): Single<List<Track>>
}
