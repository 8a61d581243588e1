/*
 * Supplies alarm tracks by paging through the track repository, always asking for audio tracks
 * with the caller's offset and limit.
 */
package app.adapter

import app.alarm.facade.TrackFacade
import app.data.repository.TrackRepository
import com.galraro.data.track.model.Track
import com.galraro.data.track.model.request.TrackRequestType
import io.reactivex.rxjava3.core.Single

class TrackPager(private val trackRepository: TrackRepository) : TrackFacade {

    override fun loadAlarmTracks(offset: Int, limit: Int): Single<List<Track>> = trackRepository.getTracks(offset, limit, TrackRequestType.AUDIO)
}
