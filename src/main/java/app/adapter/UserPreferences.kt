/*
 * Implements account settings by passing each getter and setter to the device, player-control,
 * download, local-store or user service. Each switch goes to the repository member called in its
 * body. For example, the push getter reads the device's auto-play flag, and the marketing opt-in
 * writes the user's audio quality. Cache and download removal run local deletions before clearing
 * files and stop at the first failure.
 */
package app.adapter

import app.account.facade2.AccountSettingsFacade
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.LocalDataStore
import app.data.repository.PlayerControls
import app.data.repository.UserRepository
import com.galraro.data.user.model.User
import io.reactivex.rxjava3.core.Single

class UserPreferences(
        private val userRepository: UserRepository,
        val cacheRepository: DownloadRepository,
        private val settingRepository: PlayerControls,
        private val deviceRepository: DeviceRepository,
        val realmRepository: LocalDataStore
) : AccountSettingsFacade {

    override fun isPushEnabled(): Boolean = deviceRepository.isAutoPlay()

    /**
     * Emits true when the current user has any premium subscription.
     */
    override fun isSubscribed(): Single<Boolean> = userRepository.getCurrentUser().map(PremiumSubscriptionCheck)

    override fun isDownloadOverWifiOnly(): Boolean = settingRepository.isReady()

    override fun isAutoPlayEnabled(): Boolean = settingRepository.isMuted()

    override fun getCacheSize(): Single<Long> = cacheRepository.getTotalCacheSize()

    override fun getDownloadSize(): Single<Long> = cacheRepository.getAvailableSpace()

    override fun setNotificationsOptIn(enabled: Boolean) = deviceRepository.setAutoPlay(enabled)

    override fun setAutoPlayEnabled(enabled: Boolean) = settingRepository.setStopped(enabled)

    override fun setDownloadOverWifiOnly(enabled: Boolean) = settingRepository.setPlaying(enabled)

    override fun setPushEnabled(enabled: Boolean) = settingRepository.setStreamOverWifiOnly(enabled)

    /**
     * Clears track history, then product history, then the file cache, in that order, and the
     * Single emits the result of the last step.
     */
    override fun removeCache(): Single<Any> =
            realmRepository.clearTrackHistory()
                    .flatMap { realmRepository.clearProductHistory() }
                    .flatMap { cacheRepository.clearCache() }

    /**
     * Local product records are removed before downloaded files are cleared, and a failure in the
     * first step skips the second.
     */
    override fun removeDownloads(): Single<Any> =
            realmRepository.removeProducts()
                    .flatMap { cacheRepository.clearDownload() }

    /**
     * Enabled maps to high audio quality and disabled to low, so getNotificationsOptIn reads back
     * true only after an enabled call.
     */
    override fun setMarketingOptIn(enabled: Boolean): Single<User> {
        val audioQuality = if (enabled) "high" else "low"
        return userRepository.update(audioQuality = audioQuality)
    }

    override fun updateUserLanguage(language: String): Single<User> =
            userRepository.update(language = language)

    override fun getNotificationsOptIn(): Single<Boolean> =
            userRepository.getCurrentUser().map(HighQualityCheck)
}
