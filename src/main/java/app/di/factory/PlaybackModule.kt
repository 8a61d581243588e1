/*
 * Builds a new PlaybackUseCase on each call from nine collaborators, most of them produced by
 * RepositoryModule, such as the local store, the disk-backed download repository and the player
 * controls.
 */
package app.di.factory

import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.PodcastService
import app.data.repository.StreamService
import app.data.repository.TrackRepository
import app.data.repository.UserRepository
import app.playback.PlaybackUseCase
import com.galraro.common.Analytics

class PlaybackModule {
    fun providePlaybackManager(
            streamRepository: StreamService,
            userRepository: UserRepository,
            deviceRepository: DeviceRepository,
            trackRepository: TrackRepository,
            podcastRepository: PodcastService,
            realmRepository: LocalDataStore,
            cacheRepository: DownloadRepository,
            settingRepository: PlayerControls,
            analytics: Analytics
    ): PlaybackUseCase {
        // Arguments are passed positionally; since all nine types differ, a misordered call fails
        // to compile rather than silently mixing them up.
        return PlaybackUseCase(streamRepository, userRepository, deviceRepository, trackRepository, podcastRepository, realmRepository, cacheRepository, settingRepository, analytics)
    }
}
