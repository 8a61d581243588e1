/*
 * Supplies the playback layer with tracks, access flags and stream locations through the user,
 * device, stream, track and settings repositories. Stream lookup chains the current user into a
 * stream request, and the state toggle chains a favourite check into a vote or unvote.
 */
package app.adapter

import app.data.repository.AuthRepository
import app.data.repository.DeviceRepository
import app.data.repository.PlayerControls
import app.data.repository.StreamService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import com.galraro.common.util.DeviceIdUtils
import com.galraro.data.stream.model.MediaAsset
import com.galraro.data.stream.model.StreamProvider
import com.galraro.data.stream.model.StreamType
import com.galraro.data.track.model.Track
import io.reactivex.rxjava3.core.Single
import java.util.UUID

class StreamFacade(
    val streamRepository: StreamService,
    private val userRepository: UserRepository,
    val deviceRepository: DeviceRepository,
    val trackRepository: TrackRepository,
    private val settingRepository: PlayerControls,
    private val authenticationTokenRepository: AuthRepository
) : app.track.playback.TrackRepository {
    override fun isOnline(): Boolean {
        // False when no token is stored as well as when the token lacks the sequential playback
        // right.
        return authenticationTokenRepository.getToken()?.hasSequentialPlaybackRight ?: false
    }

    override fun hasNext(): Boolean {
        return settingRepository.isLoading()
    }

    override fun loadTrack(trackId: Int): Single<Track> {
        return trackRepository.get(trackId)
    }

    override fun loadMediaAsset(video: Track): Single<MediaAsset> {
        // Each call gets its own random session id.
        val sessionId = UUID.randomUUID().toString()
        val provider = StreamProvider.TUNED
        // The device id is matched among the user's devices by this device's unique id; if none
        // matches, !! throws inside flatMap and RxJava delivers it as an error.
        return userRepository.getCurrentUser()
            .flatMap { user ->
                val deviceId = DeviceIdUtils.getDeviceIdByUniqueId(
                    user.devices,
                    deviceRepository.getDeviceId()
                )!!
                streamRepository.getStreamLocation(deviceId, video.id, sessionId, StreamType.Music, provider)
            }
    }

    override fun observeDownloaded(id: Int): Single<Boolean> {
        return trackRepository.isFavourited(id)
    }

    /**
     * Toggles the favourite: a favourited track is unvoted, any other is voted; the vote call's
     * reply is the result.
     */
    override fun observeState(id: Int): Single<Any> {
        return observeDownloaded(id)
            .flatMap {
                when (it) {
                    true -> trackRepository.unvoteTrack(id, true)
                    false -> trackRepository.voteTrack(id, true)
                }
            }
    }
}
